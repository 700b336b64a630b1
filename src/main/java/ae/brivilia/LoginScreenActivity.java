/*
 * Sets up the app's entry login screen, records device and launch data, and hosts the login
 * fragment. initialize fills the drawer with the middle layout and locks it, resets the shared
 * filter state, and stores the screen size and push token in preferences. It then reads any
 * pending dynamic link and adds the login fragment. Back presses step back through the fragment's
 * OTP, sign-up and password panels before falling back to a logout broadcast.
 */
package ae.brivilia;

import ae.brisarex.AppsConstant;
import ae.brisarex.FireBaseAnalyticsTracker;
import ae.brisarex.Preferences;
import ae.zalnevan.LoginScreenFragment;
import ae.obritor.FilterOptionInfo;
import ae.beldelix.Logger;
import ae.talrero.GlobalVariable;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.appinvite.FirebaseAppInvite;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.google.firebase.iid.FirebaseInstanceId;

public class LoginScreenActivity extends BaseActivity implements GoogleApiClient.OnConnectionFailedListener {
    private View llParent;

    @Override
    public void initialize() {

        hideActionBar();
        drawer.removeAllViews();
        // The drawer's own children are removed and replaced with this layout, so the login screen
        // has no side menu; the lock mode below also keeps it from being swiped open.
        LinearLayout view = (LinearLayout) layoutInflater.inflate(R.layout.layout_middle, null);
        drawer.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        llParent = view.findViewById(R.id.llParent);
        String android_id = FirebaseInstanceId.getInstance().getToken();
        // A fresh FilterOptionInfo replaces whatever filter state the shared singleton held, so
        // filters chosen in an earlier session do not carry into this one.
        GlobalVariable.getInstance().setFilterOption(new FilterOptionInfo());

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        FireBaseAnalyticsTracker.getInstance().appOpen(this);

        preferences.saveIntInPreference(Preferences.Device_Display_Width, displaymetrics.widthPixels);
        preferences.saveIntInPreference(Preferences.Device_Display_Height, displaymetrics.heightPixels);
        preferences.saveBooleanInPreference(Preferences.ISINISTILIZE, true);
        preferences.commitPreference();
        // The stored token defaults to the literal "Device_Token" when nothing is saved. The token
        // is only written and committed again when it differs, ignoring case.
        if (!preferences.getStringFromPreference(Preferences.Device_Instance_Token, "Device_Token").equalsIgnoreCase(android_id)) {
            preferences.saveStringInPreference(Preferences.Device_Instance_Token, android_id);
            preferences.commitPreference();
        }

        FirebaseDynamicLinks.getInstance()
                .getDynamicLink(getIntent())
                .addOnSuccessListener(this, new OnSuccessListener<PendingDynamicLinkData>() {
                    @Override
                    public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                        // Get deep link from result (may be null if no link is found)
                        Uri deepLink = null;
                        if (pendingDynamicLinkData != null) {
                            deepLink = pendingDynamicLinkData.getLink();

                            // Extract invite
                            FirebaseAppInvite invite = FirebaseAppInvite.getInvitation(pendingDynamicLinkData);
                            if (invite != null) {
                                String invitationId = invite.getInvitationId();
                            }

                            // The utm_source query parameter is split on "~" and only its first
                            // piece is kept. For example, "abc~xyz" sets VEN_ID to "abc", and a
                            // value with no "~" is used whole. With no link or no parameter, the
                            // handler returns and VEN_ID is left unchanged.
                            String str = deepLink == null ? null : deepLink.getQueryParameter("utm_source");
                            if (str == null) {
                                return;
                            }
                            String[] items = str.split("~");
                            String FirstItem = items[0];

                            // VEN_ID is a static field, so the value outlives this activity and is
                            // seen by any code that reads AppsConstant.VEN_ID afterwards.
                            AppsConstant.VEN_ID = FirstItem;
                            Toast.makeText(LoginScreenActivity.this, "'" + AppsConstant.VEN_ID + "' chosen", Toast.LENGTH_LONG).show();
                        }
                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Logger.w("getDynamicLink:onFailure", e);
                    }
                });


        LoginScreenFragment loginScreenFragment = new LoginScreenFragment();
        FragmentTransaction fragmentManager = getSupportFragmentManager().beginTransaction();
        fragmentManager.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_in_left);
        // The fragment goes into flMiddle, which onBackPressed inspects to decide which panel to
        // close.
        fragmentManager.replace(R.id.flMiddle, loginScreenFragment);
        fragmentManager.addToBackStack(null);
        fragmentManager.commit();
    }

    /**
     * Finishing right after startActivity removes the login screen from the task, so back from the
     * dashboard does not return here. The pending transition is set after finish so the slide
     * animation applies to this switch.
     */
    public void moveToGiftFinder() {

        Intent dashBoardActivity = new Intent(getApplicationContext(), DashBoardActivity.class);
        startActivity(dashBoardActivity);
        finish();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override

    public void onBackPressed() {
        // Back never reaches super here. It either moves the login fragment to an earlier panel or
        // broadcasts ACTION_LOGOUT. The OTP panel is checked first, and the sign-up and password
        // panels both return to the initial screen.
        Fragment contentFragment = getSupportFragmentManager().findFragmentById(R.id.flMiddle);
        if (contentFragment instanceof LoginScreenFragment) {
            final LoginScreenFragment loginScreenFragment = (LoginScreenFragment) contentFragment;
            if (loginScreenFragment.llOtpScreen.getVisibility() == View.VISIBLE) {
                loginScreenFragment.onBackonOtpScreen();
            } else if (loginScreenFragment.llSignUpScreen.getVisibility() == View.VISIBLE || loginScreenFragment.llPassword.getVisibility() == View.VISIBLE) {
                loginScreenFragment.initialScreen();
            } else {
                Intent intent = new Intent();
                intent.setAction(AppsConstant.ACTION_LOGOUT);
                sendBroadcast(intent);
            }

        } else {
            Intent intent = new Intent();
            intent.setAction(AppsConstant.ACTION_LOGOUT);
            sendBroadcast(intent);
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // llParent is only assigned in initialize. The null check skips the flags when it was
        // never set. The flags hide the status bar, dim the system bars, and keep the layout from
        // shifting when they change.
        if (llParent != null) {
            llParent.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {

        super.onStop();
    }


}
