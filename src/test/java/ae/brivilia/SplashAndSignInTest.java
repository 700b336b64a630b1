/*
 * Drives the app's entry screens under Robolectric against the server from ShopServerTestBase,
 * tapping real views by id, waiting with waitUntil, then checking the next started activity and
 * the server's debug dumps of sessions, users and outbox. Connectivity is switched through the
 * shadow ConnectivityManager, and update rules are published under "appUpdate". The answers of
 * Play, Google Sign-In and Facebook are delivered by the tests themselves, and the Graph "me" call
 * goes through the GraphRequest shadow registered in @Config. The helpers type, tap, knownEmail,
 * pick and find are static and package-visible, and each takes the activity or root view it works
 * on.
 */
package ae.brivilia;

import ae.brisarex.AppsConstant;
import ae.brisarex.Preferences;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphRequestAsyncTask;
import com.facebook.GraphResponse;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;
import com.google.firebase.dynamiclinks.internal.DynamicLinkData;
import com.google.firebase.firestore.FirebaseFirestore;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * The splash and update gate, sign-in, sign-up, OTP, forgot password, Skip, Google and Facebook on
 * LoginScreenActivity, the referral from a dynamic link, against the shop server replacement.
 */
@Config(shadows = SplashAndSignInTest.ShadowGraphRequest.class)
public class SplashAndSignInTest extends ShopServerTestBase {

    /**
     * One Android rule with forceUpdate true, covering app versions 1 to 100 from API 21,
     * published by the two tests that exercise the update gate.
     */
    private static final String FORCE_UPDATE = "{\"android\":[{\"minAppVersion\":1,\"maxAppVersion\":100,\"minAndroidVersion\":21,\"maxAndroidVersion\":0,\"forceUpdate\":true}]}";
    private Application app;

    @Before
    public void noReferral() {
        app = RuntimeEnvironment.getApplication();
        // VEN_ID is static, so without this reset a vendor picked up by one test would stay set
        // for every later test in the same JVM.
        AppsConstant.VEN_ID = "";
    }

