package ae.beldelix;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Reports the soft keyboard showing and hiding. It watches the layout of the activity's content
 * view: when the visible window frame is more than 200 dp shorter than the root view, the keyboard
 * is taken to be up. The listener hears the first state and then every change.
 */
public class KeyboardUtils implements ViewTreeObserver.OnGlobalLayoutListener {

    private static final int KEYBOARD_MIN_HEIGHT_DP = 200;

    private final View rootView;
    private final SoftKeyboardToggleListener listener;
    private final float density;
    private Boolean wasVisible;

    public interface SoftKeyboardToggleListener {
        void onToggleSoftKeyboard(boolean isVisible);
    }

    private KeyboardUtils(Activity activity, SoftKeyboardToggleListener listener) {
        this.rootView = activity.findViewById(android.R.id.content);
        this.listener = listener;
        this.density = activity.getResources().getDisplayMetrics().density;
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public static void addKeyboardToggleListener(Activity activity, SoftKeyboardToggleListener listener) {
        new KeyboardUtils(activity, listener);
    }

    @Override
    public void onGlobalLayout() {
        Rect visibleFrame = new Rect();
        rootView.getWindowVisibleDisplayFrame(visibleFrame);
        int hiddenHeight = rootView.getRootView().getHeight() - visibleFrame.height();
        boolean isVisible = hiddenHeight / density > KEYBOARD_MIN_HEIGHT_DP;
        if (wasVisible == null || wasVisible != isVisible) {
            wasVisible = isVisible;
            listener.onToggleSoftKeyboard(isVisible);
        }
    }
}
