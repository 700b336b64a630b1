/*
 * Robolectric tests that open a product page from the home page with openProduct and drive its
 * choices as a user would: variants and sub-variants, tabs, locality, delivery date through
 * CalendarActivity, slot through DeliveryTimeActivity, message and photo. The calendar and slot
 * pages are opened with the intents the product page started, and their results are handed back to
 * it, so the page reacts as to real results. Each test checks both the product page's views and
 * what reached the server, through carts(), server.debug(...) and the intent for the add-ons page.
 * The refusal tests also check that neither the cart nor the add-ons page was reached.
 */
package ae.zalnevan;

import ae.brivilia.CalendarActivity;
import ae.brivilia.DashBoardActivity;
import ae.brivilia.DeliveryTimeActivity;
import ae.brivilia.R;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import androidx.core.content.FileProvider;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Map;
import java.util.Random;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The product page from a product list: variants, tabs, similar products, locality, delivery
 * date and slot, the geo price, personalisation, and the checks before Add to cart / Buy now.
 */
public class ProductDetailTest extends ProductTestBase {

    /** Two variant levels, the tabs, locality, date and slot (cancel reopens the calendar), Add to cart, a similar product. */
    @Test
    public void variantsTabsDeliveryAndAddToCart() throws Exception {
        DashBoardActivity home = openProduct("Cakes", "Chocolate Cakes", "Chocolate Truffle Ca..", "Chocolate Truffle Cake - Half Kg, With Egg");
        // The list price 129 against 119 is about 7.75% off, shown rounded as 8%.
        assertEquals("119 AED 129 8% OFF", text(home, R.id.tvProductPrice) + " " + text(home, R.id.tvProductListPrice) + " " + text(home, R.id.tvProductDiscount));
        home.findViewById(R.id.tvVariant).performClick();
        tap(dialog(), "1 kg");
        // The Eggless row belongs to the 1 kg variant, so it is tapped only once the 1 kg price
        // shows and loading has ended.
        waitUntil("the 1 kg variant", () -> text(home, R.id.tvProductPrice).equals("199") && !loading());
        tap(home.findViewById(R.id.rvSubVariant), "Eggless");
        waitUntil("the chosen variant", () -> text(home, R.id.tvProductName).equals("Chocolate Truffle Cake - 1 Kg, Eggless") && !loading());
        // The eggless 1 kg variant costs 10 more than the one with egg: 199 becomes 209.
        assertEquals("209", text(home, R.id.tvProductPrice));
        tap(home.findViewById(R.id.svParent), "Care Instructions");
        assertEquals("Keep away from direct sunlight and heat.", text(home, R.id.tvDescriptionDetails).trim());
        tap(home.findViewById(R.id.svParent), "Delivery Info");
        assertTrue(text(home, R.id.tvDescriptionDetails).startsWith("Earliest delivery: today"));

        pickLocality(home, "Dubai");
        // With no day given, pickDate still returns the calendar's intent; its DateList extra
        // supplies a date the calendar really offers for the second pass.
        Intent calendar = pickDate(home, null);
        // Leaving the slot page without choosing (false) sends the product page back to the
        // calendar, as the next assertion checks.
        leaveTimePage(home, timePage(home), false, null, null);
        assertEquals(CalendarActivity.class.getName(), shadowOf(home).peekNextStartedActivityForResult().intent.getComponent().getClassName());
        // Index 1 takes the second date offered; its first two characters are the day of month
        // that tvDate shows.
        String day = calendar.getStringArrayListExtra("DateList").get(1);
        pickDate(home, day);
        DeliveryTimeActivity slots = timePage(home);
        assertTrue(visibleTexts(slots), visibleTexts(slots).contains("Standard Delivery - Free | 09:00 - 13:00 hrs | 13:00 - 17:00 hrs | 17:00 - 21:00 hrs | Fixed Time Delivery - AED 25 | Midnight Delivery - AED 50"));
        // The AED 25 fixed-time slot sets shipping to 25 and leaves the product price at 209; the
        // server session below records unitPrice 209 and shipping 25.
        leaveTimePage(home, slots, true, "Fixed Time Delivery - AED 25", "12:00 - 14:00 hrs");
        assertEquals(day.substring(0, 2) + " Fixed Time Delivery: AED 25 209", text(home, R.id.tvDate) + " " + text(home, R.id.tvMethod) + " " + text(home, R.id.tvProductPrice));

        home.findViewById(R.id.btnAddToCart).performClick();
        Intent[] addOns = new Intent[1];
        // The one-element array lets the lambda keep the intent it found, since a lambda may only
        // capture effectively final locals.
        waitUntil("the add-ons page", () -> (addOns[0] = addOnPage(home)) != null);
        Bundle sent = addOns[0].getBundleExtra("bundle");
        // FIXED_TIME and FT2 are the shipping method and slot ids behind the fixed-time choice,
        // and P105-1-X is the 1 kg eggless variant.
        assertEquals("P105-1-X AddToCart dubai_locality " + day + " FIXED_TIME FT2", sent.getString("selecteProductId") + " " + sent.getString("nextPage") + " "
                + sent.getString("matchedPincode") + " " + sent.getString("selectedDate") + " " + sent.getString("shippingMethodId") + " " + sent.getString("timeslotId"));
        // The variant is in the cart by the time the add-ons page is started.
        assertEquals("P105-1-X", carts());
        assertTrue(server.debug("sessions"), server.debug("sessions").contains("\"unitPrice\":209,\"shipping\":25"));

        // Similar products fill in on their own, so the item is awaited before the tap; its page
        // opens in the same DashBoardActivity.
        waitUntil("the similar products", () -> find(home.findViewById(R.id.flSimilarProducts), "Red Velvet Cake") != null);
        tap(home.findViewById(R.id.flSimilarProducts), "Red Velvet Cake");
        waitUntil("the similar product's page", () -> text(home, R.id.tvProductName).equals("Red Velvet Cake - Half Kg"));
    }

