/*
 * Shows the options of one filter facet, passed in the fragment arguments under "data" as a
 * FilterOptionDetail. When the options map has at most one group, its entries go into a flat list;
 * otherwise each key becomes a group of an expandable list that keeps only one group open at a
 * time. For the CITY_TAGS facet a search box narrows the flat list as the user types. showDialog
 * opens a calendar screen, and the date it returns is stored on the shared temporary filter option
 * in onActivityResult.
 */
package ae.zalnevan;

import ae.rallazo.FilterOptionExpandableListAdapter;
import ae.rallazo.FilterOptionListAdapter;
import ae.brisarex.FireBaseAnalyticsTracker;
import ae.brivilia.CalendarActivity;
import ae.brivilia.R;
import ae.obritor.FilterOptionDetail;
import ae.obritor.KeyValueObject;
import ae.beldelix.CalenderUtils;
import ae.talrero.GlobalVariable;
import ae.talrero.LoaderMethod;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.common.util.Predicate;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class ProductFilterFragment extends BaseFragment {
	private ListView lvFilter;
	private View vwDivider;
	private ExpandableListView elvFilter;
	FilterOptionExpandableListAdapter explist;
	private FilterOptionListAdapter list;
	private FilterOptionDetail filterOptionDetail;
	public EditText etSearchCity;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Hides the soft keyboard once the activity exists; getView() is non-null here because
		// onCreateView always returns an inflated view.
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 1009 is the request code that showDialog passes to startActivityForResult; the returned
		// date is read as dd-MM-yyyy and shown in the toast as dd/MM/yyyy.
		if ((resultCode == Activity.RESULT_OK) && (requestCode == 1009)) {
			String DeliveryDate = data.getStringExtra("DateResult");
			GlobalVariable.getInstance().getFilterOptionTemp().setDeliverydate(DeliveryDate);
			Toast.makeText(getActivity(), "'" + CalenderUtils.getDateinGivenFormate(DeliveryDate, "dd-MM-yyyy",
					"dd/MM/yyyy") + "'" + " chosen", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments() must be set before creation; without a "data" key filterOptionDetail
		// stays null and onCreateView falls back to an empty expandable list.
		if (getArguments().containsKey("data")) {
			filterOptionDetail = getArguments().getParcelable("data");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.content_product__filter, container, false);
		lvFilter = (ListView) view.findViewById(R.id.lvFilter);
		elvFilter = (ExpandableListView) view.findViewById(R.id.elvFilter);
		etSearchCity = (EditText) view.findViewById(R.id.etSearchCity);
		vwDivider = (View) view.findViewById(R.id.vwDivider);
		// The focus flag is ignored, so both gaining and losing focus hide the keyboard.
		etSearchCity.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View view, boolean isfocus) {
				InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);

			}
		});

		// The facet name is matched ignoring case; for other facets the search box and its divider
		// are removed from layout.
		if (filterOptionDetail != null
				&& filterOptionDetail.getFilterFacetField().equalsIgnoreCase("CITY_TAGS")) {
			etSearchCity.setVisibility(View.VISIBLE);
			vwDivider.setVisibility(View.VISIBLE);
			etSearchCity.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence text, int start, int before, int count) {
					// A null text is treated like an empty query, which restores the whole list.
					if(text != null) {
						getSearchItem(text.toString());
					} else {
						getSearchItem("");
					}

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			});
		} else{
			etSearchCity.setVisibility(View.GONE);
			vwDivider.setVisibility(View.GONE);

		}

		// Zero groups also take this branch: filterName stays empty and the adapter gets an empty
		// list.
		if (filterOptionDetail != null && filterOptionDetail.getFilterOptions().size() <= 1) {
			lvFilter.setVisibility(View.VISIBLE);
			elvFilter.setVisibility(View.GONE);

			ArrayList<KeyValueObject> tempList = new ArrayList<>();
			String filterName = "";
			// Only the first key of the set is used, which with at most one group is the only key.
			Set<String> keys = filterOptionDetail.getFilterOptions().keySet();
			if (!keys.isEmpty()) {
				Iterator<String> it = keys.iterator();
				if (it.hasNext()) {
					filterName = it.next();
				}
			}

			if (!TextUtils.isEmpty(filterName)) {
				tempList = filterOptionDetail.getFilterOptions().get(filterName);
			}
			list = new FilterOptionListAdapter(this, tempList, filterOptionDetail.getFilterFacetField());
			lvFilter.setAdapter(list);
		} else {
			// This local named list holds the filter detail and hides the adapter field of the
			// same name inside this branch.
			FilterOptionDetail list = filterOptionDetail;
			lvFilter.setVisibility(View.GONE);
			elvFilter.setVisibility(View.VISIBLE);
			if (list != null) {

				explist = new FilterOptionExpandableListAdapter(this, list.getFilterOptions(),
						list.getFilterFacetField());


				elvFilter.setAdapter(explist);

				// group collapsing for expanding items
				elvFilter.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

					@Override
					public void onGroupExpand(int groupPosition) {
						// Example: with group 2 open, expanding group 5 collapses 2 and records 5;
						// expanding group 2 again when it is already recorded collapses nothing.
						if (groupPosition != previousGroup) {
							if (previousGroup != -1) {
								elvFilter.collapseGroup(previousGroup);
							}
						}
						previousGroup = groupPosition;
					}
				});

			} else {
				// With no filter detail the expandable list gets an empty map and an empty facet
				// name so it still has an adapter.
				explist = new FilterOptionExpandableListAdapter(this, new HashMap<String, ArrayList<KeyValueObject>>(), "");
				elvFilter.setAdapter(explist);
			}
		}

		return view;
	}

	/**
	 * Position of the last expanded group, or -1 before any group has been opened.
	 */
	private int previousGroup = -1;

	@Override
	protected void onResponseReceive(LoaderMethod loaderFlag, Object result) {

	}

	@Override
	public void onResume() {
		super.onResume();

		FireBaseAnalyticsTracker.getInstance().trackScreen(getActivity(), getString(R.string.sn_filters));
	}

	/**
	 * Opens CalendarActivity with the current time as the preselected date; the chosen date comes
	 * back to onActivityResult under request code 1009.
	 */
	public void showDialog() {
		Intent mIntent = new Intent(getActivity(), CalendarActivity.class);
		mIntent.putExtra("nextPage", 14);
		mIntent.putExtra("SelectedDate", Calendar.getInstance());
		startActivityForResult(mIntent, 1009);
		getActivity().overridePendingTransition(R.anim.slide_in_right,
				R.anim.slide_out_left);
	}



	private void getSearchItem(final String text){
		// The lookup and the adapter refresh run under one lock on the string literal.
		synchronized("CITY_SEARCH") {
			// The flat adapter exists only when the facet has at most one group, so searching an
			// expandable list does nothing.
			if (list == null) {
				return;
			}

			// An empty query restores every entry of the first group.
			if(TextUtils.isEmpty(text)) {
				ArrayList<KeyValueObject> tempList = new ArrayList<>();
				ArrayList<String> keys = new ArrayList<String>(filterOptionDetail.getFilterOptions().keySet());
				if(keys.size() > 0) {
					tempList = filterOptionDetail.getFilterOptions().get(keys.get(0));
					list.refresh(tempList);
				} else {
					list.refresh(new ArrayList<KeyValueObject>());
				}

			} else {
				ArrayList<KeyValueObject> cityList = new ArrayList<>();

				ArrayList<String> keys = new ArrayList<String>(filterOptionDetail.getFilterOptions().keySet());
				if(keys.size() > 0) {
					cityList = filterOptionDetail.getFilterOptions().get(keys.get(0));
				}


				Collection<KeyValueObject> filteredColl = filter(cityList, new Predicate<KeyValueObject>() {

					@Override
					public boolean apply(KeyValueObject obj) {
						String value = "";
						// The value is cut to the query's length, so the check acts as a
						// case-insensitive prefix match: query "ab" matches "Abu Dhabi" because
						// "ab" contains "ab", but a value shorter than the query, such as "A",
						// never matches "ab".
						if(obj.getValue().toLowerCase().length() > text.length()){
							value = obj.getValue().toLowerCase().substring(0,text.length());
						}else {
							value = obj.getValue().toLowerCase();
						}
						
						return value.contains(text.toLowerCase());
					}
				});
				if(filteredColl != null) {
					ArrayList<KeyValueObject> data =  new ArrayList<KeyValueObject>(filteredColl);

					list.refresh(data);
				} else {
					list.refresh(new ArrayList<KeyValueObject>());
				}
			}
		}
	}
	/**
	 * Returns a new list holding the elements the predicate accepts, in iteration order; a null
	 * target gives an empty list.
	 */
	public static <T> Collection<T> filter(Collection<T> target,Predicate<T> predicate)
	{
		Collection<T> result = new ArrayList<T>();
		if(target != null) {
			for (T element : target) {
				if (predicate.apply(element))
				{
					result.add(element);
				}
			}
		}
		return result;
	}
}
