package ae.zalnevan;

import ae.beldelix.CalenderUtils;
import ae.brivilia.AddOnPageActivity;
import ae.brivilia.BaseActivity;
import ae.brivilia.CalendarActivity;
import ae.brivilia.DashBoardActivity;
import ae.brivilia.DeliveryTimeActivity;
import ae.brivilia.R;
import ae.brivilia.ShopServerTestBase;
import ae.calendarhelper.DayView;
import ae.norbevik.ProductDetailParser;
import ae.obtevo.FocusableLinearLayout;
import ae.talrero.ParameterBuilder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the product, add-on, cart and image tests: finds views by their text and taps
 * them as a user would, walks from the home page's drawer to a product page, answers the pages it
 * opens for a result (CalendarActivity, DeliveryTimeActivity), and sets up carts through the shop
 * server replacement's HTTP API.
 */
@Config(qualifiers = "w400dp-h2400dp")
public abstract class ProductTestBase extends ShopServerTestBase {

    private static final List<ActivityController<?>> STARTED = new ArrayList<>();

    /** The screens a test opened are closed after it, so no late answer redraws them in the next test. */
    @After
    public void closeScreens() {
        for (ActivityController<?> screen : STARTED) screen.pause().stop().destroy();
        STARTED.clear();
    }

    /** Starts activity with intent (null: none), as the system would; it is closed after the test. */
    static <T extends Activity> T open(Class<T> activity, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(activity, intent);
        STARTED.add(screen);
        return screen.setup().get();
    }

