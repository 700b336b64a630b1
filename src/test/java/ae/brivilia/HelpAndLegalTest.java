/*
 * Checks that the help and legal pages reached from the dashboard drawer, and the terms opened
 * from the order summary, load the expected server page and route each tapped link. A test first
 * drives the screens to the page, then takes the URL its WebView was asked to load. It fetches
 * that page from the test server and pulls out its href targets. Each link goes to the WebView's
 * own client as a tap, and the test checks the verdict and what follows. Results that the page
 * returns are handed back to the dashboard by the test, which then waits for the list that should
 * appear.
 */
package ae.brivilia;

import ae.zalnevan.GiftsListFragment;
import ae.zalnevan.InfoDialogFragment;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The help and legal pages (HelpPageActivity, LegalPageActivity) from the dashboard's drawer and
 * the order summary's terms (InfoDialogFragment), served by the shop server replacement, and the links
 * the page's WebViewClient handles. Robolectric's
 * WebView loads nothing, so the test fetches the page the WebView was asked to load and hands its
 * links to the WebViewClient as the WebView would on a tap.
 */
public class HelpAndLegalTest extends ShopServerTestBase {

    /** The dialer and mail apps a device has. */
    static void installDialerAndMail() {
        // Each row holds an intent action, the data scheme it handles, and a package name that is
        // also the stem of the activity class. Filing a filter with CATEGORY_DEFAULT for each row
        // lets an implicit dial or sendto intent resolve to an activity, so the page has somewhere
        // to send tel: and mailto: links.
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        String[][] apps = {{Intent.ACTION_DIAL, "tel", "dialer.app"}, {Intent.ACTION_SENDTO, "mailto", "mail.app"}};
        for (String[] app : apps) {
            ComponentName component = new ComponentName(app[2], app[2] + ".Main");
            // The activity has to be known to the package manager before a filter can be attached
            // to it.
            pm.addActivityIfNotPresent(component);
            IntentFilter filter = new IntentFilter(app[0]);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            filter.addDataScheme(app[1]);
            pm.addIntentFilterForActivity(component, filter);
        }
    }

    private static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // The loop ends when read returns -1 at the end of the stream. The text is decoded
            // once, after all the bytes are gathered, so a multibyte character split across two
            // reads is not broken.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }

    /** The page the WebView was asked to load, as the server serves it, and its links made absolute. */
    private static List<String> linksOfLoadedPage(WebView webView, String heading) throws Exception {
        // Checking the page heading shows the server answered with the expected page and not an
        // error page.
        String url = shadowOf(webView).getLastLoadedUrl();
        String page = fetch(url);
        assertTrue(page, page.contains("<h1>" + heading + "</h1>"));
        List<String> links = new ArrayList<>();
        Matcher href = Pattern.compile("href=\"([^\"]*)\"").matcher(page);
        while (href.find()) {
            links.add(URI.create(url).resolve(href.group(1)).toString());
        }
        return links;
    }

