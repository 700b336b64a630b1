/*
 * Lists the user's reminders page by page and lets them be edited or deleted. Creation requests
 * the occasion map and the first page; scrolling near the end requests the next page after raising
 * the shared REMINDER view index. Every server reply arrives in onResponseReceive, where the
 * LoaderMethod flag picks the branch: a page-0 reply replaces the list, later pages append, and a
 * delete reloads from page 0.
 */
package ae.zalnevan;

import ae.rallazo.ReminderListAdapter;
import ae.brisarex.AppsConstant;
import ae.brisarex.FireBaseAnalyticsTracker;
import ae.brisarex.GoogleAnalyticsTracker;
import ae.brisarex.Services;
import ae.brivilia.BaseActivity;
import ae.brivilia.R;
import ae.obritor.ReminderDetail;
import ae.beldelix.FNPUtil;
import ae.beldelix.VersionUtils;
import ae.talrero.GlobalVariable;
import ae.talrero.LoaderMethod;
import ae.talrero.ParameterBuilder;
import ae.talrero.UrlBuilder;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Paged reminder list. GlobalVariable view index REMINDER holds the current page, and 0 means the first
 * page.
 */
public class ReminderScreenFragment extends BaseFragment {
	/**
	 * Reminders loaded so far across pages.
	 */
	private ArrayList<ReminderDetail> listOccasions = new ArrayList<>();

	private ReminderListAdapter mAdapter;
	/**
	 * hasMoreItems goes to FNPUtil.getList with the list; isLoadingStarted blocks a second page
	 * request until a REMINDER_LIST reply clears it.
	 */
	private boolean hasMoreItems, isLoadingStarted;
	private LinearLayout llNoItem ;
	/**
	 * Occasion map from the OCCATIONLIST reply, handed to the adapter.
	 */
	private Map<String, String> occasionList = new HashMap<>();

	public ReminderScreenFragment() {
	}

	private void getReminder() {

		Bundle bundle = new Bundle();
		String URL = UrlBuilder.getList(Services.LIST_REMINDERS, GlobalVariable.REMINDER);
		bundle.putString(AppsConstant.URL, URL);
		bundle.putString(AppsConstant.METHOD, AppsConstant.GET);
		bundle.putString(AppsConstant.PARAMS, "");
		// Page 0 runs as a foreground request, and later pages are sent with BGTASK true.
		bundle.putBoolean(AppsConstant.BGTASK, GlobalVariable.getInstance().getViewIndex(GlobalVariable.REMINDER) != 0);
		requestServer(bundle, LoaderMethod.REMINDER_LIST);
	}

	public void afterEditReminder() {
		// Resetting to page 0 first makes the reply replace the list instead of appending to it.
		GlobalVariable.getInstance().setViewIndex(GlobalVariable.REMINDER, 0);
		getReminder();
	}

