package ae.brisarex;

import ae.beldelix.Logger;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Cache;
import com.android.volley.Network;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The type Volley utils.
 */
public class VolleyUtils {

    private Preferences preferences;
    final private static String TAG = "VolleyUtils";

    private static VolleyUtils mInstance;
    /**
     * Static and set only by the first getInstance call. Contexts passed later are ignored, and
     * this one lives as long as the singleton.
     */
    private static Context mCtx;
    private RequestQueue mRequestQueue;

    /**
     * Instantiates a new Volley utils.
     *
     * @param context the context
     */
    private VolleyUtils(Context context) {
        mCtx = context;
        // Runs after mCtx is assigned, because getRequestQueue builds the queue from mCtx.
        mRequestQueue = getRequestQueue();
        preferences = Preferences.getInstance(context);
    }

    /**
     * Gets instance.
     *
     * @param context the context
     * @return the instance
     */
    public static synchronized VolleyUtils getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new VolleyUtils(context);
        }
        return mInstance;
    }

    /**
     * Add to request queue.
     *
     * @param <T>     the type parameter
     * @param request the request
     */
    public <T> void addToRequestQueue(Request<T> request) {
        request.setTag(TAG);
        getRequestQueue().add(request);
    }

    /**
     * Add to request queue.
     *
     * @param <T>     the type parameter
     * @param request the request
     * @param url     the url
     */
    public <T> void addToRequestQueue(Request<T> request, String url) {
        String method = "";
        try {
            URL myUrl = new URL(url);
            method = myUrl.getPath();
            // Keeps only the last path segment, e.g. ".../v1.0/productList" gives "productList". A
            // malformed URL leaves method as "", so its keys go under CACHED_API_LIST with no
            // suffix.
            method = method.substring(method.lastIndexOf('/') + 1);
        } catch (MalformedURLException e) {
            Logger.e("Log", e);
        }
        // The URL becomes the tag so cancelPendingRequests(url) can target it. Only an empty URL
        // falls back to TAG.
        request.setTag(TextUtils.isEmpty(url) ? TAG : url);
        String jsondata = preferences.getStringFromPreference(Preferences.CACHED_API_LIST + method, "");
        try {
            JSONObject jsonObject;
            if (TextUtils.isEmpty(jsondata)) {
                jsonObject = new JSONObject();
            } else {
                jsonObject = new JSONObject(jsondata);
            }
            // Each method's preference holds a JSON object that maps each request cache key to its
            // method name. A repeated key keeps its first entry, and a JSON error skips saving but
            // still queues the request.
            if (!jsonObject.has(request.getCacheKey())) {
                jsonObject.put(request.getCacheKey(), method);
            }
            preferences.saveStringInPreference(Preferences.CACHED_API_LIST + method, jsonObject.toString());
            preferences.commitPreference();
        } catch (JSONException e) {
            Logger.e("Log", e);
        }
        getRequestQueue().add(request);
    }

    /**
     * Cancel pending requests.
     *
     * @param tag the tag
     */
    public void cancelPendingRequests(Object tag) {
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tag);
        }
    }

    /**
     * Clear cache.
     *
     * @param key the key
     */
    public void clearCache (String key) {
        if (mRequestQueue != null) {
            mRequestQueue.getCache().remove(key);
            // Drops the entry and marks the key fully expired, so the next request for it goes to
            // the network.
            mRequestQueue.getCache().invalidate(key, true);
        }
    }

    /**
     * Gets request queue.
     *
     * @return the request queue
     */
    RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            Cache cache = new DiskBasedCache(mCtx.getCacheDir(), 5 * 1024 * 1024);
            Network network = new BasicNetwork(new HurlStack());
            // A queue with a 5 * 1024 * 1024 = 5,242,880-byte disk cache in the app cache dir and 10
            // network threads.
            mRequestQueue = new RequestQueue(cache, network, 10);
            mRequestQueue.start();
        }
        return mRequestQueue;
    }

}