    /** An event date is highlighted on the calendar; choosing it raises the geo price and adds the event note; another variant is priced for the same date. */
    @Test
    public void eventDateHighlightedAndPricedHigher() {
        DashBoardActivity home = openProduct("Flowers", "Roses", "Classic Red Roses", "Classic Red Roses - 12 Roses");
        pickLocality(home, "Dubai");
        // Today plus five days is expected among the highlighted dates, in the dd-MM-yyyy form the
        // intent carries.
        String event = LocalDate.now().plusDays(5).format(DateTimeFormatter.ofPattern("dd-MM-yyyy"));
        home.findViewById(R.id.llDateTime).performClick();
        // peek leaves the intent queued, so it can be both checked here and handed to open.
        Intent sent = shadowOf(home).peekNextStartedActivityForResult().intent;
        assertTrue(sent.getStringExtra("HighlightedDates"), sent.getStringExtra("HighlightedDates").contains(event));
        CalendarActivity calendar = open(CalendarActivity.class, sent);
        // Five days ahead can fall in the next month, so the calendar is moved forward once when
        // the day is not on the month shown.
        if (day(calendar, event) == null) calendar.findViewById(R.id.btnCalendarNext).performClick();
        assertEquals(View.VISIBLE, ((View) day(calendar, event).getParent()).findViewById(R.id.ivDayMark).getVisibility());
        assertEquals(View.VISIBLE, calendar.findViewById(R.id.llMessage).getVisibility());
        day(calendar, event).performClick();
        // answer hands the calendar's result back to the product page, which then starts the slot
        // page for timePage.
        answer(home, calendar);
        leaveTimePage(home, timePage(home), true, null, null);
        // The event date raises the price to 179 against a list price of 215, from the 149 and 179
        // the rose list shows on other days.
        assertEquals("179 AED 215", text(home, R.id.tvProductPrice) + " " + text(home, R.id.tvProductListPrice));
        assertEquals(View.VISIBLE, home.findViewById(R.id.tvProductPriceInfo).getVisibility());
        home.findViewById(R.id.tvProductPrice).performClick();
        assertEquals("Roses are in high demand on the highlighted dates", text(home, R.id.tvProductPriceInfo));
        home.findViewById(R.id.tvVariant).performClick();
        tap(dialog(), "24 roses");
        // The date chosen stays when the variant changes, so the 24-rose variant gets its own
        // event price of 299 against 347.
        waitUntil("the other variant's event price", () -> (text(home, R.id.tvProductPrice) + " " + text(home, R.id.tvProductListPrice)).equals("299 AED 347"));
    }

