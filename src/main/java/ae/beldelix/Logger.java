package ae.beldelix;

import android.util.Log;

/**
 * The app's logging facade over android.util.Log. Every entry goes out under one tag, so the
 * app's own lines can be picked out of Logcat; a null message is logged as the text "null".
 */
public final class Logger {

    private static final String TAG = "GiftShopApp";

    /**
     * Not instantiable. All access goes through the static methods.
     */
    private Logger() {
    }

    public static void e(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    /**
     * The text is a tag or a message, whichever the caller passes; it is logged with the
     * throwable's stack trace.
     */
    public static void e(String message, Throwable throwable) {
        Log.e(TAG, String.valueOf(message), throwable);
    }

    public static void w(String message, Exception exception) {
        Log.w(TAG, String.valueOf(message), exception);
    }
}
