/*
 * Callback that reports, once an update check completes, whether an update was found.
 */
package ae.evberex;

public interface AppUpdateListner {
	public void onComplete(boolean isFoundUpdateAvailable);
}
