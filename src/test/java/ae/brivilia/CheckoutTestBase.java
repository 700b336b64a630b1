package ae.brivilia;

import ae.zalnevan.DeliveryDetailFragment;
import ae.zalnevan.OrderSummaryFragment;
import ae.zalnevan.SignInScreenFragment;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the checkout tests: a tall screen (so every list row is bound), signed out with no
 * session at the start, and the steps a user takes from the cart to the payment options.
 */
@Config(qualifiers = "w400dp-h3000dp")
public abstract class CheckoutTestBase extends ShopServerTestBase {

    /** Taps Proceed on the cart and opens the checkout the cart starts. */
    static CheckOutActivity checkoutFromCart() {
        CartPageActivity cart = Robolectric.buildActivity(CartPageActivity.class).setup().get();
        waitUntil("the cart", () -> cart.findViewById(R.id.llCart).getVisibility() == View.VISIBLE);
        cart.findViewById(R.id.btnProceed).performClick();
        return Robolectric.buildActivity(CheckOutActivity.class, started(CheckOutActivity.class)).setup().get();
    }

    /** The bound row at position of a list, scrolled to. */
    static View row(Activity a, int list, int position) {
        RecyclerView rv = a.findViewById(list);
        rv.scrollToPosition(position);
        waitUntil("row " + position, () -> rv.findViewHolderForAdapterPosition(position) != null);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    static void assertShows(Activity a, String text) {
        String shown = visibleTexts(a);
        assertTrue("\"" + text + "\" not in: " + shown, shown.contains(text));
    }

    /** Idles until the screen shows text. */
    static void waitShows(Activity a, String text) {
        try {
            waitUntil(text, () -> visibleTexts(a).contains(text));
        } catch (AssertionError e) {
            throw new AssertionError("\"" + text + "\" not in: " + visibleTexts(a));
        }
    }

    /** Lets posted delays and animations run. */
    static void later(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static void type(View parent, int id, String text) {
        ((EditText) parent.findViewById(id)).setText(text);
    }

    /** Taps the row of the open choice dialog (CustomBuilder) whose text starts with label. */
    static void choose(String label) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView rv = dialog.findViewById(R.id.rvDialogItems);
        waitUntil("choice " + label, () -> {
            for (int i = 0; i < rv.getChildCount(); i++) {
                if (text(rv.getChildAt(i), R.id.tvSelectName).startsWith(label)) {
                    rv.getChildAt(i).performClick();
                    return true;
                }
            }
            return false;
        });
    }

    static CheckOutActivity deliveryDetails() {
        CheckOutActivity checkout = checkoutFromCart();
        waitUntil("delivery details", () -> page(checkout) instanceof DeliveryDetailFragment
                && ((DeliveryDetailFragment) page(checkout)).deliveryDetailAdapter.getItemCount() > 0
                && ((DeliveryDetailFragment) page(checkout)).deliveryDetailAdapter.getSenderDetails() != null);
        return checkout;
    }

    static JSONArray gifts() throws Exception {
        return new JSONArray(server.debug("users")).getJSONObject(0).getJSONObject("cart").getJSONArray("gifts");
    }

    static JSONArray addresses() throws Exception {
        return new JSONArray(server.debug("users")).getJSONObject(0).getJSONArray("addresses");
    }

    /** Taps Proceed on the delivery page (it stays disabled for a second after a tap). */
    static void proceed(Activity a) {
        a.findViewById(R.id.btnProceed).performClick();
        later(1100);
    }

    /** Signs the seed user in on the in-flow sign-in screen with the password. */
    static void signInOnScreen(CheckOutActivity a) {
        waitUntil("sign-in", () -> page(a) instanceof SignInScreenFragment);
        SignInScreenFragment signIn = (SignInScreenFragment) page(a);
        type(signIn.getView(), R.id.etUserEmailId, CheckoutSetup.EMAIL);
        signIn.getView().findViewById(R.id.btnLogin).performClick();
        waitUntil("password", () -> signIn.llPassword.getVisibility() == View.VISIBLE);
        type(signIn.getView(), R.id.etUserPassword, "Secret123");
        signIn.getView().findViewById(R.id.btnLogin).performClick();
    }

    /** From the cart through delivery details (the saved address) to the loaded order summary. */
    static CheckOutActivity orderSummary() {
        CheckOutActivity checkout = deliveryDetails();
        proceed(checkout);
        // The amounts come with a second request, after the items (whose subtotal is never 0).
        waitUntil("order summary", () -> page(checkout) instanceof OrderSummaryFragment && visibleTexts(checkout).contains("Apply")
                && !visibleTexts(checkout).contains("Subtotal | AED 0 |"));
        return checkout;
    }

    /** The coupon, amounts and terms row after the items. */
    static View priceRow(CheckOutActivity a) {
        RecyclerView rv = a.findViewById(R.id.rvOrderItem);
        return row(a, R.id.rvOrderItem, rv.getAdapter().getItemCount() - 2);
    }

    static void applyOrRemove(CheckOutActivity a, String code) {
        if (code != null) {
            type(priceRow(a), R.id.etCouponCode, code);
        }
        priceRow(a).findViewById(R.id.btnAplyRemoveCoupon).performClick();
    }
}
