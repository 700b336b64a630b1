// Stand-in for com.google.android.gms.analytics.HitBuilders of Google Analytics (see GoogleAnalytics
// for why). Written from the app's caller (ae.brisarex.GoogleAnalyticsTracker): EventBuilder
// (setCategory, setAction), ScreenViewBuilder, and on both setProductAction, addProduct and build.
// Hits are maps of Measurement Protocol parameters ("&t", "&ec", "&pa", "&pr1id" ...).
package com.google.android.gms.analytics;

import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builders of the hits given to {@link Tracker#send(Map)}.
 */
public class HitBuilders {

    /**
     * Parameters common to every hit. The product action and products are read when build() is
     * called, so changes made to them before that are included.
     */
    public static class HitBuilder<T extends HitBuilder<T>> {
        private final Map<String, String> params = new HashMap<>();
        private final List<Product> products = new ArrayList<>();
        private ProductAction productAction;

        protected HitBuilder(String hitType) {
            params.put("&t", hitType);
        }

        @SuppressWarnings("unchecked")
        protected T set(String key, String value) {
            params.put(key, value);
            return (T) this;
        }

        @SuppressWarnings("unchecked")
        public T setProductAction(ProductAction action) {
            productAction = action;
            return (T) this;
        }

        @SuppressWarnings("unchecked")
        public T addProduct(Product product) {
            products.add(product);
            return (T) this;
        }

        public Map<String, String> build() {
            Map<String, String> hit = new HashMap<>(params);
            if (productAction != null) {
                hit.putAll(productAction.toParams());
            }
            for (int i = 0; i < products.size(); i++) {
                hit.putAll(products.get(i).toParams("&pr" + (i + 1)));
            }
            return hit;
        }
    }

    public static class EventBuilder extends HitBuilder<EventBuilder> {
        public EventBuilder() {
            super("event");
        }

        public EventBuilder setCategory(String category) {
            return set("&ec", category);
        }

        public EventBuilder setAction(String action) {
            return set("&ea", action);
        }
    }

    public static class ScreenViewBuilder extends HitBuilder<ScreenViewBuilder> {
        public ScreenViewBuilder() {
            super("screenview");
        }
    }
}
