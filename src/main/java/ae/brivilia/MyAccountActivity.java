/*
 * Routes an account request to the right screen. An int extra "nextPage" (default 2) chooses both
 * the toolbar title and, for a signed-in user, which fragment fills flMiddle. Without a stored
 * user id, a sign-in fragment is shown instead and receives nextPage and nextPageValue. The
 * toolbar arrow and the back key share the same rules: first close sign-in sub-panels, then either
 * pop a fragment or finish the activity. initialize also starts an in-app update check, which
 * onResume and onActivityResult follow up.
 */
package ae.brivilia;

import ae.brisarex.GoogleAnalyticsApplication;
import ae.brisarex.Preferences;
import ae.zalnevan.AddressListFragment;
import ae.zalnevan.MyAccountFragment;
import ae.zalnevan.MyOrdersFragment;
import ae.zalnevan.ReminderScreenFragment;
import ae.zalnevan.SignInScreenFragment;
import ae.zalnevan.TrackOrderDetailsFragment;
import ae.obritor.ReminderDetail;
import ae.beldelix.FNPUtil;
import ae.beldelix.VersionUtils;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;

import java.util.ArrayList;

public class MyAccountActivity extends BaseActivity {

    LinearLayout view;
    /**
     * Set from the intent extra of the same name. Only the value "RestartHomePage", in any case,
     * makes leaving this screen start the dashboard.
     */
    String RestartHomePage = "";
    /**
     * Passed to the sign-in fragment and used as the suborderId for the track-order screen
     * (nextPage 15).
     */
    String nextPageValue = "";
    public ArrayList<ReminderDetail> upcomingOccasions = new ArrayList<>();
    private AppUpdateManager appUpdateManager;



    /**
     * A loader is shown until FNPUtil's callback runs. The callback hides it whatever the success
     * value is. appUpdateManager must be created before this call, as initialize does.
     */
    public void checkAppForceUpdateRequired() {
        showLoader();
        FNPUtil.checkAppForceUpdateRequired(this, (GoogleAnalyticsApplication) getApplication(), appUpdateManager, success -> {
            hideLoader();
        });
    }

    /**
     * method to initialize header ,drawer and call first fragment for this activity
     */
    @Override
    public void initialize() {

        view = (LinearLayout) layoutInflater.inflate(R.layout.layout_middle, null);
        llMiddle.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        Intent dataIntent = getIntent();
        Fragment contentFragment = null;

        FragmentTransaction fragmentManager = null;
        appUpdateManager = AppUpdateManagerFactory.create(this);
        checkAppForceUpdateRequired();

        if (dataIntent.hasExtra("RestartHomePage")) {
            RestartHomePage = dataIntent.getStringExtra("RestartHomePage");
        }

        if (dataIntent.hasExtra("nextPageValue")) {
            nextPageValue = dataIntent.getStringExtra("nextPageValue");
        }

        // Pages 1, 3, 4, 9 and 15 get their own title. 4 and 9 share the orders title. 2 or any
        // other value keeps the my-account title. For example, nextPage 15 shows the track-order
        // title and, when signed in, opens TrackOrderDetailsFragment.
        int nextPage = dataIntent.getIntExtra("nextPage", 2);
        String screenName = getString(R.string.sn_my_account);

        switch (nextPage) {

            case 1:
                screenName = getString(R.string.sn_my_reminders);
                break;
            case 4:
                screenName = getString(R.string.sn_my_orders);
                break;
            case 3:
                screenName = getString(R.string.sn_my_address);
                break;
            case 9:
                screenName = getString(R.string.sn_my_orders);
                break;
            case 15:
                screenName = getString(R.string.sn_track_order);
                break;
        }
        if (toolbar != null) {
            toolbar.setNavigationIcon(R.drawable.backarrow_white);
        }
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        ivIcon.setVisibility(View.GONE);
        tvTitle.setVisibility(View.VISIBLE);
        // The title is wrapped in a white font tag and rendered as HTML. The sign-in branch below
        // overwrites it with the plain screen name.
        tvTitle.setText(VersionUtils.fromHtml("<font color=\"#FFFFFF\">" + screenName + "</font>"));

        // This mirrors onBackPressed, except that when the back-stack count exceeds 1 it calls onBackPressed
        // instead of super. That means the sign-in checks run a second time.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment contentFragment = getSupportFragmentManager().findFragmentById(R.id.flMiddle);

                if (contentFragment instanceof SignInScreenFragment) {
                    final SignInScreenFragment signInScreenFragment = (SignInScreenFragment) contentFragment;
                    if (signInScreenFragment.llOtpScreen.getVisibility() == View.VISIBLE) {
                        signInScreenFragment.onBackonOtpScreen();
                        return;
                    }
                }
                if (contentFragment instanceof SignInScreenFragment) {
                    final SignInScreenFragment signInScreenFragment = (SignInScreenFragment) contentFragment;
                    if (signInScreenFragment.llSignUpScreen.getVisibility() == View.VISIBLE) {
                        signInScreenFragment.initialScreen();
                        return;
                    }
                }
                if (contentFragment instanceof SignInScreenFragment) {
                    final SignInScreenFragment signInScreenFragment = (SignInScreenFragment) contentFragment;
                    if (signInScreenFragment.llPassword.getVisibility() == View.VISIBLE) {
                        signInScreenFragment.initialScreen();
                        return;
                    }
                }
                // When the back-stack count is 1 or less, the activity finishes. If it was launched with
                // RestartHomePage, DashBoardActivity is started with CLEAR_TOP first.
                if (getSupportFragmentManager().getBackStackEntryCount() <= 1) {
                    if (RestartHomePage.equalsIgnoreCase("RestartHomePage")) {
                        Intent intent = new Intent(MyAccountActivity.this, DashBoardActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                    finish();
                } else {
                    onBackPressed();
                }
            }
        });

