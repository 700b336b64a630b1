// Stand-in for the Crashlytics crash-reporting SDK (com.crashlytics.android.Crashlytics), which no
// served package provides here. Written from the app's callers: log(int, String, String),
// logException(Throwable) and `new Crashlytics()` passed to Fabric.with. Nothing is sent anywhere:
// every message and exception the app reports is written to Logcat as given.
package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Kit;

/**
 * Crash-reporting kit. Messages keep the caller's tag; exceptions go under the tag "Crashlytics".
 */
public class Crashlytics extends Kit {

    private static final String TAG = "Crashlytics";

    /**
     * Writes msg under tag at the given priority. Priorities outside Log.VERBOSE..Log.ASSERT (the
     * app passes 1) are written as Log.VERBOSE.
     */
    public static void log(int priority, String tag, String msg) {
        int level = priority < Log.VERBOSE || priority > Log.ASSERT ? Log.VERBOSE : priority;
        Log.println(level, tag == null ? TAG : tag, String.valueOf(msg));
    }

    /**
     * Records a non-fatal exception with its stack trace.
     */
    public static void logException(Throwable throwable) {
        Log.e(TAG, "Non-fatal exception", throwable);
    }
}
