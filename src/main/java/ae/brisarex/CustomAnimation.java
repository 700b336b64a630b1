package ae.brisarex;

import ae.brivilia.R;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Slides a view open or shut by animating its height. COLLAPSE (1) shrinks the view from its
 * current height to nothing and then hides it (GONE); EXPAND (0) shows the view and grows it from
 * nothing to the height given by setHeight. Either way the view gets its own layout height back
 * at the end.
 */
public class CustomAnimation extends Animation {
    private static final int EXPAND = 0;
    private static final int COLLAPSE = 1;

    private View view;
    private int type;
    private int height;
    private int layoutHeight;

    public CustomAnimation(View view, int duration, int type) {
        this.view = view;
        this.type = type;
        setDuration(duration);
        height = view.getHeight();
        // The view's own layout height is kept on the view the first time, since an animation
        // cut short leaves the height it had reached in the layout params.
        if (view.getTag(R.id.customAnimationLayoutHeight) == null) {
            view.setTag(R.id.customAnimationLayoutHeight, view.getLayoutParams().height);
        }
        layoutHeight = (Integer) view.getTag(R.id.customAnimationLayoutHeight);
        if (type == EXPAND) {
            // Starts from nothing, so the view does not flash at full size before the first frame.
            view.getLayoutParams().height = 0;
            view.setVisibility(View.VISIBLE);
            view.requestLayout();
        }
    }

    /**
     * Height of the view when the animation was made: the height it collapses from.
     */
    public int getHeight() {
        return height;
    }

    /**
     * Height the view expands to.
     */
    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (interpolatedTime < 1.0f) {
            float shown = type == COLLAPSE ? 1.0f - interpolatedTime : interpolatedTime;
            params.height = (int) (height * shown);
        } else {
            params.height = layoutHeight;
            if (type == COLLAPSE) view.setVisibility(View.GONE);
        }
        view.requestLayout();
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
