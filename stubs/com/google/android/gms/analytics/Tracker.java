// Stand-in for com.google.android.gms.analytics.Tracker of Google Analytics (see GoogleAnalytics for
// why). Written from the app's caller (ae.brisarex.GoogleAnalyticsTracker). Every hit sent is
// written to Logcat (tag "GoogleAnalytics") with all its parameters; nothing is sent anywhere.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

/**
 * Holds the values set on it (kept for all later hits) and records each hit.
 */
public class Tracker {

    private final Map<String, String> values = new TreeMap<>();
    private boolean exceptionReporting;

    Tracker(String trackingId) {
        if (trackingId != null) {
            values.put("&tid", trackingId);
        }
    }

    /**
     * Recorded only: this stand-in sends no automatic screen views.
     */
    public void enableAutoActivityTracking(boolean enabled) {
        Log.i(GoogleAnalytics.TAG, "Automatic activity tracking " + (enabled ? "on" : "off"));
    }

    /**
     * When enabled, an uncaught exception is sent as an "exception" hit (fatal) before the
     * previous handler gets it.
     */
    public void enableExceptionReporting(boolean enable) {
        Log.i(GoogleAnalytics.TAG, "Exception reporting " + (enable ? "on" : "off"));
        synchronized (this) {
            if (!enable || exceptionReporting) {
                exceptionReporting = enable;
                return;
            }
            exceptionReporting = true;
        }
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            if (exceptionReporting) {
                Map<String, String> hit = new TreeMap<>();
                hit.put("&t", "exception");
                hit.put("&exd", throwable.getClass().getName() + ": " + throwable.getMessage() + " (" + thread.getName() + ")");
                hit.put("&exf", "1");
                send(hit);
            }
            if (previous != null) {
                previous.uncaughtException(thread, throwable);
            }
        });
    }

    /**
     * Recorded only.
     */
    public void enableAdvertisingIdCollection(boolean enabled) {
        Log.i(GoogleAnalytics.TAG, "Advertising id collection " + (enabled ? "on" : "off"));
    }

    public void setScreenName(String screenName) {
        set("&cd", screenName);
    }

    /**
     * A null value removes the key.
     */
    public synchronized void set(String key, String value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }

    /**
     * Records one hit: the tracker's values overridden by the hit's own parameters.
     */
    public void send(Map<String, String> params) {
        Map<String, String> hit;
        synchronized (this) {
            hit = new TreeMap<>(values);
        }
        hit.putAll(params);
        Log.i(GoogleAnalytics.TAG, "Hit " + hit);
    }
}
