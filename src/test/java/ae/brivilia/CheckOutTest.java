/*
 * Drives CheckOutActivity end to end against the test shop server. Each test fills the cart
 * through CheckoutSetup and opens checkout on a page through the CheckoutTestBase helpers. It then
 * acts on the visible rows, dialogs and buttons, and checks both the screen text and the server's
 * stored cart, addresses and orders. Replies and page switches arrive asynchronously, so each step
 * waits (waitUntil, waitShows, later) before asserting; asserting earlier would read the previous
 * page.
 */
package ae.brivilia;

import ae.zalnevan.DeliveryDetailFragment;
import ae.zalnevan.InfoDialogFragment;
import ae.zalnevan.OrderSummaryFragment;
import ae.zalnevan.PaymentOptionFragment;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Checkout from the cart: sign-in in the flow, delivery details and the order summary.
 */
public class CheckOutTest extends CheckoutTestBase {

    @Test
    public void signedOutUserSignsInWithinCheckout() throws Exception {
        // No sign-in first, so checkout has to ask for it on its own screen.
        CheckoutSetup.addToCart("P101", "P101");
        CheckOutActivity checkout = checkoutFromCart();
        signInOnScreen(checkout);
        waitUntil("delivery details", () -> page(checkout) instanceof DeliveryDetailFragment
                && visibleTexts(checkout).contains("Pink Lily Bouquet"));
        // Once signed in, the delivery page offers the account's saved address.
        assertShows(checkout, "Sara Ahmed");

        // Retrying an order's payment (nextPage 12) signed out: the order's payment follows the sign-in.
        String orderId = CheckoutSetup.placeOrder("PAYFORT", "EXT_PAYFORT_CC");
        // Dropping the stored session makes the retry start signed out, while the order already
        // exists under the account.
        CheckoutSetup.clearPrefs();
        // nextPage 12 opens the payment step for the order whose id comes as nextPageValue under
        // the key orderIdParam.
        Intent retry = new Intent(RuntimeEnvironment.getApplication(), CheckOutActivity.class)
                .putExtra("nextPage", 12).putExtra("nextPageValue", orderId).putExtra("nextPageKey", "orderIdParam");
        CheckOutActivity again = Robolectric.buildActivity(CheckOutActivity.class, retry).setup().get();
        signInOnScreen(again);
        waitUntil("payment options", () -> page(again) instanceof PaymentOptionFragment);
        // 129 is the P101 price, the same total the order summary test shows.
        assertShows(again, "Total Amount Payable: AED 129");
    }

    @Test
    public void deliveryDetailsAreStoredAndLeadToTheSummary() throws Exception {
        CheckoutSetup.signIn();
        CheckoutSetup.addToCart("P106", "P106-H");
        CheckoutSetup.addToCart("P101", "P101");
        // A second saved address, so the cake row's change button has another address to pick.
        CheckoutSetup.saveNewAddress(0, "Omar Khan", "501112223");
        CheckOutActivity checkout = deliveryDetails();
        // Gift 1, the cake: the other saved address, a cake message, the occasion and a card message.
        View cake = row(checkout, R.id.deliveryDetailsList, 1);
        cake.findViewById(R.id.btnChange).performClick();
        choose("Sara Ahmed");
        assertEquals("Sara Ahmed", text(cake, R.id.tvRecipientName));
        type(cake, R.id.etCakeMessage, "Happy 30th birthday Sara, with love");
        // The typed text is longer than the cake limit: the counter stops at 0, and the stored
        // cakeMsg below is "Happy 30th birthday Sara,", its first 25 characters.
        assertEquals("left 0", text(cake, R.id.tvCakeMsgCount));
        cake.findViewById(R.id.tvOccasion).performClick();
        choose("Birthday");
        cake.findViewById(R.id.llCardMessage).performClick();
        // Gives the card-message dialog time to show before it is read as the latest dialog.
        later(1000);
        Dialog card = ShadowDialog.getLatestDialog();
        assertEquals("left 200", text(card.getWindow().getDecorView(), R.id.tvMsgonCardcouunt));
        EditText message = card.findViewById(R.id.etCardMessage);
        // 205 characters typed, 200 kept: the card message is capped at 200, and the counter
        // reaches 0.
        message.setText(new String(new char[205]).replace('\0', 'x'));
        assertEquals(200, message.length());
        assertEquals("left 0", text(card.getWindow().getDecorView(), R.id.tvMsgonCardcouunt));
        message.setText("Many happy returns!");
        card.findViewById(R.id.btnSaveMessageCart).performClick();
        later(1000);
        // The row is fetched again because saving rebinds the list.
        assertEquals("SAVED", text(row(checkout, R.id.deliveryDetailsList, 1), R.id.tvMeassgeCard));
        // Gift 2: a new address.
        View flowers = row(checkout, R.id.deliveryDetailsList, 3);
        // Only a cake gets a cake-message field.
        assertEquals(View.GONE, flowers.findViewById(R.id.llCakeMessage).getVisibility());
        // Opens the empty new-address form inside this gift's row.
        flowers.findViewById(R.id.btnAddress).performClick();
        type(flowers, R.id.etName, "Nadia Ali");
        type(flowers, R.id.etAddress, "Apt 9, Creek Tower");
        type(flowers, R.id.etPhone, "502223334");
        type(flowers, R.id.etEmail, "nadia@example.com");
        type(row(checkout, R.id.deliveryDetailsList, 4), R.id.etSenderName, "Layla User");
        proceed(checkout);
        waitUntil("order summary", () -> page(checkout) instanceof OrderSummaryFragment);

        // Gifts are in cart order (0 is the cake, 1 the flowers). Addresses are in stored order:
        // the account's original one, the one saved in setup, then the one typed here.
        JSONArray gifts = gifts();
        JSONArray addresses = addresses();
        assertEquals(3, addresses.length());
        assertEquals(addresses.getJSONObject(0).getString("id"), gifts.getJSONObject(0).getString("addressId"));
        assertEquals("Happy 30th birthday Sara,", gifts.getJSONObject(0).getString("cakeMsg"));
        assertEquals("Many happy returns!", gifts.getJSONObject(0).getString("cardMsg"));
        assertEquals("Birthday", gifts.getJSONObject(0).getString("occasion"));
        // The card greeting is "Dear " plus the recipient's name, and the card's sender is the
        // account name.
        assertEquals("Dear Sara Ahmed", gifts.getJSONObject(0).getString("recipientCard"));
        assertEquals("Test User", gifts.getJSONObject(0).getString("senderCard"));
        assertEquals(addresses.getJSONObject(2).getString("id"), gifts.getJSONObject(1).getString("addressId"));
        assertEquals("Nadia Ali", addresses.getJSONObject(2).getString("toName"));
        assertEquals("502223334", addresses.getJSONObject(2).getString("phone"));
        // The sender name typed on the page is stored on the cart, not on an address.
        assertEquals("Layla User", new JSONArray(server.debug("users")).getJSONObject(0).getJSONObject("cart").getJSONObject("sender").getString("name"));
        // Delivery details opened again show the stored occasion.
        assertEquals("Birthday", text(row(deliveryDetails(), R.id.deliveryDetailsList, 1), R.id.tvOccasion));
    }