    /** Add to cart / Buy now refuse, in the code's order, a missing locality, date and slot, then message (of 25 characters at most). */
    @Test
    public void eachMissingChoiceRefusesAddToCart() throws Exception {
        DashBoardActivity home = openProduct("Gifts", "Personalised Gifts", "Engraved Name Pen", "Engraved Name Pen");
        // With nothing chosen, the locality check is the one that fails first.
        home.findViewById(R.id.btnAddToCart).performClick();
        assertTrue(showsError(home.findViewById(R.id.tvCityNamePinCode)));
        pickLocality(home, "Dubai");
        // Buy now goes through the same checks as Add to cart; with a locality set, the date is
        // the next to fail.
        home.findViewById(R.id.btnBuyNow).performClick();
        assertTrue(showsError(home.findViewById(R.id.tvDatetime)));
        pickDate(home, null);
        leaveTimePage(home, timePage(home), true, null, null);
        assertTrue("the message field opens once the slot is chosen", home.findViewById(R.id.etMessage).isEnabled());
        home.findViewById(R.id.btnAddToCart).performClick();
        assertTrue(showsError(home.findViewById(R.id.etMessage)));
        // Loading is let to finish so that any late request would already show before the empty
        // cart and the absent add-ons page are asserted.
        waitUntil("a moment", () -> !loading());
        assertNull(addOnPage(home));
        assertEquals("", carts());

        ((EditText) home.findViewById(R.id.etMessage)).setText("Ahmed, with love from Sara");
        home.findViewById(R.id.btnBuyNow).performClick();
        Intent[] addOns = new Intent[1];
        waitUntil("the add-ons page", () -> (addOns[0] = addOnPage(home)) != null);
        assertEquals("BuyNow", addOns[0].getBundleExtra("bundle").getString("nextPage"));
        // The message has 26 characters and only the first 25 reach the server, so its last letter
        // is cut off.
        assertTrue(server.debug("sessions"), server.debug("sessions").contains("\"personalizedText\":\"Ahmed, with love from Sar\""));
    }

    /** A locality the gift can't reach says so; Add to cart is refused; the note leads to gifts that can go there. */
    @Test
    public void localityWithNoDeliverySaysSo() throws Exception {
        DashBoardActivity home = openProduct("Cakes", "Chocolate Cakes", "Red Velvet Cake", "Red Velvet Cake - Half Kg");
        String note = "Not deliverable to your locality? See gifts that can be delivered there.";
        // This cake can't go to Al ain; the page shows the note in place of a normal delivery
        // choice.
        pickLocality(home, "Al ain");
        assertTrue(visibleTexts(home), visibleTexts(home).contains(note));
        home.findViewById(R.id.btnAddToCart).performClick();
        // The refusal marks the same locality field as when no locality has been picked.
        assertTrue(showsError(home.findViewById(R.id.tvCityNamePinCode)));
        waitUntil("a moment", () -> !loading());
        assertNull(addOnPage(home));
        assertEquals("", carts());

        pickLocality(home, "Al ain");
        // The note can be tapped and opens a list of gifts that reach that city.
        tap(home.findViewById(R.id.svParent), note);
        waitUntil("gifts for that city", () -> products(home).contains("White Orchid Plant"));
    }

