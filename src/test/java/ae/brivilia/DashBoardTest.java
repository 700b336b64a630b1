/*
 * Exercises the home activity against the test shop server. It covers finding gifts by city,
 * occasion, type and calendar day, the auto-scrolling banner pager with its dots, and drawer
 * categories and logout. It also covers search suggestions and typed queries, the cart badge
 * refreshing on resume, and intent extras and notification links that route to other screens. The
 * last tests check re-login after the server has lost the session and the offline panel. Most
 * steps act through views and then poll with waitUntil on the current page or its visible texts,
 * because server replies arrive asynchronously. Dates are built and formatted in the Asia/Dubai
 * zone, so the chosen day matches the shop's day whatever the host's zone.
 */
package ae.brivilia;

import ae.brisarex.Preferences;
import ae.calendarhelper.DayView;
import ae.obtevo.AutoScrollViewPager;
import ae.talrero.GlobalVariable;
import ae.zalnevan.GiftDetailFragment;
import ae.zalnevan.GiftsListFragment;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageButton;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;


import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import static ae.brivilia.SplashAndSignInTest.find;
import static ae.brivilia.SplashAndSignInTest.knownEmail;
import static ae.brivilia.SplashAndSignInTest.pick;
import static ae.brivilia.SplashAndSignInTest.tap;
import static ae.brivilia.SplashAndSignInTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home (GiftsFinderFragment), DashBoardActivity's drawer, search, cart badge, logout and page
 * extras, deep links, re-login and offline, against the shop server replacement.
 */
public class DashBoardTest extends ShopServerTestBase {

    private Application app;

    @Before
    public void application() {
        // Read before each test, because Robolectric supplies a fresh application per test.
        app = RuntimeEnvironment.getApplication();
    }

    private DashBoardActivity openHome(Intent intent) {
        // Builds the activity through resume with the given intent, then waits until it has a
        // current page so that callers can act on it.
        DashBoardActivity home = Robolectric.buildActivity(DashBoardActivity.class, intent).setup().get();
        waitUntil("the home page", () -> page(home) != null);
        return home;
    }

    /** Waits for the product list and returns its visible texts. */
    private static String productList(DashBoardActivity home) {
        // The list counts as loaded once GiftsListFragment is the current page and at least one
        // AED price is shown.
        waitUntil("the product list", () -> page(home) instanceof GiftsListFragment && visibleTexts(home).contains("AED"));
        return visibleTexts(home);
    }

