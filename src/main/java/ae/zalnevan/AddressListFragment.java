/*
 * Shows the user's saved addresses in a RecyclerView and loads them page by page. The page index
 * lives in the shared GlobalVariable under the ADDRESS key. onCreateView resets it to 0 and
 * requests the first page, and the scroll listener raises it and requests the next page when the
 * end of the list comes near. Replies come back through onResponseReceive: page 0 replaces the
 * list, later pages are appended, and a later page that fails moves the index back. Deleting an
 * address posts to the server and then reloads from page 0, while editing opens
 * EditAddressFragment with the chosen address.
 */
package ae.zalnevan;

import ae.rallazo.AddressListAdapter;
import ae.brisarex.AppsConstant;
import ae.brisarex.FireBaseAnalyticsTracker;
import ae.brisarex.GoogleAnalyticsTracker;
import ae.brisarex.Services;
import ae.brivilia.BaseActivity;
import ae.brivilia.R;
import ae.obritor.AddressDetail;
import ae.beldelix.FNPUtil;
import ae.beldelix.VersionUtils;
import ae.talrero.GlobalVariable;
import ae.talrero.LoaderMethod;
import ae.talrero.ParameterBuilder;
import ae.talrero.UrlBuilder;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;

public class AddressListFragment extends BaseFragment {
    private AddressListAdapter mAdapter;
    /**
     * Starts true because onCreateView sends the first request at once, so the scroll listener
     * cannot ask for page 1 until that first reply clears the flag.
     */
    private boolean isLoadingStarted = true;
    /**
     * True while the server's complete size for ADDRESS is larger than the number of rows held,
     * and passed to FNPUtil.getList together with the list.
     */
    private boolean hasMoreItems = false;
    /**
     * Replaced by the reply list for page 0 and grown with addAll for later pages.
     */
    private ArrayList<AddressDetail> mAddressList = new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_address_list, container, false);

        mAdapter = new AddressListAdapter(this, mAddressList);
        final RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rvAddress);
        recyclerView.setAdapter(mAdapter);
        ((BaseActivity) getActivity()).tvTitle.setText(VersionUtils.getString(getActivity(), R.string.saved_address));

        // Resetting to 0 before getAddresses makes the first request fetch page 0 with BGTASK
        // false, so the loader dialog is shown.
        GlobalVariable.getInstance().setViewIndex(GlobalVariable.ADDRESS, 0);
        getAddresses();

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int totalItemCount = recyclerView.getLayoutManager().getItemCount();
                int lastVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                // Loads when the last visible row is within two of the end. Example: with 10
                // items, last visible 8 gives 8+2=10>=10 and loads, while last visible 7 gives
                // 9<10 and does not.
                if (lastVisibleItem + 2 >= totalItemCount) {
                    synchronized ("AUTOSYNC") {
                        // Allows only one page in flight, and no paging before a non-empty first
                        // page has arrived.
                        if (!isLoadingStarted && mAddressList != null && mAddressList.size() > 0) {
                            if (GlobalVariable.getInstance().canIncreaseViewIndex(GlobalVariable.ADDRESS)) {
                                // The flag is set before the index rises so that further scroll
                                // events during the request do not send the same page again.
                                isLoadingStarted = true;
                                GlobalVariable.getInstance().increaseViewIndex(GlobalVariable.ADDRESS);
                                getAddresses();
                            }
                        }

                    }
                }
            }
        });
        return view;
    }

    private void getAddresses() {
        Bundle bundle = new Bundle();
        bundle.putString(AppsConstant.URL, UrlBuilder.getList(Services.USER_SAVED_ADDRESSES, GlobalVariable.ADDRESS));
        bundle.putString(AppsConstant.METHOD, AppsConstant.GET);
        bundle.putString(AppsConstant.PARAMS, "");
        // Any page after the first runs as a background task, so requestServer skips showLoader
        // while the user scrolls.
        bundle.putBoolean(AppsConstant.BGTASK, !(GlobalVariable.getInstance().getViewIndex(GlobalVariable.ADDRESS) == 0));
        requestServer(bundle, LoaderMethod.ADDRESS_LIST);
    }


    @Override
    public void onResponseReceive(LoaderMethod loaderMethod, Object object) {
        if (loaderMethod == LoaderMethod.ADDRESS_LIST) {
            // Cleared on every list reply, good or bad, so a later scroll can request again.
            isLoadingStarted = false;
            if (object instanceof ArrayList<?>) {
                try {
                    ArrayList mList = (ArrayList<?>) object;

                    // Page 0 always replaces the list, so a reload after a delete drops old rows
                    // instead of appending duplicates.
                    if (mAddressList == null || mAddressList.size() <= 0 || GlobalVariable.getInstance().getViewIndex(GlobalVariable.ADDRESS) == 0) {
                        mAddressList = mList;
                    } else {
                        mAddressList.addAll(mList);
                    }
                    // Example: a complete size of 25 with 20 rows held gives true; 20 of 20 gives
                    // false.
                    hasMoreItems = GlobalVariable.getInstance().getCompleteSize(GlobalVariable.ADDRESS) > mAddressList.size();
                    mAdapter.Refresh(FNPUtil.getList(new AddressDetail(), mAddressList, hasMoreItems));

                } catch (Exception e) {
                    e.printStackTrace();
                    // On an exception the list is left as it was, and the error is logged to
                    // Crashlytics.
                    Crashlytics.log(1, AddressListFragment.class.getName(), "Error while loading or refreshing address list" + e.toString());
                }
            } else if (GlobalVariable.getInstance().getViewIndex(GlobalVariable.ADDRESS) > 0) {
                // A later page that did not arrive is requested again on the next scroll.
                GlobalVariable.getInstance().setViewIndex(GlobalVariable.ADDRESS, GlobalVariable.getInstance().getViewIndex(GlobalVariable.ADDRESS) - 1);
            }
        } else if (loaderMethod == LoaderMethod.ADDRESS_DELETE) {
            // The delete reply resets the index to 0, so the reload replaces the whole list.
            GlobalVariable.getInstance().setViewIndex(GlobalVariable.ADDRESS, 0);
            getAddresses();
        }
    }

    /**
     * The address is identified by its postal address in the POST parameters; the reply is handled
     * in the ADDRESS_DELETE branch of onResponseReceive.
     */
    public void deleteAddress(AddressDetail item) {
        Bundle bundle = new Bundle();
        bundle.putString(AppsConstant.URL, UrlBuilder.getUrl(Services.DELETE_ADDRESS));
        bundle.putString(AppsConstant.METHOD, AppsConstant.POST);
        bundle.putString(AppsConstant.PARAMS, ParameterBuilder.getDeleteAddress(item.getPostalAddress()));
        requestServer(bundle, LoaderMethod.ADDRESS_DELETE);
    }

    public void editAddress(AddressDetail item) {
        Fragment fragment = new EditAddressFragment();
        Bundle bundle = new Bundle();
        // The address travels as a Parcelable under the key "Data". Adding the transaction to the
        // back stack makes Back return to this list.
        bundle.putParcelable("Data", item);
        fragment.setArguments(bundle);
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
        transaction.replace(R.id.flMiddle, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The screen view is recorded in both trackers under the same screen name.
        GoogleAnalyticsTracker.getInstance().trackScreen(getActivity(), getString(R.string.sn_address_list));
        FireBaseAnalyticsTracker.getInstance().trackScreen(getActivity(), getString(R.string.sn_address_list));
    }
}
