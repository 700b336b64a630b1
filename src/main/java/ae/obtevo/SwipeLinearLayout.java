/*
 * Takes over touch gestures from its children once a drag moves horizontally farther than the
 * system touch slop, and records the drag direction, which isLeftSwip reports.
 */
package ae.obtevo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

public class SwipeLinearLayout extends LinearLayout {

    /**
     * Each constructor replaces this with the density-scaled slop from ViewConfiguration.
     */
    private int mTouchSlop = 5;
    private boolean mIsScrolling;
    private boolean isLeftSwip = true;
    private float prvs = 0;

    public SwipeLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
    }

    public SwipeLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
    }

    public SwipeLinearLayout(Context context) {
        super(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
    }

    private int calculateDistanceX(MotionEvent ev) {
        int distanceX;
        // Horizontal distance from the down position: down at x 100 and a move at 130 gives 30; a
        // move at 70 gives -30.
        distanceX = (int) (Math.abs(ev.getX()) - Math.abs(prvs));
        return distanceX;
    }

    public boolean isLeftSwip() {
        return isLeftSwip;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int distanceX;

        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Records where the gesture starts and resets interception for the new gesture.
                prvs = ev.getX();
                mIsScrolling = false;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                mIsScrolling = false;
                return mIsScrolling;
            case MotionEvent.ACTION_MOVE:
                if (!mIsScrolling) {
                    distanceX = calculateDistanceX(ev);
                    // Updated on each move until interception starts; true when x has grown since
                    // the down event.
                    isLeftSwip = distanceX > 0;
                    // With a slop of 16, a distance of 30 starts interception, and Android then
                    // sends the rest of the gesture to this layout's onTouchEvent.
                    if (Math.abs(distanceX) > mTouchSlop) {
                        mIsScrolling = true;
                        return mIsScrolling;
                    }
                }
                break;
            default:
                // Other actions, such as extra pointers, are never intercepted.
                return false;
        }

        return mIsScrolling;
    }
}
