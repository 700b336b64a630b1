package ae.brisarex;

import ae.brivilia.R;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

/**
 * Dialog around a content view that the caller inflates and fills (e.g. R.layout.custom_common_popup).
 * It is shown by showCustomDialog(), which gives the window the size asked for, if any.
 */
public class CustomDialog extends Dialog {
    private int width;
    private int height;
    private boolean hasSize;

    /**
     * A floating dialog whose window gets the given width and height (pixels or
     * ViewGroup.LayoutParams.WRAP_CONTENT / MATCH_PARENT) when shown.
     */
    public CustomDialog(Context context, View content, int width, int height, boolean isCancelable) {
        this(context, content, isCancelable, R.style.Theme_Dialog_TranslucentLarge);
        this.width = width;
        this.height = height;
        hasSize = true;
    }

    /**
     * A dialog in the given theme, sized by the theme and the content.
     */
    public CustomDialog(Context context, View content, boolean isCancelable, int themeResId) {
        super(context, themeResId);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(content);
        setCancelable(isCancelable);
    }

    public void showCustomDialog() {
        show();
        // The window exists once shown; its size is set after that so the theme cannot override it.
        if (hasSize && getWindow() != null) {
            getWindow().setLayout(width, height);
        }
    }
}
