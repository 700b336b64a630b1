package ae.brivilia;

import ae.brisarex.AppsConstant;
import ae.brisarex.Preferences;
import ae.brisarex.Services;
import ae.norbevik.LoginParser;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.URLEncoder;

import static org.robolectric.Shadows.shadowOf;

/**
 * Helpers of the account tests: a signed-in session set up as the app's LOGIN parser
 * sets it after the server's answer, orders placed through the server's HTTP API as the app sends
 * them, MyAccountActivity opened on a page, and lookups of the page and rows the user sees.
 */
public abstract class AccountTestBase extends ShopServerTestBase {
    protected static final String EMAIL = "test.user@example.com";
    protected static final String PASSWORD = "Secret123";

    /** The account-changed flag outlives each test's application: start every test without it. */
    @Before
    public void accountUnchanged() {
        AppsConstant.isAccountDataChanged = false;
    }

    protected static Preferences prefs() {
        return Preferences.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Sends the app's LOGIN request (credentials in headers) and hands the answer to its LoginParser. */
    protected static void signIn() throws Exception {
        JSONObject reply = api(Services.LOGIN, "", "login.username", EMAIL, "login.password", PASSWORD);
        if (!new LoginParser(reply.toString(), prefs()).Parse()) {
            throw new AssertionError("sign-in refused");
        }
    }

    private static String enc(String s) throws IOException {
        return URLEncoder.encode(s, "UTF-8");
    }

    /**
     * Puts one gift in the cart for Dubai, on the third delivery date, in the method's first time
     * slot. Returns that delivery as the app's form fields (for its add-ons).
     */
    protected static String addGift(String productId, String method) throws Exception {
        JSONArray dates = api(Services.DELIVERY_DATES, "productId=" + productId + "&pinCode=dubai_locality").getJSONObject("data").getJSONArray("deliveryDates");
        String date = dates.getString(2);
        JSONArray slots = api(Services.SHIPPING_AND_TIME_SLOT, "productId=" + productId + "&pinCode=dubai_locality&deliveryDate="
                + enc(date.replace('-', '/'))).getJSONArray("data");
        String slot = null;
        for (int i = 0; i < slots.length(); i++) {
            if (slots.getJSONObject(i).has(method)) {
                slot = slots.getJSONObject(i).getJSONObject(method).getJSONArray("timeSlots").getJSONObject(0).getString("timeSlotId");
            }
        }
        String delivery = "pinCode=dubai_locality&shippingMethodId=" + method + "&timeSlotId=" + slot + "&itemDesiredDeliveryDate=" + date;
        api(Services.ADD_TO_CART, "product_id=" + productId + "&add_product_id=" + productId + "&" + delivery + "&catalogId=uae&deliveryLocation=Dubai");
        return delivery;
    }

    /** The delivery step with the address (a saved one's id, or "newaddress" with the recipient's details). */
    protected static void deliverTo(String address) throws Exception {
        api(Services.UPDATE_CART_AND_GET_NEXT, "checkoutpage=deliveryaddress&selectedContactMechId_0=" + address + "&sname=Test+User"
                + "&sCountryCode=971&sTel=501234567&senderEmail=" + enc(EMAIL));
    }

    /**
     * Orders the cart for the saved address CM10003 with the payment method (cash on delivery
     * confirms it; a card leaves it "Waiting"). Returns the order id.
     */
    protected static String placeOrder(String paymentId, String pg) throws Exception {
        deliverTo("CM10003");
        api(Services.UPDATE_CART_AND_GET_NEXT, "checkoutpage=ordersummary");
        return api(Services.CREATE_ORDER, "checkoutpage=paymentoptions&checkOutPaymentId=" + paymentId + "&pg=" + pg).getString("orderId");
    }

    /** MyAccountActivity as the drawer or a deep link starts it. */
    protected static FragmentActivity openAccount(int nextPage, String nextPageValue) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyAccountActivity.class);
        intent.putExtra("nextPage", nextPage);
        if (nextPageValue != null) {
            intent.putExtra("nextPageValue", nextPageValue);
        }
        return Robolectric.buildActivity(MyAccountActivity.class, intent).setup().get();
    }

    /** Waits until the page is up and the app's requests so far are answered. */
    protected static void waitForPage(FragmentActivity activity, Class<? extends Fragment> type) {
        waitUntil(type.getSimpleName(), () -> type.isInstance(page(activity)) && page(activity).getView() != null && answered());
    }

    protected static void waitForText(Activity activity, String text) {
        waitUntil("\"" + text + "\" on screen", () -> visibleTexts(activity).contains(text));
    }

    /** The first visible view under root showing the text (or, with an id, the view of that id inside the row showing it). */
    protected static View find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString().trim())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View hit = find(((ViewGroup) root).getChildAt(i), text);
                if (hit != null) {
                    return hit;
                }
            }
        }
        return null;
    }

    /** Taps the text on the activity's screen: the click lands on it or its first clickable parent. */
    protected static void tap(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" in " + visibleTexts(activity));
        }
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** Taps the button with this text in the latest dialog (after checking the dialog's message). */
    protected static void answer(String message, String button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (!dialog.isShowing() || find(dialog.getWindow().getDecorView(), message) == null) {
            throw new AssertionError("no dialog \"" + message + "\"");
        }
        find(dialog.getWindow().getDecorView(), button).performClick();
    }

    /** The view of the given id inside the list row that shows the text. */
    protected static View inRow(Activity activity, String text, int id) {
        View hit = find(activity.getWindow().getDecorView(), text);
        while (hit != null && !(hit.getParent() instanceof RecyclerView)) {
            hit = (View) hit.getParent();
        }
        if (hit == null) {
            throw new AssertionError("no row \"" + text + "\" in " + visibleTexts(activity));
        }
        return hit.findViewById(id);
    }

    /** Taps the row showing the text in the latest dialog's list. */
    protected static void choose(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        waitUntil("\"" + text + "\" in the dialog", () -> find(dialog.getWindow().getDecorView(), text) != null);
        View row = find(dialog.getWindow().getDecorView(), text);
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
    }

    /** Sets the date in the latest date-picker dialog and taps its OK. */
    protected static void pickDate(int year, int month, int day) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((DatePicker) dialog.findViewById(R.id.dpDialogDate)).updateDate(year, month - 1, day);
        dialog.findViewById(R.id.btnDialogOk).performClick();
    }

    /** Taps the entry with this text in the latest popup menu (Edit / Delete of a row). */
    protected static void popupItem(String text) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup == null || !popup.isShowing() || find(popup.getContentView(), text) == null) {
            throw new AssertionError("no popup showing \"" + text + "\"");
        }
        find(popup.getContentView(), text).performClick();
    }
}
