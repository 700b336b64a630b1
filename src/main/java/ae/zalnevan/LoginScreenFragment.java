/*
 * Runs a sign-in screen in one fragment. The user enters an email, the server reports whether that
 * account exists, and the same layout then switches to a password step, a sign-up step or an OTP
 * step. The tag stored on btnLogin under R.string.button_status holds the current step
 * ("UserLogin", "LoginPassword" or "SignUpNonExitsUser"), and onClick branches on it. Each network
 * action packs a URL, a method and its parameters into a Bundle for requestServer, and the reply
 * comes back through onResponseReceive keyed by LoaderMethod, with userEmailId and loginToken kept
 * between steps. Google and Facebook sign-in go through their SDKs first, then post the profile to
 * the backend, and a 30 second countdown gates the resend-OTP link.
 */
package ae.zalnevan;

import ae.brisarex.AppsConstant;
import ae.brisarex.CustomAlert;
import ae.brisarex.CustomBuilder;
import ae.brisarex.FireBaseAnalyticsTracker;
import ae.brisarex.GoogleAnalyticsTracker;
import ae.brisarex.Preferences;
import ae.brisarex.Services;
import ae.obtevo.LoginEditText;
import ae.obtevo.LoginLinearLayout;
import ae.obtevo.LoginTextView;
import ae.obtevo.PinEntryEditText;
import ae.brivilia.DashBoardActivity;
import ae.brivilia.LoginScreenActivity;
import ae.brivilia.R;
import ae.evberex.CountDownTimeListner;
import ae.obritor.AccountDetail;
import ae.obritor.KeyValueObject;
import ae.beldelix.Logger;
import ae.beldelix.TimeLeftCountDownTimer;
import ae.beldelix.ValidationUtils;
import ae.beldelix.VersionUtils;
import ae.talrero.LoaderMethod;
import ae.talrero.ParameterBuilder;
import ae.talrero.UrlBuilder;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives all its button clicks through onClick, countdown callbacks through onTick and onFinish,
 * and per-field typing events through onTyping. The screen helpers below switch between steps by
 * toggling panel visibility in the one inflated layout.
 */
public class LoginScreenFragment extends BaseFragment implements CountDownTimeListner, View.OnClickListener, LoginEditText.OnTypingChanged {


    /**
     * The visibility of this panel and of llOtpScreen and llPassword is the only record of which
     * step is showing. ivBack and ChangeEmailDialog read that visibility to decide where "back"
     * leads.
     */
    public ConstraintLayout llSignUpScreen;
    public ConstraintLayout llOtpScreen;

    /**
     * Visible only in the password step that loginScreen opens. It counts as a "back to email"
     * state for ivBack and ChangeEmailDialog.
     */
    public LinearLayout llPassword;

    private TextView tvWelcomeMessage;
    private TextView tvLoginMessage;
    /**
     * Show/hide label for etUserPassword. The text watcher in onCreateView shows it only while the
     * field has text.
     */
    private TextView tvHideNShowPassword;
    /**
     * Show/hide label for etCreatePassword. It works the same way as tvHideNShowPassword, through
     * its own text watcher.
     */
    private TextView tvHideNShowCreatePassword;
    private LoginLinearLayout llUserId;
    private LoginTextView tvUserId;
    private ImageView ivEditEmail;
    /**
     * The card holding the email, password and sign-up fields. Only otpScreen hides it, and every
     * other screen helper makes it visible again.
     */
    private ConstraintLayout cvLoginScreen;
    private Button btnOtp;
    private TextView tvSignupMessage;
    private LoginLinearLayout llEmailId;
    private LoginEditText etUserEmailId;

    private LoginEditText etUserPassword;
    private TextView tvForgotPassword;
    private LoginEditText etCreatePassword;
    private TextView tvOtpErrorMessage;
    private Button btnGoogleSignIn;
    private Button btnFacebookLogin;

    private LoginEditText etUserName;
    private LoginEditText etMobileNo;
    private Button btnLogin;
    private Button btnLoginWithOTP;

    private TextView tvCountryCode;
    /**
     * Default country code label. Local variables with the same name shadow it wherever a chosen
     * code is resolved, and those locals fall back to AppsConstant.DEFAULTCCODE too.
     */
    private final String strCountryCode = AppsConstant.DEFAULTCCODE;

    /**
     * Empty until the COUNTRY_CODE reply replaces it, so a picker opened before that reply has no
     * choices.
     */
    private ArrayList<KeyValueObject> countryCode = new ArrayList<>();
    private LoginManager loginManager;


    /**
     * The email the flow is working on. It is taken from the email field in the "UserLogin" step
     * and overwritten by the userLoginId of a successful SENDOTP or RESENDOTP reply. Password
     * login, OTP checks, forgot-password and sign-up all send this value rather than the live
     * field text.
     */
    private String userEmailId;
    /**
     * Set from the "logintoken" entry of the USER_LOGIN reply, whether or not the account exists.
     * It is sent back only by signUp.
     */
    private String loginToken;
    /**
     * If non-empty when the view is built, it is copied into the email field and then cleared, so
     * a later view rebuild does not prefill again.
     */
    private String strUserLoginId;

    private PinEntryEditText etOtpPassword;
    private TextView tvOtpMessage;
    private TextView tvResendOtp;
    private ImageView ivBack;


    /**
     * Built in onCreateView with email and server auth code requested. Its sign-in intent is
     * started with request code 1018.
     */
    public GoogleSignInClient mGoogleSignInClient;
    /**
     * Created in onCreate so it exists before any click. onActivityResult feeds it every result
     * whose request code is not 1018.
     */
    private CallbackManager callbackManager;

    /**
     * At most one countdown is held here. Every screen switch and moveToHomePage cancel it, and
     * startTimeLeftCountDown cancels the old one before replacing it.
     */
    private TimeLeftCountDownTimer countDownTimer;

    /**
     * Asks for confirmation before leaving the current step. "Yes" takes the same path as the back
     * arrow; cancel leaves everything as it is.
     */
    private void ChangeEmailDialog() {

        final CustomAlert builder = new CustomAlert(getBaseActivity(),
                getString(R.string.do_u_want_change_email),
                getString(R.string.yes_c), getString(R.string.cancel_c),
                false);
        builder.setYesListener(dialog -> {
            // The OTP panel is checked first because, while it shows, the login card is hidden.
            // Going back there means returning to the password step instead of starting over.
            if (llOtpScreen.getVisibility() == View.VISIBLE) {
                onBackonOtpScreen();
            } else if (llSignUpScreen.getVisibility() == View.VISIBLE || llPassword.getVisibility() == View.VISIBLE) {
                initialScreen();
            }
            dialog.dismiss();
        });

        builder.show();
    }