    @Test
    public void missingDeliveryFieldsAreRefused() throws Exception {
        CheckoutSetup.signIn();
        CheckoutSetup.addToCart("P101", "P101");
        CheckOutActivity checkout = deliveryDetails();
        View sender = row(checkout, R.id.deliveryDetailsList, 2);
        // An email without a domain is refused. Each proceed stops at the first bad field, focuses
        // it and shows its message, so the fields are fixed one at a time.
        type(sender, R.id.etSenderEmail, "layla@");
        proceed(checkout);
        assertTrue(sender.findViewById(R.id.etSenderEmail).isFocused());
        assertShows(checkout, "Please enter valid email");
        type(sender, R.id.etSenderEmail, "layla@example.com");
        View gift = row(checkout, R.id.deliveryDetailsList, 1);
        gift.findViewById(R.id.btnAddress).performClick();
        proceed(checkout);
        // The new-address form was opened but left empty, so the name is the first field refused.
        assertTrue(gift.findViewById(R.id.etName).isFocused());
        type(gift, R.id.etName, "Nadia Ali");
        type(gift, R.id.etAddress, "Apt 9, Creek Tower");
        // Two digits are too short for a mobile number.
        type(gift, R.id.etPhone, "12");
        proceed(checkout);
        assertTrue(gift.findViewById(R.id.etPhone).isFocused());
        assertShows(checkout, "Please enter valid mobile");
        assertTrue(page(checkout) instanceof DeliveryDetailFragment);
        // No refused step stored anything: the gift has no address, and the account still has just
        // its one address.
        assertEquals("", gifts().getJSONObject(0).getString("addressId"));
        assertEquals(1, addresses().length());
    }

    @Test
    public void deletingAnAddOnThenTheGiftEmptiesTheCheckout() throws Exception {
        CheckoutSetup.signIn();
        // The third id adds the Greeting Card add-on to the gift.
        CheckoutSetup.addToCart("P101", "P101", "A200_1");
        CheckOutActivity checkout = deliveryDetails();
        assertShows(checkout, "Greeting Card");
        // Row 1 is the add-on under the gift in row 0; deleting the add-on leaves the gift.
        row(checkout, R.id.deliveryDetailsList, 1).findViewById(R.id.ivDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYesPopup).performClick();
        waitUntil("add-on removed", () -> "Greeting Card has been removed from your cart.".equals(ShadowToast.getTextOfLatestToast()));
        // Lets the list rebind after the toast, before its text is read.
        later(100);
        assertFalse(visibleTexts(checkout), visibleTexts(checkout).contains("Greeting Card"));
        assertEquals(0, gifts().getJSONObject(0).getJSONArray("addons").length());
        // Deleting the last gift empties the cart, and the page switches to its empty view.
        row(checkout, R.id.deliveryDetailsList, 0).findViewById(R.id.ivDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYesPopup).performClick();
        waitUntil("empty cart", () -> checkout.findViewById(R.id.llNoCart).getVisibility() == View.VISIBLE);
        assertShows(checkout, "Your cart is empty");
        assertEquals(0, gifts().length());
    }

