/*
 * Drives real screens under Robolectric and checks what crash handling and analytics leave behind.
 * An exception thrown on a background thread must bring up the report dialog, and that dialog's
 * button must start a mail intent. A sign-up and a cash checkout must leave a fixed sequence of
 * lines under the log tags FireBaseAnalytics and GoogleAnalytics. A shadow of AppEventsLogger
 * records each main-thread activateApp call in a static list and then forwards the call to the
 * real method. The assertions join log messages into strings and match them with regular
 * expressions, so the order of the hits matters as well as their content.
 */
package ae.brivilia;


import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.appevents.AppEventsLogger;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * Crash handling (UnCaughtException installed by the screens, Crashlytics/Fabric stand-ins) and
 * analytics (screens and events recorded by GoogleAnalyticsTracker and FireBaseAnalyticsTracker,
 * the Facebook app activation of each screen).
 */
public class CrashAndAnalyticsTest extends ShopServerTestBase {

    @Test
    public void anUncaughtExceptionShowsTheReportDialogThatSendsMail() throws Exception {
        HelpAndLegalTest.installDialerAndMail();
        // With activity checking on, Robolectric throws when an intent is started that no activity
        // resolves, so the mail intent later in this test must resolve for its start to succeed.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        // The screen is built before the crash because the mail intent is later read from this
        // activity's shadow.
        LegalPageActivity screen = Robolectric.buildActivity(LegalPageActivity.class).setup().get();
        // The exception escapes a plain thread, so it reaches the process's default
        // uncaught-exception handler rather than any try block in the test.
        Thread worker = new Thread(() -> {
            throw new IllegalStateException("worker failed");
        });
        worker.start();
        // Joining guarantees the exception has already been thrown before the test starts polling
        // for the dialog.
        worker.join();
        // Passes only once the newest dialog is an AlertDialog that is currently showing.
        waitUntil("the report dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's message and its positive button text are compared exactly.
        assertEquals("Sorry for inconvenience. Example app stopped working.", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals("Send Mail", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // The dialog lives on its own thread: the tap is posted to it.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).post(() -> dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick());
        // A one-element array lets the lambda keep the intent it finds, because a captured local
        // must be effectively final.
        ShadowActivity.IntentForResult[] mail = new ShadowActivity.IntentForResult[1];
        waitUntil("the mail", () -> (mail[0] = shadowOf(screen).getNextStartedActivityForResult()) != null);
        assertEquals(2222, mail[0].requestCode);
        assertEquals(Intent.ACTION_SENDTO, mail[0].intent.getAction());
        assertArrayEquals(new String[]{"crash.reports@example.com"}, mail[0].intent.getStringArrayExtra(Intent.EXTRA_EMAIL));
        String report = mail[0].intent.getStringExtra(Intent.EXTRA_TEXT);
        // The report body must hold the exception's first stack line after "Stack:" and the app's
        // package name.
        assertTrue(report, report.contains("Stack:\njava.lang.IllegalStateException: worker failed") && report.contains("Package: ae.brivilia"));
    }

    /** Facebook's AppEventsLogger, recording the app activations made on the main thread (the SDK makes its own elsewhere). */
    @Implements(AppEventsLogger.class)
    public static class ShadowAppEventsLogger {
        /**
         * Static so that the test can read what the shadow recorded; it outlives a single test,
         * which is why the test that uses it clears it first.
         */
        static final List<String> activations = new ArrayList<>();

        @Implementation
        protected static void activateApp(Application application, String applicationId) {
            // Only calls made on the main looper are counted, so activations made on other threads
            // do not change the expected count.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                activations.add(applicationId);
            }
            // Forwards the call to the real static method, so the SDK still does its own work
            // after the call is recorded.
            reflector(AppEventsLoggerReflector.class).activateApp(application, applicationId);
        }
    }

    @ForType(AppEventsLogger.class)
    interface AppEventsLoggerReflector {
        @Static
        @Direct
        void activateApp(Application application, String applicationId);
    }

    /**
     * Collects the message of every ShadowLog entry with the tag, in the order the entries were
     * logged.
     */
    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    @Config(shadows = ShadowAppEventsLogger.class)
    public void screensAndTheSignUpAreRecordedAndEachScreenActivatesTheApp() {
        ShadowAppEventsLogger.activations.clear();
        LoginScreenActivity login = Robolectric.buildActivity(LoginScreenActivity.class).setup().get();
        waitUntil("country codes", () -> visibleTexts(login).contains("Continue"));
        ((EditText) login.findViewById(R.id.etUserEmailId)).setText("new.buyer@example.com");
        login.findViewById(R.id.btnLogin).performClick();
        waitUntil("the sign-up step", () -> login.findViewById(R.id.llSignUpScreen).getVisibility() == View.VISIBLE);
        ((EditText) login.findViewById(R.id.etUserName)).setText("Nadia Karim");
        ((EditText) login.findViewById(R.id.etMobileNo)).setText("501234567");
        ((EditText) login.findViewById(R.id.etCreatePassword)).setText("Gift2024");
        login.findViewById(R.id.btnLogin).performClick();
        Robolectric.buildActivity(DashBoardActivity.class, started(DashBoardActivity.class)).setup();
        waitUntil("the home page", () -> logs("FireBaseAnalytics").contains("screen_view {screen_name=Gift Finder Home, screen_class=DashBoardActivity}"));

        // The Firebase log must hold exactly these four events in this order: app open, login
        // screen, sign-up by account, home screen.
        assertEquals(Arrays.asList("app_open {}", "screen_view {screen_name=Login Screen, screen_class=LoginScreenActivity}",
                "sign_up {method=Account}", "screen_view {screen_name=Gift Finder Home, screen_class=DashBoardActivity}"), logs("FireBaseAnalytics"));
        String hits = logs("GoogleAnalytics").toString();
        // [^}]* keeps each match inside one Hit's braces, so each &t=screenview belongs to the
        // same hit as its &cd; the login screen's hit must also come before the home's.
        assertTrue(hits, hits.matches(".*Hit \\{&cd=Login Screen, [^}]*&t=screenview.*Hit \\{&cd=Gift Finder Home, [^}]*&t=screenview.*"));
        String appId = RuntimeEnvironment.getApplication().getString(R.string.facebook_app_id);
        // Two main-thread activations, one for the login screen and one for the home, each made
        // with the app id from resources.
        assertEquals(Arrays.asList(appId, appId), ShadowAppEventsLogger.activations);
    }

    @Test
    @Config(qualifiers = "w400dp-h3000dp")
    public void checkoutStepsAndTheCashPurchaseAreRecordedOnce() throws Exception {
        CheckOutActivity checkout = PaymentTest.paymentOptions();
        PaymentTest.pay(checkout, "COD");
        PaymentTest.tickAndPay(checkout);
        CheckoutTestBase.waitShows(checkout, "THANK YOU FOR YOUR ORDER #");
        String orderId = PaymentTest.order().getString("orderId");

        String hits = logs("GoogleAnalytics").toString();
        // The three checkout screens must appear in order with checkout steps 1, 2 and 3, and the
        // first step must carry product P101.
        assertTrue(hits, hits.matches(".*&cd=Delivery Details Page, &col=DeliveryAddressPage, &cos=1, [^}]*&pr1id=P101, [^}]*&t=screenview.*"
                + "&cd=Order Summary, &col=OrderSummaryPage, &cos=2, [^}]*&t=screenview.*&cd=Payment Page, &col=Payment, &cos=3, [^}]*&t=screenview.*"));
        // One purchase, with its order, product and revenue.
        assertEquals(1, hits.split("&pa=purchase").length - 1);
        // The purchase hit must carry the order id the server returned as &ti and revenue 129.0 as
        // &tr; the check above counts purchase hits by splitting the log text on &pa=purchase.
        assertTrue(hits, hits.matches(".*&pa=purchase, [^}]*&pr1id=P101, [^}]*&pr1qt=1, [^}]*&ti=" + orderId + ", [^}]*&tr=129.0.*"));
        // The Firebase purchase must carry the same order id, the AED value, zero shipping and a
        // single item line.
        assertTrue(logs("FireBaseAnalytics").contains("ecommerce_purchase {transaction_id=" + orderId + ", currency=AED, value=129.0, screen_name=Thank You Page, "
                + "shipping=0.0, items=[{item_id=P101, item_name=Pink Lily Bouquet, item_category=flowers, price=129.0, quantity=1}]}"));
    }
}
