/*
 * Runs a multi-step sign-in flow inside one fragment: an email step, then a password step for
 * known accounts or a registration step for new ones, plus an OTP step and Google and Facebook
 * sign-in. initialScreen, loginScreen, signUpScreen and otpScreen switch which layouts are
 * visible. Each of the first three also sets a status tag on the shared login button, and onClick
 * reads that tag to decide what a click does. Most backend calls go through requestServer with a
 * LoaderMethod, and onResponseReceive routes each result by that LoaderMethod to the next step or
 * to an error. userEmailId, loginToken and the OTP countdown timer are shared across the steps,
 * and a successful login or sign-up ends in moveToNextScreen, which picks the destination from the
 * nextPage argument.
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
import ae.brivilia.CheckOutActivity;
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

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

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
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class SignInScreenFragment extends BaseFragment implements View.OnClickListener, LoginEditText.OnTypingChanged, CountDownTimeListner {

    // Request code used for the Google sign-in activity
    private static final int RC_GOOGLE_SIGN_IN = 1018;
    /**
     * Client ID passed to both requestIdToken and requestServerAuthCode when onCreateView builds
     * the Google sign-in options, so the returned account can carry an ID token and a server auth
     * code.
     */
    private static final String WEB_CLIENT_ID = "YOUR_WEB_CLIENT_ID.apps.googleusercontent.com";

    /**
     * Step layouts kept as fields because ChangeEmailDialog reads their visibility to decide which
     * step to fall back to.
     */
    public LinearLayout llPassword;
    public LinearLayout llSignUpScreen;
    public LinearLayout llOtpScreen;
    private TextView tvHideNShowCreatePassword;
    private TextView tvHideNShowPassword;
    private TextView tvResendOtp, tvOtpErrorMessage;
    private LoginEditText etCreatePassword;
    private LoginEditText etUserName;
    private LoginEditText etUserPassword;
    private LoginLinearLayout llEmailId;
    private LoginEditText etMobileNo;
    private ImageView ivEditEmail;
    private PinEntryEditText etOtpPassword;
    private TextView tvCountryCode;
    private LoginEditText etUserEmailId;
    private Button btnLogin;
    private GoogleSignInClient mGoogleSignInClient;
    private LoginManager loginManager;
    private Button btnGoogleSignIn, btnLoginWithOTP;
    private LoginTextView tvUserId;
    private CardView cvLoginScreen;
    private TextView tvSignupMessage;
    private LoginLinearLayout llUserId;
    private TextView tvOtpMessage;
    private CallbackManager callbackManager;
    /**
     * One-shot prefill for the email field; onCreateView copies it into etUserEmailId and then
     * empties it so it is applied only once.
     */
    private String strUserLoginId;
    /**
     * Email the flow is working with. It is set from the email field on the first step and
     * replaced by the userLoginId of a successful OTP response. OTP, forgot-password, password
     * login and sign-up requests all read it.
     */
    private String userEmailId;
    /**
     * Token taken from the USER_LOGIN response and sent back with the sign-up request, so a
     * sign-up depends on an email lookup having run first.
     */
    private String loginToken;
    /**
     * Default country key, used whenever tvCountryCode's tag is not a KeyValueObject (for example
     * the -1 set in onCreateView before the user picks a country).
     */
    private final String strCountryCode = AppsConstant.DEFAULTCCODE;
    /**
     * Destination selector read from the fragment arguments in onCreate and switched on in
     * moveToNextScreen; it stays 0 when the argument is absent, which falls to the default branch.
     */
    private int nextPage = 0;
    private String nextPageValue = "";
    /**
     * Country list from the COUNTRY_CODE response; it stays empty until that response arrives, and
     * getCountryFullName then returns the key unchanged.
     */
    private ArrayList<KeyValueObject> countryCode = new ArrayList<>();
    /**
     * OTP resend countdown. Each screen method cancels it before switching steps, so a running
     * timer never keeps updating the resend link on another step.
     */
    private TimeLeftCountDownTimer countDownTimer;
    /**
     * Key paired with nextPageValue for the retry-order request built when nextPage is 12.
     */
    private String nextPageKey = "";

    /**
     * Asks the user to confirm before leaving the current step to enter a different email.
     */
    private void ChangeEmailDialog() {
        CustomAlert dialog = new CustomAlert(getBaseActivity(), getString(R.string.do_u_want_change_email), getString(R.string.yes_c), getString(R.string.cancel_c), false);
        dialog.setYesListener(new CustomAlert.OnClickListener() {
            @Override
            public void onClick(CustomAlert dialog) {
                // From the OTP step, the user goes back to the password step with the email
                // restored. From the password or sign-up step, the user goes back to the blank
                // email step. On the email step itself neither branch matches and the dialog only
                // closes.
                if (llOtpScreen.getVisibility() == View.VISIBLE) {
                    onBackonOtpScreen();
                } else if (llSignUpScreen.getVisibility() == View.VISIBLE || llPassword.getVisibility() == View.VISIBLE) {
                    initialScreen();
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Receives results from both external sign-in flows: the Google request code is handled here,
     * and every other code is handed to the Facebook CallbackManager.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_GOOGLE_SIGN_IN) {
            // Re-enables the button that onClick disabled when it launched the sign-in activity,
            // whatever the outcome, so a second attempt is possible.
            btnGoogleSignIn.setEnabled(true);
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // getResult throws ApiException when sign-in failed or was cancelled; that case is
                // only logged and no backend request is made.
                GoogleSignInAccount account = task.getResult(ApiException.class);
                firebaseAuthWithGoogle(account);
            } catch (ApiException e) {
                Logger.e(SignInScreenFragment.class.getName() + "Error while Login", e);
            }
        } else {
            try {
                // Lets the Facebook SDK deliver the result to the callback registered in onClick.
                callbackManager.onActivityResult(requestCode, resultCode, data);
            } catch (Exception e) {
                Logger.e(SignInScreenFragment.class.getName() + "Error while Login", e);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    public void onBackonOtpScreen() {
        loginScreen();
        etUserEmailId.setText(userEmailId);
    }

    /**
     * Dispatches every click registered in onCreateView; the login button's action depends on the
     * status tag set by whichever screen method ran last.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivEditEmail:
                ChangeEmailDialog();
                break;
            case R.id.tvCountryCode:
                CustomBuilder builder = new CustomBuilder(getBaseActivity(), getString(R.string.select_country_code), true);
                // The tag holds the currently selected item so the dialog can mark it; picking an
                // item stores the KeyValueObject as the new tag and shows its value as the label.
                builder.setSingleChoiceItems(countryCode, tvCountryCode.getTag(), (position, item) -> {
                    tvCountryCode.setTag(item);
                    tvCountryCode.setText(((KeyValueObject) item).getValue());
                    builder.dismiss();
                    // Re-checks the mobile number against the newly chosen country, because a
                    // number valid under one country key may fail under another.
                    final String countryKey1 = (tvCountryCode.getTag() != null && tvCountryCode.getTag() instanceof KeyValueObject) ? ((KeyValueObject) tvCountryCode.getTag()).getKey() : strCountryCode;

                    if (TextUtils.isEmpty(etMobileNo.getText()) || !ValidationUtils.isValidPhoneNumber(countryKey1, etMobileNo.getText().toString())) {
                        etMobileNo.isValidField(false);
                    } else {
                        etMobileNo.isValidField(true);
                    }
                });

                builder.show();
                break;
            case R.id.tvResendOtp:
                sendOtp(LoaderMethod.RESENDOTP);
                break;
            case R.id.tvHideNShowPassword:
                updatePasswordFieldProperty(etUserPassword, tvHideNShowPassword);
                break;
            case R.id.tvHideNShowCreatePassword:
                updatePasswordFieldProperty(etCreatePassword, tvHideNShowCreatePassword);
                break;

            case R.id.btnGoogleSignIn:
                // Disabled until onActivityResult runs, which blocks a double launch of the Google
                // sign-in activity.
                btnGoogleSignIn.setEnabled(false);
                Intent signInIntent = mGoogleSignInClient.getSignInIntent();
                startActivityForResult(signInIntent, RC_GOOGLE_SIGN_IN);
                break;

            case R.id.btnFacebookLogin:
                // Requests email and public_profile read permissions and registers the callback
                // that passes the access token to handleFacebookAccessToken; cancel does nothing
                // and errors are only logged.
                loginManager.logInWithReadPermissions(this, Arrays.asList("email", "public_profile"));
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
                sendOtp(LoaderMethod.SENDOTP);
                break;
            case R.id.btnOtp:
                // An empty OTP only gets focus and an empty error string to flag the field; no
                // request is sent.
                String OtpPass = etOtpPassword.getText().toString();
                if (TextUtils.isEmpty(OtpPass)) {
                    etOtpPassword.requestFocus();
                    etOtpPassword.setError("");
                } else {
                    loginWithOtp(OtpPass);
                }
                break;
            case R.id.btnLogin:
                // Email step: the address must be non-empty and pass isValidEmail before the
                // account lookup in getUserLogin runs.
                if (v.getTag(R.string.button_status).toString().equalsIgnoreCase("UserLogin")) {
                    if (TextUtils.isEmpty(etUserEmailId.getText())) {
                        userEmailId = "";
                    } else {
                        userEmailId = etUserEmailId.getText().toString();
                    }
                    if (TextUtils.isEmpty(userEmailId)) {
                        etUserEmailId.requestFocus();
                        etUserEmailId.setError(getString(R.string.please_enter_email_id));
                    } else if (ValidationUtils.isValidEmail(userEmailId)) {
                        getUserLogin(userEmailId);
                    } else {
                        etUserEmailId.requestFocus();
                        etUserEmailId.setError(getString(R.string.please_enter_valid_email_id));
                    }
                } else if (v.getTag(R.string.button_status).toString().equalsIgnoreCase("LoginPassword")) {
                    String userPass = etUserPassword.getText().toString();
                    if (!TextUtils.isEmpty(userPass)) {
                        loginWithPassword(userEmailId, userPass);
                    } else {
                        etUserPassword.requestFocus();
                        etUserPassword.setError(getString(R.string.enter_password));
                    }
                } else if (v.getTag(R.string.button_status).toString().equalsIgnoreCase("SignUpNonExitsUser")) {
                    boolean isValidSignUp = true;
                    // Same country-key rule as the picker: a chosen KeyValueObject's key,
                    // otherwise the default strCountryCode.
                    final String countryKey2 = (tvCountryCode.getTag() != null && tvCountryCode.getTag() instanceof KeyValueObject) ? ((KeyValueObject) tvCountryCode.getTag()).getKey() : strCountryCode;
                    if (TextUtils.isEmpty(etUserName.getText())) {
                        isValidSignUp = false;
                        etUserName.setError(getString(R.string.user_name_required));
                    }

                    if (TextUtils.isEmpty(etMobileNo.getText())) {
                        isValidSignUp = false;
                        etMobileNo.setError(getString(R.string.mobile_number_required));
                    } else {
                        if (!ValidationUtils.isValidPhoneNumber(countryKey2, etMobileNo.getText().toString())) {
                            isValidSignUp = false;
                            etMobileNo.requestFocus();
                            etMobileNo.setError(getString(R.string.invalid_mobile_number));
                        }
                    }
                    if (!TextUtils.isEmpty(etCreatePassword.getText())) {
                        if (!ValidationUtils.isValidPassword(etCreatePassword.getText().toString())) {
                            isValidSignUp = false;
                            etCreatePassword.setError(getString(R.string.new_password_message));
                        }

                    } else {
                        // An empty password shows the minimum-length hint as a message rather than
                        // an error, but still blocks sign-up.
                        etCreatePassword.setMessage(getString(R.string.atleast_6_characters));
                        isValidSignUp = false;
                    }
                    if (isValidSignUp) {
                        signUp(etUserName.getText().toString(), etMobileNo.getText().toString(), etCreatePassword.getText().toString(), countryKey2);
                    }
                }
                break;
            case R.id.tvForgotPassword:
                forgetPasswordDialog();
                break;

        }
    }

    /**
     * After confirmation, posts userEmailId to the forgot-password service; the result is handled
     * in the FORGOT_PASSWORD case of onResponseReceive.
     */
    private void forgetPasswordDialog() {
        CustomAlert dialog = new CustomAlert(getBaseActivity(), getString(R.string.we_will_send_pass_on_registered_email), getString(R.string.yes_c), getString(R.string.cancel_c), false);
        dialog.setYesListener(new CustomAlert.OnClickListener() {
            @Override
            public void onClick(CustomAlert dialog) {
                Bundle extra = new Bundle();
                extra.putString(AppsConstant.URL, UrlBuilder.getUrl(Services.FORGOT_PASSWORD));
                extra.putString(AppsConstant.METHOD, AppsConstant.POST);
                extra.putString(AppsConstant.PARAMS, ParameterBuilder.getForgotPassword(userEmailId));
                requestServer(extra, LoaderMethod.FORGOT_PASSWORD);
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    /**
     * Builds the Google login request from the signed-in account and posts it to
     * loginOrSignupGoogleUser; the response is handled as GOOGLE_LOGIN.
     */
    private void firebaseAuthWithGoogle(GoogleSignInAccount acct) {
        String idToken = "";
        String serverAuthCode = "";
        String userEmail = "";
        String firstName = "", lastName = "";
        // If acct is null, requireNonNull throws at once, the catch logs it and every value stays
        // empty, so an empty map is sent. If a later getter throws, the values read before it are
        // kept.
        try {
            idToken = Objects.requireNonNull(acct).getId();
            serverAuthCode = acct.getServerAuthCode();
            lastName = acct.getFamilyName();
            firstName = acct.getGivenName();
            userEmail = acct.getEmail();
        } catch (Exception ex) {
            Logger.e(SignInScreenFragment.class.getName() + "Error while reading email from response", ex);
        }
        Logger.e(idToken);
        // Only non-empty values are added, so missing names or email are left out of the posted
        // parameters instead of being sent as empty strings.
        HashMap<String, String> data = new HashMap<>();
        if (!TextUtils.isEmpty(idToken))
            data.put("googleUserId", idToken);
        if (!TextUtils.isEmpty(serverAuthCode))
            data.put("accessToken", serverAuthCode);
        if (!TextUtils.isEmpty(firstName))
            data.put("firstName", firstName);
        if (!TextUtils.isEmpty(lastName))
            data.put("lastName", lastName);
        if (!TextUtils.isEmpty(userEmail))
            data.put("emailAddress", userEmail);
        Bundle extra = new Bundle();
        extra.putString(AppsConstant.URL, UrlBuilder.getUrl(Services.loginOrSignupGoogleUser));
        extra.putString(AppsConstant.METHOD, AppsConstant.POST);
        extra.putString(AppsConstant.PARAMS, ParameterBuilder.getPostDataString(data));
        requestServer(extra, LoaderMethod.GOOGLE_LOGIN);
    }

    /**
     * Maps a country key to its display value by a case-insensitive key match. Example: with an
     * empty list, or when no entry has a matching key, the key itself is returned.
     */
    private String getCountryFullName(String countryCode1) {
        String retCountryCode = countryCode1;

        if (countryCode.size() > 0) {
            for (KeyValueObject data : countryCode) {
                if (data.getKey().equalsIgnoreCase(countryCode1)) {
                    retCountryCode = data.getValue();
                    break;
                }
            }
        }
        return retCountryCode;
    }


    /**
     * Account lookup by email: a GET with the email placed in the URL and no body; the answer
     * decides between the password and sign-up steps in the USER_LOGIN case.
     */
    private void getUserLogin(String userEmailId) {
        Bundle extra = new Bundle();
        extra.putString(AppsConstant.URL, UrlBuilder.getUserLogin(Services.USER_LOGIN, userEmailId));
        extra.putString(AppsConstant.METHOD, AppsConstant.GET);
        extra.putString(AppsConstant.PARAMS, "");
        requestServer(extra, LoaderMethod.USER_LOGIN);
    }

    /**
     * Binds the views, wires listeners and validation, signs out of both social providers, and
     * opens on the email step.
     */
    @Override
    public View onCreateView(LayoutInflater getInflater, ViewGroup inflater, Bundle savedInstanceState) {
        View myView = getInflater.inflate(R.layout.login_submain, inflater, false);
        tvHideNShowPassword = myView.findViewById(R.id.tvHideNShowPassword);
        tvHideNShowCreatePassword = myView.findViewById(R.id.tvHideNShowCreatePassword);
        llUserId = myView.findViewById(R.id.llUserId);
        tvUserId = myView.findViewById(R.id.tvUserId);
        ivEditEmail = myView.findViewById(R.id.ivEditEmail);
        cvLoginScreen = myView.findViewById(R.id.cvLoginScreen);
        Button btnOtp = myView.findViewById(R.id.btnOtp);
        tvSignupMessage = myView.findViewById(R.id.tvSignupMessage);
        llEmailId = myView.findViewById(R.id.llEmailId);
        etUserEmailId = myView.findViewById(R.id.etUserEmailId);
        llPassword = myView.findViewById(R.id.llPassword);
        etUserPassword = myView.findViewById(R.id.etUserPassword);
        TextView tvForgotPassword = myView.findViewById(R.id.tvForgotPassword);
        etUserName = myView.findViewById(R.id.etUserName);
        etMobileNo = myView.findViewById(R.id.etMobileNo);
        etCreatePassword = myView.findViewById(R.id.etCreatePassword);
        btnLogin = myView.findViewById(R.id.btnLogin);
        btnLoginWithOTP = myView.findViewById(R.id.btnLoginWithOTP);
        tvOtpErrorMessage = myView.findViewById(R.id.tvOtpErrorMessage);
        btnGoogleSignIn = myView.findViewById(R.id.btnGoogleSignIn);
        Button btnFacebookLogin = myView.findViewById(R.id.btnFacebookLogin);
        tvCountryCode = myView.findViewById(R.id.tvCountryCode);
        llSignUpScreen = myView.findViewById(R.id.llSignUpScreen);
        llOtpScreen = myView.findViewById(R.id.llOtpScreen);
        tvOtpMessage = myView.findViewById(R.id.tvOtpMessage);
        tvResendOtp = myView.findViewById(R.id.tvResendOtp);
        etOtpPassword = myView.findViewById(R.id.etOtpPassword);
        ivEditEmail = myView.findViewById(R.id.ivEditEmail);

        // Both password fields start masked; updatePasswordFieldProperty toggles this later.
        etCreatePassword.setTransformationMethod(new PasswordTransformationMethod());
        etUserPassword.setTransformationMethod(new PasswordTransformationMethod());

        ivEditEmail.setOnClickListener(this);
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

        // Live validation icons are on for name, mobile and email, but off for the two password
        // fields.
        etUserPassword.isShowValidation(false);
        etUserName.isShowValidation(true);
        etMobileNo.isShowValidation(true);
        etUserEmailId.isShowValidation(true);
        etCreatePassword.isShowValidation(false);

        // These four fields report typing start and stop to onTyping, which validates them once
        // typing ends.
        etUserEmailId.setOnTypingChanged(this);
        etUserName.setOnTypingChanged(this);
        etMobileNo.setOnTypingChanged(this);
        etCreatePassword.setOnTypingChanged(this);


        // Shows the default country's label now; the COUNTRY_CODE response sets it again once the
        // list has loaded.
        tvCountryCode.setText(getCountryFullName(strCountryCode));
        // -1 is not a KeyValueObject, so every country-key lookup falls back to strCountryCode
        // until the user picks a country.
        tvCountryCode.setTag(-1);

        if (!TextUtils.isEmpty(strUserLoginId)) {
            etUserEmailId.setText(strUserLoginId);
            strUserLoginId = "";
        }

        // Logs out of Facebook and, below, signs out of Google each time the view is created, so
        // each visit starts with no cached social session.
        loginManager = LoginManager.getInstance();
        loginManager.logOut();

        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(WEB_CLIENT_ID)
                .requestServerAuthCode(WEB_CLIENT_ID)
                .requestEmail()
                .build();
        mGoogleSignInClient = GoogleSignIn.getClient(getBaseActivity(), gso);

        mGoogleSignInClient.signOut()
                .addOnCompleteListener(getBaseActivity(), new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {

                    }
                });
        // Must run after all views are bound, because it touches most of them.
        initialScreen();
        // Shows the show/hide toggle only while the create-password field has text.
        etCreatePassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s.toString())) {
                    if (tvHideNShowCreatePassword.getVisibility() != View.VISIBLE) {
                        tvHideNShowCreatePassword.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (tvHideNShowCreatePassword.getVisibility() != View.GONE) {
                        tvHideNShowCreatePassword.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });


        // Same toggle rule for the login password field and its show/hide control.
        etUserPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s.toString())) {
                    if (tvHideNShowPassword.getVisibility() != View.VISIBLE) {
                        tvHideNShowPassword.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (tvHideNShowPassword.getVisibility() != View.GONE) {
                        tvHideNShowPassword.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        return myView;

    }

    /**
     * Creates the Facebook callback manager, starts the country-code fetch, and reads the
     * navigation arguments used after a successful login.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        callbackManager = CallbackManager.Factory.create();

        // Starts from an empty list so getCountryFullName falls back to the raw key until the
        // COUNTRY_CODE response replaces it.
        countryCode = new ArrayList<>();

        Bundle extra = new Bundle();
        extra.putString(AppsConstant.URL, UrlBuilder.getUrl(Services.GETALLCOUNTRYCODES));
        extra.putString(AppsConstant.METHOD, AppsConstant.GET);
        extra.putString(AppsConstant.PARAMS, "");
        requestServer(extra, LoaderMethod.COUNTRY_CODE);


        // Each navigation argument is read only when its key is present; otherwise the field keeps
        // its default (0 or "").
        if (getArguments().containsKey("nextPage"))
            nextPage = getArguments().getInt("nextPage", 0);

        if (getArguments().containsKey("nextPageValue"))
            nextPageValue = getArguments().getString("nextPageValue", "");

        if (getArguments().containsKey("nextPageKey"))
            nextPageKey = getArguments().getString("nextPageKey", "");
    }

    /**
     * Fetches the Facebook profile with the access token, then posts it to
     * loginOrSignupFacebookUser; the backend result arrives as FACEBOOK_LOGIN.
     */
    private void handleFacebookAccessToken(AccessToken token) {
        // Captured as final so the asynchronous callback can send it as accessToken.
        final String userToken = token.getToken();
        // Paired with hideLoader at the end of the callback, which runs whether the Graph request
        // succeeded or not.
        showLoader();

        GraphRequest request = GraphRequest.newMeRequest(
                token,
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject obj, GraphResponse response) {
                        // On a Graph error nothing is sent and the loader is just hidden.
                        if (response.getError() == null) {
                            try {
                                // id, first_name and last_name are read with getString, which
                                // throws JSONException if a field is missing, so no request is
                                // sent then. Email is optional and read only when present.
                                String userId = obj.getString("id");
                                String firstName = obj.getString("first_name");
                                String lastName = obj.getString("last_name");
                                String userEmail = "";
                                if (obj.has("email")) {
                                    userEmail = obj.getString("email");
                                }

                                HashMap<String, String> data = new HashMap<>();
                                if (!TextUtils.isEmpty(userId))
                                    data.put("fbId", userId);
                                if (!TextUtils.isEmpty(userToken))
                                    data.put("accessToken", userToken);
                                if (!TextUtils.isEmpty(firstName))
                                    data.put("firstName", firstName);
                                if (!TextUtils.isEmpty(lastName))
                                    data.put("lastName", lastName);
                                if (!TextUtils.isEmpty(userEmail))
                                    data.put("emailAddress", userEmail);
                                Bundle extra = new Bundle();
                                extra.putString(AppsConstant.URL, UrlBuilder.getUrl(Services.loginOrSignupFacebookUser));
                                extra.putString(AppsConstant.METHOD, AppsConstant.POST);
                                extra.putString(AppsConstant.PARAMS, ParameterBuilder.getPostDataString(data));
                                requestServer(extra, LoaderMethod.FACEBOOK_LOGIN);
                            } catch (JSONException e) {
                                Logger.e(getClass().getName() + "Error while reading response JSON from facebook while logging in.", e);
                            } catch (Exception e) {
                                Logger.e(getClass().getName() + "Error while reading response JSON from facebook while logging in.", e);
                            }
                        }
                        hideLoader();
                    }
                });

        Bundle parameters = new Bundle();
        // Limits the Graph response to the four fields read in the callback.
        parameters.putString("fields", "id,first_name,last_name,email");
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * Password step for an existing account: shows the chosen email as read-only text, clears and
     * re-masks the password field, and sets the button tag to LoginPassword.
     */
    private void loginScreen() {
        setPageTitle(VersionUtils.getString(getBaseActivity(), R.string.login));
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        cvLoginScreen.setVisibility(View.VISIBLE);
        tvSignupMessage.setVisibility(View.GONE);
        llUserId.setVisibility(View.VISIBLE);
        llEmailId.setVisibility(View.GONE);
        llPassword.setVisibility(View.VISIBLE);
        tvOtpErrorMessage.setVisibility(View.GONE);
        llSignUpScreen.setVisibility(View.GONE);
        llOtpScreen.setVisibility(View.GONE);
        btnLoginWithOTP.setVisibility(View.VISIBLE);
        tvUserId.setText(userEmailId);
        llUserId.setError(null);
        etUserPassword.requestFocus();
        etUserPassword.setTransformationMethod(new PasswordTransformationMethod());
        etUserPassword.setText("");
        etUserPassword.setError(null);
        btnLogin.setText(getString(R.string._continue));
        btnLogin.setTag(R.string.button_status, "LoginPassword");
    }


    /**
     * Posts the email and typed OTP for validation; a rejected OTP sets an error on the OTP field
     * in onResponseReceive.
     */
    private void loginWithOtp(String OtpPassword) {
        Bundle extra = new Bundle();
        extra.putString(AppsConstant.URL, UrlBuilder.getUrl(Services.VALIDATECUSTOMEROTP));
        extra.putString(AppsConstant.METHOD, AppsConstant.POST);
        extra.putString(AppsConstant.PARAMS, ParameterBuilder.getLoginWithOtp(userEmailId, OtpPassword));
        requestServer(extra, LoaderMethod.VALIDATECUSTOMEROTP);
    }

    /**
     * Puts the credentials into the extras as USER and PASSWORD entries instead of a PARAMS
     * string; the result is handled as LOGIN.
     */
    private void loginWithPassword(String userEmailId, String Password) {
        Bundle extra = new Bundle();
        extra.putString(AppsConstant.URL, UrlBuilder.getUrl(Services.LOGIN));
        extra.putString(AppsConstant.USER, userEmailId);
        extra.putString(AppsConstant.PASSWORD, Password);
        requestServer(extra, LoaderMethod.LOGIN);
    }

    /**
     * Cancels the OTP timer and resets to the email step before leaving, so going back returns to
     * a clean screen. nextPage picks the destination: 1 reminders, 2 my account, 3 addresses, 4 or
     * 9 orders, 12 the retried order's lookup, sent through CheckOutActivity, 15 order tracking
     * with nextPageValue as suborderId. Any other value goes to delivery details.
     */
    private void moveToNextScreen() {
        // The timer is cancelled first so it cannot keep updating the resend link after this
        // fragment is replaced.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        initialScreen();
        Bundle extra = new Bundle();

        BaseFragment moveFragment;
        // Each branch that navigates replaces the fragment in flMiddle and adds the change to the
        // back stack, so back returns here.
        FragmentManager fragmentManager = getFragmentManager();

        switch (nextPage) {
            case 1:
                moveFragment = new ReminderScreenFragment();
                break;
            case 2:
                try {
                    moveFragment = new MyAccountFragment();
                    // Pending transactions are run first so the replace applies to the fragment
                    // manager's current state.
                    fragmentManager.executePendingTransactions();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
                    fragmentTransaction.replace(R.id.flMiddle, moveFragment);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                    return;
                } catch (Exception e) {
                    Logger.e("Log", e);
                }
                return;
            case 3:
                moveFragment = new AddressListFragment();
                break;
            case 4:
                moveFragment = new MyOrdersFragment();
                break;
            case 9:
                moveFragment = new MyOrdersFragment();
                break;
            case 12:
                extra.putString(AppsConstant.URL, UrlBuilder.getUrl(Services.RETRY_ORDER_INFO));
                extra.putString(AppsConstant.METHOD, AppsConstant.POST);
                extra.putString(AppsConstant.PARAMS, ParameterBuilder.getRetryOrderInfo(nextPageKey, nextPageValue));
                // The retry-order lookup is sent through the host activity only when that host is
                // a CheckOutActivity; otherwise this branch returns without navigating.
                boolean isCheckOutActivity = getActivity() instanceof CheckOutActivity;
                if (isCheckOutActivity) {
                    ((CheckOutActivity) getActivity()).requestServer(extra, LoaderMethod.RETRY_ORDER_INFO);
                }
                return;
            case 15:
                // Tracking needs its suborderId argument, so this branch builds its own
                // transaction instead of using the shared one below.
                Fragment trackOrderFragment = new TrackOrderDetailsFragment();
                extra.putString("suborderId", nextPageValue);
                trackOrderFragment.setArguments(extra);
                fragmentManager.executePendingTransactions();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
                fragmentTransaction.replace(R.id.flMiddle, trackOrderFragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                return;
            default:
                moveFragment = new DeliveryDetailFragment();
                break;
        }

        fragmentManager.executePendingTransactions();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
        fragmentTransaction.replace(R.id.flMiddle, moveFragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * OTP step: starts the resend countdown, clears any earlier OTP, hides the login card, and
     * renders the server message as HTML in a spannable.
     */
    private void otpScreen(String otpMessage) {
        setPageTitle(VersionUtils.getString(getBaseActivity(), R.string.otp_page));
        startTimeLeftCountDown();
        etOtpPassword.setText("");
        cvLoginScreen.setVisibility(View.GONE);
        llOtpScreen.setVisibility(View.VISIBLE);
        tvOtpMessage.setText(VersionUtils.fromHtml(otpMessage),
                TextView.BufferType.SPANNABLE);

    }

    /**
     * The same request serves the first send and the resend; the loader value decides whether the
     * response arrives as SENDOTP or RESENDOTP.
     */
    private void sendOtp(LoaderMethod loader) {
        Bundle extra = new Bundle();
        extra.putString(AppsConstant.URL, UrlBuilder.getUrl(Services.SENDOTP));
        extra.putString(AppsConstant.METHOD, AppsConstant.POST);
        extra.putString(AppsConstant.PARAMS, ParameterBuilder.sendOtp(userEmailId));
        requestServer(extra, loader);
    }

    /**
     * The first flag sets both clickable and enabled on the resend link. Example: the countdown
     * start passes false with an empty text, and onFinish passes true with the resend label.
     */
    private void setTimerText(boolean runningTimer, int color, int drawablesLeft, String text) {
        tvResendOtp.setClickable(runningTimer);
        tvResendOtp.setEnabled(runningTimer);
        tvResendOtp.setTextColor(VersionUtils.getColor(getBaseActivity(), color));
        tvResendOtp.setCompoundDrawablesWithIntrinsicBounds(drawablesLeft, 0, 0, 0);
        tvResendOtp.setText(text);
    }

    /**
     * Posts the sign-up with the loginToken and userEmailId from the email lookup plus the form
     * values; the countryCode parameter hides the field of the same name.
     */
    private void signUp(String customerFirstName, String customerPhone, String customerPassword, String countryCode) {
        Bundle extra = new Bundle();
        extra.putString(AppsConstant.URL, UrlBuilder.getUrl(Services.SIGN_UP));
        extra.putString(AppsConstant.METHOD, AppsConstant.POST);
        extra.putString(AppsConstant.PARAMS, ParameterBuilder.getSignUp(loginToken, userEmailId, customerFirstName, countryCode, customerPhone, customerPassword));
        requestServer(extra, LoaderMethod.SIGN_UP);
    }

    /**
     * Registration step for an email with no account: clears the name, mobile and password fields
     * and their errors, hides OTP login, and sets the button tag to SignUpNonExitsUser.
     */
    private void signUpScreen() {
        setPageTitle(VersionUtils.getString(getBaseActivity(), R.string.register_page));
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        cvLoginScreen.setVisibility(View.VISIBLE);
        tvSignupMessage.setVisibility(View.VISIBLE);
        llEmailId.setVisibility(View.GONE);
        etUserEmailId.setVisibility(View.VISIBLE);
        llPassword.setVisibility(View.GONE);
        llSignUpScreen.setVisibility(View.VISIBLE);
        btnLoginWithOTP.setVisibility(View.GONE);
        llOtpScreen.setVisibility(View.GONE);
        tvOtpErrorMessage.setVisibility(View.GONE);
        llUserId.setVisibility(View.VISIBLE);
        etCreatePassword.setMessage(getString(R.string.atleast_6_characters));
        tvUserId.setText(userEmailId);
        etCreatePassword.setTransformationMethod(new PasswordTransformationMethod());
        etUserName.setText("");
        etMobileNo.setText("");
        etCreatePassword.setText("");
        etMobileNo.setError(null);
        etUserName.setError(null);
        etCreatePassword.setError(null);
        btnLogin.setTag(R.string.button_status, "SignUpNonExitsUser");
        btnLogin.setText(getString(R.string._continue));
    }


    /**
     * Restarts the countdown for 30 * 1000 = 30000 ms, disabling the resend link until onFinish
     * re-enables it.
     */
    private void startTimeLeftCountDown() {
        // Cancelling an earlier timer first keeps two timers from updating the link at the same
        // time after a resend.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new TimeLeftCountDownTimer(30 * 1000, this);
        setTimerText(false, R.color.thanku_text_black, R.drawable.resend, "");
        countDownTimer.start();
        // Called right after start with the full duration, so the first tick is handled without
        // waiting for the timer.
        countDownTimer.onTick(30 * 1000);
    }

    /**
     * A null transformation means the text is currently visible: the field is masked again and the
     * control switches to eye_off with the show label. Otherwise masking is removed (null) and the
     * control shows eye with the hide label.
     */
    private void updatePasswordFieldProperty(LoginEditText fieldText, TextView showHideBtn) {
        PasswordTransformationMethod method = null;
        if (fieldText.getTransformationMethod() == null) {
            showHideBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.eye_off, 0, 0, 0);
            showHideBtn.setText(getString(R.string.show));
            method = new PasswordTransformationMethod();
        } else {
            showHideBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.eye, 0, 0, 0);
            showHideBtn.setText(getString(R.string.hide));
        }
        fieldText.setTransformationMethod(method);
    }

    /**
     * Email step, the starting point of the flow: only the email entry is shown, the password is
     * cleared, the email field is made editable again, and the button tag is set to UserLogin.
     */
    public void initialScreen() {
        setPageTitle(VersionUtils.getString(getBaseActivity(), R.string.login_page));
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        cvLoginScreen.setVisibility(View.VISIBLE);
        tvSignupMessage.setVisibility(View.GONE);
        llUserId.setVisibility(View.GONE);
        llEmailId.setVisibility(View.VISIBLE);
        llPassword.setVisibility(View.GONE);
        tvOtpErrorMessage.setVisibility(View.GONE);
        llSignUpScreen.setVisibility(View.GONE);
        btnLoginWithOTP.setVisibility(View.GONE);
        llOtpScreen.setVisibility(View.GONE);
        etUserEmailId.setError(null);
        etUserPassword.setText("");
        etUserPassword.setVisibility(View.VISIBLE);
        etUserEmailId.setFocusable(true);
        etUserEmailId.setFocusableInTouchMode(true);
        etUserEmailId.setClickable(true);
        btnLogin.setText(getString(R.string._continue));
        btnLogin.setTag(R.string.button_status, "UserLogin");
    }

    /**
     * Adjusts the host activity's toolbar for this screen (no search, title shown) and records a
     * screen view in both analytics trackers.
     */
    @Override
    public void onResume() {
        super.onResume();
        getBaseActivity().llSearchOption.setVisibility(View.GONE);
        getBaseActivity().ivSearch.setVisibility(View.GONE);
        getBaseActivity().tvTitle.setVisibility(View.VISIBLE);

        // The logo is swapped only when the icon is already visible; its visibility is left
        // unchanged.
        if (getBaseActivity().ivIcon.getVisibility() == View.VISIBLE) {
            getBaseActivity().ivIcon.setImageResource(R.drawable.fnpsquare_logo);
        }

        setPageTitle(VersionUtils.getString(getBaseActivity(), R.string.login_page));
        FireBaseAnalyticsTracker.getInstance().trackScreen(getBaseActivity(), getString(R.string.sn_login_screen));
        GoogleAnalyticsTracker.getInstance().trackScreen(getBaseActivity(), getString(R.string.sn_login_screen));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Adds a fixed entry before the base class saves state, so outState always holds at least
        // one entry.
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
        super.onSaveInstanceState(outState);
    }

    /**
     * Called when the countdown ends; isAdded guards against touching resources after the fragment
     * is detached, since getString needs an attached context.
     */
    @Override
    public void onFinish() {
        if (isAdded())
            setTimerText(true, R.color.pdp_blue, R.drawable.resend_blue, getString(R.string.resend_otp));
    }

    /**
     * Writes the remaining time into the resend label; the same isAdded guard applies when the
     * timer outlives the fragment.
     */
    @Override
    public void onTick(long timeLeft) {
        if (isAdded())
            tvResendOtp.setText(getString(R.string.resend_otp_in, timeLeft));
    }

    /**
     * When typing stops, the field is validated by its id. An empty field, or an id not listed, is
     * marked invalid. While typing, the icon is cleared and the password hint is restored.
     */
    @Override
    public void onTyping(LoginEditText editText, boolean isTyping) {
        if (!isTyping) {
            boolean isCorrectInput = false;
            if (!TextUtils.isEmpty(editText.getText())) {
                String strText = editText.getText().toString();
                switch (editText.getId()) {
                    case R.id.etUserName:
                        // Any non-empty name is accepted.
                        isCorrectInput = true;
                        break;
                    case R.id.etUserEmailId:
                        isCorrectInput = ValidationUtils.isValidEmail(strText);
                        if (!isCorrectInput) {
                            editText.setError(VersionUtils.getString(getBaseActivity(), R.string.please_enter_valid_email_id));
                        }
                        break;
                    case R.id.etCreatePassword:
                        isCorrectInput = ValidationUtils.isValidPassword(strText);
                        if (!isCorrectInput) {
                            editText.setError(VersionUtils.getString(getBaseActivity(), R.string.new_password_message));
                        } else {
                            editText.setMessage(VersionUtils.getString(getBaseActivity(), R.string.atleast_6_characters));
                        }
                        break;
                    case R.id.etMobileNo:
                        // Uses the chosen country's key when one is set, otherwise the default, as
                        // onClick does.
                        String countryKey = strCountryCode;
                        if (tvCountryCode.getTag() != null && tvCountryCode.getTag() instanceof KeyValueObject) {
                            countryKey = ((KeyValueObject) tvCountryCode.getTag()).getKey();
                        }
                        isCorrectInput = ValidationUtils.isValidPhoneNumber(countryKey, strText);
                        if (!isCorrectInput) {
                            editText.setError(VersionUtils.getString(getBaseActivity(), R.string.invalid_mobile_number));
                        }
                        break;
                }
            }
            editText.isValidField(isCorrectInput);
        } else {
            editText.setNoValidationIcon();
            if (editText.getId() == R.id.etCreatePassword) {
                editText.setMessage(getString(R.string.atleast_6_characters));
            }
        }
    }

    /**
     * Central handler for every request this fragment issues, switched on the LoaderMethod that
     * was passed to requestServer.
     */
    @Override
    public void onResponseReceive(LoaderMethod requestedUrl, Object response) {
        switch (requestedUrl) {
            case USER_LOGIN:
                if (response instanceof HashMap) {
                    HashMap<String, String> userDetailResponse = (HashMap<String, String>) response;
                    // Stored before the branch, so a later sign-up can send the token whichever
                    // step is shown.
                    loginToken = userDetailResponse.get("logintoken");
                    // An account counts as existing only when the key is present and its value is
                    // not "false" in any letter case. Example: "true" leads to the password step,
                    // while "FALSE" or a missing key leads to sign-up.
                    if (userDetailResponse.containsKey("emailAddressExists") && !userDetailResponse.get("emailAddressExists").equalsIgnoreCase("false")) {
                        loginScreen();
                    } else {
                        signUpScreen();
                        llUserId.setError(null);
                        ivEditEmail.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case LOGIN:
            case SIGN_UP:
            case FACEBOOK_LOGIN:
            case GOOGLE_LOGIN:
            case VALIDATECUSTOMEROTP:
                // All five login and sign-up paths share the success handling. Only the analytics
                // source differs: FACEBOOK or GOOGLE for the social logins, FNP_LOGIN otherwise.
                // SIGN_UP is tracked as a sign-up instead of a login.
                if (ValidationUtils.isValidBoolean(response)) {
                    String LoginFrom = AppsConstant.FNP_LOGIN;
                    boolean IsLogin = true;
                    switch (requestedUrl) {
                        case FACEBOOK_LOGIN:
                            LoginFrom = AppsConstant.FACEBOOK;
                            break;
                        case GOOGLE_LOGIN:
                            LoginFrom = AppsConstant.GOOGLE;
                            break;
                        case SIGN_UP:
                            IsLogin = false;
                            break;
                    }
                    FireBaseAnalyticsTracker.getInstance().SignUp(getBaseActivity(), LoginFrom, IsLogin);

                    // The vendor referral is posted only when a vendor id is set and the ISSIGNUP
                    // preference is true.
                    if (!TextUtils.isEmpty(AppsConstant.VEN_ID) && preferences.getbooleanFromPreference(Preferences.ISSIGNUP, false)) {
                        Bundle extra = new Bundle();
                        extra.putString(AppsConstant.URL, UrlBuilder.getUrl(Services.VENDOR_REFERRAL));
                        extra.putString(AppsConstant.METHOD, AppsConstant.POST);
                        extra.putString(AppsConstant.PARAMS, ParameterBuilder.getVendor(AppsConstant.VEN_ID, Objects.requireNonNull(preferences).getStringFromPreference(Preferences.USERID, "'")));
                        requestServer(extra, LoaderMethod.VENDOR_REFERRAL);
                    }

                    int nextPageValue = nextPage;
                    moveToNextScreen();

                } else {

                    // Failure feedback depends on the path: a toast for social login and sign-up,
                    // an inline error for a wrong password or OTP.
                    switch (requestedUrl) {
                        case FACEBOOK_LOGIN:
                        case GOOGLE_LOGIN:
                            Toast.makeText(getContext(), getString(R.string.unable_login_please_retry), Toast.LENGTH_LONG).show();
                            break;
                        case LOGIN:
                            etUserPassword.requestFocus();
                            etUserPassword.setText("");
                            etUserPassword.setError(getString(R.string.please_enter_correct_pass));
                            break;
                        case SIGN_UP:
                            Toast.makeText(getContext(), getString(R.string.unable_sigup_please_retry), Toast.LENGTH_LONG).show();
                            break;
                        case VALIDATECUSTOMEROTP:
                            etOtpPassword.requestFocus();
                            etOtpPassword.setError(getString(R.string.incorrect_otp));
                            break;
                    }
                }

                break;
            case COUNTRY_CODE:
                // Responses that are not an ArrayList are ignored, which leaves the list empty and
                // the label showing the raw key.
                if (response instanceof ArrayList) {
                    countryCode = (ArrayList<KeyValueObject>) response;
                    tvCountryCode.setText(getCountryFullName(strCountryCode));
                }
                break;
            case RESENDOTP:
                // Handled the same as SENDOTP. On a "Success" status (any case), the email is
                // replaced by the returned userLoginId and the OTP step opens with the server
                // message; any other status shows the OTP error text.
                if (response instanceof HashMap) {
                    HashMap<String, String> otpHashMap = (HashMap<String, String>) response;
                    if (otpHashMap.containsKey("responseStatus") && (otpHashMap.get("responseStatus").equalsIgnoreCase("Success"))) {
                        String resendMessage = otpHashMap.get("Message");
                        userEmailId = otpHashMap.get("userLoginId");
                        otpScreen(resendMessage);
                    } else {
                        tvOtpErrorMessage.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case SENDOTP:
                if (response instanceof HashMap) {
                    HashMap<String, String> otpHashMap = (HashMap<String, String>) response;
                    if (otpHashMap.containsKey("responseStatus") && (otpHashMap.get("responseStatus").equalsIgnoreCase("Success"))) {
                        String sendMessage = otpHashMap.get("Message");
                        userEmailId = otpHashMap.get("userLoginId");
                        otpScreen(sendMessage);
                    } else {
                        tvOtpErrorMessage.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case FORGOT_PASSWORD:
                // Any non-empty string counts as success and shows the notice on the password
                // field; anything else, including null, shows the retry error.
                if (response instanceof String && !TextUtils.isEmpty((String) response)) {
                    etUserPassword.requestFocus();
                    etUserPassword.setMessage(getString(R.string.we_have_share_new_pass_on_email));
                } else {
                    etUserPassword.requestFocus();
                    etUserPassword.setError(getString(R.string.unale_to_genrate_new_pass_retry));
                }
                break;
            case ACOUNT_DETAIL:
                // Follows the same success path as a login: the analytics event with source
                // "FingerPrint", the conditional vendor referral, a success toast, then
                // navigation.
                if (response instanceof AccountDetail) {
                    FireBaseAnalyticsTracker.getInstance().SignUp(getBaseActivity(), "FingerPrint", true);
                    if (!TextUtils.isEmpty(AppsConstant.VEN_ID) && preferences.getbooleanFromPreference(Preferences.ISSIGNUP, false)) {
                        Bundle extra = new Bundle();
                        extra.putString(AppsConstant.URL, UrlBuilder.getUrl(Services.VENDOR_REFERRAL));
                        extra.putString(AppsConstant.METHOD, AppsConstant.POST);
                        extra.putString(AppsConstant.PARAMS, ParameterBuilder.getVendor(AppsConstant.VEN_ID, Objects.requireNonNull(preferences).getStringFromPreference(Preferences.USERID, "'")));
                        requestServer(extra, LoaderMethod.VENDOR_REFERRAL);
                    }
                    Toast.makeText(getBaseActivity(), VersionUtils.getString(getBaseActivity(), R.string.successfull_logged_in), Toast.LENGTH_LONG).show();
                    moveToNextScreen();

                }
                break;
        }
    }
}
