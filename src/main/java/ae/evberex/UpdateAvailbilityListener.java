/*
 * Callback that reports, when the check is done, whether an update is required.
 */
package ae.evberex;

public interface UpdateAvailbilityListener {
	void onComplete(boolean isRequiredUpdate);
}
