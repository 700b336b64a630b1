/*
 * Sends checkout, purchase and screen-view hits to Google Analytics through one lazily built
 * Tracker held by a single instance. Each checkout step sends an event carrying a ProductAction
 * and then a screen view with the same action. Steps 1 to 3 are delivery address, order summary
 * and payment. trackTransaction sends a purchase screen view with revenue, shipping, coupon and
 * products. Every send goes through canTracker, so nothing is sent until an Activity has been
 * supplied once.
 */
package ae.brisarex;

import ae.brivilia.R;
import ae.obritor.DeliveryItemDetail;
import ae.obritor.OrderDetail;
import ae.obritor.OrderItemDetail;
import ae.obritor.PriceDetail;
import ae.beldelix.StringUtils;

import android.app.Activity;
import android.text.TextUtils;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;

import java.util.List;

public class GoogleAnalyticsTracker {

    /**
     * Created on the first canTracker call that has a non-null activity and reused afterwards;
     * values set on it, such as screen name and currency, stay in effect for later hits.
     */
    private Tracker mTracker;
    private static GoogleAnalyticsTracker mInstance;

    /**
     * Once the tracker exists the activity argument is ignored, so a null activity still works
     * then; before that, a null activity makes the send a silent no-op.
     */
    private boolean canTracker(Activity activity) {
        if ((this.mTracker == null) && (activity != null)) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(activity.getApplicationContext());
            this.mTracker = analytics.newTracker(R.xml.global_tracker);
            // Automatic activity tracking is off, so screens are reported only by the calls in
            // this class.
            this.mTracker.enableAutoActivityTracking(false);
            this.mTracker.enableExceptionReporting(true);
            this.mTracker.enableAdvertisingIdCollection(true);
        }

