/*
 * Each public method fills an insertion-ordered map of event parameters and passes it with a
 * Firebase event name to logEvent, which writes one log line. Product rows from the cart, an order
 * and a product page become the same item map through item(), so every event describes a product
 * with the same keys. Purchase and order-failure events share their order fields through
 * orderParams() and then add their own. No state is kept between calls apart from the single
 * instance.
 */
package ae.brisarex;

import ae.obritor.DeliveryItemDetail;
import ae.obritor.DeliveryProductDetail;
import ae.obritor.GiftDetail;
import ae.obritor.OrderDetail;
import ae.obritor.OrderItemDetail;
import ae.obritor.OrderProductDetail;
import ae.beldelix.StringUtils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Lazily created singleton that records the app's analytics events, beside GoogleAnalyticsTracker.
 * Firebase Analytics is not part of this build, so each event is written to Logcat (tag
 * "FireBaseAnalytics", level INFO) as its Firebase event name followed by its parameters, e.g.
 * {@code add_to_cart {currency=AED, value=150.0, items=[{item_id=P1, ...}]}}.
 */
public class FireBaseAnalyticsTracker {

    private static final String TAG = "FireBaseAnalytics";
    private static FireBaseAnalyticsTracker mInstance;

    public static FireBaseAnalyticsTracker getInstance() {
        if (mInstance == null) {
            mInstance = new FireBaseAnalyticsTracker();
        }
        return mInstance;
    }

    /**
     * The map's toString prints the parameters in the order they were put, and nested item lists
     * and maps print inside them the same way.
     */
    private void logEvent(String event, Map<String, Object> params) {
        Log.i(TAG, event + " " + params);
    }

    /**
     * Records the screen name and the class of the screen that shows it.
     */
    public void trackScreen(Context context, String screenName) {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("screen_name", screenName);
        // A null context still records the event, with screen_class set to null.
        params.put("screen_class", context != null ? context.getClass().getSimpleName() : null);
        logEvent("screen_view", params);
    }

    /**
     * A "login" event when isLogin is true, otherwise "sign_up", with the sign-in method.
     */
    public void SignUp(Context context, String method, boolean isLogin) {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("method", method);
        logEvent(isLogin ? "login" : "sign_up", params);
    }

    public void appOpen(Context context) {
        logEvent("app_open", new LinkedHashMap<String, Object>());
    }

    /**
     * Every row is recorded as an item; the value is the sum of price times quantity.
     */
    public void addToCart(Context context, ArrayList<DeliveryItemDetail> cartItems) {
        List<Map<String, Object>> items = new ArrayList<>();
        // A null list or an empty cart still logs the event, with value 0.0 and an empty items
        // list.
        double value = 0;
        if (cartItems != null) {
            for (DeliveryItemDetail cartItem : cartItems) {
                DeliveryProductDetail product = cartItem.getDeliveryProductDetail();
                // A row without product detail adds neither an item nor anything to the value.
                if (product != null) {
                    items.add(item(product.getProductId(), product.getProductName(),
                            cartItem.getProductPrimaryCategoryId(), product.getPrice(), product.getQuantity()));
                    // For example, one row with price 50.0 and quantity 3 and another with 25.0
                    // and quantity 2 give 150.0 + 50.0 = 200.0.
                    value += product.getPrice() * product.getQuantity();
                }
            }
        }
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("currency", AppsConstant.DEFAULT_CURRENCY_CODE);
        params.put("value", value);
        params.put("items", items);
        logEvent("add_to_cart", params);
    }

    public void addPaymentInfo(Context context) {
        logEvent("add_payment_info", new LinkedHashMap<String, Object>());
    }

    public void beganCheckOut(Context context, String orderId, String amount) {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("transaction_id", orderId);
        params.put("currency", AppsConstant.DEFAULT_CURRENCY_CODE);
        // The amount comes in as text and is converted with StringUtils.getDouble, so value is
        // logged as a number like in the other events.
        params.put("value", StringUtils.getDouble(amount));
        logEvent("begin_checkout", params);
    }

