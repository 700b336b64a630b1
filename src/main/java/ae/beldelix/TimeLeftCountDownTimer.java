package ae.beldelix;

import ae.evberex.CountDownTimeListner;

import android.os.CountDownTimer;

/**
 * A countdown that ticks once a second and reports to a CountDownTimeListner: onTick with the
 * whole seconds left (rounded up, so a 30 s run shows 30, 29, ... 1), then onFinish.
 */
public class TimeLeftCountDownTimer extends CountDownTimer {

    private static final long TICK_INTERVAL_MS = 1000;

    private final CountDownTimeListner listener;

    public TimeLeftCountDownTimer(long millisInFuture, CountDownTimeListner listener) {
        super(millisInFuture, TICK_INTERVAL_MS);
        this.listener = listener;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (listener != null) {
            listener.onTick((millisUntilFinished + TICK_INTERVAL_MS - 1) / TICK_INTERVAL_MS);
        }
    }

    @Override
    public void onFinish() {
        if (listener != null) {
            listener.onFinish();
        }
    }
}