    private void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Online installs a connected Wi-Fi NetworkInfo as the active network; offline sets null,
        // so the ConnectivityManager reports no active network at all.
        shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    @Test
    public void splashOfflineShowsRetryAndRetryOnlineMovesToLoginOnce() {
        setOnline(false);
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // The joined visible texts serve as the failure message, so a failing run shows what the
        // screen held.
        assertTrue(visibleTexts(splash), visibleTexts(splash).contains("No internet connection") && visibleTexts(splash).contains("Retry"));
        splash.btnRetry.performClick();
        // waitUntil with a condition that is true at once is used here as an idle step, so the
        // check below runs after the offline retry's work.
        waitUntil("idle", () -> true);
        assertNull(shadowOf(app).getNextStartedActivity());
        // Online, with the update rules not yet in the local cache (as on a fresh install).
        FirebaseFirestore.host = server.baseUrl() + "/";
        setOnline(true);
        splash.btnRetry.performClick();
        started(LoginScreenActivity.class);
        waitUntil("idle", () -> true);
        // started has already taken the first LoginScreenActivity intent, so any further queued
        // intent means the retry started login twice.
        assertNull("the login screen is started once", shadowOf(app).getNextStartedActivity());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void forcedUpdateWithoutPlayStoreMovesOnAndBackFinishesThroughLogoutBroadcast() {
        // The first splash runs while online, the default state here, and moves on to login with
        // the force-update rule in place.
        publish("appUpdate", FORCE_UPDATE);
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        // Login is built from the very intent the first splash started, so it is the instance the
        // later back press must close.
        LoginScreenActivity login = Robolectric.buildActivity(LoginScreenActivity.class, started(LoginScreenActivity.class)).setup().get();
        setOnline(false);
        // A second splash, offline this time. Pressing back on it must finish it and also the
        // login screen built above.
        SplashScreenActivity again = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        again.onBackPressed();
        waitUntil("the app to close", () -> again.isFinishing() && login.isFinishing());
    }

    @Test
    public void updateGateHoldsSplashUntilThePlayUpdateIsDoneThenStoredUserGoesHome() {
        publish("appUpdate", FORCE_UPDATE);
        Preferences.getInstance(app).saveStringInPreference(Preferences.USERID, "C10001");
        // Commit stores the user id before any splash exists, so the splash finds a signed-in
        // user.
        Preferences.getInstance(app).commitPreference();
        // Play's answers, which the test delivers (there is no Play Store here).
        FakeAppUpdateManager play = new FakeAppUpdateManager(app);
        // Play reports an update as available, with version code 2.
        play.setUpdateAvailable(2);
        // Only create runs before the manager is swapped in, so any update check from start onward
        // uses the test's manager.
        ActivityController<SplashScreenActivity> controller = Robolectric.buildActivity(SplashScreenActivity.class).create();
        SplashScreenActivity splash = controller.get();
        splash.appUpdateManager = play;
        controller.start().postCreate(null).resume().visible();
        waitUntil("the immediate update flow", play::isImmediateFlowVisible);
        // While the immediate flow is showing, the splash must not have started any activity.
        assertNull(shadowOf(app).getNextStartedActivity());
        play.userRejectsUpdate();
        play.setUpdateNotAvailable();
        // The user rejects the update and no update remains; the result is then handed to the
        // splash by hand with request code 1063 and RESULT_CANCELED. With the stored user id, the
        // next screen is the dashboard.
        splash.onActivityResult(1063, Activity.RESULT_CANCELED, null);
        started(DashBoardActivity.class);
    }

    /**
     * A null intent gives a plain launch. The wait on "Continue" makes every test start from the
     * email step.
     */
    private LoginScreenActivity openLogin(Intent intent) {
        LoginScreenActivity login = Robolectric.buildActivity(LoginScreenActivity.class, intent).setup().get();
        waitUntil("the login screen", () -> visibleTexts(login).contains("Continue"));
        return login;
    }

    /**
     * Sets the text directly, with no key events, so text watchers see one change.
     */
    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void tap(Activity a, int id) {
        // performClick returns true only when a click listener ran, so tapping a view that has
        // none fails the test here.
        assertTrue(a.findViewById(id).performClick());
    }

    /** Types the email of the seed user and continues to the password step. */
    static void knownEmail(LoginScreenActivity login) {
        type(login, R.id.etUserEmailId, "test.user@example.com");
        tap(login, R.id.btnLogin);
        // The password step counts as reached when the llPassword panel turns visible.
        waitUntil("the password step", () -> login.findViewById(R.id.llPassword).getVisibility() == View.VISIBLE);
    }

    @Test
    public void emailInCapitalsIsAccepted() {
        LoginScreenActivity login = openLogin(null);
        // The seed email in mixed case must still reach the password step.
        type(login, R.id.etUserEmailId, "Test.User@Example.com");
        tap(login, R.id.btnLogin);
        waitUntil("the password step", () -> login.findViewById(R.id.llPassword).getVisibility() == View.VISIBLE);
    }

    @Test
    public void passwordSignInRefusesWrongPasswordThenGoesHome() {
        LoginScreenActivity login = openLogin(null);
        knownEmail(login);
        type(login, R.id.etUserPassword, "wrong123");
        tap(login, R.id.btnLogin);
        waitUntil("the refusal", () -> visibleTexts(login).contains("Please enter the correct password"));
        // After the refusal, the password field must be cleared.
        assertEquals("", ((EditText) login.findViewById(R.id.etUserPassword)).getText().toString());
        type(login, R.id.etUserPassword, "Secret123");
        tap(login, R.id.btnLogin);
        started(DashBoardActivity.class);
        assertEquals("C10001", Preferences.getInstance(app).getStringFromPreference(Preferences.USERID, ""));
        // The server's sessions dump must hold a session for the same customer id that the app
        // stored.
        assertTrue(server.debug("sessions"), server.debug("sessions").contains("\"customerId\":\"C10001\""));
    }

    @Test
    public void offlineContinueShowsTheNoInternetPanelAndRetryGoesHome() {
        LoginScreenActivity login = openLogin(null);
        // The device goes offline only after the login screen is up, so the no-internet panel
        // comes from tapping Continue.
        setOnline(false);
        type(login, R.id.etUserEmailId, "test.user@example.com");
        tap(login, R.id.btnLogin);
        String texts = visibleTexts(login);
        assertTrue(texts, texts.contains("No internet connection") && texts.contains("Retry"));
        setOnline(true);
        tap(login, R.id.btnNoInternet);
        // assertEquals compares the whole flags value, so any flag besides FLAG_ACTIVITY_CLEAR_TOP
        // fails the test.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, started(DashBoardActivity.class).getFlags());
    }

    /**
     * Scans the whole outbox and keeps the last six-digit match, so after a resend the newest code
     * wins. For an outbox with "Your OTP is 123456" and later "Your OTP is 654321", this returns
     * 654321. It returns null when no OTP was sent.
     */
    private static String latestOtp() {
        Matcher m = Pattern.compile("Your OTP is (\\d{6})").matcher(server.debug("outbox"));
        String otp = null;
        while (m.find()) {
            otp = m.group(1);
        }
        return otp;
    }

    @Test
    public void otpSignInWithCountdownResendAndWrongOtpRefused() {
        LoginScreenActivity login = openLogin(null);
        knownEmail(login);
        tap(login, R.id.btnLoginWithOTP);
        waitUntil("the OTP panel", () -> login.findViewById(R.id.llOtpScreen).getVisibility() == View.VISIBLE);
        String texts = visibleTexts(login);
        // The panel shows the email with the masked mobile, and the 30-second countdown keeps
        // Resend disabled.
        assertTrue(texts, texts.contains("test.user@example.com & xxxxxxxx4567") && texts.contains("Resend OTP in 30 sec"));
        assertFalse(login.findViewById(R.id.tvResendOtp).isEnabled());
        // Picks a code that surely differs from the one sent: 222222 if the last OTP is 111111,
        // and 111111 otherwise.
        type(login, R.id.etOtpPassword, latestOtp().equals("111111") ? "222222" : "111111");
        tap(login, R.id.btnOtp);
        waitUntil("the refusal", () -> visibleTexts(login).contains("Incorrect OTP"));
        assertNull(shadowOf(app).getNextStartedActivity());
        // Advances the main looper's clock by 31 seconds, past the 30-second countdown, which must
        // enable Resend.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertTrue(login.findViewById(R.id.tvResendOtp).isEnabled());
        // The outbox is read before the tap, so the wait below can tell that a new message
        // arrived.
        String outbox = server.debug("outbox");
        tap(login, R.id.tvResendOtp);
        waitUntil("a new OTP", () -> !outbox.equals(server.debug("outbox")));
        type(login, R.id.etOtpPassword, latestOtp());
        tap(login, R.id.btnOtp);
        started(DashBoardActivity.class);
        assertEquals("test.user@example.com", Preferences.getInstance(app).getStringFromPreference(Preferences.USERLOGINID, ""));
    }

    @Test
    public void signUpRefusesBadInputThenCreatesTheAccountWithTheChosenCountryCode() {
        LoginScreenActivity login = openLogin(null);
        type(login, R.id.etUserEmailId, "Not An Email");
        tap(login, R.id.btnLogin);
        // The malformed email is refused at once, with no wait, before any request is made.
        assertTrue(visibleTexts(login).contains("Please enter a valid email ID"));
        type(login, R.id.etUserEmailId, "new.buyer@example.com");
        tap(login, R.id.btnLogin);
        waitUntil("the sign-up step", () -> login.findViewById(R.id.llSignUpScreen).getVisibility() == View.VISIBLE);
        // Users dump before submitting an empty sign-up form. It is compared again after the
        // bad-input attempts.
        String usersBefore = server.debug("users");
        tap(login, R.id.btnLogin);
        String texts = visibleTexts(login);
        assertTrue(texts, texts.contains("Please enter your name") && texts.contains("Please enter your mobile number"));
        type(login, R.id.etUserName, "Nadia Karim");
        // Five digits, refused as a mobile number.
        type(login, R.id.etMobileNo, "98765");
        type(login, R.id.etCreatePassword, "abcdefg");
        tap(login, R.id.btnLogin);
        texts = visibleTexts(login);
        assertTrue(texts, texts.contains("Please enter a valid mobile number") && texts.contains("Please create a password of at least 6 characters"));
        // Lets pending work run, so a request sent by mistake would show in the users dump.
        waitUntil("idle", () -> true);
        assertEquals("nothing is sent on bad input", usersBefore, server.debug("users"));
        tap(login, R.id.tvCountryCode);
        pick(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "India (+91)");
        // The chosen row's text is copied into the country-code field.
        assertEquals("India (+91)", ((TextView) login.findViewById(R.id.tvCountryCode)).getText().toString());
        type(login, R.id.etMobileNo, "9876543210");
        type(login, R.id.etCreatePassword, "Gift2024");
        tap(login, R.id.btnLogin);
        started(DashBoardActivity.class);
        String users = server.debug("users");
        // The server must hold the code "91" with no plus sign, next to the ten-digit phone.
        assertTrue(users, users.contains("\"email\":\"new.buyer@example.com\"") && users.contains("\"countryCode\":\"91\",\"phone\":\"9876543210\""));
    }

    /** Taps the row of a choice list that shows the text. */
    static void pick(View root, String text) {
        // Waits until the text is on screen, then climbs from the text view to the first ancestor
        // that has a click listener, because the listener can sit on the row rather than on the
        // text.
        waitUntil("the choice " + text, () -> find(root, text) != null);
        View row = find(root, text);
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        waitUntil("idle", () -> true);
    }

    /**
     * Depth-first, pre-order search that returns the first TextView whose text equals the given
     * text exactly, or null.
     */
    static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void forgotPasswordSendsANewOneAndSkipGoesHome() {
        LoginScreenActivity login = openLogin(null);
        knownEmail(login);
        tap(login, R.id.tvForgotPassword);
        // Forgot password asks for confirmation in a dialog; btnYesPopup confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYesPopup).performClick();
        waitUntil("the confirmation", () -> visibleTexts(login).contains("We have sent a new password to your email ID"));
        assertTrue(server.debug("outbox").contains("Your new password is"));
        // Skip goes to the dashboard whether or not a sign-in happened.
        tap(login, R.id.btnSkip);
        started(DashBoardActivity.class);
        assertTrue(login.isFinishing());
    }

    @Test
    public void googleSignInFromTheSdkResultGoesHome() throws Exception {
        LoginScreenActivity login = openLogin(null);
        tap(login, R.id.btnGoogleSignIn);
        Intent signIn = shadowOf(login).getNextStartedActivityForResult().intent;
        // The Google button must start SignInHubActivity for a result. That intent is also the one
        // the result is delivered to.
        assertEquals(started(com.google.android.gms.auth.api.signin.internal.SignInHubActivity.class), signIn);
        // Google Sign-In's result, which the test delivers (there is no Google account here).
        Intent result = new Intent().putExtra("googleSignInAccount", GoogleSignInAccount.zaa("{\"id\":\"g-778\",\"email\":\"gina.g@example.com\","
                + "\"givenName\":\"Gina\",\"familyName\":\"Green\",\"serverAuthCode\":\"auth-code-1\",\"expirationTime\":4102444800,"
                + "\"obfuscatedIdentifier\":\"g-778\",\"grantedScopes\":[]}"));
        // The account goes under the "googleSignInAccount" extra, as the Google sign-in result
        // intent carries it.
        shadowOf(login).receiveResult(signIn, Activity.RESULT_OK, result);
        started(DashBoardActivity.class);
        String users = server.debug("users");
        assertTrue(users, users.contains("\"email\":\"gina.g@example.com\"") && users.contains("\"googleId\":\"g-778\""));
        // LOGINMODE records which route signed the user in.
        assertEquals(AppsConstant.GOOGLEPLUSLOGIN, Preferences.getInstance(app).getStringFromPreference(Preferences.LOGINMODE, ""));
    }

    @Test
    public void facebookSignInFromTheSdkResultGoesHome() throws Exception {
        LoginScreenActivity login = openLogin(null);
        tap(login, R.id.btnFacebookLogin);
        Intent facebook = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals(started(com.facebook.FacebookActivity.class), facebook);
        // Facebook Login's result for the request the SDK sent, and (below) the Graph API's "me".
        Object request = facebook.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
        AccessToken token = new AccessToken("fb-token-9", FacebookSdk.getApplicationId(), "fb-555", Arrays.asList("email", "public_profile"),
                null, null, AccessTokenSource.FACEBOOK_APPLICATION_WEB, null, null, null);
        // createTokenResult is not public, so it is called by reflection with setAccessible.
        Method tokenResult = Class.forName("com.facebook.login.LoginClient$Result").getDeclaredMethod("createTokenResult", request.getClass(), AccessToken.class);
        tokenResult.setAccessible(true);
        Intent result = new Intent().putExtra("com.facebook.LoginFragment:Result", (Parcelable) tokenResult.invoke(null, request, token));
        // Set before the result is delivered, so the app's "me" request after login is answered
        // from it.
        ShadowGraphRequest.me = new JSONObject("{\"id\":\"fb-555\",\"first_name\":\"Farah\",\"last_name\":\"Fox\",\"email\":\"farah.fox@example.com\"}");
        shadowOf(login).receiveResult(facebook, Activity.RESULT_OK, result);
        started(DashBoardActivity.class);
        String users = server.debug("users");
        assertTrue(users, users.contains("\"email\":\"farah.fox@example.com\"") && users.contains("\"facebookId\":\"fb-555\""));
    }

    /** The Graph API's answer to the app's "me" request, which the test delivers (there is no Graph API here). */
    @Implements(GraphRequest.class)
    public static class ShadowGraphRequest {
        /**
         * Static, so once a test assigns it, it stays set for later requests.
         */
        static JSONObject me;
        @RealObject
        private GraphRequest real;

        @Implementation
        protected GraphRequestAsyncTask executeAsync() {
            // Only a "me" request with an answer set is handled here. The callback is posted to
            // the main looper and null is returned in place of a task.
            if ("me".equals(real.getGraphPath()) && me != null) {
                new Handler(Looper.getMainLooper()).post(() -> real.getCallback().onCompleted(new GraphResponse(real, null, me.toString(), me)));
                return null;
            }
            // Every other request runs the real executeAsync through the reflector.
            return reflector(GraphRequestReflector.class, real).executeAsync();
        }
    }

    @ForType(GraphRequest.class)
    interface GraphRequestReflector {
        @Direct
        GraphRequestAsyncTask executeAsync();
    }

    @Test
    public void dynamicLinkVendorIsPostedOnTheNextSignIn() {
        Intent launch = new Intent(app, LoginScreenActivity.class);
        // The link data Play services hands to the app that a dynamic link opened.
        SafeParcelableSerializer.serializeToIntentExtra(new DynamicLinkData("https://shop.example/l/x", "https://shop.example/?utm_source=vendor42~spring",
                0, 0L, null, null), launch, "com.google.firebase.dynamiclinks.DYNAMIC_LINK_DATA");
        LoginScreenActivity login = openLogin(launch);
        waitUntil("the vendor toast", () -> "'vendor42' chosen".equals(ShadowToast.getTextOfLatestToast()));
        knownEmail(login);
        type(login, R.id.etUserPassword, "Secret123");
        tap(login, R.id.btnLogin);
        started(DashBoardActivity.class);
        // The vendor is posted with the next sign-in and appears as referralVendor on the user.
        waitUntil("the referral", () -> server.debug("users").contains("\"referralVendor\":\"vendor42\""));
    }

    @Test
    public void dynamicLinkWithoutAVendorLeavesTheLoginScreenWorking() {
        Intent launch = new Intent(app, LoginScreenActivity.class);
        SafeParcelableSerializer.serializeToIntentExtra(new DynamicLinkData("https://shop.example/l/y", "https://shop.example/",
                0, 0L, null, null), launch, "com.google.firebase.dynamiclinks.DYNAMIC_LINK_DATA");
        // A link with no utm_source must still let the seed user reach the password step.
        knownEmail(openLogin(launch));
    }
}
