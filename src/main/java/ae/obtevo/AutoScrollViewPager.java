package ae.obtevo;

import ae.beldelix.Logger;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

/**
 * View pager that turns to the next page by itself every interval once startAutoScroll() is
 * called. In cycle mode it goes back to the first page after the last. A touch can pause it until
 * the finger is lifted. The page turn can be slowed by a factor, one for automatic turns and one
 * for swipes. With SLIDE_BORDER_MODE_TO_PARENT a swipe outwards at the first or last page is left
 * to the parent (e.g. a drawer or an outer pager).
 */
public class AutoScrollViewPager extends ViewPager {
    public static final int SLIDE_BORDER_MODE_NONE = 0;
    public static final int SLIDE_BORDER_MODE_TO_PARENT = 2;

    private static final int MSG_SCROLL = 0;
    private static final long DEFAULT_INTERVAL = 1500;

    private long interval = DEFAULT_INTERVAL;
    private boolean isCycle = true;
    private boolean stopScrollWhenTouch = true;
    private int slideBorderMode = SLIDE_BORDER_MODE_NONE;
    private double autoScrollFactor = 1.0;
    private double swipeScrollFactor = 1.0;

    private boolean isAutoScroll = false;
    private boolean isStopByTouch = false;
    private float downX = 0;
    private DurationScroller scroller;
    private Handler handler;

    public AutoScrollViewPager(Context context) {
        super(context);
        init();
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_SCROLL && isAutoScroll) {
                    scroller.setFactor(autoScrollFactor);
                    scrollOnce();
                    scroller.setFactor(swipeScrollFactor);
                    sendScrollMessage(interval + scroller.getDuration());
                }
            }
        };
        // ViewPager keeps its page-turn Scroller private; it is swapped for one whose duration
        // can be stretched. Without it the turns keep ViewPager's own speed.
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            Field interpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
            interpolatorField.setAccessible(true);
            scroller = new DurationScroller(getContext(), (Interpolator) interpolatorField.get(null));
            field.set(this, scroller);
        } catch (Exception e) {
            Logger.e("AutoScrollViewPager scroller", e);
            scroller = new DurationScroller(getContext(), null);
        }
    }

    public void startAutoScroll() {
        isAutoScroll = true;
        sendScrollMessage(interval);
    }

    private void stopAutoScroll() {
        isAutoScroll = false;
        handler.removeMessages(MSG_SCROLL);
    }

    private void sendScrollMessage(long delayTimeInMills) {
        handler.removeMessages(MSG_SCROLL);
        handler.sendEmptyMessageDelayed(MSG_SCROLL, delayTimeInMills);
    }

    /**
     * Turns to the next page; after the last page it goes back to the first only in cycle mode.
     */
    private void scrollOnce() {
        PagerAdapter adapter = getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        if (count <= 1) return;
        int next = getCurrentItem() + 1;
        if (next < count) {
            setCurrentItem(next, true);
        } else if (isCycle) {
            setCurrentItem(0, true);
        }
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setCycle(boolean isCycle) {
        this.isCycle = isCycle;
    }

    public void setStopScrollWhenTouch(boolean stopScrollWhenTouch) {
        this.stopScrollWhenTouch = stopScrollWhenTouch;
    }

    public void setSlideBorderMode(int slideBorderMode) {
        this.slideBorderMode = slideBorderMode;
    }

    /**
     * How many times longer than usual an automatic page turn takes.
     */
    public void setAutoScrollDurationFactor(double factor) {
        autoScrollFactor = factor;
    }

    /**
     * How many times longer than usual a page turn after a swipe takes.
     */
    public void setSwipeScrollDurationFactor(double factor) {
        swipeScrollFactor = factor;
        scroller.setFactor(factor);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // A touch pauses the automatic turns until the finger is lifted.
        if (stopScrollWhenTouch) {
            if (action == MotionEvent.ACTION_DOWN && isAutoScroll) {
                isStopByTouch = true;
                stopAutoScroll();
            } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && isStopByTouch) {
                isStopByTouch = false;
                startAutoScroll();
            }
        }

        if (getParent() != null && slideBorderMode == SLIDE_BORDER_MODE_TO_PARENT) {
            float touchX = ev.getX();
            if (action == MotionEvent.ACTION_DOWN) downX = touchX;
            PagerAdapter adapter = getAdapter();
            int count = adapter == null ? 0 : adapter.getCount();
            int current = getCurrentItem();
            // A swipe outwards at either end: right on the first page, left on the last.
            boolean isOutwards = (current == 0 && downX <= touchX) || (current == count - 1 && downX >= touchX);
            getParent().requestDisallowInterceptTouchEvent(!isOutwards);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        // No turns are posted while the pager is off screen; they resume when it is back.
        handler.removeMessages(MSG_SCROLL);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isAutoScroll) sendScrollMessage(interval);
    }

    /**
     * Scroller whose page turns take factor times their usual duration.
     */
    private static class DurationScroller extends Scroller {
        private double factor = 1.0;

        DurationScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        void setFactor(double factor) {
            this.factor = factor;
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, (int) (duration * factor));
        }
    }
}
