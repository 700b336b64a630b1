package ae.brivilia;

import ae.brisarex.AppsConstant;
import ae.brisarex.Preferences;
import ae.brisarex.Services;
import ae.obritor.CategoryDetails;
import ae.obritor.KeyValueObject;
import ae.rallazo.CategoryAdapter;
import ae.rallazo.ExpandableListAdapter;
import ae.rallazo.SearchAutoCompleteAdapter;
import ae.zalnevan.GiftDetailFragment;
import ae.zalnevan.GiftsFinderFragment;
import ae.zalnevan.GiftsListFragment;
import ae.beldelix.FNPUtil;
import ae.beldelix.Logger;
import ae.beldelix.ProtectedConfigFile;
import ae.talrero.GlobalVariable;
import ae.talrero.LoaderMethod;
import ae.talrero.ParameterBuilder;
import ae.talrero.UrlBuilder;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.crashlytics.android.Crashlytics;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Home screen. GiftsFinderFragment is its first page in flMiddle; product lists
 * (moveToProductList) and product pages are stacked above it. It owns the category drawer
 * (CATEGORY_LIST, with the account, notification, help, legal and logout entries below the
 * categories), the search box, the cart badge (CART_COUNT on every resume) and logout.
 * <p>
 * Extras: "nextPageValue" 6 opens the product list for "Data", a JSON object holding either
 * "ocassion" (an occasion tag) or "qs" (a search text); 13 opens the page a notification names
 * ("PageName" becomes the list title, "UrlIdentifier" is a shop link or path routed through
 * FNPUtil.ParseDeepLink), or the notification inbox when it names none. A data Uri on the intent
 * is routed through FNPUtil.ParseDeepLink as well.
 */
public class DashBoardActivity extends ServerSupportActivity {

    /**
     * Request code of the notification inbox; its result carries PageName and UrlIdentifier.
     */
    private static final int NOTIFICATION_PAGE = 13;
    /**
     * Request code of the help and legal pages; RESULT_OK means a category link set the filter.
     */
    private static final int WEB_PAGE = 11;

    /**
     * True while the header shows the menu row, false while the search row replaces it.
     */
    public boolean isVisible = true;
    public TextView tvNeedtoday;
    private TextView tvMenuLogOut;
    private ExpandableListAdapter categoryAdapter;
    private SearchAutoCompleteAdapter searchAdapter;

