package ae.beldelix;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;

import androidx.core.content.ContextCompat;

/**
 * Resource and HTML helpers that pick the right platform call for the running API level, so
 * callers need no version checks of their own.
 */
public class VersionUtils {

    /**
     * Html.fromHtml in legacy mode on Android N and later, the one-argument form before that. Null
     * is read as empty text.
     */
    @SuppressWarnings("deprecation")
    public static Spanned fromHtml(String html) {
        String source = html == null ? "" : html;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(source);
    }

    public static int getColor(Context context, int colorResId) {
        return ContextCompat.getColor(context, colorResId);
    }

    public static Drawable getDrawable(Context context, int drawableResId) {
        return ContextCompat.getDrawable(context, drawableResId);
    }

    public static String getString(Context context, int stringResId) {
        return context.getString(stringResId);
    }

    /**
     * The string resource used as a format, filled with the given arguments.
     */
    public static String getString(Context context, int stringResId, Object... formatArgs) {
        return context.getString(stringResId, formatArgs);
    }
}
