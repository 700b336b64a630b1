/*
 * Shows the user's used gift coupons in a RecyclerView, loading them from the server one page at a
 * time. onCreateView resets GlobalVariable slot USED to page 0 and sends the first request through
 * getUsedCoupon. The scroll listener advances the slot and requests the next page when the end is
 * near. onResponseReceive replaces the list at page 0, or when the list is empty, and appends
 * otherwise. The isLoadingStarted flag keeps paging from starting while a page request is pending.
 */
package ae.zalnevan;

import ae.rallazo.UsedCouponListAdapter;
import ae.brisarex.AppsConstant;
import ae.brisarex.FireBaseAnalyticsTracker;
import ae.brisarex.GoogleAnalyticsTracker;
import ae.brisarex.Services;
import ae.brivilia.BaseActivity;
import ae.brivilia.R;
import ae.obritor.UsedCouponDetail;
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
 * Fragment listing used gift coupons, loaded page by page. GlobalVariable slot USED holds the
 * current page index for this list.
 */
public class UsedCouponListFragment extends BaseFragment {

    /**
     * Starts true so scrolling cannot page before the first reply. It is set when a page is
     * requested and cleared on every USEDCOUPONLIST reply.
     */
    private boolean isLoadingStarted = true;
    private LinearLayoutManager mLayoutManager;
    UsedCouponListAdapter mAdapter;

    /**
     * Handed to the adapter at construction. A first-page reply replaces the field, so the adapter
     * sees new data only through refresh.
     */
    private ArrayList<UsedCouponDetail> mCouponList = new ArrayList<>();

    // Paging slot USED in GlobalVariable belongs to the used coupon list
    private void getUsedCoupon() {
        Bundle b = new Bundle();
        // The URL is built from slot USED, which the scroll listener advances and the response
        // handler reads.
        b.putString(AppsConstant.URL, UrlBuilder.getList(Services.USED_GIFT_COUPONS, GlobalVariable.USED));
        b.putString(AppsConstant.METHOD, AppsConstant.GET);
        b.putString(AppsConstant.PARAMS, "");
        // False for page 0, true for every later page.
        b.putBoolean(AppsConstant.BGTASK, GlobalVariable.getInstance().getViewIndex(GlobalVariable.USED) != 0);
        requestServer(b, LoaderMethod.USEDCOUPONLIST);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View finalView = inflater.inflate(R.layout.fragment_used_coupon_list, container, false);
        mAdapter = new UsedCouponListAdapter(this, mCouponList);

        RecyclerView rvUsedCoupon = (RecyclerView) finalView.findViewById(R.id.rvUsedCoupon);
        mLayoutManager = new LinearLayoutManager(getActivity());
        rvUsedCoupon.setLayoutManager(mLayoutManager);
        rvUsedCoupon.setAdapter(mAdapter);
        ((BaseActivity) getActivity()).tvTitle.setText(VersionUtils.getString(getActivity(), R.string.sn_used_coupon_list));

        // Resets slot USED to page 0 each time the view is built, so the first response replaces
        // the list.
        GlobalVariable.getInstance().setViewIndex(GlobalVariable.USED, 0);
        getUsedCoupon();
        rvUsedCoupon.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                super.onScrolled(rv, dx, dy);
                int totalItemCount = mLayoutManager.getItemCount();

                // Request the next page once the list is scrolled close to its end
                if (mLayoutManager.findLastVisibleItemPosition() + 2 >= totalItemCount) {
                    // The interned literal makes this the same monitor UnUsedCouponListFragment
                    // locks with "AUTOSYNC".
                    synchronized ("AUTOSYNC") {
                        // Only one request is in flight at a time, an empty list never pages, and
                        // paging stops once slot USED cannot advance.
                        if (!isLoadingStarted && mCouponList != null && mCouponList.size() > 0 &&
                                GlobalVariable.getInstance().canIncreaseViewIndex(GlobalVariable.USED)){
                            // Set before the index moves and the request goes out, so repeated
                            // scroll events cannot send a second page request.
                            isLoadingStarted = true;
                            GlobalVariable.getInstance().increaseViewIndex(GlobalVariable.USED);
                            // Shows the loading footer until a list reply hides it.
                            if(mAdapter!=null) mAdapter.footerVisibility(true);
                            getUsedCoupon();
                        }
                    }
                }
            }
        });
        return finalView;
    }

    @Override
    public void onResponseReceive(LoaderMethod lm, Object obj) {
        if (lm == LoaderMethod.USEDCOUPONLIST) {
            // Cleared on every reply, but the footer is hidden only when a list arrives. A reply
            // that is not a list also leaves slot USED advanced.
            isLoadingStarted = false;
            if (obj instanceof ArrayList) {
                try {
                    ArrayList<UsedCouponDetail> mTempCouponList = (ArrayList<UsedCouponDetail>) obj;
                    // For example, 20 coupons at index 2 grow by the new page, while a reply at
                    // index 0, or any reply while the list is empty, replaces the list.
                    if (mCouponList != null && mCouponList.size() > 0 && GlobalVariable.getInstance().getViewIndex(GlobalVariable.USED) != 0) {
                        mCouponList.addAll(mTempCouponList);
                    } else {
                        mCouponList = mTempCouponList;
                    }
                    mAdapter.refresh(mCouponList);
                    mAdapter.footerVisibility(false);
                } catch (Exception e) {
                    e.printStackTrace();
                    Crashlytics.log(1, "" + UsedCouponListFragment.class.getName(),
                            "Error while loading or refreshing address list" + e.toString());
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The screen is reported to both trackers on every resume, under the same title string.
        GoogleAnalyticsTracker.getInstance().trackScreen(getActivity(), getString(R.string.sn_used_coupon_list));
        FireBaseAnalyticsTracker.getInstance().trackScreen(getActivity(), getString(R.string.sn_used_coupon_list));
    }

}
