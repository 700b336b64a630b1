// Stand-in for PayFort's SDK callback interfaces (com.payfort.sdk.android.dependancies.base
// .FortInterfaces): no PayFort SDK is served here. Written from the app's caller
// (CreditDebitScreenFragment implements OnTnxProcessed with onSuccess, onFailure and onCancel).
package com.payfort.sdk.android.dependancies.base;

import java.util.Map;

/**
 * Callback types of the payment SDK.
 */
public interface FortInterfaces {

    /**
     * Outcome of one payment. Each method gets the request parameters and the response parameters.
     */
    interface OnTnxProcessed {
        void onSuccess(Map<String, Object> requestParams, Map<String, Object> responseParams);

        void onFailure(Map<String, Object> requestParams, Map<String, Object> responseParams);

        void onCancel(Map<String, Object> requestParams, Map<String, Object> responseParams);
    }
}
