/*
 * Lists the signed-in user's orders in a RecyclerView, fetching one page at a time. onCreate
 * resets the ORDER page index and sends the first request, the scroll listener advances the index
 * and requests the next page, and onResponseReceive merges each result into listOrders and
 * refreshes the adapter. isLoadingStarted is shared between the response handler and the scroll
 * listener so that only one page request is outstanding at a time. Tapping an order either reopens
 * checkout for a waiting order or opens its tracking screen, and a successful checkout return
 * reloads the list from the first page.
 */
package ae.zalnevan;

import ae.rallazo.MyordersAdapter;
import ae.brisarex.AppsConstant;
import ae.brisarex.FireBaseAnalyticsTracker;
import ae.brisarex.GoogleAnalyticsTracker;
import ae.brisarex.Services;
import ae.brivilia.CheckOutActivity;
import ae.brivilia.R;
import ae.obritor.SubOrderDetail;
import ae.beldelix.FNPUtil;
import ae.beldelix.VersionUtils;
import ae.talrero.GlobalVariable;
import ae.talrero.LoaderMethod;
import ae.talrero.UrlBuilder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;

/**
 * Shows the user's orders page by page, keeping the page position in slot ORDER of GlobalVariable.
 * Index 0 means the first page, which replaces the list; any higher index appends its result.
 */
public class MyOrdersFragment extends BaseFragment {

    /**
     * Holds every order loaded so far. The first page's response replaces this reference; later
     * pages are appended to it.
     */
    private ArrayList<SubOrderDetail> listOrders = new ArrayList<>();
    MyordersAdapter mAdapter;
    /**
     * Starts true so scrolling cannot request a second page before the first response arrives;
     * onResponseReceive clears it and the scroll listener sets it again.
     */
    private boolean isLoadingStarted = true;
    private LinearLayoutManager mLayoutManager;
    /**
     * True while the server's complete count for ORDER exceeds the number of orders loaded.
     */
    private boolean hasMoreItems;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the retry-payment checkout started in showOrderDetail
        // reloads the list, starting again from page 0.
        if (resultCode == Activity.RESULT_OK && requestCode == AppsConstant.RETRYPAYMET) {
            GlobalVariable.getInstance().setViewIndex(GlobalVariable.ORDER, 0);
            getOrders();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GlobalVariable.getInstance().setViewIndex(GlobalVariable.ORDER, 0);
        getOrders();
    }

    private void getOrders() {
        Bundle bundle = new Bundle();
        // The page to fetch is taken from the ORDER slot, so callers must set or advance that
        // index before calling.
        bundle.putString(AppsConstant.URL, UrlBuilder.getList(Services.MY_ORDERS, GlobalVariable.ORDER));
        bundle.putString(AppsConstant.METHOD, AppsConstant.GET);
        bundle.putString(AppsConstant.PARAMS, "");
        // Only pages after the first are sent as a background task; the first page is not.
        bundle.putBoolean(AppsConstant.BGTASK, GlobalVariable.getInstance().getViewIndex(GlobalVariable.ORDER) != 0);
        requestServer(bundle, LoaderMethod.MY_ORDER_LIST);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_orders, container, false);
        RecyclerView rvOrder = view.findViewById(R.id.order_list);
        mLayoutManager = new LinearLayoutManager(getContext());
        rvOrder.setLayoutManager(mLayoutManager);
        mAdapter = new MyordersAdapter(this, listOrders);
        rvOrder.setAdapter(mAdapter);
        rvOrder.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int position = mLayoutManager.getItemCount();
                // Loads when the last visible row is within two of the end. For example, with 10
                // rows and row 8 visible, 8 + 2 >= 10 triggers a load.
                if ((mLayoutManager.findLastVisibleItemPosition() + 2) >= position) {
                    synchronized ("AUTOSYNC") {
                        // Skips the load while a request is pending, before any order has arrived,
                        // or when GlobalVariable refuses to advance the ORDER index.
                        if (!isLoadingStarted && listOrders != null && listOrders.size() > 0 && GlobalVariable.getInstance().canIncreaseViewIndex(GlobalVariable.ORDER)) {
                            isLoadingStarted = true;
                            GlobalVariable.getInstance().increaseViewIndex(GlobalVariable.ORDER);
                            getOrders();
                        }
                    }
                }
            }
        });

        getBaseActivity().tvTitle.setText(VersionUtils.getString(getActivity(), R.string.my_orders));
        getBaseActivity().toolbar.setNavigationIcon(R.drawable.backarrow_white);
        return view;
    }

    @Override
    public void onResponseReceive(LoaderMethod loaderMethod, Object httpResponse) {
        if (loaderMethod == LoaderMethod.MY_ORDER_LIST) {
            // Cleared for any MY_ORDER_LIST response, including one that is not a list, so paging
            // can resume.
            isLoadingStarted = false;
            if (httpResponse instanceof ArrayList) {
                try {
                    if (GlobalVariable.getInstance().getViewIndex(GlobalVariable.ORDER) == 0) {
                        listOrders = (ArrayList) httpResponse;
                    } else {
                        listOrders.addAll((ArrayList) httpResponse);
                    }
                    // For example, a complete size of 25 with 20 orders loaded gives true.
                    hasMoreItems = GlobalVariable.getInstance().getCompleteSize(GlobalVariable.ORDER) > listOrders.size();
                    mAdapter.Refresh(FNPUtil.getList(new SubOrderDetail(), listOrders, hasMoreItems));
                } catch (Exception e) {
                    e.printStackTrace();
                    Crashlytics.log(1, "" + MyOrdersFragment.class.getName(), "Error while generating order list" + e.toString());
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        GoogleAnalyticsTracker.getInstance().trackScreen(getActivity(), getString(R.string.sn_my_orders));
        FireBaseAnalyticsTracker.getInstance().trackScreen(getActivity(), getString(R.string.sn_my_orders));
    }

    public void showOrderDetail(SubOrderDetail orderId) {
        // The status comparison ignores case. A waiting order opens checkout for a payment retry,
        // and its result comes back through onActivityResult.
        if (orderId.getSubOrderStatus().equalsIgnoreCase("Waiting")) {
            Intent intent = new Intent(getBaseActivity(), CheckOutActivity.class);
            intent.putExtra("RestartHomePage", "RestartHomePage");
            intent.putExtra("nextPage", 12);
            intent.putExtra("nextPageValue", orderId.getOrderId());
            intent.putExtra("nextPageKey", "orderIdParam");
            startActivityForResult(intent, AppsConstant.RETRYPAYMET);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            // Any other status opens tracking for that sub-order in the flMiddle container and
            // adds it to the back stack, so Back returns to this list.
            TrackOrderDetailsFragment trackOrderDetailsFragment = new TrackOrderDetailsFragment();
            Bundle bundle = new Bundle();
            bundle.putString("suborderId", orderId.getSubOrderId());
            trackOrderDetailsFragment.setArguments(bundle);
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.flMiddle, trackOrderDetailsFragment);
            transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
            transaction.addToBackStack(null);
            transaction.commit();
        }
    }
}
