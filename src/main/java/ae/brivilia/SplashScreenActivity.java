/*
 * Runs the startup screen. onCreate sets the ISINISTILIZE flag and onStart consumes it, so the
 * startup checks run once per creation. When online, a forced-update check runs behind a counted
 * loader, and a true result leads to moveToNextPage, which opens login when no user id is stored
 * and the dashboard otherwise. When offline, a retry button repeats the same branch. An
 * ACTION_LOGOUT broadcast finishes the activity, and the back key sends that same broadcast.
 */
package ae.brivilia;

import ae.brisarex.AppsConstant;
import ae.brisarex.GoogleAnalyticsApplication;
import ae.brisarex.LoaderUI;
import ae.brisarex.Preferences;
import ae.beldelix.FNPUtil;
import ae.beldelix.Logger;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;

import io.fabric.sdk.android.Fabric;

/**
 * This activity is called when application starts, used to show splash screen and initialise
 * SDKs for application.
 */
public class SplashScreenActivity extends AppCompatActivity implements View.OnClickListener {
    public Button btnRetry;
    LoaderUI loaderUI;
    Preferences preferences;
    TextView tvNoInterNet;
    AppUpdateManager appUpdateManager;
    /**
     * Count of outstanding checks that showed the loader. The loader hides only when the count
     * returns to 0, and the count never drops below 0.
     */
    private int runningLoaderCount = 0;
    /**
     * Registered in onCreate and unregistered in onDestroy; it closes the splash whenever
     * ACTION_LOGOUT is broadcast.
     */
    private final BroadcastReceiver LogoutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    /**
     * Raises the loader count before the check and lowers it in the callback whatever the outcome.
     * It moves on only when the callback passes true.
     */
    private void checkAppForceUpdateRequired() {
        showHideProgressForLoder(false);
        FNPUtil.checkAppForceUpdateRequired(this, (GoogleAnalyticsApplication) getApplication(), appUpdateManager, data -> {
            showHideProgressForLoder(true);
            if (data) {
                moveToNextPage();
            }
        });
    }

    /**
     * Used after the update flow returns a non-OK result; it moves on only when the callback
     * reports true.
     */
    private void checkUpdateAvailableOnPlayStore() {
        FNPUtil.checkUpdateAvailableOnPlayStore(SplashScreenActivity.this, appUpdateManager, isProgress -> {
            if (isProgress) {
                moveToNextPage();
            }
        });

    }

    private void initilizeControls() {
        btnRetry = (Button) findViewById(R.id.btnRetry);
        tvNoInterNet = (TextView) findViewById(R.id.tvNoInterNet);
        btnRetry.setOnClickListener(this);
    }

    private void moveToNextPage() {
        {
            preferences.getbooleanFromPreference(Preferences.ISLOGIN, false);
            // A user id counts as missing when it is empty or the word "empty" in any letter case.
            // In that case ISLOGIN is reset and the login screen opens with a slide transition.
            if (TextUtils.isEmpty(preferences.getStringFromPreference(Preferences.USERID, ""))
                    || preferences.getStringFromPreference(Preferences.USERID, "").equalsIgnoreCase("empty")) {
                preferences.saveBooleanInPreference(Preferences.ISLOGIN, false);
                preferences.commitPreference();
                Intent dashboardIntent = new Intent(getApplicationContext(), LoginScreenActivity.class);
                startActivity(dashboardIntent);
                finish();
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            } else {
                // Sets the flag again before leaving for the dashboard.
                preferences.saveBooleanInPreference(Preferences.ISINISTILIZE, true);
                preferences.commitPreference();
                navigateToDashboard();
            }
        }
    }


    /**
     * Shows or hides the loader, counting the requests that are still running.
     *
     * @param isShowHide true to hide the loader once no request is running, false to show it.
     */
    private void showHideProgressForLoder(boolean isShowHide) {
        // Example: two shows raise the count to 2. The first hide drops it to 1 and the loader
        // stays; the second drops it to 0 and hides it. A further hide at 0 keeps it at 0 and
        // calls hide again.
        if (isShowHide) {
            if (runningLoaderCount > 0) {
                runningLoaderCount--;
            }
            if (runningLoaderCount == 0) {
                loaderUI.hide();
            }
        } else {
            runningLoaderCount++;
            loaderUI.show();
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed this early so classes in secondary dex files can load before
        // onCreate runs.
        androidx.multidex.MultiDex.install(this);
    }

    public void navigateToDashboard() {
        Intent dashboardIntent = new Intent(getApplicationContext(), DashBoardActivity.class);
        startActivity(dashboardIntent);
        finish();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1063 is handled. Any result other than RESULT_OK (-1) starts the store
        // update check instead.
        if (requestCode == 1063) {
            if (resultCode != -1) {
                checkUpdateAvailableOnPlayStore();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not close directly: the ACTION_LOGOUT broadcast reaches this activity's own
        // receiver, which finishes it, along with any other registered receivers.
        Intent i = new Intent();
        i.setAction(AppsConstant.ACTION_LOGOUT);
        sendBroadcast(i);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnRetry:
                // Repeats the network branch of onStart, so a retry that succeeds starts the
                // forced-update check.
                if (FNPUtil.isNetworkConnectionAvailable(this)) {
                    tvNoInterNet.setVisibility(View.GONE);
                    btnRetry.setText(getString(R.string.skip));
                    btnRetry.setVisibility(View.GONE);
                    checkAppForceUpdateRequired();
                } else {
                    tvNoInterNet.setVisibility(View.VISIBLE);
                    btnRetry.setText(getString(R.string.retry));
                    btnRetry.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appUpdateManager = AppUpdateManagerFactory.create(this);
        Fabric.with(this, new com.crashlytics.android.Crashlytics());
        setContentView(R.layout.activity_choose_destination);
        preferences = Preferences.getInstance(this);
        loaderUI = new LoaderUI(this);
        initilizeControls();
        // Arms the one-shot startup check consumed by onStart.
        preferences.saveBooleanInPreference(Preferences.ISINISTILIZE, true);
        preferences.commitPreference();
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction(AppsConstant.ACTION_LOGOUT);
        registerReceiver(LogoutReceiver, iFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        {
            // unregisterReceiver throws IllegalArgumentException when the receiver is not
            // registered, so that case is only logged.
            try {
                unregisterReceiver(LogoutReceiver);
            } catch (IllegalArgumentException e) {
                Logger.e("Receiver", e);
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        preferences = Preferences.getInstance(this);
        // ANDROID_ID is stored only when no device id has been saved yet, so later resumes keep
        // the first value.
        if (TextUtils.isEmpty(preferences.getStringFromPreference(Preferences.DEVICEID, ""))) {
            preferences.saveStringInPreference(Preferences.DEVICEID, Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
            preferences.commitPreference();
        }
        FNPUtil.checkPendingUpdate(this, appUpdateManager);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The flag is cleared before the checks run, so later onStart calls, such as a return from
        // another app, skip them.
        if (preferences.getbooleanFromPreference(Preferences.ISINISTILIZE, false)) {
            preferences.saveBooleanInPreference(Preferences.ISINISTILIZE, false);
            preferences.commitPreference();
            if (FNPUtil.isNetworkConnectionAvailable(this)) {
                tvNoInterNet.setVisibility(View.GONE);
                btnRetry.setText(getString(R.string.skip));
                btnRetry.setVisibility(View.GONE);
                checkAppForceUpdateRequired();
            } else {
                tvNoInterNet.setVisibility(View.VISIBLE);
                btnRetry.setText(getString(R.string.retry));
                btnRetry.setVisibility(View.VISIBLE);

            }
        }
    }



}