    /** The photo is required; a file of 100 KB or less is refused; a camera photo is uploaded with its progress and sent with the gift. */
    @Test
    public void photoTooSmallRefusedLargerUploaded() throws Exception {
        // FileProvider keeps the roots it read first in a static cache; each test has new directories.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        DashBoardActivity home = openProduct("Gifts", "Personalised Gifts", "Personalised Photo M..", "Personalised Photo Mug");
        pickLocality(home, "Dubai");
        pickDate(home, null);
        leaveTimePage(home, timePage(home), true, null, null);
        home.findViewById(R.id.btnAddToCart).performClick();
        // With locality, date and slot set, the missing photo is the check that fails.
        assertTrue(showsError(home.findViewById(R.id.tvUploadPhoto)));

        Application app = RuntimeEnvironment.getApplication();
        home.findViewById(R.id.fllUploadPhoto).performClick();
        // Choose from Library starts a chooser for a result; the result is given back by hand,
        // with a content URI from the app's FileProvider.
        tapRow(ShadowAlertDialog.getLatestAlertDialog().getListView(), "Choose from Library");
        ShadowActivity.IntentForResult gallery = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, gallery.intent.getAction());
        File small = new File(app.getCacheDir(), "small.jpg");
        // Exactly 100 KB (102400 bytes) is refused, so the file has to be strictly larger than
        // that.
        photo(small, 100 * 1024);
        shadowOf(home).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(FileProvider.getUriForFile(app, "ae.brivilia.fileprovider", small)));
        assertEquals("The file must be larger than 100 KB", ShadowToast.getTextOfLatestToast());

        // The camera choice needs the CAMERA permission and an activity that answers
        // ACTION_IMAGE_CAPTURE; the ResolveInfo registers one, so the page finds a camera to
        // start.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        home.findViewById(R.id.fllUploadPhoto).performClick();
        tapRow(ShadowAlertDialog.getLatestAlertDialog().getListView(), "Take Photo");
        ShadowActivity.IntentForResult shot = shadowOf(home).getNextStartedActivityForResult();
        // The page passes its own output URI in EXTRA_OUTPUT; a 150 KB photo is written there as a
        // camera app would, then RESULT_OK comes back with no data.
        try (OutputStream out = app.getContentResolver().openOutputStream(shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            out.write(photo(null, 150 * 1024));
        }
        shadowOf(home).receiveResult(shot.intent, Activity.RESULT_OK, null);
        // Right after the result the upload has only begun, so the progress reads 0%.
        assertEquals("Uploading photo... 0%", text(home, R.id.tvUploadPhoto) + " " + text(home, R.id.tvProgressStatus));
        waitUntil("the upload", () -> text(home, R.id.tvUploadPhoto).equals("Photo uploaded"));
        assertEquals("Image has been uploaded", ShadowToast.getTextOfLatestToast());
        // Exactly one upload is recorded, named u, digits, -IMG_, digits, .jpg.
        assertTrue(server.debug("uploads"), server.debug("uploads").matches("\\[\"u[0-9]+-IMG_[0-9]+\\.jpg\"]"));

        home.findViewById(R.id.btnAddToCart).performClick();
        waitUntil("the add-ons page", () -> addOnPage(home) != null);
        // The gift's session holds the uploaded file's path under /uploads/.
        assertTrue(server.debug("sessions"), server.debug("sessions").contains("\"personalizedImage\":\"/uploads/u"));
    }

    /** size bytes of a JPEG-headed picture, written to file if one is given. */
    private static byte[] photo(File file, int size) throws Exception {
        byte[] data = new byte[size];
        // Seeding Random with size gives the same bytes on every run for a given size.
        new Random(size).nextBytes(data);
        // FF D8 is the JPEG start-of-image marker, so the data starts like a JPEG; the rest stays
        // random.
        data[0] = (byte) 0xFF;
        data[1] = (byte) 0xD8;
        // With a null file the bytes are only returned, as the camera path writes them to its own
        // output URI.
        if (file != null) {
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(data);
            }
        }
        return data;
    }
}
