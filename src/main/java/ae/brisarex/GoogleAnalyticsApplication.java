/*
 * Keeps locally cached API responses in step with a Firestore configuration document and answers
 * whether the installed build must be force-updated. On creation it stores itself as the static
 * instance, reads the appconfiguration/cacheAPIList document once, then registers a live listener
 * on that document. Each delivery maps API names to version values. Any API whose cached value
 * differs or is gone has its recorded URLs evicted from the Volley cache, and then the new map is
 * saved. The appUpdate document is fetched and listened to at start-up, and getAppUpdate later
 * reads it from the local Firestore cache only.
 */
package ae.brisarex;

import ae.evberex.AppUpdateListner;
import ae.beldelix.FNPUtil;
import ae.beldelix.Logger;
import ae.talrero.GlobalVariable;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.multidex.MultiDexApplication;

import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Source;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleAnalyticsApplication extends MultiDexApplication {

    /**
     * Assigned in onCreate and null until then, so clearCache and both listeners depend on
     * onCreate having run.
     */
    Preferences preferences;
    private static GoogleAnalyticsApplication mInstance;
    /**
     * docRef points at the cacheAPIList document and docR at appUpdate; both are assigned in
     * onCreate, and getAppUpdate needs docR already set.
     */
    DocumentReference docRef;
    DocumentReference docR;

    /**
     * Repeats onCreate's comparison on every change to the cacheAPIList document. An error is only
     * logged, and a null snapshot or missing document leaves the saved list as it was.
     */
    private void getDataChangedList() {
        docRef.addSnapshotListener((snapshot, e) -> {
            if (e != null) {
                Logger.e("RH Listen error", e);
                return;
            }
            JSONObject jsonObject = new JSONObject();
            // The previous list is read before the new map replaces it, because the comparison
            // below needs the old versions.
            HashMap<String, Object> cachedMap = GlobalVariable.getInstance().getCachedApiList(preferences);
            if (snapshot != null && snapshot.getData() != null) {
                Map<String, Object> data = snapshot.getData();

                Set<String> dataSet = data.keySet();
                HashMap<String, Object> newMap = new HashMap<>();
                for (String key : dataSet) {
                    try {
                        newMap.put(key, data.get(key));
                        jsonObject.put(key, data.get(key));
                    } catch (JSONException e1) {
                        Logger.e("Log", e1);
                    }
                }

                // Clear the cache of every API whose version changed or was removed
                for (String apiName : cachedMap.keySet()) {
                    // Versions are compared as text ignoring case, so a cached "V2" matches a new
                    // "v2", and the number 2 matches the string "2".
                    if (!(newMap.containsKey(apiName) && newMap.get(apiName).toString().equalsIgnoreCase(cachedMap.get(apiName).toString())))
                        clearCache(apiName);
                }
                // Both the in-memory copy and the preference copy are replaced, and the commit
                // writes the JSON text synchronously.
                GlobalVariable.getInstance().setCachedApiList(newMap);
                preferences.saveStringInPreference(Preferences.CACHED_API_LIST, jsonObject.toString());
                preferences.commitPreference();
            }
        });
    }


    /**
     * Returns null before onCreate has run.
     */
    public static synchronized GoogleAnalyticsApplication getInstance() {
        return mInstance;
    }


    @Override
    protected void attachBaseContext(Context base) {
        // The super call is where MultiDexApplication installs the secondary dex files, so it must
        // stay.
        super.attachBaseContext(base);
    }

    /**
     * Evicts every URL recorded for one API and then deletes that record. The record lives under
     * CACHED_API_LIST followed by the API name, for example "CACHED_API_LISTproducts" for
     * "products", as a JSON object whose keys are the URLs. An absent record gives an empty
     * object, so nothing is evicted but the remove still runs. Malformed JSON is only logged, and
     * the record is kept.
     */
    public void clearCache(String apiName) {
        String strCachedApiName = preferences.getStringFromPreference(Preferences.CACHED_API_LIST + apiName, "");
        try {
            JSONObject jsonObject = TextUtils.isEmpty(strCachedApiName) ? new JSONObject() : new JSONObject(strCachedApiName);
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String url = iterator.next();
                Logger.e("RH " + url);
                VolleyUtils.getInstance(getApplicationContext()).clearCache(url);
            }
            preferences.removeFromPreference(Preferences.CACHED_API_LIST + apiName);
            preferences.commitPreference();
        } catch (JSONException e) {
            Logger.e("Log", e);
        }
    }

    /**
     * Reports through the listener whether this build must be force-updated. The answer is false
     * when the read fails, when the document or its "android" list is missing, or when no entry
     * matches.
     */
    public void getAppUpdate(AppUpdateListner appUpdateListner) {
        // Source.CACHE reads only the device's Firestore cache, so the answer depends on the
        // appUpdate document having been fetched earlier, as onCreate does.
        Task<DocumentSnapshot> task = docR.get(Source.CACHE);
        task.addOnCompleteListener(task1 -> {
            boolean isForceUpdate = false;
            if (task1.isSuccessful()) {
                int appVersionCode = FNPUtil.getAppVersionCode(getApplicationContext());
                int os_version = Build.VERSION.SDK_INT;
                if (task1.getResult() != null && task1.getResult().getData() != null) {

                    List<?> versionList = (List<?>) task1.getResult().getData().get("android");
                    if (versionList != null && versionList.size() > 0) {
                        // Entries are checked in order, and the first whose app and OS ranges both
                        // accept this device decides; later entries are ignored and non-map
                        // entries are skipped.
                        for (Object obj : versionList) {
                            if (obj instanceof Map<?, ?>) {
                                Map<?, ?> versionMap = (Map<?, ?>) obj;

                                // A bound that is absent or not stored as a whole number becomes
                                // 0; how 0 is treated is left to the FNPUtil checks.
                                long minAppVersion = versionMap.containsKey("minAppVersion") && versionMap.get("minAppVersion") instanceof Long ? (Long) versionMap.get("minAppVersion") : 0;
                                long maxAppVersion = versionMap.containsKey("maxAppVersion") && versionMap.get("maxAppVersion") instanceof Long ? (Long) versionMap.get("maxAppVersion") : 0;
                                long minosVersion = versionMap.containsKey("minAndroidVersion") && versionMap.get("minAndroidVersion") instanceof Long ? (Long) versionMap.get("minAndroidVersion") : 0;
                                long maxosVersion = versionMap.containsKey("maxAndroidVersion") && versionMap.get("maxAndroidVersion") instanceof Long ? (Long) versionMap.get("maxAndroidVersion") : 0;

                                if (FNPUtil.isValidAppVersion(appVersionCode, minAppVersion, maxAppVersion) &&
                                        FNPUtil.isValidDeviceVersion(os_version, minosVersion, maxosVersion)) {
                                    // A matching entry without a boolean forceUpdate yields false.
                                    isForceUpdate = versionMap.containsKey("forceUpdate") && versionMap.get("forceUpdate") instanceof Boolean ? (Boolean) versionMap.get("forceUpdate") : false;
                                    break;
                                }
                            }
                        }
                    }
                }

            } else {
                Logger.e("RH Error getting documents.", task1.getException());
            }
            appUpdateListner.onComplete(isForceUpdate);
        });
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so that getInstance and the Preferences lookup below already see this
        // instance.
        mInstance = this;
        preferences = Preferences.getInstance(mInstance);

        FirebaseFirestore db = FirebaseFirestore.getInstance();
        docRef = db.collection("appconfiguration").document("cacheAPIList");
        // One-time read whose callback goes on to start the live listener whether or not the read
        // succeeded.
        docRef.get().addOnCompleteListener(task -> {
            HashMap<String, Object> cachedMap = GlobalVariable.getInstance().getCachedApiList(preferences);
            JSONObject jsonObject = new JSONObject();
            if (task.isSuccessful()) {
                Map<String, Object> data = task.getResult().getData();
                if (data != null) {
                    Set<String> dataSet = data.keySet();
                    HashMap<String, Object> newMap = new HashMap<>();
                    for (String key : dataSet) {
                        try {
                            newMap.put(key, data.get(key));
                            jsonObject.put(key, data.get(key));
                        } catch (JSONException e1) {
                            Logger.e("Log", e1);
                        }
                    }
                    for (String apiName : cachedMap.keySet()) {
                        if (!(newMap.containsKey(apiName) && newMap.get(apiName).toString().equalsIgnoreCase(cachedMap.get(apiName).toString())))
                            clearCache(apiName);
                    }
                    GlobalVariable.getInstance().setCachedApiList(newMap);
                    preferences.saveStringInPreference(Preferences.CACHED_API_LIST, jsonObject.toString());
                    preferences.commitPreference();
                }
            } else {
                Logger.e("RH Error getting documents.", task.getException());
            }
            getDataChangedList();
        });

//for app update

        docR = db.collection("appconfiguration").document("appUpdate");
        // Fetches appUpdate and then keeps a listener with an empty body on it; while registered,
        // the listener keeps receiving the document, which keeps current the local copy that
        // getAppUpdate reads.
        docR.get().addOnCompleteListener(task -> {
            docR.addSnapshotListener((snapshot, e) -> {
            });
        });
    }

}
