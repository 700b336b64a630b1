/*
 * Wraps the app's default SharedPreferences in one shared instance with a single shared Editor,
 * and holds the key names used across the app. The save and remove methods only stage changes on
 * that editor. Nothing is stored or readable until commitPreference or clearPreferences commits
 * it. A commit by any caller writes every change staged by all callers. Lists and access tokens
 * are stored as Gson JSON strings.
 */
package ae.brisarex;

import ae.obritor.NotificationDetails;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.facebook.AccessToken;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class Preferences {
    private static Preferences mInstance;
    private SharedPreferences preferences;
    /**
     * The single editor reused for every write; see commitPreference for when its changes are
     * stored.
     */
    private SharedPreferences.Editor edit;

    public static String DEVICEID = "DeviceId";
    public static String Device_Instance_Token = "Device_Token";
    public static String Device_Display_Height = "Device_Display_Height";
    public static String Device_Display_Width = "Device_Display_Width";
    public static String COUNTRYCODELIST = "CountryCodeList";
    public static String SESSIONTOCKEN = "sessionTocken";
    public static String USERLOGINID = "userLoginID";
    public static String USERID = "userID";
    public static String USERNAME = "userName";
    public static String USERMOBILE = "userMobile";
    public static String USERLASTNAME = "userLastName";
    public static String USERFIRSTNAME = "userFirstName";
    public static String USERLOGINTOKEN = "userLoginToken";
    public static String SENDER_PHONE = "sender_phone";
    public static String SENDER_EMAIL = "sender_email";
    public static String PAYMENT_PHONE = "payment_phone";
    public static String PAYMENT_EMAIL = "payment_email";
    public static String ISINISTILIZE = "isInitialize";
    public static String ISLOGIN = "isLogin";
    public static String ISSIGNUP = "isSignUp";
    public static String FIRST_LOGIN = "FirstLogin";
    public static String ISFIRSTLOGIN = "isFirstLogin";
    public static String LOGINMODE = "loginMode";
    public static String USEREMAILID = "userEmailID";
    public static String FBACCESSTOKEN = "fbAccessToken";
    public static String GOOGLEACCESSTOKEN = "GoogleAccessToken";
    public static String FBUSERID = "fbUserID";
    public static String USERBIRTHDAY = "userBirthDay";
    public static String USERCONTRYCODE = "userContryCode";
    public static String APPLIEDCOUPONCODE = "AppliedCouponCode";
    /**
     * Key for the whole cached-API map and also the prefix of each API's URL record, which
     * clearCache builds by appending the API name.
     */
    public static String CACHED_API_LIST = "CACHED_API_LIST";
    public static String NOTIFICATION_LIST = "NotificationList";
    private Preferences(Context context) {
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
        this.edit = this.preferences.edit();
    }

    /**
     * The first non-null context fixes the instance, which is held through the application
     * context; a first call with a null context creates nothing and returns null.
     */
    public static Preferences getInstance(Context context) {
        if (mInstance == null && context != null)
            mInstance = new Preferences(context.getApplicationContext());
        return mInstance;
    }

    /**
     * SharedPreferences applies a clear before the editor's puts, whatever order they were called
     * in. Changes staged earlier and still pending therefore survive this clear and are written by
     * the same commit.
     */
    public void clearPreferences() {
        this.edit.clear();
        this.edit.commit();
    }

    public void commitPreference() {
        // commit writes synchronously on the calling thread, and its success result is ignored.
        this.edit.commit();
    }

    public int getIntFromPreference(String key, int defValue) {
        return this.preferences.getInt(key, defValue);
    }

    /**
     * When the key is absent, defValue is turned into JSON and parsed back, so the caller gets a
     * new list equal to it rather than the same object; a null defValue gives null.
     */
    public ArrayList<NotificationDetails> getListFromPreference(String key, ArrayList<NotificationDetails> defValue) {
        ArrayList<NotificationDetails> listData;
        Gson gson = new Gson();
        String json = preferences.getString(key, gson.toJson(defValue));
        listData = gson.fromJson(json, new TypeToken<ArrayList<NotificationDetails>>() {
        }.getType());

        return listData;
    }

    /**
     * Reads see only committed values, so a string saved but not yet committed still returns the
     * old value or defValue.
     */
    public String getStringFromPreference(String key, String defValue) {
        return this.preferences.getString(key, defValue);
    }

    public boolean getbooleanFromPreference(String key, boolean defValue) {
        return this.preferences.getBoolean(key, defValue);
    }

    public void removeFromPreference(String key) {
        // Takes effect only when the editor is committed.
        this.edit.remove(key);
    }

    public void saveBooleanInPreference(String key, boolean value) {
        this.edit.putBoolean(key, value);
    }

    public void saveIntInPreference(String key, int value) {
        this.edit.putInt(key, value);
    }

    /**
     * Stored as JSON text under the key and read back by getListFromPreference.
     */
    public void saveListInPreference(String key, ArrayList<NotificationDetails> value) {
        Gson gson = new Gson();
        String json = gson.toJson(value);
        edit.putString(key, json);
    }

    /**
     * Gson serializes the token's fields by reflection into a JSON string.
     */
    public void saveObjectInPreference(String key, AccessToken value) {
        Gson gson = new Gson();
        String json = gson.toJson(value);
        edit.putString(key, json);
    }


    public void saveStringInPreference(String key, String value) {
        this.edit.putString(key, value);
    }
}
