// Stand-in for com.google.android.gms.analytics.ecommerce.ProductAction of Google Analytics (see
// com.google.android.gms.analytics.GoogleAnalytics for why). Written from the app's caller
// (ae.brisarex.GoogleAnalyticsTracker): the checkout-option and purchase actions with their checkout
// and transaction fields. toParams is read by the HitBuilders stand-in.
package com.google.android.gms.analytics.ecommerce;

import java.util.HashMap;
import java.util.Map;

/**
 * What was done with the products of a hit (checkout step, purchase ...).
 */
public class ProductAction {

    public static final String ACTION_CHECKOUT_OPTION = "checkout_option";
    public static final String ACTION_PURCHASE = "purchase";

    private final Map<String, String> params = new HashMap<>();

    public ProductAction(String action) {
        params.put("&pa", action);
    }

    private ProductAction put(String key, String value) {
        if (value == null) {
            params.remove(key);
        } else {
            params.put(key, value);
        }
        return this;
    }

    public ProductAction setCheckoutOptions(String options) {
        return put("&col", options);
    }

    public ProductAction setCheckoutStep(int step) {
        return put("&cos", String.valueOf(step));
    }

    public ProductAction setTransactionId(String transactionId) {
        return put("&ti", transactionId);
    }

    public ProductAction setTransactionAffiliation(String affiliation) {
        return put("&ta", affiliation);
    }

    public ProductAction setTransactionRevenue(double revenue) {
        return put("&tr", String.valueOf(revenue));
    }

    public ProductAction setTransactionShipping(double shipping) {
        return put("&ts", String.valueOf(shipping));
    }

    public ProductAction setTransactionCouponCode(String couponCode) {
        return put("&tcc", couponCode);
    }

    /**
     * The action's parameters as they stand now.
     */
    public Map<String, String> toParams() {
        return new HashMap<>(params);
    }
}
