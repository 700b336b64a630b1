/*
 * Lists three legal documents. A tap on one opens HelpPageActivity with a title and a Services
 * path constant under request code 1. When that activity returns RESULT_OK, which it sets after a
 * category link, this screen also finishes with RESULT_OK, passing the outcome back to whoever
 * opened it. Both analytics trackers record the screen on every resume.
 */
package ae.brivilia;

import ae.brisarex.FireBaseAnalyticsTracker;
import ae.brisarex.GoogleAnalyticsTracker;
import ae.brisarex.Services;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

public class LegalPageActivity extends BaseActivity {

    /**
     * The inflated legal_page layout; the three TextViews below are looked up inside it.
     */
    LinearLayout view;

    TextView tvTermsCondDomestic,tvTermUse,tvPolicy;

    @Override
    public void initialize() {
        view = (LinearLayout) layoutInflater.inflate(R.layout.legal_page,
                null);
        llMiddle.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        tvTermsCondDomestic = (TextView) view.findViewById(R.id.tvTermsCondDomestic);
        tvTermUse = (TextView) view.findViewById(R.id.tvTermUse);
        tvPolicy = (TextView) view.findViewById(R.id.tvPolicy);

        // Locked closed so that the drawer cannot open over this page.
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        if (toolbar != null) {
            toolbar.setNavigationIcon(R.drawable.backarrow_white);
        }
        ivIcon.setVisibility(View.VISIBLE);
        tvTitle.setVisibility(View.GONE);

        tvTermsCondDomestic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LegalPageActivity.this, HelpPageActivity.class);
                intent.putExtra("Title", "Terms & Conditions");
                intent.putExtra("WebUrl", Services.TERMS_CONDITIONS_DOMESTIC);
                // All three links share request code 1. onActivityResult does not check the code,
                // so any RESULT_OK returning here closes this screen.
                startActivityForResult(intent, 1);
            }
        });

        tvTermUse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LegalPageActivity.this, HelpPageActivity.class);
                intent.putExtra("Title", "Terms of Use");
                intent.putExtra("WebUrl", Services.TERMS_OF_USE);
                startActivityForResult(intent, 1);
            }
        });

        tvPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LegalPageActivity.this, HelpPageActivity.class);
                intent.putExtra("Title", "Privacy Policy");
                intent.putExtra("WebUrl", Services.PRIVACY_POLICY);
                startActivityForResult(intent, 1);
            }
        });

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar's back arrow finishes without setting a result.
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or plain back return from HelpPageActivity keeps this screen open.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning from a legal page records this screen again.
        GoogleAnalyticsTracker.getInstance().trackScreen(this,
                getString(R.string.sn_legal_page));
        FireBaseAnalyticsTracker.getInstance().trackScreen(this,
				getString(R.string.sn_legal_page));
    }

}