        return this.mTracker != null;
    }

    /**
     * Lazily creates the single instance on first call.
     */
    public static GoogleAnalyticsTracker getInstance() {
        if (mInstance == null) {
            mInstance = new GoogleAnalyticsTracker();
        }
        return mInstance;
    }

    private void trackEvent(Activity activity, String screenName,
                            HitBuilders.EventBuilder builder) {
        if (canTracker(activity)) {

            this.mTracker.setScreenName(screenName);
            // &cu is the Measurement Protocol currency parameter; because values set on the
            // tracker persist, it also carries into later hits from the two-argument trackScreen,
            // which does not set it itself.
            this.mTracker.set("&cu", AppsConstant.DEFAULT_CURRENCY_CODE);
            this.mTracker.send(builder.build());
        }

    }

    private void trackScreen(Activity activity, String screenName,
                             HitBuilders.ScreenViewBuilder builder) {
        if (canTracker(activity)) {

            this.mTracker.setScreenName(screenName);
            this.mTracker.set("&cu", AppsConstant.DEFAULT_CURRENCY_CODE);
            this.mTracker.send(builder.build());
        }

    }

    /**
     * Checkout step 1. Only ORDERITEM entries become products and other types are skipped. A null
     * product id falls back to the product name, so an item with no id named "Roses" is reported
     * with id "Roses".
     */
    public void trackCheckoutPageAndProducts(Activity activity, String screenName,
                                             List<DeliveryItemDetail> deliveryItemDetaileces) {
        ProductAction action = new ProductAction(ProductAction.ACTION_CHECKOUT_OPTION)
                .setCheckoutOptions("DeliveryAddressPage").setCheckoutStep(1);


        HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder();

        eventBuilder.setProductAction(action).setCategory(
                "Checkout").setAction("Option");

        trackEvent(activity, screenName, eventBuilder);

        // The event above carries only the action; the product list goes on this screen view.
        HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder();
        for (DeliveryItemDetail product : deliveryItemDetaileces) {
            if (product.getType() == DeliveryItemDetail.ORDERITEM) {
                builder.addProduct(new Product()
                        .setId(product.getDeliveryProductDetail().getProductId() != null ? product.getDeliveryProductDetail()
                                .getProductId() : product
                                .getDeliveryProductDetail().getProductName())
                        .setName(product.getDeliveryProductDetail().getProductName())
                        .setBrand("FNP")
                        .setPrice(product.getDeliveryProductDetail().getPrice())
                        .setQuantity(product.getDeliveryProductDetail().getQuantity()));
            }

        }
        builder.setProductAction(action);

        trackScreen(activity, screenName, builder);
    }

    /**
     * Checkout step 3, sent with no products or amounts attached.
     */
    public void trackOrderPayment(Activity activity, String screenName) {
        ProductAction action = new ProductAction(ProductAction.ACTION_CHECKOUT_OPTION)
                .setCheckoutOptions("Payment").setCheckoutStep(3);

        HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder();
        eventBuilder.setProductAction(action).setCategory(
                "Checkout").setAction("Option");

        trackEvent(activity, screenName, eventBuilder);

        HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder();
        builder.setProductAction(action);
        trackScreen(activity, screenName, builder);
    }

    /**
     * Checkout step 2. Any non-null promo code, even an empty one, is sent as the coupon.
     */
    public void trackOrderSummary(Activity activity, String screenName,
                                  PriceDetail priceDetail) {
        ProductAction action = new ProductAction(ProductAction.ACTION_CHECKOUT_OPTION)
                .setCheckoutOptions("OrderSummaryPage").setCheckoutStep(2);
        if (priceDetail.getPromoCode() != null) {
            action.setTransactionCouponCode(priceDetail.getPromoCode());
        }

        HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder();
        eventBuilder.setProductAction(action).setCategory(
                "Checkout").setAction("Option");

        trackEvent(activity, screenName, eventBuilder);

        HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder();
        builder.setProductAction(action);
        trackScreen(activity, screenName, builder);
    }

    /**
     * Plain screen view with no product data; currency is not set here.
     */
    public void trackScreen(Activity activity, String screenName) {
        if (canTracker(activity)) {
            this.mTracker.setScreenName(screenName);
            this.mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    /**
     * Reports a completed purchase. An order with no sub-items sends nothing at all. Revenue and
     * shipping are converted to numbers by StringUtils.getDouble.
     */
    public void trackTransaction(Activity activity, String screenName,
                                 OrderDetail orderDetail) {
        if (orderDetail.getSubOrderItemDetail() == null || orderDetail.getSubOrderItemDetail().size() <= 0) {
            return;
        }
        // Shares step 3 with trackOrderPayment; the transaction id is the order id and the
        // affiliation is fixed to "Android".
        ProductAction action = new ProductAction(ProductAction.ACTION_PURCHASE).setCheckoutOptions("ConfirmOrder").setCheckoutStep(3).setTransactionId(orderDetail.getOrderStatus().getOrderId()).setTransactionAffiliation("Android");
        action.setTransactionRevenue(StringUtils.getDouble(orderDetail.getPriceDetail().getOrderGrandTotal()));
        // The coupon comes from the global AppsConstant.APPLIED_COUPON_CODE, not from the order,
        // and is added only when non-empty.
        if (!TextUtils.isEmpty(AppsConstant.APPLIED_COUPON_CODE)) {
            action.setTransactionCouponCode(AppsConstant.APPLIED_COUPON_CODE);
        }

        HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder().setProductAction(action);

        for (OrderItemDetail product : orderDetail.getSubOrderItemDetail()) {
            // Only ORDERITEM entries are reported. Unlike the checkout list there is no fallback
            // when productId is null, and the category field is given the category id.
            if (product.getItemType() == OrderItemDetail.ORDERITEM) {
                builder.addProduct(
                        new Product()
                                .setId(product.getOrderItemDetail().getProductId())
                                .setName(product.getOrderItemDetail().getProductName())
                                .setCategory(product.getOrderItemDetail().getProductCategoryId())
                                .setBrand("FNP")
                                .setPrice(product.getOrderItemDetail().getPrice())
                                .setQuantity(product.getOrderItemDetail().getQuantity()));
            }
        }

        action.setTransactionShipping(StringUtils.getDouble(orderDetail.getPriceDetail().getOrderShippingTotal()));

        // Sent as a screen view only; no purchase event accompanies it.
        trackScreen(activity, screenName, builder);

    }
}