    /**
     * The purchase with its total, shipping, the applied coupon (when there is one) and the
     * ordered products.
     */
    public void eCommercePurchase(Context context, OrderDetail orderDetail, String screenName) {
        // Starting from orderParams puts transaction_id, currency, value and screen_name ahead of
        // shipping, coupon and items in the logged line.
        Map<String, Object> params = orderParams(orderDetail, screenName);
        if (orderDetail != null && orderDetail.getPriceDetail() != null) {
            params.put("shipping", StringUtils.getDouble(orderDetail.getPriceDetail().getOrderShippingTotal()));
        }
        // The coupon is read from the shared AppsConstant.APPLIED_COUPON_CODE, not from the order,
        // and the key is left out when that code is null or empty.
        if (!TextUtils.isEmpty(AppsConstant.APPLIED_COUPON_CODE)) {
            params.put("coupon", AppsConstant.APPLIED_COUPON_CODE);
        }
        List<Map<String, Object>> items = new ArrayList<>();
        // With no order or no sub-order list the items key is still present, holding an empty
        // list.
        if (orderDetail != null && orderDetail.getSubOrderItemDetail() != null) {
            for (OrderItemDetail orderItem : orderDetail.getSubOrderItemDetail()) {
                OrderProductDetail product = orderItem.getOrderItemDetail();
                // Only rows of type ORDERITEM that carry product detail become items; rows of any
                // other type are skipped.
                if (orderItem.getItemType() == OrderItemDetail.ORDERITEM && product != null) {
                    items.add(item(product.getProductId(), product.getProductName(),
                            product.getProductCategoryId(), product.getPrice(), product.getQuantity()));
                }
            }
        }
        params.put("items", items);
        logEvent("ecommerce_purchase", params);
    }

    /**
     * An order whose payment did not go through, with the payment method that was tried.
     */
    public void orderFailure(Context context, OrderDetail orderDetail, String screenName, String paymentMethod) {
        Map<String, Object> params = orderParams(orderDetail, screenName);
        params.put("payment_type", paymentMethod);
        logEvent("order_failure", params);
    }

    public void viewItem(Context context, GiftDetail giftDetail) {
        Map<String, Object> params = new LinkedHashMap<>();
        if (giftDetail != null) {
            // The single product's fields are merged straight into the parameters, with quantity
            // 1, rather than nested in an items list as the cart and purchase events do.
            params.putAll(item(giftDetail.getProductId(), giftDetail.getProductName(),
                    giftDetail.getPrimaryProductCategoryId(), giftDetail.getPrice(), 1));
        }
        // Currency is added after the product fields, so it comes last; a null product leaves
        // currency as the only parameter.
        params.put("currency", AppsConstant.DEFAULT_CURRENCY_CODE);
        logEvent("view_item", params);
    }

    public void viewItemList(Context context, String listName) {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("item_list_name", listName);
        logEvent("view_item_list", params);
    }

    public void viewItemSearchList(Context context, String searchText) {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("search_term", searchText);
        logEvent("view_search_results", params);
    }

    /**
     * Builds one product entry with keys in a fixed order: item_id, item_name, item_category,
     * price, quantity.
     */
    private Map<String, Object> item(String id, String name, String category, double price, int quantity) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("item_id", id);
        item.put("item_name", name);
        item.put("item_category", category);
        item.put("price", price);
        item.put("quantity", quantity);
        return item;
    }

    /**
     * Order id, currency, grand total and screen name, as far as the order carries them.
     */
    private Map<String, Object> orderParams(OrderDetail orderDetail, String screenName) {
        Map<String, Object> params = new LinkedHashMap<>();
        // transaction_id is left out when the order or its status is missing, and value when the
        // price detail is missing, while currency and screen_name are always put.
        if (orderDetail != null && orderDetail.getOrderStatus() != null) {
            params.put("transaction_id", orderDetail.getOrderStatus().getOrderId());
        }
        params.put("currency", AppsConstant.DEFAULT_CURRENCY_CODE);
        if (orderDetail != null && orderDetail.getPriceDetail() != null) {
            params.put("value", StringUtils.getDouble(orderDetail.getPriceDetail().getOrderGrandTotal()));
        }
        params.put("screen_name", screenName);
        return params;
    }
}
