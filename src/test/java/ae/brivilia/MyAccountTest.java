/*
 * Drives MyAccountActivity to check which page each nextPage value opens, sign-in on the panel
 * that appears when signed out, and the account page. On the account page the test checks the
 * cached profile and the server's profile, the row links, and log out. openAccount(n, null) opens
 * the activity at page n. A signed-out user gets SignInScreenFragment first and reaches page n
 * only after signing in. Tests that need a session call signIn() and seed preferences before the
 * activity opens.
 */
package ae.brivilia;

import ae.brisarex.AppsConstant;
import ae.brisarex.Preferences;
import ae.zalnevan.AddEditReminderFragment;
import ae.zalnevan.AddressListFragment;
import ae.zalnevan.ChangePasswordFragment;
import ae.zalnevan.EditAccountFragment;
import ae.zalnevan.MyOrdersFragment;
import ae.zalnevan.ReminderScreenFragment;
import ae.zalnevan.UnUsedCouponListFragment;
import ae.zalnevan.UsedCouponListFragment;
import ae.zalnevan.MyAccountFragment;
import ae.zalnevan.SignInScreenFragment;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * MyAccountActivity's pages by nextPage, the sign-in panel first when signed out, the account
 * page (cached profile, then the server's), its rows and log out.
 */
public class MyAccountTest extends AccountTestBase {

    @Test
    public void signedOutUserSignsInOnThePanelAndGetsTheRequestedPage() {
        // Page 3 is the saved-addresses page (see nextPageOpensItsPage). Signed out, the sign-in
        // panel shows first.
        FragmentActivity activity = openAccount(3, null);
        waitForPage(activity, SignInScreenFragment.class);
        ((EditText) activity.findViewById(R.id.etUserEmailId)).setText(EMAIL);
        activity.findViewById(R.id.btnLogin).performClick();
        // Sign-in takes two steps on one button: the first click takes the email and reveals the
        // password field, and the second click submits.
        waitUntil("the password step", () -> activity.findViewById(R.id.etUserPassword).isShown());
        ((EditText) activity.findViewById(R.id.etUserPassword)).setText(PASSWORD);
        activity.findViewById(R.id.btnLogin).performClick();

        waitForPage(activity, AddressListFragment.class);
        waitForText(activity, "Sara Ahmed");
        // The saved session token must be one the server's session table holds, which shows the
        // app stored the session the server created.
        assertTrue(server.debug("sessions").contains(prefs().getStringFromPreference(Preferences.SESSIONTOCKEN, "")));
        assertEquals(AppsConstant.FNPLOGIN, prefs().getStringFromPreference(Preferences.LOGINMODE, ""));
    }

    @Test
    public void accountPageShowsTheProfileAndLogsOut() throws Exception {
        signIn();
        prefs().saveStringInPreference(Preferences.USERNAME, "Cached Name");
        prefs().saveStringInPreference(Preferences.USERMOBILE, "500000001");
        prefs().saveStringInPreference(Preferences.USEREMAILID, "cached@example.com");
        prefs().commitPreference();
        FragmentActivity activity;
        synchronized (server) { // the server answers nothing meanwhile: the cached profile shows first
            // The cached-profile checks run while the lock is held, before the server can answer.
            // Once the lock is released, the server's profile replaces the cached one.
            activity = openAccount(2, null);
            assertTrue(page(activity) instanceof MyAccountFragment);
            String cached = visibleTexts(activity);
            assertTrue(cached, cached.contains("Cached Name | 500000001 | cached@example.com"));
        }
        waitForText(activity, "Test User | 501234567 | " + EMAIL);
        assertTrue(activity.findViewById(R.id.tvChangePassword).isShown());

        tap(activity, "Log Out");
        waitUntil("the log-out answer", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("'You have been logged out.'", ShadowToast.getTextOfLatestToast());
        // The main looper is advanced by 50 ms so the step that finishes the activity and starts
        // the splash screen runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertTrue(activity.isFinishing());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SplashScreenActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("", prefs().getStringFromPreference(Preferences.USERID, ""));
        // The session table may print as either [] or {} when empty. The replace maps both to {},
        // so the check passes on either form.
        assertEquals("{}", server.debug("sessions").replace("[]", "{}"));
    }

    @Test
    public void nextPageOpensItsPage() throws Exception {
        signIn();
        // Worked mapping: 1 opens reminders, 3 opens addresses, and both 4 and 9 open orders.
        int[] nextPages = {1, 3, 4, 9};
        Class<?>[] pages = {ReminderScreenFragment.class, AddressListFragment.class, MyOrdersFragment.class, MyOrdersFragment.class};
        for (int i = 0; i < nextPages.length; i++) {
            FragmentActivity activity = openAccount(nextPages[i], null);
            // The wait only asks for some fragment to exist. Its class is checked afterwards, so a
            // wrong page fails the assertion rather than timing out.
            waitUntil("page of nextPage " + nextPages[i], () -> activity.getSupportFragmentManager().getFragments().size() > 0);
            assertEquals(pages[i], page(activity).getClass());
        }
    }

    @Test
    public void accountRowsOpenTheirPagesAndChangePasswordIsOnlyForEmailSignIn() throws Exception {
        signIn();
        FragmentActivity activity = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
        waitForText(activity, "Test User");
        String[] rows = {"My Orders", "Unused Coupons", "Used Coupons", "Saved Addresses", "Add New Reminder", "All Reminders", "Change Password"};
        Class<?>[] pages = {MyOrdersFragment.class, UnUsedCouponListFragment.class, UsedCouponListFragment.class, AddressListFragment.class,
                AddEditReminderFragment.class, ReminderScreenFragment.class, ChangePasswordFragment.class};
        // After each row, back must return to the account page, so the next row's tap hits the
        // account page and not the page just opened.
        for (int i = 0; i < rows.length; i++) {
            tap(activity, rows[i]);
            waitForPage(activity, pages[i].asSubclass(Fragment.class));
            activity.onBackPressed();
            waitForPage(activity, MyAccountFragment.class);
        }
        activity.findViewById(R.id.ivEditProfile).performClick();
        waitForPage(activity, EditAccountFragment.class);

        // Once the stored login mode is switched to Google sign-in, a freshly opened account page
        // must hide Change Password.
        prefs().saveStringInPreference(Preferences.LOGINMODE, AppsConstant.GOOGLEPLUSLOGIN);
        prefs().commitPreference();
        FragmentActivity google = openAccount(2, null);
        waitForText(google, "Test User");
        assertFalse(google.findViewById(R.id.tvChangePassword).isShown());
    }
}
