// Stand-in for com.google.android.gms.analytics.ecommerce.Product of Google Analytics (see
// com.google.android.gms.analytics.GoogleAnalytics for why). Written from the app's caller
// (ae.brisarex.GoogleAnalyticsTracker): setId, setName, setCategory, setBrand, setPrice,
// setQuantity. toParams is read by the HitBuilders stand-in.
package com.google.android.gms.analytics.ecommerce;

import java.util.HashMap;
import java.util.Map;

/**
 * One product of a hit.
 */
public class Product {

    private final Map<String, String> params = new HashMap<>();

    private Product put(String key, String value) {
        if (value == null) {
            params.remove(key);
        } else {
            params.put(key, value);
        }
        return this;
    }

    public Product setId(String id) {
        return put("id", id);
    }

    public Product setName(String name) {
        return put("nm", name);
    }

    public Product setCategory(String category) {
        return put("ca", category);
    }

    public Product setBrand(String brand) {
        return put("br", brand);
    }

    public Product setPrice(double price) {
        return put("pr", String.valueOf(price));
    }

    public Product setQuantity(int quantity) {
        return put("qt", String.valueOf(quantity));
    }

    /**
     * The product's parameters, each key prefixed (e.g. "&pr1" gives "&pr1id").
     */
    public Map<String, String> toParams(String prefix) {
        Map<String, String> out = new HashMap<>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            out.put(prefix + entry.getKey(), entry.getValue());
        }
        return out;
    }
}