    /**
     * Reads id, server auth code, names and email from the Google account and posts them to the
     * Google login-or-signup service. The reply lands in the GOOGLE_LOGIN branch of
     * onResponseReceive.
     */
    private void firebaseAuthWithGoogle(GoogleSignInAccount account) {
        // Starts every field as empty so a failed read below still leaves usable values, which the
        // isEmpty checks then drop.
        String strGmailToken = "", strGmailEmailId = "", strGoogleUserId = "", strFirstName = "", strLastName = "";
        // A null account makes the first requireNonNull throw, leaving every field empty. The
        // request is still sent, with no parameters. Getters that return null are treated as empty
        // by TextUtils.isEmpty below.
        try {
            strGoogleUserId = Objects.requireNonNull(account).getId();
            strGmailToken = Objects.requireNonNull(account).getServerAuthCode();
            strLastName = Objects.requireNonNull(account).getFamilyName();
            strFirstName = Objects.requireNonNull(account).getGivenName();
            strGmailEmailId = Objects.requireNonNull(account).getEmail();

        } catch (Exception e) {
            Logger.e(LoginScreenFragment.class.getName() + "Error while reading email from response", e);
        }

        Logger.e(strGoogleUserId);

        // Only non-empty values are added. For example, an account without a family name posts
        // googleUserId, accessToken, firstName and emailAddress but no lastName key.
        HashMap<String, String> stringStringHashMap = new HashMap<>();
        if (!TextUtils.isEmpty(strGoogleUserId))
            stringStringHashMap.put("googleUserId", strGoogleUserId);
        if (!TextUtils.isEmpty(strGmailToken))
            stringStringHashMap.put("accessToken", strGmailToken);
        if (!TextUtils.isEmpty(strFirstName))
            stringStringHashMap.put("firstName", strFirstName);
        if (!TextUtils.isEmpty(strLastName)) stringStringHashMap.put("lastName", strLastName);
        if (!TextUtils.isEmpty(strGmailEmailId))
            stringStringHashMap.put("emailAddress", strGmailEmailId);

        Bundle bundle = new Bundle();
        bundle.putString(AppsConstant.URL, UrlBuilder.getUrl(Services.loginOrSignupGoogleUser));
        bundle.putString(AppsConstant.METHOD, AppsConstant.POST);
        bundle.putString(AppsConstant.PARAMS, ParameterBuilder.getPostDataString(stringStringHashMap));
        requestServer(bundle, LoaderMethod.GOOGLE_LOGIN);
    }

    /**
     * After confirmation, posts userEmailId to the forgot-password service. It is reachable only
     * from the password step, where userEmailId was already set. The FORGOT_PASSWORD branch
     * reports the outcome under the password field.
     */
    private void forgetPasswordDialog() {

        final CustomAlert builder = new CustomAlert(getBaseActivity(),
                getString(R.string.we_will_send_pass_on_registered_email),
                getString(R.string.yes_c), getString(R.string.cancel_c),
                false);
        builder.setYesListener(dialog -> {
            Bundle bundle = new Bundle();
            bundle.putString(AppsConstant.URL, UrlBuilder.getUrl(Services.FORGOT_PASSWORD));
            bundle.putString(AppsConstant.METHOD, AppsConstant.POST);
            bundle.putString(AppsConstant.PARAMS, ParameterBuilder.getForgotPassword(userEmailId));
            requestServer(bundle, LoaderMethod.FORGOT_PASSWORD);
            dialog.dismiss();
        });

        builder.show();
    }

    /**
     * A GET with the email built into the URL. The USER_LOGIN branch of onResponseReceive uses the
     * reply to choose between the password step and the sign-up step.
     */
    private void getUserLogin(String strUserId) {

        Bundle bundle = new Bundle();
        bundle.putString(AppsConstant.URL, UrlBuilder.getUserLogin(Services.USER_LOGIN, strUserId));
        bundle.putString(AppsConstant.METHOD, AppsConstant.GET);
        requestServer(bundle, LoaderMethod.USER_LOGIN);
    }

