/*
 * Shows the notification list in a locked-drawer screen with a white "Notification" title and a
 * back arrow. initialize places NotificationFragment in flMiddle as the only back-stack entry.
 * Both the arrow and the back key finish the activity while that fragment is shown. Each resume
 * reports the screen to both analytics trackers.
 */
package ae.brivilia;

import ae.brisarex.FireBaseAnalyticsTracker;
import ae.brisarex.GoogleAnalyticsTracker;
import ae.zalnevan.NotificationFragment;
import ae.beldelix.VersionUtils;

import android.view.View;
import android.widget.LinearLayout;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

public class NotificationActivity extends BaseActivity {

    LinearLayout view;

    /*
    method to intialize header ,drawer and call first fragment for this activity
    */
    @Override
    public void initialize() {
        view = (LinearLayout) layoutInflater.inflate(R.layout.layout_middle, null);
        llMiddle.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        if (toolbar != null) {

            toolbar.setNavigationIcon(R.drawable.backarrow_white);
        }
        ivIcon.setVisibility(View.GONE);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(VersionUtils.fromHtml("<font color=\"#FFFFFF\">Notification</font>"));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The arrow finishes without checking the back stack, unlike onBackPressed, which
                // pops any other fragment first.
                finish();
            }
        });

        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        Fragment contentFragment = null;

        contentFragment = new NotificationFragment();

        FragmentTransaction fragmentManager = getSupportFragmentManager().beginTransaction();
        fragmentManager.replace(R.id.flMiddle, contentFragment);
        fragmentManager.addToBackStack(null);
        fragmentManager.commit();


    }

    @Override
    public void onBackPressed() {

        Fragment contentFragment = getSupportFragmentManager().findFragmentById(R.id.flMiddle);
        // NotificationFragment is the first and only back-stack entry from initialize. Popping it
        // would leave an empty frame, so the activity finishes instead.
        if (contentFragment instanceof NotificationFragment) {
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Tracking happens in onResume, not initialize, so returning to this screen from another
        // one is counted again.
        GoogleAnalyticsTracker.getInstance().trackScreen(this, getString(R.string.sn_notification));
        FireBaseAnalyticsTracker.getInstance().trackScreen(this, getString(R.string.sn_notification));
    }


}