    /** The first visible TextView under root whose text is text, or null. */
    static TextView find(View root, String text) {
        ArrayDeque<View> queue = new ArrayDeque<>();
        queue.add(root);
        while (!queue.isEmpty()) {
            View v = queue.poll();
            if (v.getVisibility() != View.VISIBLE) continue;
            if (v instanceof TextView && ((TextView) v).getText().toString().trim().equals(text)) return (TextView) v;
            for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) queue.add(((ViewGroup) v).getChildAt(i));
        }
        return null;
    }

    /** Taps the view showing text, or the nearest clickable view holding it. */
    static void tap(View root, String text) {
        shadowOf(Looper.getMainLooper()).idle();
        View v = find(root, text);
        if (v == null) throw new AssertionError("no '" + text + "' in " + visibleTexts(root));
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the row of a list (or expandable list) that shows text. */
    static void tapRow(AdapterView<?> list, String text) {
        shadowOf(Looper.getMainLooper()).idle();
        View row = find(list, text);
        if (row == null) throw new AssertionError("no row '" + text + "' in " + visibleTexts(list));
        while (row.getParent() != list) row = (View) row.getParent();
        int pos = list.getPositionForView(row);
        list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps button (e.g. +, -, delete) in the row of a list that shows text. */
    static void tapInRow(View list, String text, int button) {
        View row = find(list, text);
        while (row.findViewById(button) == null) row = (View) row.getParent();
        row.findViewById(button).performClick();
    }

    /** Taps the toolbar's navigation button (the hamburger opens the drawer) and lets it slide. */
    static void tapNavigation(BaseActivity activity) {
        for (int i = 0; i < activity.toolbar.getChildCount(); i++) {
            if (activity.toolbar.getChildAt(i) instanceof ImageButton) activity.toolbar.getChildAt(i).performClick();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Whether the field's FocusableLinearLayout shows its red error look. */
    static boolean showsError(View field) {
        View v = field;
        while (!(v instanceof FocusableLinearLayout)) v = (View) v.getParent();
        return shadowOf(v.getBackground()).getCreatedFromResId() == R.drawable.input_field_e;
    }

    /** The selectable DayView of a CalendarActivity showing day (dd-MM-yyyy, as it shows it), or null. */
    static DayView day(Activity calendar, String day) {
        ArrayDeque<View> queue = new ArrayDeque<>();
        queue.add(calendar.getWindow().getDecorView());
        while (!queue.isEmpty()) {
            View v = queue.poll();
            for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) queue.add(((ViewGroup) v).getChildAt(i));
            if (v instanceof DayView && v.hasOnClickListeners() && CalenderUtils.getDate(((DayView) v).getDate(), "dd-MM-yyyy").equals(day)) return (DayView) v;
        }
        return null;
    }

    /** Taps day on a CalendarActivity, a month on if need be. */
    static void tapDay(Activity calendar, String day) {
        if (day(calendar, day) == null) calendar.findViewById(R.id.btnCalendarNext).performClick();
        day(calendar, day).performClick();
    }

    /** Hands page's result back to the activity that started it for a result, as the system would. */
    static void answer(Activity caller, Activity page) {
        shadowOf(caller).receiveResult(shadowOf(caller).getNextStartedActivityForResult().intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
    }

    static DashBoardActivity home() {
        DashBoardActivity home = open(DashBoardActivity.class, null);
        // Its loader covers the page until its lists are in, so nothing is tapped before; an answer
        // that lands while another page lies over the finder is dropped.
        waitUntil("the home page", () -> visibleTexts(home).contains("Show Gifts") && home.lvCategory.getAdapter().getCount() > 1 && !loading());
        return home;
    }

    static String products(DashBoardActivity home) {
        RecyclerView list = home.findViewById(R.id.rvProductsList);
        return list == null ? "" : visibleTexts(list);
    }

    /** From the drawer's category and sub-category, through the list, to the product shown as name. */
    static DashBoardActivity openProduct(String category, String subCategory, String name, String title) {
        DashBoardActivity home = home();
        tapNavigation(home);
        tapRow(home.lvCategory, category);
        tapRow(home.lvCategory, subCategory);
        waitUntil("the list", () -> products(home).contains(name));
        tapInRow(home.findViewById(R.id.rvProductsList), name, R.id.ivProductImage);
        waitUntil("the product page", () -> text(home, R.id.tvProductName).equals(title) && !loading());
        return home;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void pickLocality(DashBoardActivity home, String city) {
        home.findViewById(R.id.tvCityNamePinCode).performClick();
        tap(dialog(), city);
        waitUntil("the delivery dates", () -> !loading());
    }

    /** Taps the date field and picks day (or the first date offered) on the calendar it opens. */
    static Intent pickDate(DashBoardActivity home, String day) {
        home.findViewById(R.id.llDateTime).performClick();
        Intent sent = shadowOf(home).peekNextStartedActivityForResult().intent;
        CalendarActivity calendar = open(CalendarActivity.class, sent);
        tapDay(calendar, day != null ? day : sent.getStringArrayListExtra("DateList").get(0));
        answer(home, calendar);
        return sent;
    }

    /** The shipping page the picked date opened, with its methods and slots loaded. */
    static DeliveryTimeActivity timePage(DashBoardActivity home) {
        DeliveryTimeActivity page = open(DeliveryTimeActivity.class, shadowOf(home).peekNextStartedActivityForResult().intent);
        waitUntil("the shipping methods", () -> visibleTexts(page).contains("hrs"));
        return page;
    }

    /** Proceeds from the shipping page with method and slot (the first ones when null), or backs out. */
    static void leaveTimePage(DashBoardActivity home, DeliveryTimeActivity page, boolean proceed, String method, String slot) {
        if (method != null) {
            tap(page.getWindow().getDecorView(), method);
            tap(page.getWindow().getDecorView(), slot);
        }
        if (proceed) {
            page.findViewById(R.id.btnProceedDelivery).performClick();
        } else {
            page.onBackPressed();
        }
        answer(home, page);
        waitUntil("the geo price", () -> !loading());
    }

    /** The add-ons page the product page started last, if any (other starts are passed over). */
    static Intent addOnPage(Activity home) {
        Intent found = null;
        for (Intent next; (next = shadowOf(home).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(AddOnPageActivity.class.getName())) found = next;
        }
        return found;
    }

    /**
     * Setup on the app's session, as the product and add-ons pages send it: variant of product in
     * the cart for locality on its first date with the first delivery type and slot, then add-ons
     * ("id_quantity"). Returns {date, method, slot}.
     */
    static String[] giftInCart(String product, String variant, String locality, String... addons) throws Exception {
        String date = api("deliveryDates?productId=" + product + "&pinCode=" + locality, null).getJSONObject("data").getJSONArray("deliveryDates").getString(0);
        JSONObject first = api("shippingAndTimeSlot?productId=" + product + "&pinCode=" + locality + "&deliveryDate=" + date.replace('-', '/'), null).getJSONArray("data").getJSONObject(0);
        String method = first.keys().next();
        String slot = first.getJSONObject(method).getJSONArray("timeSlots").getJSONObject(0).getString("timeSlotId");
        api("addToCart", ParameterBuilder.getAddCart(product, variant, "", locality, date, method, slot, "0", "", "", "ARE", "", locality));
        StringBuilder form = new StringBuilder("masterProductId=" + variant + "&pinCode=" + locality + "&itemDesiredDeliveryDate=" + date
                + "&shippingMethodId=" + method + "&timeSlotId=" + slot + "&countryGeoId=");
        for (String addon : addons) form.append("&addonProductId=").append(addon);
        api("addAddonToCart", form.toString());
        return new String[]{date, method, slot};
    }

    /** The gifts in the server's carts, as "variant +addon xquantity", joined by "; ". */
    static String carts() throws Exception {
        StringBuilder out = new StringBuilder();
        JSONArray sessions = new JSONArray(server.debug("sessions"));
        for (int i = 0; i < sessions.length(); i++) {
            JSONArray gifts = sessions.getJSONObject(i).getJSONObject("cart").getJSONArray("gifts");
            for (int g = 0; g < gifts.length(); g++) {
                out.append(out.length() > 0 ? "; " : "").append(gifts.getJSONObject(g).getString("productId"));
                JSONArray addons = gifts.getJSONObject(g).getJSONArray("addons");
                for (int a = 0; a < addons.length(); a++) {
                    out.append(" +").append(addons.getJSONObject(a).getString("productId")).append(" x").append(addons.getJSONObject(a).getInt("quantity"));
                }
            }
        }
        return out.toString();
    }

    /** The intent GiftDetailFragment.moveToAddonsPage sends for that gift. */
    static Intent addOnsIntent(String product, String variant, String locality, String[] delivery, String nextPage) throws Exception {
        Bundle bundle = new Bundle();
        bundle.putParcelable("DATA", new ProductDetailParser(api("productDetail?productId=" + product + "&currencyUomId=AED&catalogId=uae&categoryId=", null).toString()).Parse());
        bundle.putString("countryGeoId", "");
        bundle.putString("selecteProductId", variant);
        bundle.putString("matchedPincode", locality);
        bundle.putString("selectedDate", delivery[0]);
        bundle.putString("shippingMethodId", delivery[1]);
        bundle.putString("timeslotId", delivery[2]);
        bundle.putString("nextPage", nextPage);
        return new Intent(RuntimeEnvironment.getApplication(), AddOnPageActivity.class).putExtra("bundle", bundle);
    }
}
