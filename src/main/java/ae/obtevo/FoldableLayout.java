package ae.obtevo;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Card that folds shut and unfolds like paper: it turns about its top edge until it stands
 * edge-on (folded, so nothing of it shows) or lies flat again (open). The fold listener hears the
 * start and end of each animated fold and unfold.
 */
public class FoldableLayout extends FrameLayout {
    private static final float FOLDED_ANGLE = 90f;
    private static final long FOLD_DURATION = 600;

    private FoldListener foldListener;

    /**
     * Start and end of the animated folds and unfolds.
     */
    public interface FoldListener {
        void onFoldStart();

        void onFoldEnd();

        void onUnFoldStart();

        void onUnFoldEnd();
    }

    public FoldableLayout(Context context) {
        super(context);
    }

    public FoldableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FoldableLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Sets the perspective of the turn from the activity's screen density, so the card does not
     * grow past the screen while it turns.
     */
    public void setupViews(Activity activity) {
        float density = activity.getResources().getDisplayMetrics().density;
        setCameraDistance(8000 * density);
    }

    public void setFoldListener(FoldListener foldListener) {
        this.foldListener = foldListener;
    }

    public void foldWithoutAnimation() {
        animate().cancel();
        setPivotY(0);
        setRotationX(FOLDED_ANGLE);
    }

    public void openCardWithAnimation() {
        turnTo(0f, false);
    }

    public void closeCardWithAnimation() {
        turnTo(FOLDED_ANGLE, true);
    }

    private void turnTo(float angle, final boolean isFolding) {
        animate().cancel();
        // The turn is about the top edge, and is centred across the width.
        setPivotX(getWidth() / 2f);
        setPivotY(0);
        animate().rotationX(angle).setDuration(FOLD_DURATION)
                .withStartAction(() -> {
                    if (foldListener == null) return;
                    if (isFolding) foldListener.onFoldStart();
                    else foldListener.onUnFoldStart();
                })
                .withEndAction(() -> {
                    if (foldListener == null) return;
                    if (isFolding) foldListener.onFoldEnd();
                    else foldListener.onUnFoldEnd();
                })
                .start();
    }
}
