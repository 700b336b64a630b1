/*
 * Checks the checkout's payment step against the shop server: cash on delivery, credit card,
 * PayPal, the thank-you page and retried payments. The static helpers build the common path.
 * paymentOptions signs in, puts one gift in the cart and proceeds to the method list. pay taps a
 * method by its title, and tickAndPay ticks the chosen method and taps Pay. order reads back the
 * server's single stored order so tests can check its status, gateway and payment records.
 * Robolectric records the activities the app starts without launching them, so each retry test
 * takes the recorded intent and builds the next CheckOutActivity from it.
 */
package ae.brivilia;

import ae.zalnevan.AddEditReminderFragment;
import ae.zalnevan.CashCardScreenFragment;
import ae.zalnevan.CreditDebitScreenFragment;
import ae.zalnevan.MyOrdersFragment;
import ae.zalnevan.PaymentOptionFragment;
import ae.zalnevan.PaypalScreenFragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PaymentActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Payment (cash, card, PayPal), the thank-you page and retried payments.
 */
public class PaymentTest extends CheckoutTestBase {

    /** Signed in with one gift (AED 129) in the cart, from the cart to the payment options. */
    static CheckOutActivity paymentOptions() throws Exception {
        CheckoutSetup.signIn();
        CheckoutSetup.addToCart("P101", "P101");
        CheckOutActivity checkout = orderSummary();
        checkout.findViewById(R.id.btnProceed).performClick();
        // The awaited text joins the payable total with every method title in list order,
        // separated as visibleTexts separates them.
        waitShows(checkout, "Total Amount Payable: AED 129 | COD | Credit Card | Debit Card | PayPal");
        return checkout;
    }