    /**
     * Asks the Graph API for the signed-in user's profile, then posts it together with the
     * Facebook access token to the Facebook login-or-signup service. The loader is shown here and
     * hidden at the end of the callback.
     */
    private void handleFacebookAccessToken(AccessToken token) {

        final String fbAuthToken = token.getToken();
        showLoader();
        final GraphRequest request = GraphRequest.newMeRequest(token, new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                // On a Graph error nothing is posted, and the callback only hides the loader.
                if (response.getError() == null) {
                    try {
                        // getString throws JSONException if id, first_name or last_name is
                        // missing, which skips the post. email is optional and checked with has()
                        // first.
                        String FBuserId = object.getString("id");
                        String strFirstName = object.getString("first_name");
                        String strLastName = object.getString("last_name");
                        String strEmail = "";
                        if (object.has("email")) strEmail = object.getString("email");

                        // As in the Google path, empty values are left out of the map rather than
                        // sent as empty strings.
                        HashMap<String, String> stringStringHashMap = new HashMap<>();

                        if (!TextUtils.isEmpty(FBuserId))
                            stringStringHashMap.put("fbId", FBuserId);
                        if (!TextUtils.isEmpty(fbAuthToken))
                            stringStringHashMap.put("accessToken", fbAuthToken);
                        if (!TextUtils.isEmpty(strFirstName))
                            stringStringHashMap.put("firstName", strFirstName);
                        if (!TextUtils.isEmpty(strLastName))
                            stringStringHashMap.put("lastName", strLastName);
                        if (!TextUtils.isEmpty(strEmail))
                            stringStringHashMap.put("emailAddress", strEmail);

                        Bundle bundle = new Bundle();
                        bundle.putString(AppsConstant.URL, UrlBuilder.getUrl(Services.loginOrSignupFacebookUser));
                        bundle.putString(AppsConstant.METHOD, AppsConstant.POST);
                        bundle.putString(AppsConstant.PARAMS, ParameterBuilder.getPostDataString(stringStringHashMap));
                        requestServer(bundle, LoaderMethod.FACEBOOK_LOGIN);
                    } catch (JSONException e) {
                        Logger.e(getClass().getName() + "Error while reading response JSON from facebook while logging in.", e);
                    } catch (Exception e) {
                        Logger.e(getClass().getName() + "Error while reading response JSON from facebook while logging in.", e);
                    }
                }
                // Runs after either catch block as well, so the loader is hidden on success, on a
                // Graph error and on a parse failure.
                hideLoader();
            }
        });
        Bundle parameters = new Bundle();
        // Limits the "me" response to these four fields, which are exactly the ones read in the
        // callback.
        parameters.putString("fields", "id,first_name,last_name,email");
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * Password step for an existing account. It shows the stored email in the read-only llUserId
     * row, offers OTP login, and sets the btnLogin tag to "LoginPassword" so the next click
     * submits the password.
     */
    private void loginScreen() {

        // Stops any OTP countdown, since this step can be reached from the OTP panel through
        // onBackonOtpScreen.
        if (countDownTimer != null) countDownTimer.cancel();
        cvLoginScreen.setVisibility(View.VISIBLE);
        tvWelcomeMessage.setVisibility(View.VISIBLE);
        tvLoginMessage.setVisibility(View.VISIBLE);
        tvSignupMessage.setVisibility(View.GONE);
        llUserId.setVisibility(View.VISIBLE);
        llEmailId.setVisibility(View.GONE);
        llPassword.setVisibility(View.VISIBLE);
        tvOtpErrorMessage.setVisibility(View.GONE);
        llSignUpScreen.setVisibility(View.GONE);
        llOtpScreen.setVisibility(View.GONE);
        btnLoginWithOTP.setVisibility(View.VISIBLE);
        ivBack.setVisibility(View.VISIBLE);

        tvUserId.setText(userEmailId);
        llUserId.setError(null);

        etUserPassword.setMessage("");
        etUserPassword.requestFocus();
        // Re-masks the password and clears it, so a password shown or typed earlier does not carry
        // over into this visit.
        etUserPassword.setTransformationMethod(new PasswordTransformationMethod());
        etUserPassword.setText("");
        etUserPassword.setError(null);
        btnLogin.setText(VersionUtils.getString(getBaseActivity(), R.string._continue));
        // This tag routes the next btnLogin click in onClick to loginWithPassword.
        btnLogin.setTag(R.string.button_status, "LoginPassword");


    }

    /**
     * Posts userEmailId with the typed code. The VALIDATECUSTOMEROTP branch either goes to the
     * home page or marks the code as incorrect.
     */
    private void loginWithOtp(String strOtp) {

        Bundle network = new Bundle();
        network.putString(AppsConstant.URL, UrlBuilder.getUrl(Services.VALIDATECUSTOMEROTP));
        network.putString(AppsConstant.METHOD, AppsConstant.POST);
        String strCustomerOtpFields = ParameterBuilder.getLoginWithOtp(userEmailId, strOtp);
        network.putString(AppsConstant.PARAMS, strCustomerOtpFields);
        requestServer(network, LoaderMethod.VALIDATECUSTOMEROTP);

    }

    /**
     * Puts the credentials in the bundle as separate USER and PASSWORD entries rather than a
     * PARAMS string. The reply is handled by the LOGIN branch.
     */
    private void loginWithPassword(String strEmailId, String strPassword) {
        Bundle bundle = new Bundle();
        bundle.putString(AppsConstant.URL, UrlBuilder.getUrl(Services.LOGIN));
        bundle.putString(AppsConstant.USER, strEmailId);
        bundle.putString(AppsConstant.PASSWORD, strPassword);
        requestServer(bundle, LoaderMethod.LOGIN);
    }

    /**
     * Shows the OTP panel and hides the whole login card. It restarts the 30 second resend
     * countdown and clears any earlier code. strMessage is rendered as HTML, so server markup in
     * the message appears as formatting.
     */
    private void otpScreen(String strMessage) {

        startTimeLeftCountDown();

        cvLoginScreen.setVisibility(View.GONE);
        llOtpScreen.setVisibility(View.VISIBLE);

        etOtpPassword.setText("");
        tvOtpMessage.setText(VersionUtils.fromHtml(strMessage), TextView.BufferType.SPANNABLE);
        ivBack.setVisibility(View.VISIBLE);

    }

    /**
     * Sends the same request for the first send and for a resend. Only requestType differs, and it
     * picks the reply branch: a SENDOTP failure shows tvOtpErrorMessage, while a RESENDOTP failure
     * changes nothing on screen.
     */
    private void sendOtp(LoaderMethod requestType) {

        Bundle network = new Bundle();
        network.putString(AppsConstant.URL, UrlBuilder.getUrl(Services.SENDOTP));
        network.putString(AppsConstant.METHOD, AppsConstant.POST);
        String strCustomerOtpFields = ParameterBuilder.sendOtp(userEmailId);
        network.putString(AppsConstant.PARAMS, strCustomerOtpFields);
        requestServer(network, requestType);

    }

    /**
     * Sets the resend link's state in one place. For example, while counting it gets (false,
     * black, resend icon, empty text), and onFinish gives it (true, blue, blue resend icon, the
     * resend text), which makes it clickable again.
     */
    private void setTimerText(boolean b, int thanku_text_black, int resend, String string) {

        tvResendOtp.setClickable(b);
        tvResendOtp.setEnabled(b);
        tvResendOtp.setTextColor(VersionUtils.getColor(getBaseActivity(), thanku_text_black));
        tvResendOtp.setCompoundDrawablesWithIntrinsicBounds(resend, 0, 0, 0);
        tvResendOtp.setText(string);
    }

    /**
     * Sends the loginToken from the USER_LOGIN reply together with the email from the first step
     * and the entered details. The SIGN_UP branch handles the result.
     */
    private void signUp(String strUserName, String strUserMobile, String strPassword, String strCCode) {

        Bundle bundle = new Bundle();
        bundle.putString(AppsConstant.URL, UrlBuilder.getUrl(Services.SIGN_UP));
        bundle.putString(AppsConstant.METHOD, AppsConstant.POST);
        // add logintoken
        bundle.putString(AppsConstant.PARAMS, ParameterBuilder.getSignUp(loginToken, userEmailId, strUserName, strCCode, strUserMobile, strPassword));
        requestServer(bundle, LoaderMethod.SIGN_UP);
    }

    /**
     * Sign-up step for an email the server did not recognise. It clears the name, mobile and
     * password fields and their errors so a previous attempt does not show through, and sets the
     * btnLogin tag to "SignUpNonExitsUser".
     */
    private void signUpScreen() {

        if (countDownTimer != null) countDownTimer.cancel();

        cvLoginScreen.setVisibility(View.VISIBLE);
        tvWelcomeMessage.setVisibility(View.GONE);
        tvLoginMessage.setVisibility(View.GONE);
        tvSignupMessage.setVisibility(View.VISIBLE);
        llEmailId.setVisibility(View.GONE);
        etUserEmailId.setVisibility(View.VISIBLE);
        llPassword.setVisibility(View.GONE);
        llSignUpScreen.setVisibility(View.VISIBLE);
        btnLoginWithOTP.setVisibility(View.GONE);
        llOtpScreen.setVisibility(View.GONE);
        tvOtpErrorMessage.setVisibility(View.GONE);

        llUserId.setVisibility(View.VISIBLE);
        ivBack.setVisibility(View.VISIBLE);

        // Shows the password length hint up front. The same text is restored by onTyping while
        // typing and when the value is valid.
        etCreatePassword.setMessage(VersionUtils.getString(getBaseActivity(), R.string.atleast_6_characters));

        tvUserId.setText(userEmailId);
        etCreatePassword.setTransformationMethod(new PasswordTransformationMethod());
        etUserName.setText("");
        etMobileNo.setText("");
        etCreatePassword.setText("");

        etMobileNo.setError(null);
        etUserName.setError(null);
        etCreatePassword.setError(null);

        btnLogin.setTag(R.string.button_status, "SignUpNonExitsUser");
        btnLogin.setText(VersionUtils.getString(getBaseActivity(), R.string._continue));

    }

    /**
     * Cancelling first keeps only one timer driving the label. The resend link stays disabled for
     * 30000 ms, until onFinish enables it.
     */
    private void startTimeLeftCountDown() {

        if (countDownTimer != null) countDownTimer.cancel();
        countDownTimer = new TimeLeftCountDownTimer(30000, this);
        setTimerText(false, R.color.thanku_text_black, R.drawable.resend, "");
        countDownTimer.start();
        countDownTimer.onTick(30000);
    }

    /**
     * A null transformation method means the text is currently readable. In that case it is masked
     * again and the label offers "show" with the eye_off icon. Otherwise method stays null, which
     * unmasks the text, and the label offers "hide" with the eye icon.
     */
    private void updatePasswordFieldProperty(LoginEditText etVisiblePassword, TextView tvVisiblePassword) {

        TransformationMethod method = null;
        if (etVisiblePassword.getTransformationMethod() == null) {
            tvVisiblePassword.setCompoundDrawablesWithIntrinsicBounds(R.drawable.eye_off, 0, 0, 0);
            tvVisiblePassword.setText(getString(R.string.show));
            method = new PasswordTransformationMethod();
        } else {
            tvVisiblePassword.setCompoundDrawablesWithIntrinsicBounds(R.drawable.eye, 0, 0, 0);
            tvVisiblePassword.setText(getString(R.string.hide));
        }
        etVisiblePassword.setTransformationMethod(method);
    }

    /**
     * First step, asking only for the email. The back arrow is hidden because nothing comes before
     * this step, and the btnLogin tag is set to "UserLogin". It is public and also reached from
     * ChangeEmailDialog and ivBack.
     */
    public void initialScreen() {

        if (countDownTimer != null) countDownTimer.cancel();

        cvLoginScreen.setVisibility(View.VISIBLE);
        tvWelcomeMessage.setVisibility(View.VISIBLE);
        tvLoginMessage.setVisibility(View.VISIBLE);
        tvSignupMessage.setVisibility(View.GONE);
        llUserId.setVisibility(View.GONE);
        llEmailId.setVisibility(View.VISIBLE);
        llPassword.setVisibility(View.GONE);
        tvOtpErrorMessage.setVisibility(View.GONE);
        llSignUpScreen.setVisibility(View.GONE);
        btnLoginWithOTP.setVisibility(View.GONE);
        llOtpScreen.setVisibility(View.GONE);
        ivBack.setVisibility(View.GONE);
        etUserEmailId.setError(null);
        // Clears any password typed in a later step, so returning here and picking another account
        // starts with an empty password.
        etUserPassword.setText("");
        etUserPassword.setVisibility(View.VISIBLE);

        // Makes the email field editable and focusable again when the user comes back from a later
        // step.
        etUserEmailId.setFocusable(true);
        etUserEmailId.setFocusableInTouchMode(true);
        etUserEmailId.setClickable(true);
        btnLogin.setText(getString(R.string._continue));
        btnLogin.setTag(R.string.button_status, "UserLogin");

    }

    /**
     * Cancels the countdown so it cannot fire into a finished screen. The isAdded guard skips
     * navigation when a late network reply arrives after the fragment has left its activity.
     */
    public void moveToHomePage() {

        if (countDownTimer != null) countDownTimer.cancel();

        if (isAdded()) {

            Intent intent = new Intent(getBaseActivity(), DashBoardActivity.class);
            startActivity(intent);
            // finish and overridePendingTransition are called unqualified and are not Fragment
            // methods, so they come from BaseFragment.
            finish();
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // 1018 is the request code used when btnGoogleSignIn starts the Google sign-in intent. Any
        // other code is passed on to the Facebook callback manager.
        if (requestCode == 1018) {
            // Re-enables the button that the click disabled, on success or failure, so the user
            // can try again.
            btnGoogleSignIn.setEnabled(true);
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);

            try {
                // Google Sign In was successful, log in on the backend
                GoogleSignInAccount account = task.getResult(ApiException.class);
                firebaseAuthWithGoogle(account);
            } catch (ApiException e) {
                // Google Sign In failed
                Logger.e(LoginScreenFragment.class.getName() + "Error while Login", e);
            }
        } else {
            try {
                // Forwards the result to the Facebook SDK, which then calls the FacebookCallback
                // registered in onClick.
                callbackManager.onActivityResult(requestCode, resultCode, data);
            } catch (Exception e) {
                Logger.e(LoginScreenFragment.class.getName() + "Error while Login", e);
            }

        }
    }

    /**
     * Leaves the OTP panel for the password step and puts the current email back into the email
     * field.
     */
    public void onBackonOtpScreen() {
        loginScreen();
        etUserEmailId.setText(userEmailId);
    }

    @Override
    public void onClick(View view) {

        // Dispatches on the id of the clicked view. Every listener set in onCreateView points
        // here.
        switch (view.getId()) {
            case R.id.tvForgotPassword:
                forgetPasswordDialog();
                break;
            case R.id.btnGoogleSignIn:
                // Disabled so a second tap cannot start another sign-in intent. onActivityResult
                // re-enables it.
                btnGoogleSignIn.setEnabled(false);
                Intent signInIntent = mGoogleSignInClient.getSignInIntent();
                startActivityForResult(signInIntent, 1018);
                break;
            case R.id.btnFacebookLogin:
                // Requests the email and public_profile read permissions. The result returns
                // through onActivityResult into callbackManager.
                loginManager.logInWithReadPermissions(this, Arrays.asList("email", "public_profile"));
                // The callback is registered on every click. It is in place before the login
                // activity returns, because results reach it only later through callbackManager.
                loginManager.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        handleFacebookAccessToken(loginResult.getAccessToken());
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onError(FacebookException e) {
                        Logger.e("Log", e);
                    }
                });
                break;
            case R.id.btnLoginWithOTP:

                // On success the SENDOTP reply opens the OTP panel. On failure it shows the OTP
                // error message on the login card.
                sendOtp(LoaderMethod.SENDOTP);
                break;
            case R.id.btnOtp:

                // An empty code is not sent. The field gets focus and an empty error string, which
                // marks it without any message text.
                String strOTPPassword = etOtpPassword.getText().toString();
                if (TextUtils.isEmpty(strOTPPassword)) {
                    etOtpPassword.requestFocus();
                    etOtpPassword.setError("");
                    return;
                }
                loginWithOtp(strOTPPassword);
                break;
            case R.id.tvResendOtp:
                sendOtp(LoaderMethod.RESENDOTP);
                break;
            case R.id.btnSkip:
                // Stops the countdown before handing off to the host activity. The cast requires
                // the host to be a LoginScreenActivity.
                if (countDownTimer != null) countDownTimer.cancel();
                ((LoginScreenActivity) Objects.requireNonNull(getBaseActivity())).moveToGiftFinder();
                break;
            case R.id.tvHideNShowCreatePassword:
                updatePasswordFieldProperty(etCreatePassword, tvHideNShowCreatePassword);
                break;
            case R.id.tvCountryCode:
                // Country code picker. The chosen KeyValueObject is stored as tvCountryCode's tag
                // and its value as the label. The tag starts as the Integer -1, so the instanceof
                // checks elsewhere fall back to DEFAULTCCODE until a code is picked.
                final CustomBuilder builder = new CustomBuilder(getBaseActivity(), getString(R.string.select_country_code), true);

                builder.setSingleChoiceItems(countryCode, tvCountryCode.getTag(), (dialog, item) -> {
                    tvCountryCode.setTag(item);
                    tvCountryCode.setText(((KeyValueObject) item).getValue());
                    builder.dismiss();

                    // After a new code is chosen, the mobile number already typed is checked
                    // again, so its validity mark matches the new country.
                    String strCountryCode = AppsConstant.DEFAULTCCODE;
                    if (tvCountryCode.getTag() != null) {
                        if (tvCountryCode.getTag() instanceof KeyValueObject) {
                            strCountryCode = ((KeyValueObject) tvCountryCode.getTag()).getKey();

                        }
                    }
                    if (!TextUtils.isEmpty(etMobileNo.getText()) && ValidationUtils.isValidPhoneNumber(strCountryCode, etMobileNo.getText().toString())) {

                        etMobileNo.isValidField(true);
                    } else {
                        etMobileNo.isValidField(false);
                    }
                });

                builder.show();
                break;
            case R.id.ivEditEmail:
                ChangeEmailDialog();

                break;

            case R.id.tvHideNShowPassword:
                updatePasswordFieldProperty(etUserPassword, tvHideNShowPassword);
                break;
            case R.id.btnLogin: {

                // The tag is always present here, because initialScreen sets it during
                // onCreateView and every later screen helper replaces it with another step name.
                if (view.getTag(R.string.button_status).toString().equalsIgnoreCase("UserLogin")) {

                    // A blank field becomes an empty string, so the empty check below shows the
                    // "please enter email" error instead of the format error.
                    if (TextUtils.isEmpty(etUserEmailId.getText())) {
                        userEmailId = "";
                    } else {
                        userEmailId = etUserEmailId.getText().toString();
                    }

                    if (TextUtils.isEmpty(userEmailId)) {

                        etUserEmailId.requestFocus();
                        etUserEmailId.setError(getString(R.string.please_enter_email_id));

                    } else if (ValidationUtils.isValidEmail(userEmailId)) {
                        // A well-formed email goes to the server lookup. The reply decides whether
                        // the password step or the sign-up step opens.
                        getUserLogin(userEmailId);
                    } else {
                        etUserEmailId.requestFocus();
                        etUserEmailId.setError(getString(R.string.please_enter_valid_email_id));
                    }

                } else if (view.getTag(R.string.button_status).toString().equalsIgnoreCase("LoginPassword")) {

                    String strUSerPassword = etUserPassword.getText().toString();
                    if (!TextUtils.isEmpty(strUSerPassword)) {

                        // Logs in with the email stored in the "UserLogin" step. The email field
                        // itself is not read in this step.
                        loginWithPassword(userEmailId, strUSerPassword);

                    } else {

                        etUserPassword.requestFocus();
                        etUserPassword.setError(getString(R.string.enter_password));
                    }

                } else if (view.getTag(R.string.button_status).toString().equalsIgnoreCase("SignUpNonExitsUser")) {
                    // Each field is checked without returning early, so one click shows all the
                    // errors at once and signUp runs only when none failed.
                    boolean isValid = true;
                    String strCountryCode = AppsConstant.DEFAULTCCODE;
                    if (tvCountryCode.getTag() != null) {
                        if (tvCountryCode.getTag() instanceof KeyValueObject) {
                            strCountryCode = ((KeyValueObject) tvCountryCode.getTag()).getKey();

                        }
                    }

                    if (TextUtils.isEmpty(etUserName.getText())) {
                        isValid = false;
                        etUserName.setError(getString(R.string.user_name_required));
                    }
                    if (TextUtils.isEmpty(etMobileNo.getText())) {
                        isValid = false;
                        etMobileNo.setError(getString(R.string.mobile_number_required));
                    } else if (!ValidationUtils.isValidPhoneNumber(strCountryCode, etMobileNo.getText().toString())) {
                        etMobileNo.requestFocus();
                        isValid = false;
                        etMobileNo.setError(getString(R.string.invalid_mobile_number));
                    }
                    // An empty password shows the length hint as a message instead of an error,
                    // but it still blocks sign-up.
                    if (TextUtils.isEmpty(etCreatePassword.getText())) {
                        isValid = false;
                        etCreatePassword.setMessage(getString(R.string.atleast_6_characters));
                    } else if (!ValidationUtils.isValidPassword(etCreatePassword.getText().toString())) {
                        isValid = false;
                        etCreatePassword.setError(getString(R.string.new_password_message));
                    }
                    if (isValid) {
                        signUp(etUserName.getText().toString(), etMobileNo.getText().toString(), etCreatePassword.getText().toString(), strCountryCode);
                    }
                }
                break;
            }
            case R.id.ivBack:

                // Same back rule as ChangeEmailDialog: from OTP to the password step, and from
                // password or sign-up to the email step. On the email step the arrow is hidden, so
                // nothing happens here.
                if (llOtpScreen.getVisibility() == View.VISIBLE) {
                    onBackonOtpScreen();
                } else if (llSignUpScreen.getVisibility() == View.VISIBLE || llPassword.getVisibility() == View.VISIBLE) {
                    initialScreen();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Requests the country codes as soon as the fragment is created, before its view exists. That
     * is why the COUNTRY_CODE branch checks tvCountryCode for null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        callbackManager = CallbackManager.Factory.create();
        countryCode = new ArrayList<>();
        Bundle bundle = new Bundle();
        bundle.putString(AppsConstant.URL, UrlBuilder.getUrl(Services.GETALLCOUNTRYCODES));
        bundle.putString(AppsConstant.METHOD, AppsConstant.GET);
        bundle.putString(AppsConstant.PARAMS, "");
        requestServer(bundle, LoaderMethod.COUNTRY_CODE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Builds the view and wires every click, typing and text listener to this fragment. It
        // then resets both social sign-ins and finishes on the email step.
        View view = inflater.inflate(R.layout.fragment_login_screen, container, false);

        // Must run first, because everything below uses the view fields that initItems assigns.
        initItems(view);

        etCreatePassword.setTransformationMethod(new PasswordTransformationMethod());
        etUserPassword.setTransformationMethod(new PasswordTransformationMethod());
        ivEditEmail.setOnClickListener(this);
        ivBack.setOnClickListener(this);

        TextView btnSkip = view.findViewById(R.id.btnSkip);
        btnSkip.setOnClickListener(this);
        tvCountryCode.setOnClickListener(this);
        btnLoginWithOTP.setOnClickListener(this);
        btnOtp.setOnClickListener(this);
        btnFacebookLogin.setOnClickListener(this);

        btnLogin.setOnClickListener(this);
        tvResendOtp.setOnClickListener(this);
        btnGoogleSignIn.setOnClickListener(this);
        tvHideNShowCreatePassword.setOnClickListener(this);
        tvHideNShowPassword.setOnClickListener(this);
        tvForgotPassword.setOnClickListener(this);

        // Turns on visible validation for name, mobile and email, but not for the two password
        // fields.
        etUserPassword.isShowValidation(false);
        etUserName.isShowValidation(true);
        etMobileNo.isShowValidation(true);
        etUserEmailId.isShowValidation(true);
        etCreatePassword.isShowValidation(false);

        // Typing events for these four fields reach onTyping, which validates them once the user
        // stops typing.
        etUserEmailId.setOnTypingChanged(this);
        etUserName.setOnTypingChanged(this);
        etMobileNo.setOnTypingChanged(this);
        etCreatePassword.setOnTypingChanged(this);

        tvCountryCode.setText(strCountryCode);
        // The Integer -1 is not a KeyValueObject, so the code resolved elsewhere stays
        // DEFAULTCCODE until the picker stores a real choice.
        tvCountryCode.setTag(-1);

        loginManager = LoginManager.getInstance();

        // Ends any earlier Facebook session so the next button press starts a fresh login.
        loginManager.logOut();

        if (!TextUtils.isEmpty(strUserLoginId)) {
            etUserEmailId.setText(strUserLoginId);
            strUserLoginId = "";

        }
        // configure Google SignIn

        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com")
                .requestServerAuthCode("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com")
                .requestEmail()
                .build();


        mGoogleSignInClient = GoogleSignIn.getClient(getBaseActivity(), gso);
        // Signs out any cached Google account so the next sign-in intent lets the user choose
        // again. The completion listener does nothing.
        mGoogleSignInClient.signOut()
                .addOnCompleteListener(getBaseActivity(), task -> {
                });

        // Called after all fields are bound, so the email step shows and the btnLogin tag exists
        // before any click.
        initialScreen();

        etCreatePassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Shows the show/hide label only while the field has text. The early returns skip
                // setVisibility when the label is already in the right state.
                if (!TextUtils.isEmpty(s.toString())) {

                    if (tvHideNShowCreatePassword.getVisibility() == View.VISIBLE) return;
                    tvHideNShowCreatePassword.setVisibility(View.VISIBLE);
                } else {
                    if (tvHideNShowCreatePassword.getVisibility() == View.GONE) return;
                    tvHideNShowCreatePassword.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        etUserPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Same rule for the login password field and its tvHideNShowPassword label.
                if (!TextUtils.isEmpty(s.toString())) {

                    if (tvHideNShowPassword.getVisibility() == View.VISIBLE) return;
                    tvHideNShowPassword.setVisibility(View.VISIBLE);
                } else {

                    if (tvHideNShowPassword.getVisibility() == View.GONE) return;
                    tvHideNShowPassword.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * Binds every view field from the inflated layout. Until this runs, all of those fields are
     * null.
     */
    private void initItems(View view) {

        tvWelcomeMessage = view.findViewById(R.id.tvWelcomeMessage);
        tvLoginMessage = view.findViewById(R.id.tvLoginMessage);
        tvHideNShowPassword = view.findViewById(R.id.tvHideNShowPassword);
        tvHideNShowCreatePassword = view.findViewById(R.id.tvHideNShowCreatePassword);
        llUserId = view.findViewById(R.id.llUserId);
        tvUserId = view.findViewById(R.id.tvUserId);
        ivEditEmail = view.findViewById(R.id.ivEditEmail);
        cvLoginScreen = view.findViewById(R.id.cvLoginScreen);
        btnOtp = view.findViewById(R.id.btnOtp);
        tvSignupMessage = view.findViewById(R.id.tvSignupMessage);
        llEmailId = view.findViewById(R.id.llEmailId);
        etUserEmailId = view.findViewById(R.id.etUserEmailId);

        llPassword = view.findViewById(R.id.llPassword);
        etUserPassword = view.findViewById(R.id.etUserPassword);
        tvForgotPassword = view.findViewById(R.id.tvForgotPassword);
        etUserName = view.findViewById(R.id.etUserName);
        etMobileNo = view.findViewById(R.id.etMobileNo);
        etCreatePassword = view.findViewById(R.id.etCreatePassword);

        btnLogin = view.findViewById(R.id.btnLogin);
        btnLoginWithOTP = view.findViewById(R.id.btnLoginWithOTP);
        tvOtpErrorMessage = view.findViewById(R.id.tvOtpErrorMessage);
        btnGoogleSignIn = view.findViewById(R.id.btnGoogleSignIn);
        btnFacebookLogin = view.findViewById(R.id.btnFacebookLogin);
        tvCountryCode = view.findViewById(R.id.tvCountryCode);

        llSignUpScreen = view.findViewById(R.id.llSignUpScreen);

        llOtpScreen = view.findViewById(R.id.llOtpScreen);
        tvOtpMessage = view.findViewById(R.id.tvOtpMessage);
        tvResendOtp = view.findViewById(R.id.tvResendOtp);
        etOtpPassword = view.findViewById(R.id.etOtpPassword);

        ivBack = view.findViewById(R.id.ivBack);

    }

    @Override
    public void onFinish() {
        // The isAdded check is needed because getString fails once the fragment is detached, and
        // the timer can finish after that.
        if (isAdded()) setTimerText(true, R.color.pdp_blue, R.drawable.resend_blue, getString(R.string.resend_otp));
    }

    /**
     * Routes each server reply by the LoaderMethod it was requested with. Results of an unexpected
     * type are ignored in the branches that check the type.
     */
    @Override
    public void onResponseReceive(LoaderMethod requestType, Object objResult) {

        switch (requestType) {

            case SENDOTP:
                if (objResult instanceof HashMap) {

                    HashMap<String, String> responseMessage = (HashMap<String, String>) objResult;
                    // Success is compared without regard to case. The userLoginId the server
                    // returns then replaces userEmailId for the OTP check that follows.
                    if (responseMessage.containsKey("responseStatus") && Objects.requireNonNull(responseMessage.get("responseStatus")).equalsIgnoreCase("Success")) {

                        String strMessage = responseMessage.get("Message");
                        userEmailId = responseMessage.get("userLoginId");
                        otpScreen(strMessage);
                    } else {
                        // Any reply that is not a success leaves the user on the login card with
                        // the OTP error text showing.
                        tvOtpErrorMessage.setVisibility(View.VISIBLE);
                    }
                }
                break;

            case RESENDOTP:
                if (objResult instanceof HashMap) {
                    HashMap<String, String> responseMessage = (HashMap<String, String>) objResult;
                    // A failed resend is ignored, so the OTP panel and its stopped countdown stay
                    // as they are.
                    if (responseMessage.containsKey("responseStatus") && Objects.requireNonNull(responseMessage.get("responseStatus")).equalsIgnoreCase("Success")) {

                        String strMessage = responseMessage.get("Message");
                        userEmailId = responseMessage.get("userLoginId");
                        otpScreen(strMessage);
                    }
                }
                break;
            case VALIDATECUSTOMEROTP:

                if (isAdded()) {

                    // Any result that ValidationUtils does not accept as true counts as a wrong
                    // code. The user stays on the OTP panel with an error shown.
                    if (ValidationUtils.isValidBoolean(objResult)) {
                        FireBaseAnalyticsTracker.getInstance().SignUp(getBaseActivity(), AppsConstant.FNP_LOGIN, true);
                        // The vendor referral request is sent only when VEN_ID is non-empty and
                        // the ISSIGNUP preference is true. moveToHomePage follows without waiting
                        // for that reply.
                        if (!TextUtils.isEmpty(AppsConstant.VEN_ID) && preferences.getbooleanFromPreference(Preferences.ISSIGNUP, false)) {
                            Bundle bundle = new Bundle();
                            bundle.putString(AppsConstant.URL, UrlBuilder.getUrl(Services.VENDOR_REFERRAL));
                            bundle.putString(AppsConstant.METHOD, AppsConstant.POST);
                            bundle.putString(AppsConstant.PARAMS, ParameterBuilder.getVendor(AppsConstant.VEN_ID, Objects.requireNonNull(preferences).getStringFromPreference(Preferences.USERID, "'")));
                            requestServer(bundle, LoaderMethod.VENDOR_REFERRAL);
                        }
                        moveToHomePage();
                    } else {
                        etOtpPassword.requestFocus();
                        etOtpPassword.setError(VersionUtils.getString(getBaseActivity(), R.string.incorrect_otp));
                    }
                }

                break;
            case LOGIN:
                if (isAdded()) {

                    if (ValidationUtils.isValidBoolean(objResult)) {

                        FireBaseAnalyticsTracker.getInstance().SignUp(getBaseActivity(), AppsConstant.FNP_LOGIN, true);
                        if (!TextUtils.isEmpty(AppsConstant.VEN_ID) && preferences.getbooleanFromPreference(Preferences.ISSIGNUP, false)) {
                            Bundle bundle = new Bundle();
                            bundle.putString(AppsConstant.URL, UrlBuilder.getUrl(Services.VENDOR_REFERRAL));
                            bundle.putString(AppsConstant.METHOD, AppsConstant.POST);
                            bundle.putString(AppsConstant.PARAMS, ParameterBuilder.getVendor(AppsConstant.VEN_ID, Objects.requireNonNull(preferences).getStringFromPreference(Preferences.USERID, "'")));
                            requestServer(bundle, LoaderMethod.VENDOR_REFERRAL);
                        }
                        moveToHomePage();
                    } else {
                        // A rejected password is cleared and the field keeps focus, so the user
                        // can type it again.
                        etUserPassword.requestFocus();
                        etUserPassword.setText("");
                        etUserPassword.setError(VersionUtils.getString(getBaseActivity(), R.string.please_enter_correct_pass));
                    }

                }
                break;
            case SIGN_UP:
                if (isAdded()) {
                    if (ValidationUtils.isValidBoolean(objResult)) {

                        // Recorded with false here, while the login branches pass true to the same
                        // tracker call.
                        FireBaseAnalyticsTracker.getInstance().SignUp(getBaseActivity(), AppsConstant.FNP_LOGIN, false);
                        if (!TextUtils.isEmpty(AppsConstant.VEN_ID) && preferences.getbooleanFromPreference(Preferences.ISSIGNUP, false)) {
                            Bundle bundle = new Bundle();
                            bundle.putString(AppsConstant.URL, UrlBuilder.getUrl(Services.VENDOR_REFERRAL));
                            bundle.putString(AppsConstant.METHOD, AppsConstant.POST);
                            bundle.putString(AppsConstant.PARAMS, ParameterBuilder.getVendor(AppsConstant.VEN_ID, Objects.requireNonNull(preferences).getStringFromPreference(Preferences.USERID, "'")));
                            requestServer(bundle, LoaderMethod.VENDOR_REFERRAL);
                        }
                        moveToHomePage();

                    } else {

                        // A failed sign-up only shows a toast. The sign-up fields keep their
                        // values for a retry.
                        Toast.makeText(getContext(), VersionUtils.getString(getBaseActivity(), R.string.unable_sigup_please_retry), Toast.LENGTH_LONG).show();
                    }
                }
                break;
            case USER_LOGIN:
                if (objResult instanceof HashMap) {
                    HashMap<String, String> responseMessage = (HashMap<String, String>) objResult;
                    // Stored before the existence check so signUp can send it if the sign-up step
                    // opens.
                    loginToken = responseMessage.get("logintoken");
                    // The account counts as existing when the key is present and its value is not
                    // "false" in any case. For example, "FALSE" or a missing key both lead to the
                    // sign-up step.
                    if (responseMessage.containsKey("emailAddressExists") && !responseMessage.get("emailAddressExists").equalsIgnoreCase("false")) {
                        loginScreen();
                    } else {
                        signUpScreen();
                        llUserId.setError(null);
                        // Shows the edit icon on the sign-up step so the user can go back through
                        // ChangeEmailDialog.
                        ivEditEmail.setVisibility(View.VISIBLE);
                    }
                }
                break;

            case COUNTRY_CODE:
                if (objResult instanceof ArrayList) {
                    // Replaces the whole list and resets the label to the default code.
                    countryCode = (ArrayList<KeyValueObject>) objResult;

                    if (tvCountryCode != null) {
                        tvCountryCode.setText(strCountryCode);
                    }
                }
                break;

            // Falls through into FACEBOOK_LOGIN, so both social logins share one handler. The
            // inner switch picks the provider name for analytics.
            case GOOGLE_LOGIN:

            case FACEBOOK_LOGIN:
                if (isAdded()) {

                    if (ValidationUtils.isValidBoolean(objResult)) {
                        String provider = AppsConstant.FNP_LOGIN;
                        switch (requestType) {
                            case GOOGLE_LOGIN:
                                provider = AppsConstant.GOOGLE;
                                break;
                            case FACEBOOK_LOGIN:
                                provider = AppsConstant.FACEBOOK;
                                break;
                            default:
                                break;
                        }
                        FireBaseAnalyticsTracker.getInstance().SignUp(getBaseActivity(), provider, true);
                        if (!TextUtils.isEmpty(AppsConstant.VEN_ID) && preferences.getbooleanFromPreference(Preferences.ISSIGNUP, false)) {
                            Bundle bundle = new Bundle();
                            bundle.putString(AppsConstant.URL, UrlBuilder.getUrl(Services.VENDOR_REFERRAL));
                            bundle.putString(AppsConstant.METHOD, AppsConstant.POST);
                            bundle.putString(AppsConstant.PARAMS, ParameterBuilder.getVendor(AppsConstant.VEN_ID, Objects.requireNonNull(preferences).getStringFromPreference(Preferences.USERID, "'")));
                            requestServer(bundle, LoaderMethod.VENDOR_REFERRAL);
                        }
                        moveToHomePage();
                    } else {
                        // Both social providers get the same "unable to log in" toast. Other
                        // request types cannot reach this branch.
                        switch (requestType) {
                            case GOOGLE_LOGIN:
                            case FACEBOOK_LOGIN:
                                Toast.makeText(getContext(), VersionUtils.getString(getBaseActivity(), R.string.unable_login_please_retry), Toast.LENGTH_LONG).show();
                                break;
                            default:
                                break;
                        }
                    }
                }
                break;

            case FORGOT_PASSWORD:
                // A non-empty string reply counts as success and shows a message under the
                // password field. Anything else shows a retry error in the same place.
                if (objResult instanceof String && !TextUtils.isEmpty((String) objResult)) {
                    etUserPassword.requestFocus();
                    etUserPassword.setMessage(VersionUtils.getString(getBaseActivity(), R.string.we_have_share_new_pass_on_email));

                } else {
                    etUserPassword.requestFocus();
                    etUserPassword.setError(VersionUtils.getString(getBaseActivity(), R.string.unale_to_genrate_new_pass_retry));
                }
                break;
            // Logs the user in when the reply is an AccountDetail, recording "FingerPrint" as the
            // provider. Any other result does nothing.
            case ACOUNT_DETAIL:
                if (isAdded()) {

                    if (objResult instanceof AccountDetail) {

                        FireBaseAnalyticsTracker.getInstance().SignUp(getBaseActivity(), "FingerPrint", true);
                        if (!TextUtils.isEmpty(AppsConstant.VEN_ID) && preferences.getbooleanFromPreference(Preferences.ISSIGNUP, false)) {
                            Bundle bundle = new Bundle();
                            bundle.putString(AppsConstant.URL, UrlBuilder.getUrl(Services.VENDOR_REFERRAL));
                            bundle.putString(AppsConstant.METHOD, AppsConstant.POST);
                            bundle.putString(AppsConstant.PARAMS, ParameterBuilder.getVendor(AppsConstant.VEN_ID, Objects.requireNonNull(preferences).getStringFromPreference(Preferences.USERID, "'")));
                            requestServer(bundle, LoaderMethod.VENDOR_REFERRAL);
                        }
                        Toast.makeText(getBaseActivity(), VersionUtils.getString(getBaseActivity(), R.string.successfull_logged_in), Toast.LENGTH_LONG).show();
                        moveToHomePage();
                    }
                }

                break;
            default:
                break;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Records the login screen view with both trackers on every resume, not only the first
        // time.
        GoogleAnalyticsTracker.getInstance().trackScreen(getBaseActivity(), getString(R.string.sn_login_screen));
        FireBaseAnalyticsTracker.getInstance().trackScreen(getBaseActivity(), getString(R.string.sn_login_screen));
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // TimeLeftCountDownTimer passes the whole seconds left (30 at the start) into the
        // resend_otp_in format. The isAdded() check matters because getString
        // throws once the fragment is detached and the timer can still fire.
        if (isAdded()) tvResendOtp.setText(getString(R.string.resend_otp_in, millisUntilFinished));
    }

    @Override
    public void onTyping(LoginEditText etText, boolean isTyping) {
        if (isTyping) {
            etText.setNoValidationIcon();
            if (etText.getId() == R.id.etCreatePassword) {
                // Keeps the length hint visible on the create-password field while the user types.
                etText.setMessage(getString(R.string.atleast_6_characters));
            }
        } else {
            boolean isValid = false;
            if (!TextUtils.isEmpty(etText.getText())) {
                String value = etText.getText().toString();
                switch (etText.getId()) {
                    case R.id.etUserName:
                        isValid = true;
                        break;
                    case R.id.etUserEmailId:
                        isValid = ValidationUtils.isValidEmail(value);
                        if (!isValid) etText.setError(getString(R.string.please_enter_valid_email_id));
                        break;
                    case R.id.etCreatePassword:
                        isValid = ValidationUtils.isValidPassword(value);
                        if (isValid) {
                            // A valid password goes back to the neutral hint, which replaces any
                            // earlier error text.
                            etText.setMessage(getString(R.string.atleast_6_characters));
                        } else {
                            etText.setError(getString(R.string.new_password_message));
                        }
                        break;
                    case R.id.etMobileNo:
                        // Resolves the country code the same way the picker and the sign-up check
                        // do: the chosen KeyValueObject key, or DEFAULTCCODE if nothing has been
                        // picked.
                        String strCountryCode = AppsConstant.DEFAULTCCODE;
                        if (tvCountryCode.getTag() != null) {
                            if (tvCountryCode.getTag() instanceof KeyValueObject) {
                                strCountryCode = ((KeyValueObject) tvCountryCode.getTag()).getKey();

                            }
                        }
                        isValid = ValidationUtils.isValidPhoneNumber(strCountryCode, value);
                        if (!isValid) etText.setError(getString(R.string.invalid_mobile_number));
                        break;
                }
            }
            // Every field with an id handled by the switch gets its validity mark here. Empty
            // fields and unlisted ids end up false.
            etText.isValidField(isValid);
        }
    }
}