    @Test
    public void homeFindsGiftsByCityDateOccasionAndType() {
        DashBoardActivity home = openHome(new Intent(app, DashBoardActivity.class));
        // Also waits for loading() to be false, so that no pending request changes the texts read
        // next.
        waitUntil("best sellers and the same-day line", () -> visibleTexts(home).contains("Classic Red Roses") && visibleTexts(home).contains("Need it") && !loading());
        String texts = visibleTexts(home);
        // The line reads today or tomorrow depending on the clock when the test runs; either is
        // accepted, but the button label must agree with it.
        boolean today = texts.contains("LEFT FOR TODAY'S DELIVERY");
        assertTrue(texts, today || texts.contains("LEFT FOR TOMORROW'S DELIVERY"));
        assertEquals(today ? "Need it Today?" : "Need it Tomorrow?", home.tvNeedtoday.getText().toString());
        home.findViewById(R.id.tvCityList).performClick();
        pick(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Dubai");
        home.findViewById(R.id.spOccasion).performClick();
        pick(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Birthday");
        home.findViewById(R.id.spGiftType).performClick();
        pick(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Cakes");
        home.findViewById(R.id.tvDateSelect).performClick();
        // The date field opens CalendarActivity for a result; its intent must carry nextPage 14.
        ShadowActivity.IntentForResult calendar = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(14, calendar.intent.getIntExtra("nextPage", 0));
        CalendarActivity picker = Robolectric.buildActivity(CalendarActivity.class, calendar.intent).setup().get();
        // The wanted day is three days after today in Dubai, written as dd-MM-yyyy to match
        // tapDay.
        Calendar day = Calendar.getInstance(DUBAI);
        day.add(Calendar.DATE, 3);
        String wanted = format("dd-MM-yyyy", day.getTime());
        // If the wanted day falls in the next month, the first pass finds no matching day, so the
        // test moves the calendar on one month and then must find it. For example, three days
        // after the 29th of a 30-day month is the 2nd of the next month.
        if (!tapDay(picker.getWindow().getDecorView(), wanted)) {
            picker.findViewById(R.id.btnCalendarNext).performClick();
            assertTrue(tapDay(picker.getWindow().getDecorView(), wanted));
        }
        // The picker's result code and data are handed back to the home by hand, because the two
        // activities were built separately.
        shadowOf(home).receiveResult(calendar.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals(format("EEE, MMM dd", day.getTime()), ((TextView) home.findViewById(R.id.tvDateSelect)).getText().toString());
        home.findViewById(R.id.btnShowGifts).performClick();
        String list = productList(home);
        // The truffle cake's name is shown shortened with two trailing dots; the roses must be
        // absent because of the cakes filter.
        assertTrue(list, list.contains("Birthday, Cakes") && list.contains("Chocolate Truffle Ca..") && !list.contains("Classic Red Roses"));
        // The chosen city and day are kept in the global filter, as the locality id and the
        // dd-MM-yyyy date.
        assertEquals("dubai_locality", GlobalVariable.getInstance().getFilterOption().getLocalityname());
        assertEquals(wanted, GlobalVariable.getInstance().getFilterOption().getDeliverydate());
        // A drawer category then lists its own products, for the same city and date.
        openDrawer(home);
        tapRow(home.lvCategory, "Flowers");
        tapRow(home.lvCategory, "Roses");
        waitUntil("the roses", () -> visibleTexts(home).contains("Classic Red Roses"));
        // A drawer category keeps the same city and date in the filter.
        assertEquals("dubai_locality", GlobalVariable.getInstance().getFilterOption().getLocalityname());
        assertEquals(wanted, GlobalVariable.getInstance().getFilterOption().getDeliverydate());
    }

    @Test
    public void bannersScrollWithTheirDotsAndTimerAndBannersAndBestSellersOpenTheirPages() {
        DashBoardActivity home = openHome(new Intent(app, DashBoardActivity.class));
        waitUntil("best sellers", () -> visibleTexts(home).contains("Pink Lily Bouquet") && home.tvNeedtoday.getText().toString().startsWith("Need it") && !loading());
        ViewGroup dots = home.findViewById(R.id.llPagerTab);
        AutoScrollViewPager pager = home.findViewById(R.id.pager);
        // Three banners give three dots, and the pager starts on the first banner with the timer
        // shown.
        assertEquals(3, dots.getChildCount());
        assertEquals(0, pager.getCurrentItem());
        assertEquals(View.VISIBLE, home.findViewById(R.id.tvTime).getVisibility());
        // Idling 4500 ms of main-looper time lets the auto-scroll move the pager by exactly one
        // page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4500));
        assertEquals(1, pager.getCurrentItem());
        assertEquals("the second banner asks for no timer", View.GONE, home.findViewById(R.id.tvTime).getVisibility());
        ((ViewGroup) pager.getChildAt(0)).getChildAt(0).performClick();
        // The first banner opens the roses list, and that list must not include the lily bouquet.
        String list = productList(home);
        assertTrue(list, list.contains("Roses") && list.contains("Classic Red Roses") && !list.contains("Pink Lily Bouquet"));
        home.onBackPressed();
        waitUntil("the home page again", () -> visibleTexts(home).contains("Bouquets"));
        find(home.getWindow().getDecorView(), "Bouquets").performClick();
        list = productList(home);
        assertTrue(list, list.contains("Pink Lily Bouquet") && !list.contains("Classic Red Roses"));
        home.onBackPressed();
        waitUntil("the home page again", () -> visibleTexts(home).contains("Pink Lily Bouquet"));
        // Tapping a best seller opens its detail page, which is recognised by its description
        // text.
        pick(home.getWindow().getDecorView(), "Pink Lily Bouquet");
        waitUntil("the product page", () -> page(home) instanceof GiftDetailFragment && visibleTexts(home).contains("Pink oriental lilies"));
    }

    /** Signs the seed user in on the login screen and returns the intent that opens the home page. */
    private static Intent signIn() {
        LoginScreenActivity login = Robolectric.buildActivity(LoginScreenActivity.class).setup().get();
        knownEmail(login);
        type(login, R.id.etUserPassword, "Secret123");
        tap(login, R.id.btnLogin);
        // The login screen starts the home itself; returning that started intent opens the home as
        // the app would open it.
        return started(DashBoardActivity.class);
    }

    /** Taps the toolbar's hamburger (the drawer's slide is not drawn here; its list is laid out all the same). */
    private static void openDrawer(DashBoardActivity home) {
        // Clicks each ImageButton among the toolbar's direct children.
        for (int i = 0; i < home.toolbar.getChildCount(); i++) {
            if (home.toolbar.getChildAt(i) instanceof ImageButton) {
                home.toolbar.getChildAt(i).performClick();
            }
        }
        // The condition is already true, so this wait only serves to let the work queued by the
        // tap run.
        waitUntil("idle", () -> true);
    }

    /** Taps the drawer's row that shows the text. */
    private static void tapRow(ListView list, String text) {
        // find returns the text view nested inside a row, so the code climbs parents until it
        // reaches the list's direct child. getPositionForView then gives that row's position, and
        // performItemClick fires the list's item listener with that position and id, as a real tap
        // on the row would.
        waitUntil("the row " + text, () -> find(list, text) != null);
        View row = find(list, text);
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        waitUntil("idle", () -> true);
    }

    @Test
    public void drawerCategoriesOpenTheirProductsAndLogoutReturnsToSplash() {
        DashBoardActivity home = openHome(signIn());
        openDrawer(home);
        // The parent category is tapped first so that its child row appears, and the child then
        // opens its products.
        tapRow(home.lvCategory, "Flowers");
        tapRow(home.lvCategory, "Roses");
        String list = productList(home);
        assertTrue(list, list.contains("Classic Red Roses") && !list.contains("Pink Lily Bouquet"));
        openDrawer(home);
        tapRow(home.lvCategory, "Cakes");
        tapRow(home.lvCategory, "Photo Cakes");
        list = productList(home);
        assertTrue(list, list.contains("Photo Cake") && !list.contains("Classic Red Roses"));
        openDrawer(home);
        // These two taps are expected to leave the category rows collapsed, which brings the Log
        // out row into the list.
        tapRow(home.lvCategory, "Flowers");
        tapRow(home.lvCategory, "Cakes");
        waitUntil("the menu below the collapsed categories", () -> find(home.lvCategory, "Log out") != null);
        find(home.lvCategory, "Log out").performClick();
        waitUntil("the confirmation", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // Confirms the logout in the popup.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYesPopup).performClick();
        // Logout must start the splash screen, show the toast, clear the stored user id, end the
        // seed customer's session on the server and finish the home.
        started(SplashScreenActivity.class);
        assertEquals("'You have been logged out.'", ShadowToast.getTextOfLatestToast());
        assertEquals("", Preferences.getInstance(app).getStringFromPreference(Preferences.USERID, ""));
        assertFalse(server.debug("sessions"), server.debug("sessions").contains("C10001"));
        assertTrue(home.isFinishing());
    }

    @Test
    public void searchSuggestionAndTypedQueryOpenMatchingProducts() throws Exception {
        // The window is given focus because an AutoCompleteTextView shows its dropdown only while
        // its window has focus.
        DashBoardActivity home = Robolectric.buildActivity(DashBoardActivity.class, new Intent(app, DashBoardActivity.class)).setup().windowFocusChanged(true).get();
        // The host's window manager tells the window it is shown (the dropdown needs a visible window).
        ReflectionHelpers.callInstanceMethod(home.getWindow().getDecorView().getViewRootImpl(), "dispatchAppVisibility", ReflectionHelpers.ClassParameter.from(boolean.class, true));
        home.ivSearch.performClick();
        assertEquals(View.VISIBLE, home.llSearchOption.getVisibility());
        home.etSearchGift.setText("birth");
        waitUntil("the suggestions", () -> home.etSearchGift.isPopupShowing());
        // The dropdown's ListView is read from AutoCompleteTextView's private mPopup field.
        ListView suggestions = ReflectionHelpers.<ListPopupWindow>getField(home.etSearchGift, "mPopup").getListView();
        waitUntil("the suggestion rows", () -> find(suggestions, "Birthday") != null);
        tapRow(suggestions, "Birthday");
        String list = productList(home);
        // The Birthday suggestion lists birthday gifts and leaves out the sunflowers.
        assertTrue(list, list.contains("Birthday") && list.contains("Pink Lily Bouquet") && !list.contains("Sunflower Sunshine"));
        home.ivSearch.performClick();
        home.etSearchGift.setText("sunflower");
        // Simulates the keyboard's search key instead of picking a suggestion.
        home.etSearchGift.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil("the search results", () -> visibleTexts(home).contains("Sunflower Sunshine"));
        list = productList(home);
        assertFalse(list, list.contains("Classic Red Roses"));
    }

    @Test
    public void cartBadgeShowsTheServerCartAndOpensTheCart() throws Exception {
        // The controller is kept so that the activity can be paused and resumed later.
        ActivityController<DashBoardActivity> controller = Robolectric.buildActivity(DashBoardActivity.class, new Intent(app, DashBoardActivity.class)).setup();
        DashBoardActivity home = controller.get();
        // The badge starts at 0, and the test waits for a stored session token, because the cart
        // add below acts on that session.
        waitUntil("the badge", () -> "0".equals(home.tvCart.getText().toString())
                && !Preferences.getInstance(app).getStringFromPreference(Preferences.SESSIONTOCKEN, "").isEmpty());
        // Another tab of the same session puts a gift in the cart.
        CheckoutSetup.addToCart("P101", "P101");
        // Resuming is what makes the home read the cart count again, so the badge shows the gift
        // added on the server.
        controller.pause().resume();
        waitUntil("the badge to count the gift", () -> "1".equals(home.tvCart.getText().toString()));
        home.rlCart.performClick();
        started(CartPageActivity.class);
    }

    @Test
    public void pageExtrasAndNotificationLinksOpenTheScreensTheyName() {
        // nextPageValue 6 with a JSON Data extra opens a product list: an occasion key filters by
        // occasion, and a qs key runs a search.
        Intent occasion = new Intent(app, DashBoardActivity.class).putExtra("nextPageValue", 6).putExtra("Data", "{\"ocassion\":\"anniversary\"}");
        String list = productList(openHome(occasion));
        assertTrue(list, list.contains("White Orchid Plant") && !list.contains("Sunflower Sunshine"));
        Intent search = new Intent(app, DashBoardActivity.class).putExtra("nextPageValue", 6).putExtra("Data", "{\"qs\":\"bamboo\"}");
        list = productList(openHome(search));
        assertTrue(list, list.contains("Lucky Bamboo") && !list.contains("White Orchid Plant"));
        // A notification with an empty link opens the notifications screen instead of a list.
        openHome(notification("Offers", ""));
        started(NotificationActivity.class);
        list = productList(openHome(notification("Fresh Flowers", "https://m.shop.example/flowers")));
        assertTrue(list, list.contains("Fresh Flowers") && list.contains("Pink Lily Bouquet") && !list.contains("Lucky Bamboo"));
        // A product link opens the detail page of that product.
        DashBoardActivity product = openHome(notification("Roses", "https://m.shop.example/uae/gift/classic-red-roses"));
        waitUntil("the product page", () -> page(product) instanceof GiftDetailFragment && visibleTexts(product).contains("Long-stem red roses"));
        openHome(notification("My orders", "https://m.shop.example/account/my-order"));
        // An order-history link opens the account screen with nextPage 4.
        assertEquals(4, started(MyAccountActivity.class).getIntExtra("nextPage", 0));
        openHome(notification("Pay again", "https://m.shop.example/control/retrypayment?orderId=O10077"));
        Intent retry = started(CheckOutActivity.class);
        // A retry-payment link opens checkout with nextPage 12 and passes the order id as the
        // value of key orderIdParam.
        assertEquals(12, retry.getIntExtra("nextPage", 0));
        assertEquals("O10077", retry.getStringExtra("nextPageValue"));
        assertEquals("orderIdParam", retry.getStringExtra("nextPageKey"));
        openHome(notification("About us", "https://m.shop.example/info/about-us"));
        Intent page = started(HelpPageActivity.class);
        assertEquals("About us", page.getStringExtra("Title"));
        // An info link opens the help page with the notification's name as the title and an app
        // path ending in pageType=info.
        assertEquals("appinfo/about-us?pageType=info", page.getStringExtra("WebUrl"));
    }

    /** What a tap on a push notification opens (FNPFirebaseMessagingService). */
    private Intent notification(String pageName, String urlIdentifier) {
        // Extras with nextPageValue 13, the page name and the link.
        return new Intent(app, DashBoardActivity.class).putExtra("nextPageValue", 13).putExtra("PageName", pageName).putExtra("UrlIdentifier", urlIdentifier);
    }

    @Test
    public void expiredSessionSignsInAgainByAccessTokenAndResendsTheRequest() {
        DashBoardActivity home = openHome(signIn());
        // The server no longer knows the app's session (it timed out there).
        Preferences.getInstance(app).saveStringInPreference(Preferences.SESSIONTOCKEN, "EXPIRED42");
        Preferences.getInstance(app).commitPreference();
        openDrawer(home);
        find(home.lvCategory, "My Account").performClick();
        // Opening My Account sends a request that fails on the unknown session and must still
        // succeed in the end.
        MyAccountActivity account = Robolectric.buildActivity(MyAccountActivity.class, started(MyAccountActivity.class)).setup().get();
        waitUntil("the account page", () -> visibleTexts(account).contains("test.user@example.com"));
        String sessions = server.debug("sessions");
        // After the page loads, the server holds a session under the app's token bound to the seed
        // customer C10001.
        assertTrue(sessions, sessions.contains("\"id\":\"EXPIRED42\",\"customerId\":\"C10001\""));
    }

    @Test
    public void offlineShowsTheNoInternetPanelAndSendsNothing() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so that it can be restored before the retry.
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network makes the device look offline to the app.
        shadowOf(cm).setActiveNetworkInfo(null);
        DashBoardActivity home = Robolectric.buildActivity(DashBoardActivity.class, new Intent(app, DashBoardActivity.class)).setup().get();
        waitUntil("the no-internet panel", () -> home.llNoInternet.getVisibility() == View.VISIBLE);
        assertFalse(home.ivSearch.isEnabled());
        home.findViewById(R.id.spOccasion).performClick();
        // The occasion dialog opens empty, which shows that no occasions were fetched.
        assertNull("no occasions were loaded", find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Birthday"));
        // The server holds no sessions and the app holds no token, so no request was sent.
        assertEquals("[]", server.debug("sessions"));
        assertEquals("", Preferences.getInstance(app).getStringFromPreference(Preferences.SESSIONTOCKEN, ""));
        home.findViewById(R.id.btnNoInternet).performClick();
        // Retrying while still offline starts nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
        shadowOf(cm).setActiveNetworkInfo(online);
        home.findViewById(R.id.btnNoInternet).performClick();
        // Once the network is back, the retry restarts the home with FLAG_ACTIVITY_CLEAR_TOP.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, started(DashBoardActivity.class).getFlags());
    }

    /** The shop's days are those of its time zone. */
    private static final TimeZone DUBAI = TimeZone.getTimeZone("Asia/Dubai");

    private static String format(String pattern, Date date) {
        // Locale.US keeps day and month names in English whatever the host locale, and the Dubai
        // zone keeps the calendar day the shop's.
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(DUBAI);
        return format.format(date);
    }

    /** Taps the calendar's day of that date, if the shown month has it. */
    private static boolean tapDay(View view, String date) {
        // Walks the view tree depth first for a DayView that has a click listener and whose date,
        // formatted in Dubai, equals the wanted dd-MM-yyyy text. It returns the click's result, or
        // false when no such day is shown.
        if (view instanceof DayView && view.hasOnClickListeners()
                && date.equals(format("dd-MM-yyyy", ((DayView) view).getDate()))) {
            return view.performClick();
        }
        // Leaf views that are not DayViews skip the loop, because the instanceof check fails
        // before the cast.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (tapDay(((ViewGroup) view).getChildAt(i), date)) {
                return true;
            }
        }
        return false;
    }
}
