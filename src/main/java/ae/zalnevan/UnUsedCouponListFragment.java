/*
 * Shows the user's unused gift coupons in a RecyclerView and fetches them from the server one page
 * at a time. onCreateView resets the shared GlobalVariable slot UNUSED to page 0 and sends the
 * first request through getUnUsedCoupon. The scroll listener advances that slot and requests again
 * near the end of the list. onResponseReceive then replaces or appends the coupons according to
 * the slot, or steps the slot back when the reply is not a list. The isLoadingStarted flag, shared
 * by the listener and the response handler, keeps paging from starting while a page request is
 * pending.
 */
package ae.zalnevan;

import ae.rallazo.UnUsedCouponListAdapter;
import ae.brisarex.AppsConstant;
import ae.brisarex.FireBaseAnalyticsTracker;
import ae.brisarex.GoogleAnalyticsTracker;
import ae.brisarex.Services;
import ae.brivilia.BaseActivity;
import ae.brivilia.R;
import ae.obritor.UnUsedCouponDetail;
import ae.beldelix.VersionUtils;
import ae.talrero.GlobalVariable;
import ae.talrero.LoaderMethod;
import ae.talrero.UrlBuilder;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;

/**
 * Fragment listing unused gift coupons, loaded page by page. GlobalVariable slot UNUSED holds the
 * current page index for this list.
 */
public class UnUsedCouponListFragment extends BaseFragment {

    /**
     * Starts true so scrolling cannot page before the first reply arrives. It is set true when a
     * next page is requested and cleared on every UNUSEDCOUPONLIST reply, whether or not it holds
     * a list.
     */
    private boolean isLoadingStarted = true;
    private LinearLayoutManager mLayoutManager;
    UnUsedCouponListAdapter mAdapter;
    int viewIndex =0;

    /**
     * The adapter receives this instance at construction, but a first-page reply replaces the
     * field, so new data reaches the adapter only through refresh.
     */
    private ArrayList<UnUsedCouponDetail> mCouponList = new ArrayList<>();

    // Paging slot UNUSED in GlobalVariable belongs to the unused coupon list
    private void getUnUsedCoupon() {
        Bundle b = new Bundle();
        // The URL is built from slot UNUSED, the same slot the scroll listener advances and the
        // response handler reads.
        b.putString(AppsConstant.URL, UrlBuilder.getList(Services.UNUSED_GIFT_COUPONS, GlobalVariable.UNUSED));
        b.putString(AppsConstant.METHOD, AppsConstant.GET);
        b.putString(AppsConstant.PARAMS, "");
        // The flag is false for page 0 and true for every later page.
        b.putBoolean(AppsConstant.BGTASK, GlobalVariable.getInstance().getViewIndex(GlobalVariable.UNUSED) != 0);
        // The reply comes back through onResponseReceive, matched by
        // LoaderMethod.UNUSEDCOUPONLIST.
        requestServer(b, LoaderMethod.UNUSEDCOUPONLIST);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View finalView = inflater.inflate(R.layout.fragment_unused_coupon_list, container, false);
        mAdapter = new UnUsedCouponListAdapter(this, mCouponList);

        RecyclerView rvUsedCoupon = (RecyclerView) finalView.findViewById(R.id.rvUnUsedCoupons);
        mLayoutManager = new LinearLayoutManager(getActivity());
        rvUsedCoupon.setLayoutManager(mLayoutManager);
        rvUsedCoupon.setAdapter(mAdapter);
        ((BaseActivity) getActivity()).tvTitle.setText(VersionUtils.getString(getActivity(), R.string.sn_unused_coupon_list));

        // Resets slot UNUSED to page 0 each time the view is built, so the first response replaces
        // the list instead of appending to it.
        GlobalVariable.getInstance().setViewIndex(GlobalVariable.UNUSED, 0);
        getUnUsedCoupon();
        rvUsedCoupon.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                super.onScrolled(rv, dx, dy);
                int totalItemCount = mLayoutManager.getItemCount();

                // Request the next page once the list is scrolled close to its end
                if (mLayoutManager.findLastVisibleItemPosition() + 2 >= totalItemCount) {
                    // String literals are interned, so this is the same monitor that
                    // UsedCouponListFragment locks with "AUTOSYNC".
                    synchronized ("AUTOSYNC") {
                        // Only one request is in flight at a time, an empty list never pages, and
                        // paging stops once slot UNUSED cannot advance.
                        if (!isLoadingStarted && mCouponList != null && mCouponList.size() > 0 &&
                                GlobalVariable.getInstance().canIncreaseViewIndex(GlobalVariable.UNUSED)){
                            // Set before the index moves and the request goes out, so further
                            // scroll events cannot start a second page request.
                            isLoadingStarted = true;
                            GlobalVariable.getInstance().increaseViewIndex(GlobalVariable.UNUSED);
                            // The loading footer stays visible until a reply hides it.
                            if(mAdapter!=null) mAdapter.footerVisibility(true);
                            getUnUsedCoupon();
                        }
                    }
                }
            }
        });
        return finalView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResponseReceive(LoaderMethod lm, Object obj) {
        if (lm == LoaderMethod.UNUSEDCOUPONLIST) {
            // Cleared before the reply is checked, so paging can resume even after a reply that is
            // not a list.
            isLoadingStarted = false;
            if (obj instanceof ArrayList) {
                try {
                    ArrayList<UnUsedCouponDetail> mTempCouponList = (ArrayList<UnUsedCouponDetail>) obj;
                    // Appends only when coupons are already shown and the slot is past page 0. For
                    // example, 20 coupons at index 2 grow by the new page, while any reply at
                    // index 0, or any reply while the list is empty, replaces the list.
                    if (mCouponList != null && mCouponList.size() > 0 && GlobalVariable.getInstance().getViewIndex(GlobalVariable.UNUSED) != 0) {
                        mCouponList.addAll(mTempCouponList);
                    } else {
                        mCouponList = mTempCouponList;
                    }
                    mAdapter.refresh(mCouponList);
                    if(mAdapter!=null) mAdapter.footerVisibility(false);
                } catch (Exception e) {
                    e.printStackTrace();
                    Crashlytics.log(1, "" + UnUsedCouponListFragment.class.getName(),
                            "Error while loading or refreshing address list" + e.toString());
                }
            } else {
                // A reply that is not a list undoes the page advance, for example index 3 back to
                // 2, so the next scroll asks for the same page. The guard keeps the index from
                // going below 0.
                if (GlobalVariable.getInstance().getViewIndex(GlobalVariable.UNUSED) > 0) {
                    GlobalVariable.getInstance().setViewIndex(GlobalVariable.UNUSED, GlobalVariable.getInstance().getViewIndex(GlobalVariable.UNUSED) - 1);
                }
                if(mAdapter!=null) mAdapter.footerVisibility(false);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The screen is reported to both trackers on every resume, under the same title string.
        GoogleAnalyticsTracker.getInstance().trackScreen(getActivity(), getString(R.string.sn_unused_coupon_list));
        FireBaseAnalyticsTracker.getInstance().trackScreen(getActivity(), getString(R.string.sn_unused_coupon_list));
    }

}
