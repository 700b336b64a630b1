/*
 * Runs a filter screen with a category list on the left and, in the middle frame, a
 * ProductFilterFragment showing the options of the selected category. On start, six fields of the
 * applied filter in GlobalVariable are copied into a fresh working copy (filterOptionTemp). Apply
 * copies those six fields back, sets RESULT_OK (-1) and closes. Clear All, once confirmed, blanks
 * the applied filter directly and also returns RESULT_OK. llHeader is hidden after a category tap,
 * and the toolbar arrow and back key show it again before they close the screen.
 */
package ae.brivilia;

import ae.rallazo.FilterProductCategoriesAdapter;
import ae.brisarex.AppsConstant;
import ae.brisarex.FireBaseAnalyticsTracker;
import ae.brisarex.GoogleAnalyticsTracker;
import ae.zalnevan.ProductFilterFragment;
import ae.obritor.FilterOptionDetail;
import ae.obritor.FilterOptionInfo;
import ae.talrero.GlobalVariable;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;

public class ProductFilterActivity extends BaseActivity {
    /**
     * Index of the category whose options are shown. It starts at 0, so the first category opens
     * by default, and it is updated on each list tap before categoryadapter.refresh() runs.
     */
    public int selposition = 0;
    FilterProductCategoriesAdapter categoryadapter;
    LinearLayout view, llHeader;
    ListView mCategoryList;
    /**
     * Replaced in initialize by the "Options" intent extra, which is null when that extra is
     * absent, so every later use checks for null.
     */
    private ArrayList<FilterOptionDetail> filterOptionDetailList = new ArrayList<FilterOptionDetail>();

