/*
 * Static helpers shared across the app: deep-link parsing, runtime-permission requests, Play Store
 * in-app updates, version and network checks, request signing, and payment-card checks.
 * ParseDeepLink turns a URI into a KeyValueObject of destination code, id and parent id, and for
 * gift, search and category links it also writes filters into the FilterOptionInfo held by
 * GlobalVariable. Callers then read those filters from that shared singleton. The update helpers
 * chain one into the next: checkAppForceUpdateRequired, then checkUpdateAvailableOnPlayStore, then
 * updateAppToLatestVersion. The card checks build on getIssuer and luhn.
 */
package ae.beldelix;

import ae.brisarex.GoogleAnalyticsApplication;
import ae.brisarex.Preferences;
import ae.brivilia.R;
import ae.evberex.UpdateAvailbilityListener;
import ae.obritor.FilterOptionInfo;
import ae.obritor.GiftDetail;
import ae.obritor.KeyValueObject;
import ae.obritor.ShippingMethodDetail;
import ae.obritor.TimeSlotDetail;
import ae.talrero.GlobalVariable;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.UrlQuerySanitizer;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;

import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class FNPUtil {
    public static final String MODULE = "FNP";
    /**
     * Arrays.asList gives a fixed-size list, so getGenderList hands out a mutable copy instead of
     * this list itself.
     */
    private static final List<String> GenderList = Arrays.asList("Male", "Female");
    /**
     * One shared SecureRandom produces the random salt bytes in getSendOtpMap.
     */
    private static final SecureRandom RANDOM = new SecureRandom();
    /**
     * getIssuer consults this set of six-digit prefixes to return "SMAE" rather than "MAES" for a
     * maestro match.
     */
    private static Set<String> SBI_MAES_BIN = new HashSet<>() ;
    static{
        SBI_MAES_BIN.add("504435");
        SBI_MAES_BIN.add("504645");
        SBI_MAES_BIN.add("504775");
        SBI_MAES_BIN.add("504809");
        SBI_MAES_BIN.add("504993");
        SBI_MAES_BIN.add("600206");
        SBI_MAES_BIN.add("603845");
        SBI_MAES_BIN.add("622018");
        SBI_MAES_BIN.add("504774");
    }

    /**
     * Tests the URI string against a chain of regexes, and the first match wins, so order matters:
     * an /account/trackvieworder link must be tested before the generic /account/ branch, and the
     * catch-all [a-z]+ branch must come last. The result's key is the destination code as a
     * string, its value is the extracted id ("" if none), and its parent id is "orderIdParam",
     * "encryptedData" or "". A URI that matches no pattern gets code 5. Matching works on the
     * whole string, so scheme, host and query all take part.
     */
    public static KeyValueObject ParseDeepLink(Uri urlToParse) {
        KeyValueObject keyValueObject;
        String strParentId = "";
        int destination = -1;
        String strDestinationId = "";
        // Payment-retry links get code 12, with the orderId query value as the id and parent id
        // "orderIdParam".
        if (Pattern.matches("^(fnp://|http://|https://)?(.*)?/control/retrypayment?(.*)", urlToParse.toString())) {
            destination = 12;
            UrlQuerySanitizer sanitizer = new UrlQuerySanitizer(urlToParse.toString());
            strParentId = "orderIdParam";
            if (sanitizer.hasParameter("orderId")) {
                strDestinationId = sanitizer.getValue("orderId");
            }
            // Anything from a '#' onward is cut off, so "123#top" becomes "123". A missing orderId
            // leaves "", which holds no '#'.
            if (strDestinationId.contains("#")) {
                strDestinationId = strDestinationId.split("#")[0];
            }
        } else if (Pattern.matches("^(fnp://|http://|https://)?(.*)?/account/trackvieworder?(.*)", urlToParse.toString())) {
            destination = 15;
            UrlQuerySanitizer sanitizer = new UrlQuerySanitizer(urlToParse.toString());
            if (sanitizer.hasParameter("subOrderId")) {
                strDestinationId = sanitizer.getValue("subOrderId");
            }
            if (strDestinationId.contains("#")) {
                strDestinationId = strDestinationId.split("#")[0];
            }
        }else if(Pattern.matches("^(fnp://|http://|https://)?(.*)?/account/(.*)", urlToParse.toString()))
        {
            // The greedy group before "/account/" makes the last group everything after the final
            // "/account/".
            Matcher mathcher = Pattern.compile("^(fnp://|http://|https://)?(.*)?/account/(.*)").matcher(urlToParse.toString());

            destination = 2;
            if (mathcher.find()) {
                String group = mathcher.group(mathcher.groupCount());
                if (group != null) {
                    // Slashes are removed before comparing. "/account/my-order/" gives "my-order",
                    // which yields code 4. Text containing "myaddressbook" gives 3, "reminder"
                    // gives 1, and anything else, including an empty remainder, gives 2.
                    group = group.replace("/","");
                    if (group.contains("myaddressbook"))
                        destination = 3;
                    else if (group.equalsIgnoreCase("my-order"))
                        destination = 4;
                    else if (group.equalsIgnoreCase("reminder"))
                        destination = 1;
                    else
                        destination = 2;
                }
            }
        } else if (Pattern.matches("^(http://|https://)?(.*)?(/.*)?/offers/.*$", urlToParse.toString())) {
            destination = 11;
            Matcher matcher = Pattern.compile("^(http://|https://)?(.*)?(/.*)?/offers/.*$").matcher(urlToParse.toString());
            if (matcher.find())
            {
                String group = matcher.group(2);
                if(group != null) {
                    strDestinationId = "appinfo"+urlToParse.getPath().replaceFirst("offers/", "");
                }
            }
        }
        else if (Pattern.matches("^(fnp://|http://|https://)?(.*)?/(info|appinfo|article|campaigns|offers|services|quotes)/.*$", urlToParse.toString()))
        {
            Matcher matcher = Pattern.compile("^(fnp://|http://|https://)?(.*)?/(info|appinfo|article|campaigns|offers|services|quotes)/.*$").matcher(urlToParse.toString());
            destination = 11;
            if (matcher.find())
            {
                String group = matcher.group(2);
                if(group != null) {
                    // group(3) is the page type word. Path "/info/about" with "info" removed
                    // leaves "//about", so the id becomes "appinfo//about". The next line
                    // collapses that to "appinfo/about" and adds "?pageType=info".
                    strDestinationId = "appinfo"+urlToParse.getPath().replaceFirst(matcher.group(3), "");
                    strDestinationId = strDestinationId.replace("//","/") + "?pageType=" + matcher.group(3);
                }
            }
        }
        else if (Pattern.matches("^(fnp://|http://|https://)?(.*)?/contact-us(.*)", urlToParse.toString()))
            destination = 8;
        else if (Pattern.matches("^(fnp://|http://|https://)?(.*)?/contactus(.*)", urlToParse.toString()))
            destination = 8;
        else if (Pattern.matches("^(fnp://|http://|https://)?(.*)?/control/customerorder-view?(.*)", urlToParse.toString())) {
            destination = 9;
            UrlQuerySanitizer sanitizer = new UrlQuerySanitizer(urlToParse.toString());
            if (sanitizer.hasParameter("orderId")) {
                strDestinationId = sanitizer.getValue("orderId");
            }
            if (strDestinationId.contains("#")) {
                strDestinationId = strDestinationId.split("#")[0];
            }
        } else if (Pattern.matches("^(fnp://|http://|https://)?(.*)?/control/efl?(.*)", urlToParse.toString())) {
            // Links of this kind carry no fixed parameter name, so the id is the value of
            // whichever parameter the parameter set's iterator returns first, with parent id
            // "encryptedData". If there are no parameters the id stays "".
            destination = 12;
            UrlQuerySanitizer sanitizer = new UrlQuerySanitizer(urlToParse.toString());
            Set<String> keyList = sanitizer.getParameterSet();
            Iterator iterator = keyList.iterator();
            strParentId = "encryptedData";
            if (!keyList.isEmpty()) {
                strDestinationId = sanitizer.getValue((String) iterator.next());
            }
        } else if (Pattern.matches("^(fnp://|http://|https://)?(.*)?/control/loadCustomerAbandonedCart?(.*)", urlToParse.toString())) {
            destination = 10;
        } else if (Pattern.matches("^(http://|https://)?(.*)?(/.*)?/gift/.*$", urlToParse.toString())) {
            // A fresh FilterOptionInfo replaces the shared one, so filters from an earlier link do
            // not leak into this one.
            GlobalVariable.getInstance().setFilterOption(new FilterOptionInfo());
            Matcher matcher = Pattern.compile("^(http://|https://)?(.*)?(/.*)?/gift/.*$").matcher(urlToParse.toString());
            destination = 5;
            if (matcher.find())
            {
                String group = matcher.group(2);
                if(group != null)
                {
                    // group(2) is everything between the scheme and "/gift/". When it contains a
                    // slash, the second piece becomes the catalog id and stays in the id: a URL
                    // ending in "/uae/gift/roses" gives catalog "uae" and id "uae/roses". Without
                    // a slash, the catalog defaults to "uae" and the id gets "uae/" prefixed, so
                    // "/gift/roses" also gives "uae/roses".
                    String[] allGroup = group.split("/");
                    if(allGroup.length > 1)
                    {
                        GlobalVariable.getInstance().getFilterOption().setCatalogId(allGroup[1]);
                        strDestinationId = urlToParse.getPath().replaceFirst("gift/", "").replaceFirst("/","");
                    }
                    else
                    {
                        GlobalVariable.getInstance().getFilterOption().setCatalogId("uae");
                        strDestinationId = "uae/" + urlToParse.getPath().replaceFirst("gift/", "").replaceFirst("/","");
                    }
                    // A gift link whose regex groups resolve ends with code 7. Code 5, set above,
                    // remains only if the matcher or its group does not.
                    destination = 7;
                }

            }


        } else if (Pattern.matches("^(fnp://|http://|https://)?(.*)?/search?(.*)", urlToParse.toString())) {
            // Each listed query parameter is copied into the fresh filter, and a missing one is
            // stored as "" so no value from an earlier search survives.
            UrlQuerySanitizer sanitizer = new UrlQuerySanitizer(urlToParse.toString());
            GlobalVariable.getInstance().setFilterOption(new FilterOptionInfo());
            destination = 6;

            if (sanitizer.hasParameter("qs"))
                GlobalVariable.getInstance().getFilterOption().setQs(sanitizer.getValue("qs"));
            else
                GlobalVariable.getInstance().getFilterOption().setQs("");

            if (sanitizer.hasParameter("OCCASION_TAGS"))
                GlobalVariable.getInstance().getFilterOption().setOCCASION_TAGS(sanitizer.getValue("OCCASION_TAGS"));
            else
                GlobalVariable.getInstance().getFilterOption().setOCCASION_TAGS("");

            if (sanitizer.hasParameter("localityname"))
                GlobalVariable.getInstance().getFilterOption().setLocalityname(sanitizer.getValue("localityname"));
            else
                GlobalVariable.getInstance().getFilterOption().setLocalityname("");

            if (sanitizer.hasParameter("deliverydate"))
                GlobalVariable.getInstance().getFilterOption().setDeliverydate(sanitizer.getValue("deliverydate"));
            else
                GlobalVariable.getInstance().getFilterOption().setDeliverydate("");

            if (sanitizer.hasParameter("pincode"))
                GlobalVariable.getInstance().getFilterOption().setPincode(sanitizer.getValue("pincode"));
            else
                GlobalVariable.getInstance().getFilterOption().setPincode("");

            if (sanitizer.hasParameter("latlon"))
                GlobalVariable.getInstance().getFilterOption().setLatlong(sanitizer.getValue("latlon"));
            else
                GlobalVariable.getInstance().getFilterOption().setLatlong("");


            if (sanitizer.hasParameter("FNP_CURRENT_CATALOG_ID"))
                GlobalVariable.getInstance().getFilterOption().setCatalogId(sanitizer.getValue("FNP_CURRENT_CATALOG_ID"));
            else
                GlobalVariable.getInstance().getFilterOption().setCatalogId("");
        }
        else if(Pattern.matches("^(fnp://|http://|https://)?(.*)?/[a-z]+(.*)$", urlToParse.toString()))
        {
            destination = 6;
            // The shared filter is not replaced here, unlike the gift and search branches. Only
            // its category id (the path without its leading slash, e.g. "roses/red") and its
            // catalog id are overwritten, so its other fields keep whatever was set before.
            String strParam = urlToParse.getPath().replaceFirst("/","");
            GlobalVariable.getInstance().getFilterOption().setCategoryId(strParam);
            GlobalVariable.getInstance().getFilterOption().setCatalogId("");
        }
        else
        {
            destination = 5;
        }
        keyValueObject = new KeyValueObject();
        keyValueObject.setKey("" + destination);
        keyValueObject.setValue(strDestinationId);
        keyValueObject.setStrParentId(strParentId);
        return keyValueObject;
    }

    /**
     * The application's own check runs first. Only when it reports an update does the Play Store
     * get queried. Otherwise the listener is told true straight away, the same value a failed Play
     * Store check gives.
     */
    public static void checkAppForceUpdateRequired(AppCompatActivity activity,
                                                   GoogleAnalyticsApplication application,
                                                   AppUpdateManager updateManager,
                                                   UpdateAvailbilityListener listener) {
        application.getAppUpdate(isUpdate -> {
            if (isUpdate) {
                FNPUtil.checkUpdateAvailableOnPlayStore(activity, updateManager, listener);
            } else if (listener != null) {
                listener.onComplete(true);
            }
        });
    }

    /**
     * The request uses READ_EXTERNAL_STORAGE. Returning false means a request was just made and
     * its result comes later through the activity's permission callback with requestCode. Below
     * API 23 permissions are granted at install, so the method returns true.
     */
    public static boolean checkCameraPermission(Context context, int requestCode) {
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                // Should we show an explanation?
                if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context,
                        android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    ActivityCompat.requestPermissions((Activity) context,
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                            requestCode);
                } else {
                    ActivityCompat.requestPermissions((Activity) context,
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                            requestCode);
                }
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    /**
     * Requests READ_CONTACTS only on API 23+ and only when it is not yet granted; it returns
     * nothing, so callers must read the grant from the permission callback or from
     * hasContactPermission.
     */
    public static void checkContactsPermission(Activity activity, int requestCode) {
        if (Build.VERSION.SDK_INT >= 23) {
            int permissionCheck = activity.checkSelfPermission(Manifest.permission.READ_CONTACTS);

            if (permissionCheck != PackageManager.PERMISSION_GRANTED && !FNPUtil.hasContactPermission(activity)) {
                // Should we show an explanation?
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                        Manifest.permission.READ_CONTACTS)) {
                    ActivityCompat.requestPermissions(activity,
                            new String[]{Manifest.permission.READ_CONTACTS},
                            requestCode);
                } else {
                    ActivityCompat.requestPermissions(activity,
                            new String[]{Manifest.permission.READ_CONTACTS},
                            requestCode);
                }
            }
        }
    }

    /**
     * Meant for resume time: if an immediate update started earlier is still in progress, its flow
     * is reopened so the user cannot continue in the old version. The outer catch covers
     * exceptions thrown while the query is set up; the inner one covers failures in starting the
     * flow inside the callback.
     */
    public static void checkPendingUpdate(AppCompatActivity activity, AppUpdateManager updateManager) {
        try {
            updateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
                if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                    // If an in-app update is already running, resume the update.
                    try {
                        // Uses the same request code as updateAppToLatestVersion, so the
                        // activity's result handler sees one code for both paths.
                        updateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, activity, 1063);
                    } catch (Exception e) {
                        Logger.e("updateAppToLatestVersion", e);
                    }
                }
            });
        } catch (Exception ex) {
            Logger.e("Crash In App Update", ex);
        }
    }

    public static void checkUpdateAvailableOnPlayStore(AppCompatActivity activity, AppUpdateManager updateManager, UpdateAvailbilityListener listener) {
        // The listener gets false when an immediate update is about to start, and is told before
        // the flow launches. A failed check (no Play Store) offers no update, so it gets true.
        updateManager.getAppUpdateInfo().addOnSuccessListener(
                appUpdateInfo -> {
                    boolean isUpdateAvailble = false;
                    // An update counts only when Play both reports one and allows the IMMEDIATE
                    // type; a flexible-only update leaves isUpdateAvailble false.
                    if (appUpdateInfo.updateAvailability()
                            == UpdateAvailability.UPDATE_AVAILABLE
                            // For a flexible update, use AppUpdateType.FLEXIBLE
                            && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                        isUpdateAvailble = true;
                    }
                    if (listener != null)
                        listener.onComplete(!isUpdateAvailble);
                    if (isUpdateAvailble) {
                        updateAppToLatestVersion(activity, updateManager, appUpdateInfo);
                    }
                }).addOnFailureListener(e -> {
                    Logger.e("checkUpdateAvailableOnPlayStore", e);
                    if (listener != null)
                        listener.onComplete(true);
                });

    }

    /**
     * Scales by the display density: at density 2.0, 16 dp gives 32 px. The result stays a float;
     * callers round it themselves.
     */
    public static float dpToPx(Context context, float dp) {
        Resources r = context.getResources();
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
        return px;
    }

    /**
     * Reads versionName through the application context. It returns null when the package lookup
     * fails, after logging the failure to both the Logger and Crashlytics.
     */
    public static String getAppVersion(Activity context) {
        Context appContext = context.getApplicationContext();
        PackageManager packageManager = appContext.getPackageManager();
        String packageName = appContext.getPackageName();
        String version = null;
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            version = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e("FNPUTILS", e);
            com.crashlytics.android.Crashlytics.log(1, "FNPUTILS", "Error while reading version name" + e.toString());
            com.crashlytics.android.Crashlytics.logException(e);
        }
        return version;
    }

    /**
     * On API 28+ the long version code is cast to int, which keeps only its low 32 bits. A failed
     * lookup returns 0.
     */
    public static int getAppVersionCode(Context context) {
        PackageManager manager = context.getPackageManager();
        PackageInfo info = null;
        int version = 0;
        try {
            info = manager.getPackageInfo(context.getPackageName(), 0);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                version = (int) info.getLongVersionCode();
            } else {
                version = info.versionCode;
            }

        } catch (PackageManager.NameNotFoundException e) {
            Logger.e("Error while reading version name", e);
        }
        return version;
    }

    /**
     * Only the last path segment is used as the key: a URL whose path is "/api/v1/getCart" is
     * looked up as "getCart", and the host and query are ignored. A malformed URL is logged and
     * the lookup runs with the key still empty.
     */
    public static boolean getCached(String urls, Preferences preferences) {
        String url = "";
        URL mURL = null;
        try {
            mURL = new URL(urls);
            url = mURL.getPath();
            url = url.substring(url.lastIndexOf('/') + 1);
        } catch (MalformedURLException e) {
            Logger.e("Log", e);
        }
        return GlobalVariable.getInstance().getCachedApiList(preferences).containsKey(url);
    }

    /**
     * Concatenates the three parts in this order, hashes them with MD5 and returns the Base64 text
     * of the 16-byte digest. The bytes come from the platform default charset. If MD5 is
     * unavailable the builder stays empty and "" is returned.
     */
    private static String getCsrfToken(String tokenA, String sessionToken, String tokenName) {
        String pool = tokenA + sessionToken + tokenName;
        MessageDigest messageDigest = null;
        StringBuilder sb = new StringBuilder();
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(pool.getBytes());
            byte[] digest = messageDigest.digest();
            String base64encoded = new String(org.apache.commons.codec.binary.Base64.encodeBase64(digest));
            sb.append(base64encoded, 0, base64encoded.length());
        } catch (NoSuchAlgorithmException e) {
            Logger.e("Error while generting Final Hash through MD5 algo" + e);
        }

        return sb.toString();
    }

    /**
     * Without a response body, only an exact TimeoutError or NoConnectionError class gets a
     * specific text; subclasses and other errors keep "Unknown error".
     */
    public static String getErrorMessage(VolleyError error) {
        String result = "Unknown error";
        NetworkResponse networkResponse = error.networkResponse;
        if (networkResponse == null) {
            if (error.getClass().equals(TimeoutError.class)) {
                result = "Request timeout";
            } else if (error.getClass().equals(NoConnectionError.class)) {
                result = "Failed to connect server";
            }
        } else {
            // The body must be JSON with a "message" string. Otherwise getString throws before the
            // status check and the result stays "Unknown error". Among statuses, 404 ignores the
            // message, and any status other than 404, 401, 400 or 500 also keeps "Unknown error".
            String res = new String(networkResponse.data);
            try {
                JSONObject jsonObject = new JSONObject(res);
                String message = jsonObject.getString("message");
                if (networkResponse.statusCode == 404) {
                    result = "Resource not found";
                } else if (networkResponse.statusCode == 401) {
                    result = message + " Please login again";
                } else if (networkResponse.statusCode == 400) {
                    result = message + " Check your inputs";
                } else if (networkResponse.statusCode == 500) {
                    result = message + " Something is getting wrong";
                }
            } catch (JSONException e) {
                Logger.e("Log", e);
            }
        }
        return result;
    }

    public static ArrayList<String> getGenderList() {
        ArrayList<String> mGenderList = new ArrayList<>();
        mGenderList.addAll(GenderList);
        return mGenderList;
    }

    /**
     * The checks run in a fixed order and the first match wins: a leading 4 is always VISA before
     * any other rule is tried. The maestro-like patterns return "SMAE" when the first six digits
     * are in SBI_MAES_BIN and "MAES" otherwise. Input must contain digits only, without spaces.
     */
    public static String getIssuer(String formattedCardNumber) {
        String cardNumber = formattedCardNumber;

        // matches() must cover the whole string, and [\d]+ at the end of most patterns requires at
        // least one more digit after the prefix.
        if (cardNumber.startsWith("4")) { return "VISA"; }// visa
        else if(cardNumber.matches("^508[5-9][0-9][0-9]|60698[5-9]|60699[0-9]|607[0-8][0-9][0-9]|6079[0-7][0-9]|60798[0-4]|(?!608000)608[0-4][0-9][0-9]|608500|6521[5-9][0-9]|652[2-9][0-9][0-9]|6530[0-9][0-9]|6531[0-4][0-9]")) { return "RUPAY";}
        else if(cardNumber.matches("^((6304)|(6706)|(6771)|(6709))[\\d]+")){return "LASER";}
        else if(cardNumber.matches("6(?:011|5[0-9]{2})[0-9]{12}[\\d]+")){return "LASER";}
        else if(cardNumber.matches("(5[06-8]|6\\d)\\d{14}(\\d{2,3})?[\\d]+"))//maestro
        {if(cardNumber.length() >= 6 && SBI_MAES_BIN.contains(cardNumber.substring(0,6))){ return "SMAE";} return "MAES"; }
        else if(cardNumber.matches("(5[06-8]|6\\d)[\\d]+"))
        {if(cardNumber.length() >= 6 && SBI_MAES_BIN.contains(cardNumber.substring(0,6))){ return "SMAE";} return "MAES"; }
        else if(cardNumber.matches("((504([435|645|774|775|809|993]))|(60([0206]|[3845]))|(622[018])\\d)[\\d]+"))//maestro
        {if(cardNumber.length() >= 6 && SBI_MAES_BIN.contains(cardNumber.substring(0,6))){ return "SMAE";} return "MAES"; }
        else if (cardNumber.matches("^5[1-5][\\d]+")) { return "MAST";}//mast
        else if (cardNumber.matches("^3[47][\\d]+")) {return "AMEX";}//amex
        else if (cardNumber.startsWith("36")||cardNumber.matches("^30[0-5][\\d]+")) { return "DINR";}//diners
        else if(cardNumber.matches("2(014|149)[\\d]+")){return "DINR";}/*China DinerCard*/
        else if(cardNumber.matches("^35(2[89]|[3-8][0-9])[\\d]+")){return "JCB";}
        // No pattern matched. validateCvv treats this empty result as an unknown card and rejects
        // it.
        return "";
    }

    /*
     * Copies inputList and, if includeCurrent is set, adds currentItem at the last position.
     * Returns an empty list when inputList is null or empty.
     * */
    public static <T> ArrayList<T> getList(T currentItem, ArrayList<T> inputList, boolean includeCurrent) {
        ArrayList<T> tempList = new ArrayList<>();
        if (inputList != null && inputList.size() > 0) {
            tempList = new ArrayList<>(inputList);
            if (includeCurrent) {
                tempList.add(currentItem);
            }
        }
        return tempList;
    }

    /**
     * Text that is not valid JSON is logged and replaced by an empty object, so every requested
     * key maps to "".
     */
    public static HashMap<String, String> getPageData(String strArgs, String... keys) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject = new JSONObject(strArgs);
        } catch (JSONException e) {
            Logger.e("RH" + e);
        }
        return FNPUtil.getPageData(jsonObject, keys);
    }

    /**
     * A key that is missing or not convertible maps to "". value is reset after every put so a
     * failed lookup never reuses the previous key's value. Repeating a key just overwrites the
     * same entry.
     */
    public static HashMap<String, String> getPageData(JSONObject jsonObject, String... keys) {
        HashMap<String, String> map = new HashMap<>();
        String value = "";
        for (String key : keys) {
            try {
                value = jsonObject.getString(key);
            } catch (JSONException e) {
                Logger.e("BackPressData" + e);
            }

            map.put(key, value);
            value = "";
        }
        return map;
    }

    /*
     * Builds a Json Object from alternating key and value arguments.
     * */
    public static JSONObject getPreviousObject(String... args) {
        JSONObject jsonObject = new JSONObject();
        // The loop stops when no partner value remains, so an odd trailing argument is ignored:
        // ("a", "1", "b") gives {"a":"1"}.
        for (int i = 0; i + 1 < args.length; i = i + 2) {
            try {
                jsonObject.put(args[i], args[i + 1]);
            } catch (JSONException e) {
                Logger.e("BackPressData" + e);
            }
        }

        return jsonObject;
    }

    /**
     * A null product yields a new empty GiftDetail rather than null; otherwise whatever
     * getSelectedVariant returns is passed through unchanged.
     */
    public static GiftDetail getSelectedProduct(GiftDetail product) {
        if (product != null) {
            return product.getSelectedVariant();
        }
        return new GiftDetail();
    }

    /**
     * Each call makes a new 16-byte random salt, which is 24 characters in Base64. "_fc_b" carries
     * the salt itself. "_fc_a" is getCsrfToken over salt, session token and the fixed name
     * "_FNP_CSRF_SALT", with "a" appended. With no stored session token, "" takes its place in the
     * hash.
     */
    public static HashMap<String, String> getSendOtpMap(Preferences preferences) {
        HashMap<String, String> map = new HashMap<>();
        byte[] randomBytes = new byte[16];
        RANDOM.nextBytes(randomBytes);
        String tempEncode = new String(org.apache.commons.codec.binary.Base64.encodeBase64(randomBytes));
        map.put("_fc_a", getCsrfToken(tempEncode, preferences.getStringFromPreference(Preferences.SESSIONTOCKEN, ""), "_FNP_CSRF_SALT") + "a");
        map.put("_fc_b", tempEncode);
        return map;
    }

    /**
     * Joins entries as "name:price" separated by commas with no trailing comma, e.g.
     * "Standard:0,Express:50". An empty list gives "" and a null list throws.
     */
    public static String getShippingMethod(ArrayList<ShippingMethodDetail> shippingMethodList) {
        StringBuilder sbShippingMethod = new StringBuilder();
        for (int i = 0; i < shippingMethodList.size(); i++) {
            sbShippingMethod.append((i == 0) ? "" : ",").append(shippingMethodList.get(i).getShippingMethodName()).append(":").append(shippingMethodList.get(i).getPrice());
        }
        return sbShippingMethod.toString();
    }

    public static int getTabsHeight(Context context) {
        return (int) context.getResources().getDimension(R.dimen.margin_50);
    }

    /**
     * Same join pattern as getShippingMethod, with entries written as "start-end", e.g.
     * "09:00-13:00,13:00-17:00".
     */
    public static String getTimeSlot(ArrayList<TimeSlotDetail> timeSlotDetailList) {
        StringBuilder sbTimeSlot = new StringBuilder();
        for (int i = 0; i < timeSlotDetailList.size(); i++) {
            sbTimeSlot.append((i == 0) ? "" : ",").append(timeSlotDetailList.get(i).getStartTime()).append("-").append(timeSlotDetailList.get(i).getEndTime());
        }
        return sbTimeSlot.toString();
    }

    public static int getToolbarHeight(Context context) {
        int actionBarHeight = 0;
        // Resolves the theme's actionBarSize attribute in pixels, falling back to 0 if the theme
        // lacks it. recycle() must follow the read, because the TypedArray is a pooled object that
        // must not be used after it is returned.
        final TypedArray styledAttributes = context.getTheme().obtainStyledAttributes(
                new int[]{R.attr.actionBarSize});
        actionBarHeight = (int) styledAttributes.getDimension(0, 0);
        styledAttributes.recycle();
        return actionBarHeight;
    }

    /**
     * Underscores become spaces and the words are capitalised, so "flower_colour" gives "Select
     * Flower Colour". Any exception, including a null selectedVariant reaching getVariantTitle, is
     * caught and logged. It leaves variantType "" and the title falls back to "select " plus
     * itemName.
     */
    public static String getVariantTitle(String itemName, GiftDetail selectedVariant, int position) {
        String variantType = "";
        try {
            Logger.e("Prodcut Info while selecting " + itemName + ":" + selectedVariant);
            if (selectedVariant != null) {
                Logger.e("Product Id: " + selectedVariant.getProductId());
                Logger.e("Product " + itemName + ": " + selectedVariant.getVariantType(position));
            }
            variantType = selectedVariant.getVariantType(position);
            variantType = variantType.replace("_", " ");
            variantType = StringUtils.capitalizeFully(variantType);
        } catch (Exception e) {
            Logger.e(itemName + " in Gift Detail", e);
        }
        return TextUtils.isEmpty(variantType) ? "select " + itemName : "Select " + variantType;
    }

    public static boolean hasContactPermission(Activity activity) {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * A null context, a missing ConnectivityManager or no active network all return false. Being
     * connected says nothing about whether the internet is actually reachable.
     */
    public static boolean isNetworkConnectionAvailable(Context context) {
        boolean mReturn = false;

        if (context != null) {
            ConnectivityManager connectivityManager =
                    (ConnectivityManager) context.
                            getSystemService(Context.CONNECTIVITY_SERVICE);

            if (connectivityManager != null
                    && connectivityManager.getActiveNetworkInfo() != null
                    && connectivityManager.getActiveNetworkInfo().isConnected()) {
                mReturn = true;
            }
        }

        return mReturn;
    }

    /**
     * All three conditions must hold. With min 100 and max 150, versions 100 through 150 pass and
     * 151 fails. A max of 0 or below rejects every version.
     */
    public static boolean isValidAppVersion(int applicationVersionCode, long minimunVersionCode, long maximumVersionCode) {
        if (maximumVersionCode > 0 && applicationVersionCode <= maximumVersionCode && applicationVersionCode >= minimunVersionCode) {
            // app supports device min and must be less or equal to max supported code and also max supported code must be greater than 0
            return true;
        } else {
            return false;
        }
    }

    /**
     * Unlike isValidAppVersion, a max of 0 or below means no upper bound. With min 21 and max 0,
     * any device version from 21 up passes; with max 28, 29 fails.
     */
    public static boolean isValidDeviceVersion(int deviceVersion, long minimunVersionCode, long maximumVersionCode) {
        if (maximumVersionCode > 0) {
            if (deviceVersion >= minimunVersionCode && deviceVersion <= maximumVersionCode) {
                return true;  // support device min plus support device max must be grthen 0
            } else {
                return false;
            }
        } else {
            if (deviceVersion >= minimunVersionCode) {

                return true;  // no max set, only the min supported code is checked
            }
        }
        return false;
    }

    /**
     * Opens the app's own store page through the market: scheme. If no installed app handles that
     * scheme, a toast is shown instead of crashing.
     */
    public static void launchMarket(Context context) {
        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
        Intent message = new Intent(Intent.ACTION_VIEW, uri);
        try {
            context.startActivity(message);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, R.string.couldnt_launch_market, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Walks the digits from the right and doubles every second one. A doubled value above 9
     * becomes (value % 10) + 1, the same as subtracting 9: 7 doubles to 14, which becomes 5. For
     * "18", 8 counts as-is and 1 doubles to 2, giving a total of 10, which is divisible by 10, so
     * the number is valid. Any non-digit makes parseInt throw NumberFormatException.
     */
    private static Boolean luhn(String cardNumber) {

        String befString = cardNumber;
        int length = befString.length();
        int total = 0;
        boolean index = false;

        for (int i = (length - 1); i >= 0; i--) {
            String str = befString.substring(i, i + 1);
            int tPos = Integer.parseInt(str);

            if (index) {
                int tKPos = tPos * 2;

                if (tKPos > 9) {
                    tPos = (tKPos % 10) + 1;
                } else {
                    tPos = tKPos;
                }
            }
            total = total + tPos;
            index = !(index);
        }

        int accum = total % 10;

        if (accum != 0) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Null and "" both end up as "", so the view never shows the text "null".
     */
    public static void setEmptyTextIfNull(TextView textView, String text) {
        String validVal = TextUtils.isEmpty(text) ? "" : text;
        textView.setText(validVal);
    }

    /**
     * Starts an IMMEDIATE update flow with the given info, which must come from a recent
     * getAppUpdateInfo call. Start failures are only logged, so the caller gets no signal that the
     * flow did not open.
     */
    public static void updateAppToLatestVersion(AppCompatActivity activity, AppUpdateManager updateManager, AppUpdateInfo appUpdateInfo) {
        try {
            updateManager.startUpdateFlowForResult(
                    appUpdateInfo,
                    AppUpdateType.IMMEDIATE,
                    activity,
                    1063);
        } catch (Exception e) {
            Logger.e("updateAppToLatestVersion", e);
        }
    }

    /**
     * Three checks in order: at least 12 characters, exactly 15 for an AMEX issuer, then the Luhn
     * checksum. Length is checked before luhn parses the digits.
     */
    public static Boolean validateCardNumber(String cardNumber) {
        if ((cardNumber.length() < 12)) { //Checking for less than 12 digits
            return false;
        }
        if (getIssuer(cardNumber).contentEquals("AMEX") && (cardNumber.length() != 15)) { //Amex numbers must have 15 digits
            return false;
        }
        return luhn(cardNumber); //Final Validation
    }

    /**
     * An unrecognised issuer rejects any CVV. An AMEX card needs exactly 4 characters and every
     * other card exactly 3; only the length is checked, not whether the characters are digits.
     */
    public static boolean validateCvv(String cardNumber, String cvv) {
        if(getIssuer(cardNumber).contentEquals("")){
            return false;
        }
        boolean isCvvValid = false;
        if ( getIssuer(cardNumber).contentEquals("AMEX") & (cvv.length() == 4)){ isCvvValid = true;} //Checking if card is Amex and cvv should be of 4 digits
        else if (!getIssuer(cardNumber).contentEquals("AMEX") && (cvv.length() == 3)) { isCvvValid = true; } //Other cards use a 3 digit cvv

        return isCvvValid;
    }

    public static boolean validateExpiry(int expMonth, int expYear) { //Checking If Expired.
        boolean isDateValid = false;
        Calendar calendar  = Calendar.getInstance();

        // The month must be 1 to 12 and the year must have exactly four digits, so 25 is rejected
        // while 2025 passes.
        if ((expMonth >=1) && (expMonth <=12) && (String.valueOf(expYear).length() == 4)) {
            if (calendar.get(Calendar.YEAR) <= expYear) {
                // Calendar.MONTH counts from 0, so 1 is added before comparing. In the current
                // year, a card expiring this month still passes; only a month already past fails:
                // with current month 5, expMonth 5 passes and expMonth 4 fails.
                if (calendar.get(Calendar.YEAR) == expYear && (calendar.get(Calendar.MONTH) + 1) > expMonth) {
                    isDateValid = false;
                } else {
                    isDateValid = true;
                }
            }
        } else {
            isDateValid = false;
        }
        return isDateValid;
    }

}
