// Stand-in for PayFort's SDK callback manager (com.payfort.fort.android.sdk.base.callbacks
// .FortCallBackManager): no PayFort SDK is served here. Written from the app's callers
// (FortCallBackManager.Factory.create() in CreditDebitScreenFragment; onActivityResult(int, int,
// Intent) in CheckOutActivity and CreditDebitScreenFragment). Part of a billing stand-in that never
// takes a payment: a pending payment ends in onCancel or onFailure, never in onSuccess.
package com.payfort.fort.android.sdk.base.callbacks;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.payfort.sdk.android.dependancies.base.FortInterfaces;
import com.payfort.sdk.android.dependancies.models.FortRequest;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Routes the payment page's activity result, by request code, to the callback of the payment that
 * FortSdk.registerCallback started.
 */
public class FortCallBackManager {

    private static final String TAG = "FortSdk";

    private final Map<Integer, FortRequest> requests = new HashMap<>();
    private final Map<Integer, FortInterfaces.OnTnxProcessed> callbacks = new HashMap<>();

    private FortCallBackManager() {
    }

    /**
     * Makes callback managers.
     */
    public static class Factory {
        public static FortCallBackManager create() {
            return new FortCallBackManager();
        }
    }

    /**
     * Called by the FortSdk stand-in: the payment for requestCode now waits for its page's result.
     */
    public void expect(int requestCode, FortRequest request, FortInterfaces.OnTnxProcessed callback) {
        requests.put(requestCode, request);
        callbacks.put(requestCode, callback);
    }

    /**
     * Ends the payment waiting under requestCode, once: RESULT_CANCELED reports onCancel, any other
     * result onFailure, as no card is ever charged here. Results for other request codes, and
     * repeated results, are ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        FortInterfaces.OnTnxProcessed callback = callbacks.remove(requestCode);
        FortRequest request = requests.remove(requestCode);
        if (callback == null) {
            return;
        }
        Map<String, Object> requestMap = request.getRequestMap() != null ? request.getRequestMap() : new HashMap<String, Object>();
        if (resultCode == Activity.RESULT_CANCELED) {
            Map<String, Object> response = response(requestMap, "cancelled", "The payment page was closed: no payment was taken");
            Log.i(TAG, "Payment " + requestMap.get("merchant_reference") + " cancelled: " + response);
            callback.onCancel(requestMap, response);
        } else {
            Map<String, Object> response = response(requestMap, "failed", "No card processor here: no payment was taken");
            Log.i(TAG, "Payment " + requestMap.get("merchant_reference") + " failed: " + response);
            callback.onFailure(requestMap, response);
        }
    }

    /**
     * The response repeats the request's parameters (the SDK token left out) and adds the outcome.
     */
    public static Map<String, Object> response(Map<String, Object> requestMap, String status, String message) {
        Map<String, Object> response = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : requestMap.entrySet()) {
            if (!"sdk_token".equals(entry.getKey())) {
                response.put(entry.getKey(), entry.getValue());
            }
        }
        response.put("status", status);
        response.put("response_message", message);
        return response;
    }
}