    @Override
    public void initialize() {
        // The inflated screen fills the llMiddle container supplied by BaseActivity.
        view = (LinearLayout) layoutInflater.inflate(R.layout.activity_product__filter, null);
        llMiddle.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // lock the drawer closed
        drawer.setDrawerLockMode(1);
        if (null != toolbar) {
            toolbar.setNavigationIcon(R.drawable.backarrow_white);
        }
        // Two-step back: while llHeader is GONE after a category tap, the first press only shows
        // it again. Otherwise the screen closes without Apply, and the applied filter is left
        // unchanged.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (llHeader.getVisibility() == View.GONE) {
                    llHeader.setVisibility(View.VISIBLE);
                } else {
                    finish();
                }

            }
        });

        Intent idIntent = getIntent();
        // Lets the FilterOptionDetail parcelables in the extra be rebuilt with this app's class
        // loader.
        idIntent.setExtrasClassLoader(ProductFilterActivity.class.getClassLoader());
        filterOptionDetailList = idIntent.getParcelableArrayListExtra("Options");
        // Working copy seeded from the applied filter. Only these six fields are copied; the
        // *SelectedText fields are not. The applied filter changes only when Apply copies them
        // back.
        GlobalVariable.getInstance().setFilterOptionTemp(new FilterOptionInfo());
        GlobalVariable.getInstance().getFilterOptionTemp()
                .setOCCASION_TAGS(GlobalVariable.getInstance().getFilterOption().getOCCASION_TAGS());
        GlobalVariable.getInstance().getFilterOptionTemp()
                .setDeliverydate(GlobalVariable.getInstance().getFilterOption().getDeliverydate());
        GlobalVariable.getInstance().getFilterOptionTemp()
                .setPRODUCT_TYPE_TAGS(GlobalVariable.getInstance().getFilterOption().getPRODUCT_TYPE_TAGS());
        GlobalVariable.getInstance().getFilterOptionTemp()
                .setRECIPIENT_TAGS(GlobalVariable.getInstance().getFilterOption().getRECIPIENT_TAGS());
        GlobalVariable.getInstance().getFilterOptionTemp()
                .setLocalityname(GlobalVariable.getInstance().getFilterOption().getLocalityname());
        GlobalVariable.getInstance().getFilterOptionTemp()
                .setPrice(GlobalVariable.getInstance().getFilterOption().getPrice());

        mCategoryList = (ListView) findViewById(R.id.productleft_categorieslist);
        Button btnApply = (Button) findViewById(R.id.btnApply);
        llHeader = (LinearLayout) findViewById(R.id.llHeader);
        categoryadapter = new FilterProductCategoriesAdapter(this, filterOptionDetailList);
        mCategoryList.setAdapter(categoryadapter);

        // btnClearAll, tvTitle and ivIcon are header views inherited from BaseActivity, so this
        // screen sets their visibility explicitly.
        btnApply.setVisibility(View.VISIBLE);
        btnClearAll.setVisibility(View.VISIBLE);
        tvTitle.setVisibility(View.VISIBLE);
        ivIcon.setVisibility(View.GONE);

        btnApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Apply copies the same six fields, reversing the seeding above. setResult(-1) is
                // RESULT_OK, so the caller learns that the filter changed.
                GlobalVariable.getInstance().getFilterOption()
                        .setOCCASION_TAGS(GlobalVariable.getInstance().getFilterOptionTemp().getOCCASION_TAGS());
                GlobalVariable.getInstance().getFilterOption()
                        .setDeliverydate(GlobalVariable.getInstance().getFilterOptionTemp().getDeliverydate());
                GlobalVariable.getInstance().getFilterOption()
                        .setPRODUCT_TYPE_TAGS(GlobalVariable.getInstance().getFilterOptionTemp().getPRODUCT_TYPE_TAGS());
                GlobalVariable.getInstance().getFilterOption()
                        .setRECIPIENT_TAGS(GlobalVariable.getInstance().getFilterOptionTemp().getRECIPIENT_TAGS());
                GlobalVariable.getInstance().getFilterOption()
                        .setLocalityname(GlobalVariable.getInstance().getFilterOptionTemp().getLocalityname());
                GlobalVariable.getInstance().getFilterOption()
                        .setPrice(GlobalVariable.getInstance().getFilterOptionTemp().getPrice());
                setResult(-1);
                finish();
            }
        });
        // Only opens the confirmation dialog; the answer comes back in onButtonYesClick with the
        // CLEAR_FILTERS request type.
        btnClearAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCustomDialog(ProductFilterActivity.this, "Clear All Filters", "Would you like to clear all the filters?",
                        "Yes", "Cancel", false, AppsConstant.CLEAR_FILTERS);
            }
        });

        tvTitle.setText("Filter By");

        // First fragment, for selposition 0. When the list is null or empty, the bundle carries no
        // "data" entry.
        Fragment middleFrag = new ProductFilterFragment();
        Bundle args = new Bundle();
        // The size check guards get(): with an empty list, 0 > 0 is false, so nothing is put.
        if (filterOptionDetailList != null && filterOptionDetailList.size() > selposition)
            args.putParcelable("data", filterOptionDetailList.get(selposition));
        middleFrag.setArguments(args);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                .beginTransaction();
        fragmentTransaction.replace(R.id.flMiddle, middleFrag);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();

        // Each tap stores the position, refreshes the adapter and replaces the middle fragment
        // with a new one for that category. It then hides llHeader, which arms the two-step back
        // handling.
        mCategoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                selposition = position;
                categoryadapter.refresh();
                Fragment middleFrag = new ProductFilterFragment();
                Bundle args = new Bundle();
                if (filterOptionDetailList != null && filterOptionDetailList.size() > position)
                    args.putParcelable("data", filterOptionDetailList.get(position));
                middleFrag.setArguments(args);

                FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                        .beginTransaction();
                fragmentTransaction.replace(R.id.flMiddle, middleFrag);
                fragmentTransaction.detach(middleFrag);
                fragmentTransaction.attach(middleFrag);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                llHeader.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Same two-step rule as the toolbar arrow: a hidden header is restored, otherwise the
        // activity finishes.
        if (llHeader.getVisibility() == View.GONE) {
            llHeader.setVisibility(View.VISIBLE);
        } else {
            finish();
        }
    }

    @Override
    public void onButtonNoClick(String requestType) {
        super.onButtonNoClick(requestType);
    }

    @Override
    public void onButtonYesClick(String requestType) {
        // Clearing writes empty strings straight into the applied filter, including the three
        // *SelectedText fields, and skips the working copy. Like Apply, it then returns RESULT_OK
        // and closes.
        if (requestType
                .equalsIgnoreCase(AppsConstant.CLEAR_FILTERS)) {
            GlobalVariable.getInstance().getFilterOption().setOCCASION_TAGS("");
            GlobalVariable.getInstance().getFilterOption().setOccasionTagsSelectedText("");
            GlobalVariable.getInstance().getFilterOption().setDeliverydate("");
            GlobalVariable.getInstance().getFilterOption().setPRODUCT_TYPE_TAGS("");
            GlobalVariable.getInstance().getFilterOption().setProductTypeTagsSelectedText("");
            GlobalVariable.getInstance().getFilterOption().setRECIPIENT_TAGS("");
            GlobalVariable.getInstance().getFilterOption().setRecipientTagsSelectedText("");
            GlobalVariable.getInstance().getFilterOption().setLocalityname("");
            GlobalVariable.getInstance().getFilterOption().setPrice("");
            setResult(-1);
            finish();
        } else
            super.onButtonYesClick(requestType);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The screen name is reported to both trackers on every resume, not only on first
        // creation.
        GoogleAnalyticsTracker.getInstance().trackScreen(ProductFilterActivity.this, getString(R.string.sn_product_filter));
        FireBaseAnalyticsTracker.getInstance().trackScreen(ProductFilterActivity.this, getString(R.string.sn_product_filter));
    }
}
