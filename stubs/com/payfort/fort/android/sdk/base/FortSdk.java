// Stand-in for PayFort's payment SDK (com.payfort.fort.android.sdk.base.FortSdk): no PayFort SDK is
// served here. Written from the app's caller (CreditDebitScreenFragment): getDeviceId(Context),
// getInstance() and registerCallback(...). It is a billing stand-in that never takes a payment and
// reaches no network: a valid request ends as if the payment page were closed unpaid (onCancel), a
// request missing a required parameter ends in onFailure; onSuccess is never called.
package com.payfort.fort.android.sdk.base;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.payfort.fort.android.sdk.base.callbacks.FortCallBackManager;
import com.payfort.sdk.android.dependancies.base.FortInterfaces;
import com.payfort.sdk.android.dependancies.models.FortRequest;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Payment SDK entry point.
 */
public class FortSdk {

    private static final String TAG = "FortSdk";
    private static final String PREFS = "fort_sdk";
    private static final String KEY_DEVICE_ID = "device_id";
    private static final String[] REQUIRED = {"command", "merchant_reference", "amount", "currency", "sdk_token"};
    private static FortSdk instance;

    private FortSdk() {
    }

    public static synchronized FortSdk getInstance() {
        if (instance == null) {
            instance = new FortSdk();
        }
        return instance;
    }

    /**
     * An id for this installation: made once at random and kept in the app's preferences.
     */
    public static synchronized String getDeviceId(Context context) {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_DEVICE_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_DEVICE_ID, id).apply();
        }
        return id;
    }

    /**
     * Starts a payment of request. The outcome reaches callback on the main looper through
     * callbackManager under requestCode, later than this call, as the result of a payment page
     * would. environment (the checkout host) is only recorded: nothing is sent to it.
     */
    public void registerCallback(Activity activity, FortRequest request, String environment, int requestCode,
                                 FortCallBackManager callbackManager, boolean showLoading,
                                 FortInterfaces.OnTnxProcessed callback) {
        Map<String, Object> requestMap = request.getRequestMap() != null ? request.getRequestMap() : new HashMap<String, Object>();
        Log.i(TAG, "Payment request " + requestCode + " to " + environment + ": command=" + requestMap.get("command")
                + ", merchant_reference=" + requestMap.get("merchant_reference") + ", amount=" + requestMap.get("amount")
                + ", currency=" + requestMap.get("currency") + " (showLoading " + showLoading
                + ", showResponsePage " + request.isShowResponsePage() + ")");
        Handler main = new Handler(Looper.getMainLooper());
        for (String key : REQUIRED) {
            Object value = requestMap.get(key);
            if (value == null || value.toString().isEmpty()) {
                Map<String, Object> response = FortCallBackManager.response(requestMap, "failed", "Missing parameter: " + key);
                Log.i(TAG, "Payment " + requestMap.get("merchant_reference") + " failed: " + response);
                main.post(() -> callback.onFailure(requestMap, response));
                return;
            }
        }
        callbackManager.expect(requestCode, request, callback);
        // No payment page exists here: it closes unpaid at once.
        main.post(() -> callbackManager.onActivityResult(requestCode, Activity.RESULT_CANCELED, null));
    }
}