	public void deleteReminder(ReminderDetail object) {
		Bundle bundle = new Bundle();
		String URL = UrlBuilder.getUrl(Services.DELETE_REMINDERES);
		bundle.putString(AppsConstant.URL, URL);
		bundle.putString(AppsConstant.METHOD, AppsConstant.POST);
		// The reply arrives as REMINDER_DELETE and triggers a reload from page 0.
		bundle.putString(AppsConstant.PARAMS, ParameterBuilder.getDeleteReminder(object.getReminderId()));
		requestServer(bundle, LoaderMethod.REMINDER_DELETE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = new Bundle();
		String URL = UrlBuilder.getOccasionList(Services.OCCASION_LIST);
		bundle.putString(AppsConstant.URL, URL);
		bundle.putString(AppsConstant.METHOD, AppsConstant.GET);
		bundle.putString(AppsConstant.PARAMS, "");
		requestServer(bundle, LoaderMethod.OCCATIONLIST);

		// onCreateView repeats this reset and request; because page-0 replies replace the list,
		// the repeat does not duplicate entries.
		GlobalVariable.getInstance().setViewIndex(GlobalVariable.REMINDER, 0);
		getReminder();


	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_reminder, container, false);
		RecyclerView rvReminder = (RecyclerView) view.findViewById(R.id.rvOccasions);
		llNoItem = (LinearLayout)view.findViewById(R.id.llNoItem);
		// Built from the current list and occasion map, which may still be empty; replies later
		// refresh it.
		mAdapter = new ReminderListAdapter( ReminderScreenFragment.this,FNPUtil.getList(new ReminderDetail(), listOccasions, hasMoreItems),
				occasionList);
		((BaseActivity)getActivity()).tvTitle.setText(VersionUtils.getString(getActivity(), R.string.my_reminders));
		rvReminder.setAdapter(mAdapter);

		rvReminder.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				int totalItemCount = recyclerView.getLayoutManager().getItemCount();
				int lastVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
				// Loads when the last visible position is within two of the end: with 10 items,
				// position 8 gives 8 + 2 >= 10.
				boolean loadMore = lastVisibleItem + 2 >= totalItemCount;
				if (loadMore) {
					synchronized ("AUTOSYNC") {
						// A request is made only with no load pending, a non-empty list and
						// GlobalVariable allowing a higher page index.
						if (!isLoadingStarted && listOccasions != null && listOccasions.size() > 0
								&& GlobalVariable.getInstance().canIncreaseViewIndex(GlobalVariable.REMINDER)) {
							isLoadingStarted = true;
							GlobalVariable.getInstance().increaseViewIndex(GlobalVariable.REMINDER);
							getReminder();
						}
					}
				}
			}
		});

		GlobalVariable.getInstance().setViewIndex(GlobalVariable.REMINDER, 0);
		getReminder();

		return view;
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onResponseReceive(LoaderMethod loaderFlag, Object result) {
		if (loaderFlag == LoaderMethod.REMINDER_LIST) {
			isLoadingStarted = false;
			// if the result is arraylist, as per the filter result
			if (result instanceof ArrayList) {
				try {
					// On page 0 the list field is replaced by the reply itself; on later pages the
					// reply is appended.
					if(GlobalVariable.getInstance().getViewIndex(GlobalVariable.REMINDER) == 0)
						listOccasions = (ArrayList<ReminderDetail>) result;
					else
					    listOccasions.addAll((ArrayList<ReminderDetail>) result);


					// Example: a complete size of 25 under the OCCASION key with 20 loaded gives
					// true; 20 with 20 gives false.
					hasMoreItems = GlobalVariable.getInstance().getCompleteSize(GlobalVariable.OCCASION) <= listOccasions.size() ? false : true;
					mAdapter.Refresh(FNPUtil.getList(new ReminderDetail(), listOccasions, hasMoreItems));

					if(listOccasions != null && listOccasions.size() > 0)
						llNoItem.setVisibility(View.GONE);
					else
						llNoItem.setVisibility(View.VISIBLE);
				} catch (Exception e) {
					// Any failure while casting or refreshing is printed and the screen keeps its
					// previous contents.
					e.printStackTrace();
				}
			}
		} else if(loaderFlag == LoaderMethod.REMINDER_DELETE) {
			if (result instanceof String) {
				Toast.makeText(getActivity(), (String) result, Toast.LENGTH_LONG).show();
				// Clears the upcoming-reminder flag both in AppsConstant and in GlobalVariable
				// around a reload from page 0.
				AppsConstant.isUpdatedUpcomingReminder = false;
				GlobalVariable.getInstance().setViewIndex(GlobalVariable.REMINDER, 0);
				getReminder();

				GlobalVariable.getInstance().setUpdatedUpcomingReminder(false);
			}
		} else if (loaderFlag == LoaderMethod.OCCATIONLIST){
			if(result instanceof Map) {
				occasionList = (Map<String, String>) result;
			}
			// The adapter is refreshed even when the reply is not a Map, in which case the
			// previous map is reused.
			mAdapter.refreshOccasion(occasionList);
		}
	}

	// Open the add/edit reminder screen
	public void setEditableReminder(ReminderDetail remiderDetail) {
		// A null detail opens the screen with no arguments; otherwise it is passed as "Data". The
		// back stack entry lets the back button return to this list.
		AddEditReminderFragment addEditReminderFragment = new AddEditReminderFragment();
		FragmentManager fragmentManager = getFragmentManager();
		if(remiderDetail != null) {
			Bundle bundle = new Bundle();
			bundle.putParcelable("Data", remiderDetail);

			// set Fragmentclass Arguments
			addEditReminderFragment.setArguments(bundle);
		}
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
		fragmentTransaction.replace(R.id.flMiddle, addEditReminderFragment);
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commit();
	}

	@Override
	public void onResume() {
		super.onResume();

		// send GA
		GoogleAnalyticsTracker.getInstance().trackScreen(getActivity(), getString(R.string.sn_reminder_list));
		// send FA
		FireBaseAnalyticsTracker.getInstance().trackScreen(getActivity(), getString(R.string.sn_reminder_list));

	}

}
