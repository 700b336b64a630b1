// Stand-in for PayFort's SDK request model (com.payfort.sdk.android.dependancies.models.FortRequest):
// no PayFort SDK is served here. Written from the app's caller (CreditDebitScreenFragment):
// setShowResponsePage(boolean) and setRequestMap(Map). The getters are read by the FortSdk
// stand-in.
package com.payfort.sdk.android.dependancies.models;

import java.util.Map;

/**
 * One payment request: the parameters sent to the payment page and whether the SDK shows its own
 * result page afterwards.
 */
public class FortRequest {

    private Map<String, Object> requestMap;
    private boolean showResponsePage;

    public void setRequestMap(Map<String, Object> requestMap) {
        this.requestMap = requestMap;
    }

    public Map<String, Object> getRequestMap() {
        return requestMap;
    }

    public void setShowResponsePage(boolean showResponsePage) {
        this.showResponsePage = showResponsePage;
    }

    public boolean isShowResponsePage() {
        return showResponsePage;
    }
}
