/*
 * Robolectric tests that seed the cart with giftInCart, open CartPageActivity and check its rows,
 * totals and the effect of each action on carts(), the compact summary of what the cart holds. The
 * first test reaches the page through the home page's cart icon, so the page gets the intent
 * DashBoardActivity really starts. The second opens the page with no intent and no seeded gifts,
 * so only the empty-cart view can show. Each step that changes the cart is followed by waitUntil
 * on the list's text before anything is asserted.
 */
package ae.zalnevan;

import ae.brivilia.CartPageActivity;
import ae.brivilia.CheckOutActivity;
import ae.brivilia.DashBoardActivity;
import ae.brivilia.R;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The cart page, from the home page's cart icon: gifts with their add-ons and delivery rows,
 * totals, add-on quantities, delete, checkout, and the empty cart.
 */
public class CartTest extends ProductTestBase {

    /** Rows and totals; add-on - at 1 stays, + makes 2; delete after its confirmation; Proceed to checkout. */
    @Test
    public void cartRowsQuantitiesDeleteAndCheckout() throws Exception {
        // The extra "A200_1" puts the Greeting Card add-on (A200 in carts()) on this gift at
        // quantity 1, which the first row check expects under GIFT 1.
        giftInCart("P105", "P105-H-E", "dubai_locality", "A200_1");
        giftInCart("P100", "P100-12", "dubai_locality");
        DashBoardActivity home = home();
        home.rlCart.performClick();
        CartPageActivity page = open(CartPageActivity.class, shadowOf(home).getNextStartedActivity());
        View list = page.findViewById(R.id.orderList);
        waitUntil("the cart", () -> visibleTexts(list).contains("Total"));
        // Rows come in order: gift number, full variant name, variant, price, quantity, then each
        // add-on with its own price and quantity, then the delivery block.
        assertTrue(visibleTexts(list), visibleTexts(list).startsWith("GIFT 1 | Chocolate Truffle Cake - Half Kg, With Egg | Half Kg, With Egg | AED 119 | Qty: | 1 | Greeting Card | AED 15 | Qty: | 1 | Delivery Details"));
        assertTrue(visibleTexts(list), visibleTexts(list).contains("GIFT 2 | Classic Red Roses - 12 Roses"));
        // Sub Total is 119 for the cake, plus 15 for one card, plus 149 for the roses: 283.
        assertTrue(visibleTexts(list), visibleTexts(list).contains("Sub Total | AED 283 |"));

        // Minus at quantity 1 leaves the add-on in place, so the following plus gives 2, and the
        // row shows 2 × 15 = AED 30.
        tapInRow(list, "Greeting Card", R.id.ivDecreaseQty);
        tapInRow(list, "Greeting Card", R.id.ivIncreaseQty);
        waitUntil("the new quantity", () -> visibleTexts(list).contains("Greeting Card | AED 30 | Qty: | 2"));
        assertEquals("P105-H-E +A200 x2; P100-12", carts());

        // Delete only asks first; the gift is removed and the list reloaded after Yes in the
        // confirmation dialog.
        tapInRow(list, "Classic Red Roses - 12 Roses", R.id.ivDelete);
        tap(dialog(), "Yes");
        waitUntil("the reloaded cart", () -> !visibleTexts(list).contains("Classic Red Roses"));
        assertEquals("Classic Red Roses - 12 Roses has been removed from your cart.", ShadowToast.getTextOfLatestToast());
        assertEquals("P105-H-E +A200 x2", carts());

        tap(page.getWindow().getDecorView(), "Proceed to Checkout");
        // peek leaves the intent queued, so getNextStartedActivity below still finds it.
        waitUntil("checkout", () -> shadowOf(page).peekNextStartedActivity() != null);
        assertEquals(CheckOutActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    /** The empty cart offers "Shop now", back to the home page. */
    @Test
    public void emptyCartShopsOn() {
        CartPageActivity page = open(CartPageActivity.class, null);
        waitUntil("the empty cart", () -> page.findViewById(R.id.llNoCart).getVisibility() == View.VISIBLE);
        page.findViewById(R.id.btnShopNo).performClick();
        Intent home = shadowOf(page).getNextStartedActivity();
        assertEquals(DashBoardActivity.class.getName(), home.getComponent().getClassName());
        // Only the CLEAR_TOP bit is compared, so other flags on the intent don't affect the check.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }
}
