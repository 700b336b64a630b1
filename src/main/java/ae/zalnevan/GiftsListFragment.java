/*
 * Shows a two-column grid of gift products loaded page by page from the product list service, with
 * a bar for opening the filter screen and choosing a sort order. Every request is built by
 * LoadList from the filter option held in the GlobalVariable singleton. Every reply comes back
 * through onResponseReceive, which replaces the list when the product view index is zero and
 * appends to it otherwise, then sets the page header and the empty-state text. The first page is
 * requested in onCreate, and onCreateView builds the adapter from whatever list is already held,
 * or from an empty one. Scrolling asks for more pages and slides the filter bar out of view and
 * back.
 */
package ae.zalnevan;

import ae.rallazo.GiftListAdapter;
import ae.brisarex.AppsConstant;
import ae.brisarex.CustomAnimation;
import ae.brisarex.CustomBuilder;
import ae.brisarex.FireBaseAnalyticsTracker;
import ae.brisarex.GoogleAnalyticsTracker;
import ae.brisarex.Services;
import ae.obtevo.CustomScrollListener;
import ae.brivilia.BaseActivity;
import ae.brivilia.DashBoardActivity;
import ae.brivilia.ProductFilterActivity;
import ae.brivilia.R;
import ae.obritor.GiftListDetail;
import ae.obritor.KeyValueObject;
import ae.talrero.GlobalVariable;
import ae.talrero.LoaderMethod;
import ae.talrero.UrlBuilder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class GiftsListFragment extends BaseFragment {
    private RecyclerView rvProductsList;
    private GiftListAdapter mAdapter;
    /**
     * Null until the first reply arrives. After that it holds the current page plus any appended
     * pages, and it also supplies the filter and sort options that the two dialogs offer.
     */
    private GiftListDetail productList;
    private LinearLayout llFilterOption, llFilter, llShort;
    private TextView tvNoProduct, tvShortValue;
    private ImageView ivSelectedFilter;
    /**
     * Request code for the filter screen. onActivityResult only reloads when the result carries
     * this code.
     */
    private int FILTER_OPTION = 100;
    /**
     * Snapshot of the suggested flag and search query taken on a first-page request. Paging
     * requests write them back into the shared filter option, because that option's copies are
     * cleared after each request.
     */
    private boolean isSuggested = false;
    private String searchQuery;

    /**
     * A value of 0 asks for a fresh first page, and any other value asks for the next page. The
     * URL is built from the shared filter option as it stands after the restore step below.
     */
    public void LoadList(int mLoadMorePages) {
        // Paging puts the saved flag and query back before the URL is built, so the next page
        // matches the first one.
        if (mLoadMorePages != 0) {
            GlobalVariable.getInstance().getFilterOption().setGetSuggestedProduct(isSuggested);
            GlobalVariable.getInstance().getFilterOption().setQs(searchQuery);
        }
        Bundle bundle = new Bundle();
        bundle.putString(AppsConstant.URL, UrlBuilder.getProductListURL(Services.PRODUCT_LIST, GlobalVariable.getInstance().getFilterOption()));
        bundle.putString(AppsConstant.METHOD, AppsConstant.GET);
        bundle.putString(AppsConstant.PARAMS, "");
        // A product view index of zero marks a first-page request, which runs in the foreground.
        // Later pages run as background tasks.
        bundle.putBoolean(AppsConstant.BGTASK, !(GlobalVariable.getInstance().getViewIndex(GlobalVariable.PRODUCT) == 0));
        // A first page records the flag and query it was built with. A paging request instead
        // blanks the query again straight after building its URL.
        if (mLoadMorePages == 0) {
            isSuggested = GlobalVariable.getInstance().getFilterOption().getGetSuggestedProduct();
            searchQuery = GlobalVariable.getInstance().getFilterOption().getQs();
        } else {
            // The query put back for a paging request is used for its URL only.
            GlobalVariable.getInstance().getFilterOption().setQs("");
        }
        // The shared suggested flag is always off once a request is built. Only the snapshot taken
        // on a first page keeps it for later pages.
        GlobalVariable.getInstance().getFilterOption().setGetSuggestedProduct(false);
        // The reply is delivered to onResponseReceive under PRODUCT_LIST.
        requestServer(bundle, LoaderMethod.PRODUCT_LIST);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The first page is requested before any view exists, so a reply can already be held in
        // productList by the time onCreateView runs.
        LoadList(0);
    }

    /**
     * Initiate Component And bind with its value
     *
     * @return View
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.showme_gifts, container, false);
        rvProductsList = (RecyclerView) rootView.findViewById(R.id.rvProductsList);
        llFilterOption = (LinearLayout) rootView.findViewById(R.id.llFilterOption);
        llFilter = (LinearLayout) rootView.findViewById(R.id.llFilter);
        llShort = (LinearLayout) rootView.findViewById(R.id.llShort);
        tvNoProduct = (TextView) rootView.findViewById(R.id.tvNoProduct);
        ivSelectedFilter = (ImageView) rootView.findViewById(R.id.ivSelectedFilter);
        tvShortValue = (TextView) rootView.findViewById(R.id.tvShortValue);

        // When a list is already held, the adapter and the filter bar are set up from it.
        // Otherwise the grid starts empty and the bar stays hidden until a reply arrives.
        if (productList != null && productList.getProductDetails() != null) {
            mAdapter = new GiftListAdapter(getActivity(), productList.getProductDetails());
            GlobalVariable.getInstance().getFilterOption().setCurrentListViewSize(productList.getProductDetails().size());
            llFilterOption.setVisibility(View.VISIBLE);
            // The marker icon shows whether any filter is applied. The sort label is shown only
            // when sort fields are set.
            if (GlobalVariable.getInstance().getFilterOption().isFilterApplied()) {
                ivSelectedFilter.setVisibility(View.VISIBLE);
            } else {
                ivSelectedFilter.setVisibility(View.GONE);
            }
            if (TextUtils.isEmpty(GlobalVariable.getInstance().getFilterOption().getSortFields())) {
                tvShortValue.setVisibility(View.GONE);
            } else {
                tvShortValue.setVisibility(View.VISIBLE);
                tvShortValue.setText(GlobalVariable.getInstance().getFilterOption().getSortFieldsName());
            }
        } else {
            mAdapter = new GiftListAdapter(getActivity(), new ArrayList<>());
            GlobalVariable.getInstance().getFilterOption().setCurrentListViewSize(0);
            llFilterOption.setVisibility(View.GONE);
        }
        GlobalVariable.getInstance().getFilterOption().getCurrentListViewSize();
        tvNoProduct.setVisibility(View.GONE);
        // Items fill two columns, apart from the first and last adapter positions.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The first and last positions take the full row. For example, with 6 items,
                // positions 0 and 5 each span both columns, while positions 1 to 4 sit two to a
                // row.
                return (position == 0 || position == mAdapter.getItemCount() - 1 ? 2 : 1);
            }
        });
        rvProductsList.setLayoutManager(layoutManager);
        rvProductsList.setAdapter(mAdapter);
        rvProductsList.addOnScrollListener(new CustomScrollListener(getActivity(), layoutManager) {
            @Override
            public void onLoadMore() {
                // The footer stays visible while the next page loads. onResponseReceive hides it
                // again.
                if (mAdapter != null) {
                    mAdapter.footerVisibility(true);
                }
                LoadList(1);
            }

            @Override
            public void onHide() {
                // The scroll listener's onHide and onShow callbacks run the filter bar animations
                // below.
                closeGiftFilterPage();
            }

            @Override
            public void onShow() {
                showGiftFilterPage();
            }
        });
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        ((BaseActivity) getActivity()).toolbar.setNavigationIcon(R.drawable.hamburger_white);
        ((BaseActivity) getActivity()).showActionBar();
        llFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The filter screen receives the filter options from the last reply. Its result
                // returns to onActivityResult under FILTER_OPTION.
                Intent FilterActivity = new Intent(getActivity(), ProductFilterActivity.class);
                FilterActivity.putExtra("Options", productList.getFiltersOption());
                startActivityForResult(FilterActivity, FILTER_OPTION);
            }
        });
        llShort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final CustomBuilder builder = new CustomBuilder(getActivity(), "Sort By", true);
                // llShort's tag holds the KeyValueObject picked last time. It is passed in as the
                // current selection and replaced on each pick.
                builder.setSingleChoiceItems(productList.getSortsOption(), llShort.getTag(), (position, item) -> {
                    KeyValueObject keyValueObject = (KeyValueObject) item;
                    builder.dismiss();
                    llShort.setTag(keyValueObject);
                    // The "Recommended" choice sorts by the category's sequence field. For
                    // example, category id "12" gives "SEQUENCE_NUM_12|ASC". Any other choice uses
                    // its own key.
                    if (keyValueObject.getValue().equalsIgnoreCase("Recommended")) {
                        GlobalVariable.getInstance().getFilterOption().setSortFields("SEQUENCE_NUM_" + GlobalVariable.getInstance().getFilterOption().getCategoryId() + "|ASC");
                    } else {
                        GlobalVariable.getInstance().getFilterOption().setSortFields(keyValueObject.getKey());
                    }
                    GlobalVariable.getInstance().getFilterOption().setSortFieldsName(keyValueObject.getValue());
                    // Resetting the product view index to 0 makes the reload run in the
                    // foreground, replace the list and scroll to the top.
                    GlobalVariable.getInstance().setViewIndex(GlobalVariable.PRODUCT, 0);
                    GlobalVariable.getInstance().getFilterOption().setIsFilter(true);
                    LoadList(0);
                });
                builder.setCancelListener(new CustomBuilder.OnCancelListener() {
                    @Override
                    public void onCancel() {
                    }
                });
                builder.show();
            }
        });

        return rootView;
    }

    @Override
    public void onResume() {

        // If the search bar is open when the fragment resumes, the toolbar is switched back to the
        // menu layout. This step casts the host to DashBoardActivity.
        if (((BaseActivity) getActivity()).llSearchOption.getVisibility() == View.VISIBLE) {
            ((BaseActivity) getActivity()).toolbar.setNavigationIcon(R.drawable.hamburger_white);
            ((BaseActivity) getActivity()).llMenuOption.setVisibility(View.VISIBLE);
            ((BaseActivity) getActivity()).llSearchOption.setVisibility(View.GONE);
            ((DashBoardActivity) getActivity()).isVisible = true;
            getActivity().invalidateOptionsMenu();

        }
        super.onResume();
        // The screen name sent to both trackers is the current list header, or "All Gifts" when
        // none is set.
        String pageName = !TextUtils.isEmpty(GlobalVariable.getInstance().getFilterOption().getProductListHeaders()) ? GlobalVariable.getInstance().getFilterOption().getProductListHeaders() : "All Gifts";
        GoogleAnalyticsTracker.getInstance().trackScreen(getActivity(), getString(R.string.sn_category_details) + " - " + pageName);
        FireBaseAnalyticsTracker.getInstance().trackScreen(getActivity(), getString(R.string.sn_category_details) + " - " + pageName);
    }
    /**
     * Shared by the two slide methods. height is measured when the bar is closed and reused when
     * it is shown again.
     */
    CustomAnimation anim;
    private boolean isAnimationStarted = false;
    int height = 0;
    public void closeGiftFilterPage() {
        // A slide still running is cancelled, and the bar is snapped back to visible so the close
        // always starts from the full bar.
        if(isAnimationStarted){
            isAnimationStarted = false;
            llFilterOption.clearAnimation();
            llFilterOption.setVisibility(View.VISIBLE);
        }
        if (llFilterOption.getVisibility() == View.VISIBLE && !isAnimationStarted) {
            anim = new CustomAnimation(llFilterOption, 500, 1);
            // This height is remembered so that showGiftFilterPage can later expand the bar to the
            // same size.
            height = anim.getHeight();
            llFilterOption.startAnimation(anim);
            // The listener keeps isAnimationStarted true only while this slide runs, so the next
            // call knows whether to cancel it.
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    isAnimationStarted = true;
                }
                @Override
                public void onAnimationEnd(Animation animation) {
                    isAnimationStarted = false;
                }
                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

        }
    }
    public void showGiftFilterPage() {
        // A running slide is cancelled, and the bar is snapped to GONE so the show always starts
        // from a hidden bar.
        if(isAnimationStarted){
            isAnimationStarted = false;
            llFilterOption.clearAnimation();
            llFilterOption.setVisibility(View.GONE);
        }
        if (llFilterOption.getVisibility() == View.GONE && !isAnimationStarted) {
            anim = new CustomAnimation(llFilterOption, 500, 0);
            // If no close has measured the bar yet, a height is derived from the host's middle
            // layout. For example, 775 px / 15.5 gives 50 px.
            if (height == 0)
                height = (int) (((BaseActivity) getActivity()).llMiddle.getHeight()  / 15.5);
            anim.setHeight(height);
            llFilterOption.startAnimation(anim);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    isAnimationStarted = true;
                }
                @Override
                public void onAnimationEnd(Animation animation) {
                    isAnimationStarted = false;
                }
                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
    }

    /**
     * Handles product list responses. A first page (product view index 0) replaces the list, a later
     * page is appended, and any non-GiftListDetail response empties the list. That includes pages
     * loaded earlier.
     */
    @Override
    public void onResponseReceive(LoaderMethod method, Object response) {
        if (method == LoaderMethod.PRODUCT_LIST) {
            // Creating the holder here lets the error branch below set an empty list without a
            // null check.
            if (productList == null)
                productList = new GiftListDetail();
            if (response instanceof GiftListDetail) {
                // Index 0 means a first page, so the reply replaces the whole list. Only one of
                // the filter, search or gift-finder flags is cleared per reply, checked in that
                // order.
                if (GlobalVariable.getInstance().getViewIndex(GlobalVariable.PRODUCT) == 0) {
                    productList = (GiftListDetail) response;
                    if (GlobalVariable.getInstance().getFilterOption().getIsFilter()) {
                        GlobalVariable.getInstance().getFilterOption().setIsFilter(false);
                    } else if (GlobalVariable.getInstance().getFilterOption().getIsSearch()) {
                        GlobalVariable.getInstance().getFilterOption().setIsSearch(false);
                    } else if (GlobalVariable.getInstance().getFilterOption().getIsGiftFinder()) {
                        GlobalVariable.getInstance().getFilterOption().setIsGiftFinder(false);
                    }
                } else {
                    // A later page adds its products to the end of the list already held.
                    productList.getProductDetails().addAll(((GiftListDetail) response).getProductDetails());
                }


            } else {
                productList.setProductDetails(new ArrayList<>());
            }

            // Sets the header text. A no-results reply names the query or the selected tags. A
            // reply with products or a category id is titled by the query, the category name or
            // the tags. Anything else gets "No Products Here".
            if (productList.isNoResultsFound()) {
                if (TextUtils.isEmpty(GlobalVariable.getInstance().getFilterOption().getQs())) {
                    // With no query, the header lists the selected tag texts. For example,
                    // occasion "Birthday" and recipient "Mom" give NO_PRODUCTS_MATCHED followed by
                    // 'Birthday, Mom'.
                    if (!TextUtils.isEmpty(GlobalVariable.getInstance().getFilterOption().getOccasionTagsSelectedText()) || !TextUtils.isEmpty(GlobalVariable.getInstance().getFilterOption().getProductTypeTagsSelectedText()) || !TextUtils.isEmpty(GlobalVariable.getInstance().getFilterOption().getRecipientTagsSelectedText())) {
                        List<String> listTagsText = new ArrayList<String>();
                        if (!TextUtils.isEmpty(GlobalVariable.getInstance().getFilterOption().getOccasionTagsSelectedText())) {
                            listTagsText.add(GlobalVariable.getInstance().getFilterOption().getOccasionTagsSelectedText());
                        }
                        if (!TextUtils.isEmpty(GlobalVariable.getInstance().getFilterOption().getProductTypeTagsSelectedText())) {
                            listTagsText.add(GlobalVariable.getInstance().getFilterOption().getProductTypeTagsSelectedText());
                        }
                        if (!TextUtils.isEmpty(GlobalVariable.getInstance().getFilterOption().getRecipientTagsSelectedText())) {
                            listTagsText.add(GlobalVariable.getInstance().getFilterOption().getRecipientTagsSelectedText());
                        }
                        if (!listTagsText.isEmpty()) {
                            GlobalVariable.getInstance().getFilterOption().setProductListHeaders(AppsConstant.NO_PRODUCTS_MATCHED + "'" + TextUtils.join(", ", listTagsText) + "'");
                        }
                    }
                } else {
                    GlobalVariable.getInstance().getFilterOption().setProductListHeaders(AppsConstant.NO_PRODUCTS_MATCHED + "'" + GlobalVariable.getInstance().getFilterOption().getQs() + "'");
                }
            } else if ((productList.getProductDetails() != null && productList.getProductDetails().size() > 0) || !TextUtils.isEmpty(GlobalVariable.getInstance().getFilterOption().getCategoryId())) {
                if (!TextUtils.isEmpty(GlobalVariable.getInstance().getFilterOption().getQs())) {
                    String searchText = GlobalVariable.getInstance().getFilterOption().getQs();
                    GlobalVariable.getInstance().getFilterOption().setProductListHeaders("Products Matched for " + GlobalVariable.getInstance().getFilterOption().getQs());
                    // The query is blanked once it has been used for the header and the search
                    // event. Paging still has the snapshot kept in searchQuery.
                    GlobalVariable.getInstance().getFilterOption().setQs("");
                    FireBaseAnalyticsTracker.getInstance().viewItemSearchList(getBaseActivity(), searchText);
                } else if (!TextUtils.isEmpty(GlobalVariable.getInstance().getFilterOption().getCategoryName()) && !TextUtils.isEmpty(GlobalVariable.getInstance().getFilterOption().getCategoryId())) {
                    GlobalVariable.getInstance().getFilterOption().setProductListHeaders(GlobalVariable.getInstance().getFilterOption().getCategoryName());
                    FireBaseAnalyticsTracker.getInstance().viewItemList(getBaseActivity(), GlobalVariable.getInstance().getFilterOption().getCategoryName());
                } else {
                    if (!TextUtils.isEmpty(GlobalVariable.getInstance().getFilterOption().getOccasionTagsSelectedText()) || !TextUtils.isEmpty(GlobalVariable.getInstance().getFilterOption().getProductTypeTagsSelectedText()) || !TextUtils.isEmpty(GlobalVariable.getInstance().getFilterOption().getRecipientTagsSelectedText())) {
                        List<String> listTagsText = new ArrayList<String>();
                        if (!TextUtils.isEmpty(GlobalVariable.getInstance().getFilterOption().getOccasionTagsSelectedText())) {
                            listTagsText.add(GlobalVariable.getInstance().getFilterOption().getOccasionTagsSelectedText());
                        }
                        if (!TextUtils.isEmpty(GlobalVariable.getInstance().getFilterOption().getProductTypeTagsSelectedText())) {
                            listTagsText.add(GlobalVariable.getInstance().getFilterOption().getProductTypeTagsSelectedText());
                        }
                        if (!TextUtils.isEmpty(GlobalVariable.getInstance().getFilterOption().getRecipientTagsSelectedText())) {
                            listTagsText.add(GlobalVariable.getInstance().getFilterOption().getRecipientTagsSelectedText());
                        }
                        if (!listTagsText.isEmpty()) {
                            GlobalVariable.getInstance().getFilterOption().setProductListHeaders(TextUtils.join(", ", listTagsText));
                        }
                        FireBaseAnalyticsTracker.getInstance().viewItemList(getBaseActivity(), TextUtils.join(", ", listTagsText));
                    }
                }
            } else {
                GlobalVariable.getInstance().getFilterOption().setProductListHeaders("No Products Here");
            }
            if (productList != null && productList.getProductDetails() != null) {
                // The adapter gets the full accumulated list on every reply, so appended pages and
                // replaced pages are handled the same way.
                mAdapter.Refresh(productList.getProductDetails());
                GlobalVariable.getInstance().getFilterOption().setCurrentListViewSize(productList.getProductDetails().size());
                llFilterOption.setVisibility(View.VISIBLE);
                if (GlobalVariable.getInstance().getFilterOption().isFilterApplied()) {
                    ivSelectedFilter.setVisibility(View.VISIBLE);
                } else {
                    ivSelectedFilter.setVisibility(View.GONE);
                }
                if (TextUtils.isEmpty(GlobalVariable.getInstance().getFilterOption().getSortFields())) {
                    tvShortValue.setVisibility(View.GONE);
                } else {
                    tvShortValue.setVisibility(View.VISIBLE);
                    tvShortValue.setText(GlobalVariable.getInstance().getFilterOption().getSortFieldsName());
                }
                // Only a first page scrolls back to the top. Appended pages leave the scroll
                // position alone.
                if (GlobalVariable.getInstance().getViewIndex(GlobalVariable.PRODUCT) == 0) {
                    rvProductsList.getLayoutManager().scrollToPosition(0);
                }
            } else {
                mAdapter.Refresh(new ArrayList<>());
                GlobalVariable.getInstance().getFilterOption().setCurrentListViewSize(0);
                llFilterOption.setVisibility(View.GONE);
            }

            if (mAdapter != null)
                mAdapter.footerVisibility(false);

            // The "no product" text depends on the list size just stored, so it also shows after a
            // reply that was not a product list.
            if (GlobalVariable.getInstance().getFilterOption().getCurrentListViewSize() <= 0) {
                tvNoProduct.setVisibility(View.VISIBLE);
            } else {
                tvNoProduct.setVisibility(View.GONE);
            }
            // Clearing this flag marks the request as finished in the shared filter option.
            GlobalVariable.getInstance().getFilterOption().setIsServiceStarted(false);
        }
    }

    /**
     * Reloads the list when the filter screen returns successfully
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == FILTER_OPTION) {
            // Resetting the product view index to 0 makes the filtered reload replace the list
            // rather than append to it.
            GlobalVariable.getInstance().setViewIndex(GlobalVariable.PRODUCT, 0);
            GlobalVariable.getInstance().getFilterOption().setIsFilter(true);
            LoadList(0);
        }
    }
}
