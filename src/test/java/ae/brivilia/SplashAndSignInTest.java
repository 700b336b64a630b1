package ae.brivilia;

import ae.brisarex.AppsConstant;
import ae.brisarex.Preferences;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer;
import com.google.firebase.dynamiclinks.internal.DynamicLinkData;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphRequestAsyncTask;
import com.facebook.GraphResponse;

import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;

import java.lang.reflect.Method;
import java.util.Arrays;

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
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * J1 splash and update gate, J2 sign-in and sign-up on LoginScreenActivity, J3 referral from a
 * dynamic link, against the shop server replacement.
 */
@Config(shadows = SplashAndSignInTest.ShadowGraphRequest.class)
public class SplashAndSignInTest extends ShopServerTestBase {

    private static final String FORCE_UPDATE = "{\"android\":[{\"minAppVersion\":1,\"maxAppVersion\":100,\"minAndroidVersion\":21,\"maxAndroidVersion\":0,\"forceUpdate\":true}]}";
    private Application app;

    @Before
    public void signedOut() {
        app = RuntimeEnvironment.getApplication();
        Preferences.getInstance(app).clearPreferences();
        AppsConstant.VEN_ID = "";
    }

    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    private void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(online ? org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED) : null);
    }

    /** Fills the Firestore stand-in's local copy of the update rules, as the app's snapshot listener does. */
    private void syncUpdateRules(String json) {
        server.putDocument("appconfiguration/appUpdate", json);
        Task<DocumentSnapshot> read = FirebaseFirestore.getInstance().collection("appconfiguration").document("appUpdate").get();
        waitUntil("the update rules", read::isComplete);
    }

    @Test
    public void splashOfflineShowsRetryAndRetryOnlineMovesToLoginOnce() {
        setOnline(false);
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        waitUntil("idle", () -> true);
        assertTrue(visibleTexts(splash), visibleTexts(splash).contains("No internet connection") && visibleTexts(splash).contains("Retry"));
        splash.btnRetry.performClick();
        assertNull(nextStarted());
        // Online, with the update rules not yet in the local cache (as on a fresh install).
        FirebaseFirestore.host = server.baseUrl() + "/";
        setOnline(true);
        splash.btnRetry.performClick();
        Intent[] next = new Intent[1];
        waitUntil("the login screen", () -> (next[0] = nextStarted()) != null);
        assertEquals(LoginScreenActivity.class.getName(), next[0].getComponent().getClassName());
        waitUntil("idle", () -> true);
        assertNull("the login screen is started once", nextStarted());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void forcedUpdateWithoutPlayStoreMovesOnAndBackFinishesThroughLogoutBroadcast() {
        syncUpdateRules(FORCE_UPDATE);
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        Intent[] next = new Intent[1];
        waitUntil("the login screen", () -> (next[0] = nextStarted()) != null);
        LoginScreenActivity login = Robolectric.buildActivity(LoginScreenActivity.class, next[0]).setup().get();
        setOnline(false);
        SplashScreenActivity again = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        again.onBackPressed();
        waitUntil("the app to close", () -> again.isFinishing() && login.isFinishing());
    }

    @Test
    public void updateGateHoldsSplashUntilThePlayUpdateIsDoneThenStoredUserGoesHome() {
        syncUpdateRules(FORCE_UPDATE);
        Preferences.getInstance(app).saveStringInPreference(Preferences.USERID, "C10001");
        Preferences.getInstance(app).commitPreference();
        FakeAppUpdateManager play = new FakeAppUpdateManager(app);
        play.setUpdateAvailable(2);
        ActivityController<SplashScreenActivity> controller = Robolectric.buildActivity(SplashScreenActivity.class).create();
        SplashScreenActivity splash = controller.get();
        splash.appUpdateManager = play;
        controller.start().postCreate(null).resume().visible();
        waitUntil("the immediate update flow", play::isImmediateFlowVisible);
        assertNull(nextStarted());
        play.userRejectsUpdate();
        play.setUpdateNotAvailable();
        splash.onActivityResult(1063, Activity.RESULT_CANCELED, null);
        Intent[] next = new Intent[1];
        waitUntil("the home screen", () -> (next[0] = nextStarted()) != null);
        assertEquals(DashBoardActivity.class.getName(), next[0].getComponent().getClassName());
    }

    private LoginScreenActivity openLogin() {
        LoginScreenActivity login = Robolectric.buildActivity(LoginScreenActivity.class).setup().get();
        waitUntil("country codes", () -> visibleTexts(login).contains("Continue"));
        return login;
    }

    private void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private void tap(Activity a, int id) {
        assertTrue(a.findViewById(id).performClick());
    }

    @Test
    public void passwordSignInRefusesWrongPasswordThenGoesHome() {
        LoginScreenActivity login = openLogin();
        type(login, R.id.etUserEmailId, "test.user@example.com");
        tap(login, R.id.btnLogin);
        waitUntil("the password step", () -> login.findViewById(R.id.llPassword).getVisibility() == View.VISIBLE);
        type(login, R.id.etUserPassword, "wrong123");
        tap(login, R.id.btnLogin);
        waitUntil("the refusal", () -> visibleTexts(login).contains("Please enter the correct password"));
        assertEquals("", ((EditText) login.findViewById(R.id.etUserPassword)).getText().toString());
        type(login, R.id.etUserPassword, "Secret123");
        tap(login, R.id.btnLogin);
        Intent[] next = new Intent[1];
        waitUntil("the home screen", () -> (next[0] = nextStarted()) != null);
        assertEquals(DashBoardActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("C10001", Preferences.getInstance(app).getStringFromPreference(Preferences.USERID, ""));
        assertTrue(server.debug("sessions"), server.debug("sessions").contains("\"customerId\":\"C10001\""));
    }

    private static String latestOtp() {
        Matcher m = Pattern.compile("Your OTP is (\\d{6})").matcher(server.debug("outbox"));
        String otp = null;
        while (m.find()) {
            otp = m.group(1);
        }
        return otp;
    }

    private Intent homeStarted() {
        Intent[] next = new Intent[1];
        waitUntil("the home screen", () -> (next[0] = nextStarted()) != null);
        assertEquals(DashBoardActivity.class.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    @Test
    public void otpSignInWithCountdownResendAndWrongOtpRefused() {
        LoginScreenActivity login = openLogin();
        type(login, R.id.etUserEmailId, "test.user@example.com");
        tap(login, R.id.btnLogin);
        waitUntil("the password step", () -> login.findViewById(R.id.btnLoginWithOTP).getVisibility() == View.VISIBLE);
        tap(login, R.id.btnLoginWithOTP);
        waitUntil("the OTP panel", () -> login.findViewById(R.id.llOtpScreen).getVisibility() == View.VISIBLE);
        String texts = visibleTexts(login);
        assertTrue(texts, texts.contains("test.user@example.com & xxxxxxxx4567") && texts.contains("Resend OTP in 30 sec"));
        assertFalse(login.findViewById(R.id.tvResendOtp).isEnabled());
        String first = latestOtp();
        type(login, R.id.etOtpPassword, first.equals("111111") ? "222222" : "111111");
        tap(login, R.id.btnOtp);
        waitUntil("the refusal", () -> visibleTexts(login).contains("Incorrect OTP"));
        assertNull(nextStarted());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(31));
        assertTrue(visibleTexts(login).contains("Resend OTP"));
        tap(login, R.id.tvResendOtp);
        waitUntil("a new OTP", () -> !first.equals(latestOtp()) || server.debug("outbox").split("Your OTP is").length > 3);
        type(login, R.id.etOtpPassword, latestOtp());
        tap(login, R.id.btnOtp);
        homeStarted();
        assertEquals("test.user@example.com", Preferences.getInstance(app).getStringFromPreference(Preferences.USERLOGINID, ""));
    }

    @Test
    public void signUpRefusesBadInputThenCreatesTheAccountWithTheChosenCountryCode() {
        LoginScreenActivity login = openLogin();
        type(login, R.id.etUserEmailId, "Not An Email");
        tap(login, R.id.btnLogin);
        assertTrue(visibleTexts(login).contains("Please enter a valid email ID"));
        type(login, R.id.etUserEmailId, "new.buyer@example.com");
        tap(login, R.id.btnLogin);
        waitUntil("the sign-up step", () -> login.findViewById(R.id.llSignUpScreen).getVisibility() == View.VISIBLE);
        String usersBefore = server.debug("users");
        tap(login, R.id.btnLogin);
        String texts = visibleTexts(login);
        assertTrue(texts, texts.contains("Please enter your name") && texts.contains("Please enter your mobile number"));
        type(login, R.id.etUserName, "Nadia Karim");
        type(login, R.id.etMobileNo, "98765");
        type(login, R.id.etCreatePassword, "abcdefg");
        tap(login, R.id.btnLogin);
        texts = visibleTexts(login);
        assertTrue(texts, texts.contains("Please enter a valid mobile number") && texts.contains("Please create a password of at least 6 characters"));
        waitUntil("idle", () -> true);
        assertEquals("nothing is sent on bad input", usersBefore, server.debug("users"));
        tap(login, R.id.tvCountryCode);
        pick(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "India (+91)");
        assertEquals("India (+91)", ((android.widget.TextView) login.findViewById(R.id.tvCountryCode)).getText().toString());
        type(login, R.id.etMobileNo, "9876543210");
        type(login, R.id.etCreatePassword, "Gift2024");
        tap(login, R.id.btnLogin);
        homeStarted();
        String users = server.debug("users");
        assertTrue(users, users.contains("\"email\":\"new.buyer@example.com\"") && users.contains("\"countryCode\":\"91\",\"phone\":\"9876543210\""));
    }

    /** Taps the row of a choice list that shows the text. */
    static void pick(View root, String text) {
        waitUntil("the choice " + text, () -> find(root, text) != null);
        View row = find(root, text);
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        waitUntil("idle", () -> true);
    }

    static View find(View view, String text) {
        if (view instanceof android.widget.TextView && text.equals(((android.widget.TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = find(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void forgotPasswordSendsANewOneAndSkipGoesHome() {
        LoginScreenActivity login = openLogin();
        type(login, R.id.etUserEmailId, "test.user@example.com");
        tap(login, R.id.btnLogin);
        waitUntil("the password step", () -> login.findViewById(R.id.llPassword).getVisibility() == View.VISIBLE);
        tap(login, R.id.tvForgotPassword);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYesPopup).performClick();
        waitUntil("the confirmation", () -> visibleTexts(login).contains("We have sent a new password to your email ID"));
        assertTrue(server.debug("outbox").contains("Your new password is"));
        tap(login, R.id.btnSkip);
        homeStarted();
        assertTrue(login.isFinishing());
    }

    @Test
    public void googleSignInFromTheSdkResultGoesHome() throws Exception {
        LoginScreenActivity login = openLogin();
        tap(login, R.id.btnGoogleSignIn);
        Intent signIn = shadowOf(login).getNextStartedActivityForResult().intent;
        Intent result = new Intent();
        result.putExtra("googleSignInAccount", GoogleSignInAccount.zaa("{\"id\":\"g-778\",\"email\":\"gina.g@example.com\",\"givenName\":\"Gina\",\"familyName\":\"Green\",\"serverAuthCode\":\"auth-code-1\",\"expirationTime\":4102444800,\"obfuscatedIdentifier\":\"g-778\",\"grantedScopes\":[]}"));
        shadowOf(login).receiveResult(signIn, Activity.RESULT_OK, result);
        homeStarted();
        String users = server.debug("users");
        assertTrue(users, users.contains("\"email\":\"gina.g@example.com\"") && users.contains("\"googleId\":\"g-778\""));
        assertEquals(AppsConstant.GOOGLEPLUSLOGIN, Preferences.getInstance(app).getStringFromPreference(Preferences.LOGINMODE, ""));
    }

    @Test
    public void dynamicLinkVendorIsPostedOnTheNextSignIn() {
        Intent launch = new Intent(app, LoginScreenActivity.class);
        SafeParcelableSerializer.serializeToIntentExtra(new DynamicLinkData("https://shop.example/l/x", "https://shop.example/?utm_source=vendor42~spring", 0, 0L, null, null),
                launch, "com.google.firebase.dynamiclinks.DYNAMIC_LINK_DATA");
        LoginScreenActivity login = Robolectric.buildActivity(LoginScreenActivity.class, launch).setup().get();
        waitUntil("the vendor toast", () -> "'vendor42' chosen".equals(ShadowToast.getTextOfLatestToast()));
        type(login, R.id.etUserEmailId, "test.user@example.com");
        tap(login, R.id.btnLogin);
        waitUntil("the password step", () -> login.findViewById(R.id.llPassword).getVisibility() == View.VISIBLE);
        type(login, R.id.etUserPassword, "Secret123");
        tap(login, R.id.btnLogin);
        homeStarted();
        waitUntil("the referral", () -> server.debug("users").contains("\"referralVendor\":\"vendor42\""));
    }

    @Test
    public void facebookSignInFromTheSdkResultGoesHome() throws Exception {
        LoginScreenActivity login = openLogin();
        tap(login, R.id.btnFacebookLogin);
        Intent facebook = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals(facebook, nextStarted());
        Object request = facebook.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
        AccessToken token = new AccessToken("fb-token-9", FacebookSdk.getApplicationId(), "fb-555", Arrays.asList("email", "public_profile"),
                null, null, AccessTokenSource.FACEBOOK_APPLICATION_WEB, null, null, null);
        Method tokenResult = Class.forName("com.facebook.login.LoginClient$Result").getDeclaredMethod("createTokenResult", request.getClass(), AccessToken.class);
        tokenResult.setAccessible(true);
        Intent result = new Intent();
        result.putExtra("com.facebook.LoginFragment:Result", (Parcelable) tokenResult.invoke(null, request, token));
        ShadowGraphRequest.me = new JSONObject("{\"id\":\"fb-555\",\"first_name\":\"Farah\",\"last_name\":\"Fox\",\"email\":\"farah.fox@example.com\"}");
        shadowOf(login).receiveResult(facebook, Activity.RESULT_OK, result);
        homeStarted();
        String users = server.debug("users");
        assertTrue(users, users.contains("\"email\":\"farah.fox@example.com\"") && users.contains("\"facebookId\":\"fb-555\""));
    }

    /** The Graph API's answer to the app's "me" request, which a test delivers (there is no Graph API here). */
    @Implements(GraphRequest.class)
    public static class ShadowGraphRequest {
        static JSONObject me;
        @RealObject
        private GraphRequest real;

        @Implementation
        protected GraphRequestAsyncTask executeAsync() {
            if ("me".equals(real.getGraphPath()) && me != null) {
                new Handler(Looper.getMainLooper()).post(() -> real.getCallback().onCompleted(new GraphResponse(real, null, me.toString(), me)));
                return null;
            }
            return reflector(GraphRequestReflector.class, real).executeAsync();
        }
    }

    @ForType(GraphRequest.class)
    interface GraphRequestReflector {
        @Direct
        GraphRequestAsyncTask executeAsync();
    }
}
