/*
 * Signs in, seeds orders through the shop server, and checks the account screen's orders list,
 * order tracking, the refusal of an unknown sub-order number and the order-detail link. Each
 * sub-order number is the order id from placeOrder followed by "-1". The tests wait for the
 * expected fragment and texts, then compare what is shown with the server's data.
 */
package ae.brivilia;

import ae.brisarex.Services;
import ae.zalnevan.ImageGallaryFragment;
import ae.zalnevan.MyOrdersFragment;
import ae.zalnevan.TrackOrderDetailsFragment;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * My orders (a row per product of each sub-order), tracking with the status bar and
 * the proof of delivery, a "Waiting" order leading to retry payment, an unknown sub-order refused,
 * and the order-detail deep link opening the orders page.
 */
public class OrdersTest extends AccountTestBase {

    @Test
    public void ordersAreListedAndTracked() throws Exception {
        signIn();
        addGift("P101", "STANDARD");
        String shipped = placeOrder("EXT_COD", "CASH");
        // The string from addGift is joined into the add-on form after masterProductId, so the
        // add-on A200_1 goes onto the same cart line as P110 and this second order holds two
        // products.
        String gift = addGift("P110", "FIXED_TIME");
        api(Services.ADD_ADDON_TO_CART, "masterProductId=P110&" + gift + "&addonProductId=A200_1");
        String delivered = placeOrder("EXT_COD", "CASH");
        addGift("P102", "STANDARD");
        // The card method leaves this order unpaid, so its row offers Retry instead of tracking.
        String waiting = placeOrder("EXT_PAYFORT_CC", "PAYFORT");
        // Only the first two orders get a new status; the card order keeps the one it was placed
        // with.
        server.setSubOrderStatus(shipped + "-1", "Shipped");
        server.setSubOrderStatus(delivered + "-1", "Delivered");

        FragmentActivity activity = openAccount(4, null);
        waitForPage(activity, MyOrdersFragment.class);
        RecyclerView list = activity.findViewById(R.id.order_list);
        // Three sub-orders give four rows because the second one has two products: 1 + 2 + 1.
        waitUntil("4 rows: one per product of the 3 sub-orders", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4);
        assertTrue(visibleTexts(activity).contains(waiting + " | Sub Order No: | " + waiting + "-1"));
        assertEquals("Retry", ((TextView) inRow(activity, waiting + "-1", R.id.btnTrackOrder)).getText().toString());

        inRow(activity, waiting + "-1", R.id.btnTrackOrder).performClick();
        // The same three extras are built by hand in PaymentTest's refusal test, where an unknown
        // or paid id closes the checkout.
        Intent retry = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(CheckOutActivity.class.getName(), retry.getComponent().getClassName());
        assertEquals(12, retry.getIntExtra("nextPage", 0));
        assertEquals(waiting, retry.getStringExtra("nextPageValue"));
        assertEquals("orderIdParam", retry.getStringExtra("nextPageKey"));

        // The shipped order was placed first, and the list is scrolled to its last position so
        // that row is laid out before inRow looks for it.
        list.scrollToPosition(3);
        waitForText(activity, shipped + "-1");
        inRow(activity, shipped + "-1", R.id.btnTrackOrder).performClick();
        waitForPage(activity, TrackOrderDetailsFragment.class);
        waitForText(activity, "OR -" + shipped);
        // Shipped fills half the status bar and hides the shipment card; Delivered below fills it
        // to 100.
        assertEquals(50, ((ProgressBar) activity.findViewById(R.id.pbOrderProcess)).getProgress());
        assertFalse(activity.findViewById(R.id.cvShipmentDetails).isShown());
        activity.onBackPressed();

        waitForPage(activity, MyOrdersFragment.class);
        waitForText(activity, delivered + "-1");
        inRow(activity, delivered + "-1", R.id.btnTrackOrder).performClick();
        waitForPage(activity, TrackOrderDetailsFragment.class);
        // This heading names the sub-order with "SO -", while the shipped page above named the
        // order with "OR -".
        waitForText(activity, "SO -" + delivered + "-1");
        String texts = visibleTexts(activity);
        for (String shown : new String[]{"AWD No AWB" + delivered + "01", "Ordered", "Out For Delivery", "Delivered On", "Received by | Sara Ahmed",
                "Sara Ahmed | Villa 12, Street 5, Jumeirah 1 | Phone: 509876543",
                "10:00-12:00 hrs | Fixed Time Delivery | Roses and Chocolates Combo", "Greeting Card", "Shipping | AED 25 | Total | AED 259"}) {
            assertTrue(shown + " in " + texts, texts.contains(shown));
        }
        assertEquals(100, ((ProgressBar) activity.findViewById(R.id.pbOrderProcess)).getProgress());
        activity.findViewById(R.id.ivPodPhotos).performClick();
        // The gallery is a dialog fragment, so the wait also checks that its dialog is showing,
        // not only that the fragment was added.
        waitUntil("the proof-of-delivery gallery", () -> activity.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof ImageGallaryFragment && ((DialogFragment) f).getDialog().isShowing()));
    }

    @Test
    public void unknownSubOrderIsRefused() throws Exception {
        signIn();
        // Page 15 is opened directly with a sub-order number the server has never issued.
        FragmentActivity activity = openAccount(15, "99999-1");
        waitUntil("the answer", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Please enter valid order no", ShadowToast.getTextOfLatestToast());
        waitUntil("the tracking page closed", () -> !(page(activity) instanceof TrackOrderDetailsFragment));
    }

    @Test
    public void orderDetailLinkOpensTheOrdersPage() throws Exception {
        signIn();
        addGift("P101", "STANDARD");
        String order = placeOrder("EXT_COD", "CASH");
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://m.shop.example/control/customerorder-view?orderId=" + order));
        // The link resolves to the dashboard through the manifest, as a link opened on the device does.
        ResolveInfo handler = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0);
        assertEquals(DashBoardActivity.class.getName(), handler.activityInfo.name);
        // Setting the resolved component makes the intent the one the system would deliver to the
        // dashboard.
        link.setClassName(handler.activityInfo.packageName, handler.activityInfo.name);
        FragmentActivity dashboard = Robolectric.buildActivity(DashBoardActivity.class, link).setup().get();
        // Robolectric only records started activities, so the test builds MyAccountActivity itself
        // from the intent the dashboard forwarded.
        Intent next = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(MyAccountActivity.class.getName(), next.getComponent().getClassName());
        FragmentActivity orders = Robolectric.buildActivity(MyAccountActivity.class, next).setup().get();
        waitForPage(orders, MyOrdersFragment.class);
        waitForText(orders, order + "-1");
    }
}
