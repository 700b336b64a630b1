package ae.zalnevan;

import ae.brivilia.AddOnPageActivity;
import ae.brivilia.CartPageActivity;
import ae.brivilia.CheckOutActivity;
import ae.brivilia.R;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The add-ons page the product page opens after Add to cart / Buy now (started with the intent
 * it sends), on the way to the cart or to checkout.
 */
public class AddOnTest extends ProductTestBase {

    /** The page the add-ons page moves on to, once it has finished. */
    private static String leaves(Activity page) {
        waitUntil("the next page", () -> shadowOf(page).peekNextStartedActivity() != null);
        assertTrue(page.isFinishing());
        return shadowOf(page).getNextStartedActivity().getComponent().getClassName();
    }

    /** The server's add-ons with +/- quantities; Continue adds the chosen ones and goes to the cart. */
    @Test
    public void chosenAddOnsGoToTheCart() throws Exception {
        String[] delivery = giftInCart("P105", "P105-H-E", "dubai_locality");
        AddOnPageActivity page = open(AddOnPageActivity.class, addOnsIntent("P105", "P105-H-E", "dubai_locality", delivery, "AddToCart"));
        waitUntil("the add-ons", () -> visibleTexts(page).contains("Ferrero Rocher 16 pcs"));
        assertTrue(visibleTexts(page), visibleTexts(page).startsWith("Make it extra special! |"));
        assertTrue(visibleTexts(page), visibleTexts(page).contains("Greeting Card | AED 15 | Birthday Candles | AED 10 | Helium Balloon | AED 25"));
        View list = page.findViewById(R.id.rvProductsList);
        for (int button : new int[]{R.id.ivIncreaseQty, R.id.ivIncreaseQty, R.id.ivIncreaseQty, R.id.ivDecreaseQty}) {
            tapInRow(list, "Greeting Card", button);
        }
        tapInRow(list, "Teddy Bear", R.id.ivIncreaseQty);
        tapInRow(list, "Teddy Bear", R.id.ivDecreaseQty);
        tap(page.getWindow().getDecorView(), "Continue");
        assertEquals(CartPageActivity.class.getName(), leaves(page));
        assertEquals("ProductDetail added successfully to cart.", ShadowToast.getTextOfLatestToast());
        assertEquals("P105-H-E +A200 x2", carts());
    }

    /** No thanks on Buy now adds none and goes to checkout; a gift with no add-ons moves on by itself. */
    @Test
    public void noThanksAndNoAddOnsMoveOn() throws Exception {
        String[] delivery = giftInCart("P100", "P100-12", "dubai_locality");
        AddOnPageActivity page = open(AddOnPageActivity.class, addOnsIntent("P100", "P100-12", "dubai_locality", delivery, "BuyNow"));
        waitUntil("the add-ons", () -> visibleTexts(page).contains("Glass Vase"));
        tap(page.getWindow().getDecorView(), "No Thanks");
        assertEquals(CheckOutActivity.class.getName(), leaves(page));
        assertEquals("P100-12", carts());

        // Nothing is offered for Al Ain (seed.json "noLoc").
        delivery = giftInCart("P111", "P111", "al-ain_locality");
        AddOnPageActivity empty = open(AddOnPageActivity.class, addOnsIntent("P111", "P111", "al-ain_locality", delivery, "AddToCart"));
        assertEquals(CartPageActivity.class.getName(), leaves(empty));
    }
}
