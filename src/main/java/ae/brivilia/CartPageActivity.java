/*
 * Shows the cart screen and loads CartListFragment into the flMiddle frame. The toolbar gets a
 * back arrow that finishes the activity and a white "Your Cart" title, the side drawer is locked
 * closed, and the help icon opens a dialer chooser.
 */
package ae.brivilia;

import ae.zalnevan.CartListFragment;
import ae.beldelix.VersionUtils;

import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class CartPageActivity extends BaseActivity {

    @Override
    public void initialize() {

        // Inflated with no parent, so its size comes only from the addView params, which make it
        // fill llMiddle.
        LinearLayout view = (LinearLayout) layoutInflater.inflate(R.layout.layout_middle, null);
        llMiddle.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (toolbar != null) {
            toolbar.setNavigationIcon(R.drawable.backarrow_white);
        }
        ivIcon.setVisibility(View.GONE);
        tvTitle.setVisibility(View.VISIBLE);
        ivHelp.setVisibility(View.VISIBLE);
        tvTitle.setText(VersionUtils.fromHtml("<font color=\"#FFFFFF\">Your Cart</font>"));
        tvTitle.setGravity(Gravity.START);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }

        });
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        ivHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel: +971500000000"));
                // startActivity throws when no app handles the intent, so the chooser is started
                // only when a dialer resolves.
                if (callIntent.resolveActivity(getPackageManager()) != null) {
                    startActivity(Intent.createChooser(callIntent, "Please select one to call"));
                }
            }
        });
        CartListFragment fragment = new CartListFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // replace drops any fragment already in flMiddle, and no back-stack entry is added.
        fragmentTransaction.replace(R.id.flMiddle, fragment);
        fragmentTransaction.commit();


    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