    /**
     * method to initialize header, drawer and search, and open the first fragment for this activity
     */
    @Override
    public void initialize() {
        LinearLayout view = (LinearLayout) layoutInflater.inflate(R.layout.layout_middle, null);
        llMiddle.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        tvNeedtoday = (TextView) findViewById(R.id.tvNeedtoday);

        ivIcon.setVisibility(View.VISIBLE);
        tvTitle.setVisibility(View.INVISIBLE);
        ivHelp.setVisibility(View.GONE);
        tvPageInfo.setVisibility(View.GONE);
        btnClearAll.setVisibility(View.GONE);
        llMenuOption.setVisibility(View.VISIBLE);
        llSearchOption.setVisibility(View.GONE);

        // Back arrow (search row or product page) goes back; the hamburger opens the drawer.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isVisible) {
                    setSearchField();
                } else if (getSupportFragmentManager().findFragmentById(R.id.flMiddle) instanceof GiftDetailFragment) {
                    onBackPressed();
                } else {
                    drawer.openDrawer(GravityCompat.START);
                }
            }
        });

        ivSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isVisible = false;
                llMenuOption.setVisibility(View.GONE);
                llSearchOption.setVisibility(View.VISIBLE);
                toolbar.setNavigationIcon(R.drawable.backarrow_white);
                etSearchGift.requestFocus();
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(etSearchGift, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        rlCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DashBoardActivity.this, CartPageActivity.class));
            }
        });

        // Suggestions come from SearchAutoCompleteAdapter; a picked one opens its category, and
        // the search key opens the products matching the typed text.
        searchAdapter = new SearchAutoCompleteAdapter(this, R.layout.search_hint_item);
        etSearchGift.setAdapter(searchAdapter);
        etSearchGift.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                KeyValueObject suggestion = searchAdapter.getItem(position);
                etSearchGift.setText(suggestion.getValue(), false);
                hideKeyboard();
                moveToCategory(suggestion.getKey(), suggestion.getValue());
            }
        });
        etSearchGift.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String searchText = etSearchGift.getText().toString().trim();
                if (actionId != EditorInfo.IME_ACTION_SEARCH || TextUtils.isEmpty(searchText)) {
                    return false;
                }
                etSearchGift.dismissDropDown();
                hideKeyboard();
                GlobalVariable.getInstance().getFilterOption().setQs(searchText);
                GlobalVariable.getInstance().getFilterOption().setIsSearch(true);
                moveToProductList();
                return true;
            }
        });

        // Drawer: top-level categories as groups and their sub-categories as children (a third
        // level opens in a list dialog); the menu entries sit below them as the list footer.
        ExpandableListView elvCategory = (ExpandableListView) lvCategory;
        View menuView = layoutInflater.inflate(R.layout.dashboard_menu, elvCategory, false);
        elvCategory.addFooterView(menuView, null, false);
        categoryAdapter = new ExpandableListAdapter(this, new ArrayList<CategoryDetails>());
        elvCategory.setAdapter(categoryAdapter);
        elvCategory.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // A category with sub-categories only expands; one without opens its list.
                if (categoryAdapter.getChildrenCount(groupPosition) > 0) {
                    return false;
                }
                moveToCategory(categoryAdapter.getGroup(groupPosition));
                return true;
            }
        });
        elvCategory.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                final CategoryDetails subCategory = categoryAdapter.getChild(groupPosition, childPosition);
                final List<CategoryDetails> innerCategories = subCategory.getSubCategories();
                // A sub-category with its own (third-level) categories lists them to choose from;
                // one without opens its list.
                if (innerCategories == null || innerCategories.isEmpty()) {
                    moveToCategory(subCategory);
                    return true;
                }
                new AlertDialog.Builder(DashBoardActivity.this)
                        .setTitle(subCategory.getCategoryDescription())
                        .setAdapter(new CategoryAdapter(DashBoardActivity.this, R.layout.category_item, R.id.destination, innerCategories), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                moveToCategory(innerCategories.get(which));
                            }
                        })
                        .show();
                return true;
            }
        });

        menuView.findViewById(R.id.tvMenuAccount).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.closeDrawer(GravityCompat.START);
                startActivity(new Intent(DashBoardActivity.this, MyAccountActivity.class));
            }
        });
        menuView.findViewById(R.id.tvMenuNotification).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.closeDrawer(GravityCompat.START);
                startActivityForResult(new Intent(DashBoardActivity.this, NotificationActivity.class), NOTIFICATION_PAGE);
            }
        });
        menuView.findViewById(R.id.tvMenuHelp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.closeDrawer(GravityCompat.START);
                openWebPage("Help", Services.NEED_HELP);
            }
        });
        menuView.findViewById(R.id.tvMenuLegal).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.closeDrawer(GravityCompat.START);
                startActivityForResult(new Intent(DashBoardActivity.this, LegalPageActivity.class), WEB_PAGE);
            }
        });
        tvMenuLogOut = (TextView) menuView.findViewById(R.id.tvMenuLogOut);
        tvMenuLogOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.closeDrawer(GravityCompat.START);
                // Yes comes back through onButtonYesClick(ACTION_LOGOUT), which calls logOut().
                showCustomDialog(DashBoardActivity.this, "Log out", "Are you sure you want to log out?",
                        getString(R.string.yes), getString(R.string.cancel), true, AppsConstant.ACTION_LOGOUT);
            }
        });

        requestInBackground(UrlBuilder.getCategory(Services.CATEGORY), LoaderMethod.CATEGORY_LIST);

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // Not on the back stack, so back from the home page leaves the activity.
        fragmentTransaction.replace(R.id.flMiddle, new GiftsFinderFragment());
        fragmentTransaction.commit();

        Intent dataIntent = getIntent();
        int nextPageValue = dataIntent.getIntExtra("nextPageValue", 0);
        if (nextPageValue == 6 && dataIntent.hasExtra("Data")) {
            try {
                JSONObject data = new JSONObject(dataIntent.getStringExtra("Data"));
                GlobalVariable.getInstance().resetFilterOption();
                if (data.has("ocassion")) {
                    GlobalVariable.getInstance().getFilterOption().setOCCASION_TAGS(data.getString("ocassion"));
                } else {
                    GlobalVariable.getInstance().getFilterOption().setQs(data.getString("qs"));
                    GlobalVariable.getInstance().getFilterOption().setIsSearch(true);
                }
                moveToProductList();
            } catch (JSONException e) {
                Logger.e("DashBoard Data", e);
                Crashlytics.log(1, "" + DashBoardActivity.class.getName(), "Error while reading Data extra " + dataIntent.getStringExtra("Data"));
                Crashlytics.logException(e);
            }
        } else if (nextPageValue == NOTIFICATION_PAGE) {
            moveToNotificationPage(dataIntent.getStringExtra("PageName"), dataIntent.getStringExtra("UrlIdentifier"));
        } else if (dataIntent.getData() != null) {
            moveToDeepLink(FNPUtil.ParseDeepLink(dataIntent.getData()), "");
        }
    }

    /**
     * Opens GiftsListFragment above the current page for the filter now held in GlobalVariable,
     * starting from the first page.
     */
    public void moveToProductList() {
        GlobalVariable.getInstance().setViewIndex(GlobalVariable.PRODUCT, 0);
        drawer.closeDrawer(GravityCompat.START);
        openPage(new GiftsListFragment());
    }

    /**
     * Shows the page above the current one in flMiddle; back returns to the one below.
     */
    private void openPage(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
        fragmentTransaction.replace(R.id.flMiddle, fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * Closes the search row: clears the text, hides the keyboard and shows the menu row again.
     */
    public void setSearchField() {
        isVisible = true;
        etSearchGift.setText("", false);
        etSearchGift.dismissDropDown();
        hideKeyboard();
        llSearchOption.setVisibility(View.GONE);
        llMenuOption.setVisibility(View.VISIBLE);
        toolbar.setNavigationIcon(getSupportFragmentManager().findFragmentById(R.id.flMiddle) instanceof GiftDetailFragment
                ? R.drawable.backarrow_white : R.drawable.hamburger_white);
    }

    /**
     * Sends LOG_OUT with the stored login id and access token. The response clears the
     * preferences (LogOutParser) and returns to the splash screen.
     */
    public void logOut() {
        Bundle bundle = new Bundle();
        bundle.putString(AppsConstant.URL, UrlBuilder.getUrl(Services.LOGOUT));
        bundle.putString(AppsConstant.METHOD, AppsConstant.POST);
        bundle.putString(AppsConstant.PARAMS, ParameterBuilder.getLogoutWithToken(preferences.getStringFromPreference(Preferences.USERLOGINID, ""),
                ProtectedConfigFile.decrypt(preferences.getStringFromPreference(Preferences.USERLOGINTOKEN, ""))));
        requestServer(bundle, LoaderMethod.LOG_OUT);
    }

    private void moveToCategory(CategoryDetails category) {
        moveToCategory(category.getCategoryId(), category.getCategoryDescription());
    }

    /**
     * Opens the products of a drawer category or a picked search suggestion.
     */
    private void moveToCategory(String categoryId, String categoryName) {
        // A fresh filter that keeps only the city and date picked on the home page.
        String localityName = GlobalVariable.getInstance().getFilterOption().getLocalityname();
        String deliveryDate = GlobalVariable.getInstance().getFilterOption().getDeliverydate();
        GlobalVariable.getInstance().resetFilterOption();
        GlobalVariable.getInstance().getFilterOption().setLocalityname(localityName);
        GlobalVariable.getInstance().getFilterOption().setDeliverydate(deliveryDate);
        GlobalVariable.getInstance().getFilterOption().setQs("");
        GlobalVariable.getInstance().getFilterOption().setCategoryId(categoryId);
        GlobalVariable.getInstance().getFilterOption().setCategoryName(categoryName);
        moveToProductList();
    }

    private void moveToNotificationPage(String pageName, String urlIdentifier) {
        if (TextUtils.isEmpty(urlIdentifier)) {
            startActivityForResult(new Intent(this, NotificationActivity.class), NOTIFICATION_PAGE);
        } else {
            moveToDeepLink(FNPUtil.ParseDeepLink(Uri.parse(urlIdentifier)), pageName);
        }
    }

    /**
     * Opens the page a FNPUtil.ParseDeepLink result names: its key is the page code, its value the
     * id and its parent id the name of that id. Code 5 (home) stays here.
     */
    private void moveToDeepLink(KeyValueObject page, String pageName) {
        Intent intent;
        switch (Integer.parseInt(page.getKey())) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 9:
            case 15:
                intent = new Intent(this, MyAccountActivity.class);
                intent.putExtra("nextPage", Integer.parseInt(page.getKey()));
                intent.putExtra("nextPageValue", page.getValue());
                startActivity(intent);
                break;
            case 6:
                GlobalVariable.getInstance().getFilterOption().setCategoryName(pageName);
                moveToProductList();
                break;
            case 7:
                Fragment fragment = new GiftDetailFragment();
                Bundle bundle = new Bundle();
                bundle.putString("DATA", UrlBuilder.getProductDetailsfromUrl(Services.PRODUCT_DETAIL, page.getValue()));
                fragment.setArguments(bundle);
                openPage(fragment);
                break;
            case 8:
                openWebPage("Contact Us", Services.NEED_HELP);
                break;
            case 11:
                openWebPage(pageName, page.getValue());
                break;
            case 10:
            case 12:
                intent = new Intent(this, CheckOutActivity.class);
                intent.putExtra("nextPage", Integer.parseInt(page.getKey()));
                intent.putExtra("nextPageValue", page.getValue());
                intent.putExtra("nextPageKey", page.getStrParentId());
                startActivity(intent);
                break;
        }
    }

    private void openWebPage(String title, String webUrl) {
        Intent intent = new Intent(this, HelpPageActivity.class);
        intent.putExtra("Title", title);
        intent.putExtra("WebUrl", webUrl);
        startActivityForResult(intent, WEB_PAGE);
    }

    private void hideKeyboard() {
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(etSearchGift.getWindowToken(), 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The logout entry shows only for a signed-in user.
        String userId = preferences.getStringFromPreference(Preferences.USERID, "");
        tvMenuLogOut.setVisibility(TextUtils.isEmpty(userId) || userId.equalsIgnoreCase("empty") ? View.GONE : View.VISIBLE);

        requestInBackground(UrlBuilder.getUrl(Services.CART_ITEM_COUNT), LoaderMethod.CART_COUNT);
    }

    /**
     * A GET without the loader.
     */
    private void requestInBackground(String url, LoaderMethod method) {
        Bundle bundle = new Bundle();
        bundle.putString(AppsConstant.URL, url);
        bundle.putString(AppsConstant.METHOD, AppsConstant.GET);
        bundle.putString(AppsConstant.PARAMS, "");
        bundle.putBoolean(AppsConstant.BGTASK, true);
        requestServer(bundle, method);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == NOTIFICATION_PAGE && resultCode == RESULT_OK && data != null) {
            moveToNotificationPage(data.getStringExtra("PageName"), data.getStringExtra("UrlIdentifier"));
        } else if (requestCode == WEB_PAGE && resultCode == RESULT_OK) {
            moveToProductList();
        }
    }

    @Override
    public void onBackPressed() {
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else if (!isVisible) {
            setSearchField();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResponseReceive(LoaderMethod method, Object response) {
        if (method == LoaderMethod.CATEGORY_LIST) {
            if (response instanceof ArrayList<?>) {
                categoryAdapter.Refresh((ArrayList<CategoryDetails>) response);
            }
        } else if (method == LoaderMethod.CART_COUNT) {
            if (response instanceof Integer) {
                tvCart.setText(String.valueOf(response));
            }
        } else if (method == LoaderMethod.LOG_OUT) {
            if (response instanceof String) {
                Toast.makeText(this, "'" + response + "'", Toast.LENGTH_LONG).show();
                performLogOut();
            }
        }
    }
}