        //If the user has already signedin then will open my address/my order page else will show sign in screen

        if (!TextUtils.isEmpty(preferences.getStringFromPreference(Preferences.USERID, "")) &&
                !preferences.getStringFromPreference(Preferences.USERID, "").equalsIgnoreCase("empty")){

            fragmentManager = getSupportFragmentManager().beginTransaction();

            switch (nextPage) {
                case 1:
                    contentFragment = new ReminderScreenFragment();
                    fragmentManager.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
                    fragmentManager.replace(R.id.flMiddle, contentFragment);
                    break;

                case 2:
                    contentFragment = new MyAccountFragment();
                    fragmentManager.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
                    fragmentManager.replace(R.id.flMiddle, contentFragment);
                    break;

                case 4:
                    contentFragment = new MyOrdersFragment();
                    fragmentManager.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
                    fragmentManager.replace(R.id.flMiddle, contentFragment);
                    break;

                case 3:
                    contentFragment = new AddressListFragment();
                    fragmentManager.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
                    fragmentManager.replace(R.id.flMiddle, contentFragment);
                    break;

                case 9:
                    contentFragment = new MyOrdersFragment();
                    fragmentManager.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
                    fragmentManager.replace(R.id.flMiddle, contentFragment);
                    break;

                case 15:
                    contentFragment = new TrackOrderDetailsFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("suborderId", nextPageValue);
                    contentFragment.setArguments(bundle);
                    fragmentManager.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
                    fragmentManager.replace(R.id.flMiddle, contentFragment);
                    break;

                // For a nextPage outside 1, 2, 3, 4, 9 and 15, initialize returns before the
                // transaction is committed. flMiddle then stays empty while the title shows the
                // my-account text.
                default:
                    return;
            }
        } else {

            // The search icon and cart are hidden while signing in. The title is set as plain text
            // rather than the HTML-colored form used above.
            ivIcon.setVisibility(View.GONE);
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(screenName);
            ivSearch.setVisibility(View.GONE);
            rlCart.setVisibility(View.GONE);
            toolbar.setNavigationIcon(R.drawable.backarrow_white);

            Bundle bundle = new Bundle();
            // Both values are handed to the sign-in fragment so that it can receive the page the
            // user asked for.
            bundle.putInt("nextPage", nextPage);
            bundle.putString("nextPageValue", nextPageValue);
            contentFragment = new SignInScreenFragment();
            contentFragment.setArguments(bundle);

            fragmentManager = getSupportFragmentManager().beginTransaction();
            fragmentManager.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
            fragmentManager.replace(R.id.flMiddle, contentFragment);
        }
        // Each branch puts its first fragment on the back stack, so the initial screen alone
        // counts as one entry. This is why the back handlers treat a count of 1 or less as time to
        // finish, not pop.
        fragmentManager.addToBackStack(null);
        fragmentManager.commit();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, so the pending-update check is repeated each time the user
        // returns to this screen.
        FNPUtil.checkPendingUpdate(this, appUpdateManager);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // When request 1063 comes back with anything other than RESULT_OK, the Play Store update
        // check is run again.
        if (requestCode == 1063 && resultCode != RESULT_OK) {
            FNPUtil.checkUpdateAvailableOnPlayStore(this, appUpdateManager, null);
        }
    }

    @Override
    public void onBackPressed() {
        // The order matches the toolbar handler: OTP, then sign-up, then password. Each is
        // consumed before the back-stack count is checked.
        Fragment contentFragment = getSupportFragmentManager().findFragmentById(R.id.flMiddle);

        if (contentFragment instanceof SignInScreenFragment) {
            final SignInScreenFragment signInScreenFragment = (SignInScreenFragment) contentFragment;
            if (signInScreenFragment.llOtpScreen.getVisibility() == View.VISIBLE) {
                signInScreenFragment.onBackonOtpScreen();
                return;
            }
        }
        if (contentFragment instanceof SignInScreenFragment) {
            final SignInScreenFragment signInScreenFragment = (SignInScreenFragment) contentFragment;
            if (signInScreenFragment.llSignUpScreen.getVisibility() == View.VISIBLE) {
                signInScreenFragment.initialScreen();
                return;
            }
        }
        if (contentFragment instanceof SignInScreenFragment) {
            final SignInScreenFragment signInScreenFragment = (SignInScreenFragment) contentFragment;
            if (signInScreenFragment.llPassword.getVisibility() == View.VISIBLE) {
                signInScreenFragment.initialScreen();
                return;
            }
        }

        // With only the initial fragment left, popping would leave flMiddle empty, so the activity
        // finishes instead, after starting the dashboard with CLEAR_TOP when RestartHomePage was
        // requested.
        if (getSupportFragmentManager().getBackStackEntryCount() <= 1) {
            if (RestartHomePage.equalsIgnoreCase("RestartHomePage")) {
                Intent intent = new Intent(MyAccountActivity.this, DashBoardActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
            finish();
        } else {
            // With more than one entry, the default handling pops the top fragment and shows the
            // one below it.
            super.onBackPressed();
        }
    }
}