    /** Taps a payment method in the list. */
    static void pay(CheckOutActivity checkout, String method) {
        RecyclerView list = checkout.findViewById(R.id.payments_list);
        // Only rows currently attached to the RecyclerView are searched, matching on the
        // paymenttitle text; a method that is not laid out is never tapped, and nothing fails
        // here.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i), R.id.paymenttitle).equals(method)) {
                list.getChildAt(i).performClick();
            }
        }
        // The short wait after the tap comes before callers check which payment page is showing.
        later(100);
    }

    /** The intent of the activity that a started for a result, once it is of class started. */
    static Intent startedForResult(Activity a, Class<?> started) {
        // A one-element array lets the lambda store the match, since a captured local must be
        // effectively final.
        Intent[] found = new Intent[1];
        waitUntil(started.getSimpleName(), () -> {
            // Each poll takes one recorded intent off the queue: one of another class is dropped
            // and polling goes on until the wanted class arrives, or waitUntil fails after 20 s.
            ShadowActivity.IntentForResult next = shadowOf(a).getNextStartedActivityForResult();
            if (next != null && next.intent.getComponent().getClassName().equals(started.getName())) {
                found[0] = next.intent;
            }
            return found[0] != null;
        });
        return found[0];
    }

    static JSONObject order() throws Exception {
        JSONArray orders = new JSONArray(server.debug("orders"));
        // Exactly one order must exist, so any test that places a second order fails here instead
        // of reading the wrong one.
        assertEquals(1, orders.length());
        return orders.getJSONObject(0);
    }

    /** Ticks the cash or card method and taps Pay. */
    static void tickAndPay(CheckOutActivity checkout) {
        checkout.findViewById(R.id.llCashcardselect).performClick();
        // Pay is enabled once the method is ticked; the COD test shows that tapping it unticked
        // stores nothing.
        assertTrue(checkout.findViewById(R.id.pay_cashcard_text).isEnabled());
        checkout.findViewById(R.id.pay_cashcard_text).performClick();
    }

    /** How many times the rating dialog was shown. */
    static int rateDialogs() {
        int n = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            View message = d.findViewById(R.id.tvMessagePopup);
            // Dialogs without the message view are skipped before reading its text.
            // getShownDialogs also keeps dismissed dialogs, so the count covers every prompt shown
            // during the test.
            if (message != null && text(d.getWindow().getDecorView(), R.id.tvMessagePopup).startsWith("Like our App?")) {
                n++;
            }
        }
        return n;
    }

    static void waitUnpaid(CheckOutActivity checkout) throws Exception {
        // An unpaid order's thank-you page offers to pay the same AED 129 again and names the
        // stored order as not confirmed.
        waitShows(checkout, "Pay AED 129");
        assertShows(checkout, order().getString("orderId"));
        assertShows(checkout, "not confirmed");
    }

    @Test
    public void cashOnDeliveryNeedsTheTickThenConfirmsTheOrder() throws Exception {
        CheckOutActivity checkout = paymentOptions();
        pay(checkout, "COD");
        assertTrue(page(checkout) instanceof CashCardScreenFragment);
        assertShows(checkout, "Cash On Delivery | AED 129");
        // This tap comes before the method is ticked; one second later the server still has no
        // order and the page has not changed.
        checkout.findViewById(R.id.pay_cashcard_text).performClick();
        later(1000);
        assertEquals("[]", server.debug("orders"));
        assertTrue(page(checkout) instanceof CashCardScreenFragment);
        tickAndPay(checkout);
        waitShows(checkout, "THANK YOU FOR YOUR ORDER #");
        JSONObject order = order();
        assertShows(checkout, "THANK YOU FOR YOUR ORDER #" + order.getString("orderId") + " | Your order of AED 129 (COD) is confirmed.");
        assertEquals("Confirmed", order.getString("status"));
        assertEquals("CASH", order.getString("pg"));
        // Confirming the order empties the cart.
        assertEquals(0, gifts().length());
    }

    @Test
    public void cardPaymentIsStoredUnpaid() throws Exception {
        CheckOutActivity checkout = paymentOptions();
        pay(checkout, "Credit Card");
        assertTrue(page(checkout) instanceof CreditDebitScreenFragment);
        tickAndPay(checkout);
        waitUnpaid(checkout);
        JSONObject order = order();
        assertEquals("Waiting", order.getString("status"));
        JSONObject payment = order.getJSONArray("payments").getJSONObject(0);
        assertEquals("not paid", payment.getString("result"));
        // The payment record is matched to the order through its txnId.
        assertEquals(order.getString("txnId"), payment.getString("merchant_reference"));
        // The amount is in fils: AED 129 × 100 = 12900.
        assertEquals("12900", payment.getString("amount"));
    }

    @Test
    public void payPalCancelledEndsUnpaid() throws Exception {
        CheckOutActivity checkout = paymentOptions();
        pay(checkout, "PayPal");
        assertTrue(page(checkout) instanceof PaypalScreenFragment);
        checkout.findViewById(R.id.llPaypalselect).performClick();
        checkout.findViewById(R.id.pay_paypal_text).performClick();
        Intent payPal = startedForResult(checkout, PaymentActivity.class);
        JSONObject payment = ((PayPalPayment) payPal.getParcelableExtra(PaymentActivity.EXTRA_PAYMENT)).toJSONObject();
        // PayPal is charged in US dollars, not in the order's AED.
        assertEquals("35.13", payment.getString("amount"));
        assertEquals("USD", payment.getString("currency_code"));
        // The order is stored as Waiting before PayPal answers, which is why cancelling still
        // leaves an unpaid order.
        assertEquals("Waiting", order().getString("status"));
        // PayPal's own screen is a host we lack: the user closes it without paying.
        shadowOf(checkout).receiveResult(payPal, Activity.RESULT_CANCELED, null);
        waitUnpaid(checkout);
        // A cancelled PayPal screen adds no payment record, unlike the card flow above.
        assertEquals(0, order().getJSONArray("payments").length());
    }

    @Test
    public void thankYouPageOffersRatingReminderHelpAndHome() throws Exception {
        CheckOutActivity checkout = paymentOptions();
        pay(checkout, "COD");
        tickAndPay(checkout);
        waitShows(checkout, "THANK YOU FOR YOUR ORDER #");
        later(100);
        // The rating prompt appears once, right after the confirmation.
        assertEquals(1, rateDialogs());
        Dialog rate = ShadowDialog.getLatestDialog();
        assertEquals("Rate Now", text(rate.getWindow().getDecorView(), R.id.btnYesPopup));
        rate.findViewById(R.id.btnNoPopup).performClick();
        assertFalse(rate.isShowing());

        checkout.findViewById(R.id.tvNeedHelp).performClick();
        // The help page is checked through the application's shadow, which records the start of
        // HelpPageActivity.
        Intent help = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HelpPageActivity.class.getName(), help.getComponent().getClassName());
        assertEquals("appinfo/contact-us", help.getStringExtra("WebUrl"));

        checkout.findViewById(R.id.btnCreateReminder).performClick();
        waitUntil("reminder", () -> page(checkout) instanceof AddEditReminderFragment);
        checkout.onBackPressed();
        waitShows(checkout, "THANK YOU FOR YOUR ORDER #");
        // Coming back from the reminder page shows the confirmation again without a second rating
        // prompt.
        assertEquals(1, rateDialogs());

        checkout.onBackPressed();
        // Back from the thank-you page goes to the dashboard rather than to the payment options.
        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DashBoardActivity.class.getName(), home.getComponent().getClassName());
    }

    @Test
    public void retryFromTheThankYouPagePaysTheSameOrder() throws Exception {
        CheckOutActivity checkout = paymentOptions();
        pay(checkout, "Credit Card");
        tickAndPay(checkout);
        waitUnpaid(checkout);
        checkout.findViewById(R.id.btnPay).performClick();
        Intent retry = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Pay starts a new checkout and finishes this one, so the retry runs in a fresh activity.
        assertTrue(checkout.isFinishing());
        CheckOutActivity again = Robolectric.buildActivity(CheckOutActivity.class, retry).setup().get();
        waitShows(again, "Total Amount Payable: AED 129 | COD");
        pay(again, "COD");
        tickAndPay(again);
        // The retried payment confirms the same order: order() still finds exactly one, now
        // Confirmed with the CASH gateway.
        waitShows(again, "THANK YOU FOR YOUR ORDER #" + order().getString("orderId"));
        assertEquals("Confirmed", order().getString("status"));
        assertEquals("CASH", order().getString("pg"));
    }

    @Test
    public void retryFromMyOrdersOpensThePaymentOfThatOrder() throws Exception {
        CheckoutSetup.signIn();
        CheckoutSetup.addToCart("P106", "P106-H");
        CheckoutSetup.placeOrder("PAYFORT", "EXT_PAYFORT_CC");
        Intent orders = new Intent(RuntimeEnvironment.getApplication(), MyAccountActivity.class).putExtra("nextPage", 4);
        MyAccountActivity account = Robolectric.buildActivity(MyAccountActivity.class, orders).setup().get();
        waitUntil("my orders", () -> page(account) instanceof MyOrdersFragment);
        // The newest unpaid order is expected in the first row, with Retry on its track button.
        View waiting = row(account, R.id.order_list, 0);
        assertEquals("Retry", text(waiting, R.id.btnTrackOrder));
        waiting.findViewById(R.id.btnTrackOrder).performClick();
        Intent retry = startedForResult(account, CheckOutActivity.class);
        CheckOutActivity checkout = Robolectric.buildActivity(CheckOutActivity.class, retry).setup().get();
        waitShows(checkout, "Total Amount Payable: AED 129 | COD | Credit Card | Debit Card | PayPal");
        // A retry of an unpaid order opens straight on the method list with the order's full
        // total.
        assertTrue(page(checkout) instanceof PaymentOptionFragment);
    }

    @Test
    public void retryOfAnUnknownOrPaidOrderIsRefused() throws Exception {
        CheckoutSetup.signIn();
        CheckoutSetup.addToCart("P101", "P101");
        String paid = CheckoutSetup.placeOrder("CASH", "EXT_COD");
        // Each case pairs an order id with the toast expected for it: one id the server never
        // issued, and one already paid by cash.
        String[][] cases = {{"99999", "We could not find this order."}, {paid, "This order has already been paid."}};
        for (String[] c : cases) {
            Intent retry = new Intent(RuntimeEnvironment.getApplication(), CheckOutActivity.class)
                    .putExtra("nextPage", 12).putExtra("nextPageValue", c[0]).putExtra("nextPageKey", "orderIdParam");
            CheckOutActivity checkout = Robolectric.buildActivity(CheckOutActivity.class, retry).setup().get();
            // A refused retry finishes the checkout, then the toast and the dashboard start are
            // checked, and the options page must not be showing.
            waitUntil("refusal", checkout::isFinishing);
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
            Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(DashBoardActivity.class.getName(), home.getComponent().getClassName());
            assertFalse(page(checkout) instanceof PaymentOptionFragment);
        }
        // The refused retry leaves the paid order Confirmed.
        assertEquals("Confirmed", order().getString("status"));
    }
}
