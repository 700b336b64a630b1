/*
 * Callback pair for a countdown, with one call per tick carrying a long value and one call when it
 * finishes.
 */
package ae.evberex;

public interface CountDownTimeListner {
	public void onFinish();

	public void onTick(long secondsToLeave);
}
