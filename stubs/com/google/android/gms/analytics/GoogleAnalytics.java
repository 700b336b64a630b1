// Stand-in for Google Analytics (com.google.android.gms.analytics.GoogleAnalytics of
// play-services-analytics): its served versions either need an implementation artifact that is not
// served or fail at run time beside play-services-basement 17. Written from the app's caller
// (ae.brisarex.GoogleAnalyticsTracker): getInstance(Context) and newTracker(int). Hits are recorded
// in Logcat (see Tracker), nothing is sent anywhere.
package com.google.android.gms.analytics;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.Log;

import org.xmlpull.v1.XmlPullParser;

/**
 * Makes trackers from a tracker configuration resource.
 */
public class GoogleAnalytics {

    static final String TAG = "GoogleAnalytics";
    private static GoogleAnalytics instance;

    private final Context context;

    private GoogleAnalytics(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null || instance.context != (context.getApplicationContext() != null ? context.getApplicationContext() : context)) {
            instance = new GoogleAnalytics(context);
        }
        return instance;
    }

    /**
     * The tracking id is the configuration's &lt;string name="ga_trackingId"&gt;; a configuration
     * that can't be read or has none gives a tracker without a tracking id (logged).
     */
    public Tracker newTracker(int configResId) {
        String trackingId = null;
        try {
            XmlResourceParser parser = context.getResources().getXml(configResId);
            try {
                boolean inTrackingId = false;
                for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                    if (event == XmlPullParser.START_TAG) {
                        inTrackingId = "string".equals(parser.getName())
                                && "ga_trackingId".equals(parser.getAttributeValue(null, "name"));
                    } else if (event == XmlPullParser.TEXT && inTrackingId) {
                        trackingId = parser.getText().trim();
                    } else if (event == XmlPullParser.END_TAG) {
                        inTrackingId = false;
                    }
                }
            } finally {
                parser.close();
            }
        } catch (Exception e) {
            Log.w(TAG, "Tracker configuration " + configResId + " could not be read", e);
        }
        Log.i(TAG, "New tracker, tracking id " + trackingId);
        return new Tracker(trackingId);
    }
}