    @Test
    public void orderSummaryTakesACouponAndTheTermsBeforePayment() throws Exception {
        CheckoutSetup.signIn();
        CheckoutSetup.addToCart("P101", "P101");
        CheckOutActivity checkout = orderSummary();
        assertShows(checkout, "Pink Lily Bouquet | AED 129");
        assertShows(checkout, "Deliver To | Sara Ahmed | Villa 12, Street 5, Jumeirah 1 | Dubai | Phone: 509876543");
        assertShows(checkout, "Subtotal | AED 129 | Discount | AED 0 | Shipping | AED 0 | Order Total | AED 129");
        // An unknown code is refused; a known one lowers the total until it is removed.
        applyOrRemove(checkout, "NOSUCH1");
        // An unknown code leaves Apply in place and shows the error next to it.
        waitShows(checkout, "NOSUCH1 | Apply | Coupon is not valid");
        applyOrRemove(checkout, "GIFT20");
        waitShows(checkout, "GIFT20 | Remove | Coupon has been applied");
        // GIFT20 takes AED 20 off: 129 - 20 = 109.
        assertShows(checkout, "Discount | AED 20 | Shipping | AED 0 | Order Total | AED 109");
        assertEquals("GIFT20", new JSONArray(server.debug("users")).getJSONObject(0).getJSONObject("cart").getString("coupon"));
        // null removes the applied coupon, restoring the total and clearing the cart's coupon on
        // the server.
        applyOrRemove(checkout, null);
        waitShows(checkout, "Have a coupon? | Apply | Price Details");
        assertShows(checkout, "Order Total | AED 129");
        assertEquals("", new JSONArray(server.debug("users")).getJSONObject(0).getJSONObject("cart").getString("coupon"));
        // The terms page is the server's; without the tick there is no payment step.
        priceRow(checkout).findViewById(R.id.tvTermsDetails).performClick();
        later(100);
        // The terms open in an InfoDialogFragment tagged "dialog", whose web view loads the
        // server's page.
        InfoDialogFragment terms = (InfoDialogFragment) checkout.getSupportFragmentManager().findFragmentByTag("dialog");
        assertEquals(server.baseUrl() + "/pages/appinfo/terms-and-conditions",
                shadowOf((WebView) terms.getView().findViewById(R.id.wbHelp)).getLastLoadedUrl());
        terms.getView().findViewById(R.id.btnClose).performClick();
        // The terms box starts ticked, so this tap unticks it and proceed is refused; the second
        // tap ticks it again.
        priceRow(checkout).findViewById(R.id.llTermsCheck).performClick();
        proceed(checkout);
        assertShows(checkout, "Please select terms & conditions");
        assertTrue(page(checkout) instanceof OrderSummaryFragment);
        priceRow(checkout).findViewById(R.id.llTermsCheck).performClick();
        checkout.findViewById(R.id.btnProceed).performClick();
        waitUntil("payment options", () -> page(checkout) instanceof PaymentOptionFragment);
        waitShows(checkout, "Total Amount Payable: AED 129 | COD | Credit Card | Debit Card | PayPal");
    }

    @Test
    public void anOrderWithNothingToPayIsPlacedStraightAway() throws Exception {
        // A AED 500 voucher on a AED 129 cart: the total shows AED 0, not minus 371.
        server.putCoupon("{\"code\":\"VOUCHER500\",\"amount\":500,\"min\":0,\"validDays\":30}");
        CheckoutSetup.signIn();
        CheckoutSetup.addToCart("P101", "P101");
        CheckOutActivity checkout = orderSummary();
        applyOrRemove(checkout, "VOUCHER500");
        waitShows(checkout, "Order Total | AED 0");
        // With nothing to pay, proceed places the order at once, with no payment-options step.
        checkout.findViewById(R.id.btnProceed).performClick();
        waitShows(checkout, "THANK YOU FOR YOUR ORDER #");
        JSONObject order = new JSONArray(server.debug("orders")).getJSONObject(0);
        // The order is stored as confirmed and paid, and the cart is emptied.
        assertEquals("Confirmed", order.getString("status"));
        assertTrue(order.getBoolean("paid"));
        assertShows(checkout, "THANK YOU FOR YOUR ORDER #" + order.getString("orderId") + " | Your order of AED 0 (_NA_) is confirmed.");
        assertEquals(0, gifts().length());
    }
}
