/*
 * Callback that delivers a response object together with its LoaderMethod and a success flag.
 */
package ae.evberex;

import ae.talrero.LoaderMethod;

public interface ResponseListner {
	public void onResponseReceive(LoaderMethod method, Object response, boolean isSuccess);
}