    /** A tap on a link: the WebView asks its client whether the app takes the navigation. */
    private static boolean tap(WebView webView, String url) {
        // The request looks like a user's tap on the top-level page: it is for the main frame, has
        // a gesture, and is not a redirect. A true result means the app took the navigation, and
        // false means the WebView would load the URL itself.
        WebViewClient client = shadowOf(webView).getWebViewClient();
        return client.shouldOverrideUrlLoading(webView, new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        });
    }

    private static String link(List<String> links, String start) {
        for (String link : links) {
            if (link.startsWith(start) || link.endsWith(start)) {
                return link;
            }
        }
        throw new AssertionError("no link " + start + " in " + links);
    }

    @Test
    public void helpPageFromTheDrawerHandlesItsLinks() throws Exception {
        installDialerAndMail();
        DashBoardActivity dashboard = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
        dashboard.findViewById(R.id.tvMenuHelp).performClick();
        // The drawer item only starts an intent, so the test builds the help activity from that
        // intent as the system would.
        Intent help = shadowOf(dashboard).getNextStartedActivity();
        HelpPageActivity page = Robolectric.buildActivity(HelpPageActivity.class, help).setup().get();
        WebView webView = page.findViewById(R.id.wbHelp);
        assertEquals(server.baseUrl() + "/pages/appinfo/contact-us", shadowOf(webView).getLastLoadedUrl());
        List<String> links = linksOfLoadedPage(webView, "Contact Us");

        assertTrue(tap(webView, link(links, "tel:")));
        // The dial intent comes wrapped in a chooser and is unwrapped from EXTRA_INTENT. The mail
        // intent below is checked directly.
        Intent chooser = shadowOf(page).getNextStartedActivity();
        Intent dial = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+971500000000", dial.getDataString());

        assertTrue(tap(webView, link(links, "mailto:")));
        Intent mail = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertArrayEquals(new String[]{"care@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

        // A page of the site is rewritten to the app's page path and loaded in place.
        assertTrue(tap(webView, link(links, "/appinfo/terms-of-use")));
        // The expected address is matched character for character against what the client loaded
        // in place. The next line confirms the server serves the terms page there.
        assertEquals(server.baseUrl() + "/pages/appinfo//terms-of-use?pageType=appinfo", shadowOf(webView).getLastLoadedUrl());
        linksOfLoadedPage(webView, "Terms of Use");
        assertTrue(!page.isFinishing());

        // A category link goes back to the dashboard, which lists that category.
        assertTrue(tap(webView, link(links, "/roses")));
        // The category link finishes the page with RESULT_OK. Robolectric does not deliver
        // activity results on its own, so the test passes that result back to the dashboard under
        // the intent it started.
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        shadowOf(dashboard).receiveResult(help, Activity.RESULT_OK, null);
        waitUntil("the roses list", () -> page(dashboard) instanceof GiftsListFragment
                && visibleTexts(dashboard).contains("Products matched roses") && visibleTexts(dashboard).contains("Classic Red Roses"));
    }

    @Test
    public void legalPagesFromTheDrawerAndACategoryLinkInOne() throws Exception {
        DashBoardActivity dashboard = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
        dashboard.findViewById(R.id.tvMenuLegal).performClick();
        Intent legalIntent = shadowOf(dashboard).getNextStartedActivity();
        LegalPageActivity legal = Robolectric.buildActivity(LegalPageActivity.class, legalIntent).setup().get();
        // Each row gives the drawer label, the path segment of the page's URL, and the heading on
        // the served page. The rows are in the same order as the views in items.
        String[][] pages = {{"Privacy Policy", "privacy-policy", "Privacy Policy"}, {"Terms of Use", "terms-of-use", "Terms of Use"},
                {"Terms & Conditions", "terms-and-conditions", "Terms and Conditions"}};
        int[] items = {R.id.tvPolicy, R.id.tvTermUse, R.id.tvTermsCondDomestic};
        HelpPageActivity page = null;
        Intent pageIntent = null;
        List<String> links = null;
        // Only the last pass's page, intent and links outlive the loop, so the tap below happens
        // on the Terms and Conditions page.
        for (int i = 0; i < 3; i++) {
            assertTrue(visibleTexts(legal).contains(pages[i][0]));
            legal.findViewById(items[i]).performClick();
            pageIntent = shadowOf(legal).getNextStartedActivity();
            page = Robolectric.buildActivity(HelpPageActivity.class, pageIntent).setup().get();
            assertEquals(server.baseUrl() + "/pages/appinfo/" + pages[i][1], shadowOf((WebView) page.findViewById(R.id.wbHelp)).getLastLoadedUrl());
            links = linksOfLoadedPage(page.findViewById(R.id.wbHelp), pages[i][2]);
        }
        // The terms link to a category: the list opens on the dashboard, through the legal screen.
        assertTrue(tap(page.findViewById(R.id.wbHelp), link(links, "/personalised-gifts")));
        // The result travels in two hops: the page result goes to the legal screen, which
        // finishes, and the legal screen's own result code then goes to the dashboard.
        shadowOf(legal).receiveResult(pageIntent, shadowOf(page).getResultCode(), null);
        assertTrue(legal.isFinishing());
        shadowOf(dashboard).receiveResult(legalIntent, shadowOf(legal).getResultCode(), null);
        waitUntil("the personalised gifts", () -> page(dashboard) instanceof GiftsListFragment
                && visibleTexts(dashboard).contains("Engraved Name Pen"));
    }

    @Test
    @Config(qualifiers = "w400dp-h3000dp")
    public void termsInTheOrderSummaryHandleTheirLinksInPlace() throws Exception {
        installDialerAndMail();
        CheckoutSetup.signIn();
        CheckoutSetup.addToCart("P101", "P101");
        CheckOutActivity checkout = CheckoutTestBase.orderSummary();
        CheckoutTestBase.priceRow(checkout).findViewById(R.id.tvTermsDetails).performClick();
        waitUntil("the terms", () -> checkout.getSupportFragmentManager().findFragmentByTag("dialog") instanceof InfoDialogFragment);
        // The dialog's WebView is looked up under the same id as the help page's, and its page is
        // read the same way.
        WebView webView = ((InfoDialogFragment) checkout.getSupportFragmentManager().findFragmentByTag("dialog")).getView().findViewById(R.id.wbHelp);
        List<String> links = linksOfLoadedPage(webView, "Terms and Conditions");
        // A category link is left to the WebView here; a page of the site is loaded from the app's pages.
        assertTrue(!tap(webView, link(links, "/personalised-gifts")));
        assertTrue(tap(webView, link(links, "/appinfo/contact-us")));
        // Unlike the help page, the dialog loads the linked page inside itself. The expected URL
        // pins the path the dialog builds for it.
        assertEquals(server.baseUrl() + "/pages//appinfo/contact-us", shadowOf(webView).getLastLoadedUrl());
        links = linksOfLoadedPage(webView, "Contact Us");
        assertTrue(tap(webView, link(links, "mailto:")));
        Intent mail = shadowOf(checkout).getNextStartedActivity();
        assertArrayEquals(new String[]{"care@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertTrue(tap(webView, link(links, "tel:")));
        // The dial intent comes wrapped in a chooser here too, and the tel: number is read from
        // the inner intent.
        assertEquals("tel:+971500000000", ((Intent) shadowOf(checkout).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
    }
}
