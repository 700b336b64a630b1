package ae.brivilia;

import ae.brisarex.Services;
import ae.zalnevan.UnUsedCouponListFragment;
import ae.zalnevan.UsedCouponListFragment;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;

import static org.junit.Assert.assertFalse;

/**
 * The used coupons (code, order, value redeemed) and the unused ones (code, amount) from the
 * account page; a once-only coupon redeemed on an order moves from the one list to the other.
 */
public class CouponsTest extends AccountTestBase {

    @Test
    public void usedAndUnusedCouponsAreListed() throws Exception {
        signIn();
        String gift = addGift("P110", "STANDARD");
        api(Services.ADD_ADDON_TO_CART, "masterProductId=P110&" + gift + "&addonProductId=A203_1");
        api(Services.APPLY_COUPON_CODE, "productPromoCodeId=WELCOME50");
        String order = placeOrder("EXT_COD", "CASH");

        FragmentActivity activity = openAccount(2, null);
        waitForText(activity, "Used Coupons");
        tap(activity, "Used Coupons");
        waitForPage(activity, UsedCouponListFragment.class);
        waitForText(activity, "Order No: | " + order + " | Coupon Code: | WELCOME50 | Value Redeemed: | AED 50");
        activity.onBackPressed();

        tap(activity, "Unused Coupons");
        waitForPage(activity, UnUsedCouponListFragment.class);
        waitForText(activity, "Coupon Code: | GIFT20 | Value: | AED 20");
        assertFalse(visibleTexts(activity).contains("WELCOME50"));
    }
}
