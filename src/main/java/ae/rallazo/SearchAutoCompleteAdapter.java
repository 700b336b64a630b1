/*
 * Supplies live suggestions to a drop-down filter widget: each non-empty constraint sends a Volley
 * JSON request to the suggestion URL with the lowercased text and, when set, the global catalog
 * id. performFiltering sends the request and returns the current list at once. The response
 * listener later parses the JSON with SearchParser, swaps resultList and notifies the adapter. The
 * volatile qs holds the latest query text and is shared by the filtering and response callbacks,
 * so a reply to an older query is dropped. Rows are read straight from resultList instead of
 * ArrayAdapter's own storage, which is why getCount, getItem and the view methods are overridden.
 */
package ae.rallazo;

import ae.brisarex.Services;
import ae.brisarex.VolleyUtils;
import ae.brivilia.BaseActivity;
import ae.brivilia.R;
import ae.obritor.KeyValueObject;
import ae.norbevik.SearchParser;
import ae.beldelix.Logger;
import ae.talrero.GlobalVariable;
import ae.talrero.RequestHelper;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;

import org.json.JSONObject;

public class SearchAutoCompleteAdapter extends ArrayAdapter<KeyValueObject> implements Filterable {

    private ArrayList<KeyValueObject> resultList = new ArrayList<KeyValueObject>();
    private String TYPE_AUTOCOMPLETE = "qs";
    private String CATALOGUE = "catalogId";
    private String SEARCH_TEXT_SUGGESIONS = Services.DomainUrl + Services.SEARCH_TEXT_SUGGESIONS;
    /**
     * Written by performFiltering on the filter's worker thread and read in the response listener,
     * hence volatile.
     */
    private volatile String qs = "";
    private Context mContext;

    public SearchAutoCompleteAdapter(Context context, int resource) {
        super(context, resource);
        this.mContext = context;
    }


    /**
     * With an empty query, non-empty fresh data wins, then a non-empty cache, and otherwise data
     * is returned as given. A non-empty query always gets data. In onResponse qs equals the
     * request's non-empty text, so the parsed list is returned.
     */
    private synchronized ArrayList<KeyValueObject> getValidData(String qs,
                                                                ArrayList<KeyValueObject> cache,
                                                                ArrayList<KeyValueObject> data) {
        if (TextUtils.isEmpty(qs)) {
            if (data != null && data.size() > 0) {
                return data;
            } else if (cache != null && cache.size() > 0) {
                return cache;
            } else {
                return data;
            }
        } else {
            return data;
        }
    }

    /**
     * Inflates a new row on every call and sets only the value text. The position must be below
     * resultList.size().
     */
    private View initView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.search_hint_item, parent, false);

        TextView tvSearch = view.findViewById(R.id.tvValue);
        tvSearch.setText(resultList.get(position).getValue());

        return view;
    }

    /**
     * A null or empty list counts as zero rows.
     */
    @Override
    public int getCount() {
        if (resultList != null && resultList.size() > 0)
            return resultList.size();
        else return 0;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return initView(position, convertView, parent);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                // filterResults is filled from the current list before any request is made, so for
                // a non-empty query publishResults reports the previous suggestions' count.
                filterResults.values = resultList;
                filterResults.count = resultList != null ? resultList.size() : 0;
                if (!TextUtils.isEmpty(constraint)) {
                    qs = constraint.toString();
                    // Snapshot of this query, compared with qs when the response arrives.
                    final String requestQs = qs;
                    Uri.Builder uritmp = Uri.parse(SEARCH_TEXT_SUGGESIONS).buildUpon();
                    uritmp.appendQueryParameter(TYPE_AUTOCOMPLETE, constraint.toString().toLowerCase());
                    // The catalog parameter is added only when the global catalog id is non-empty.
                    if (!TextUtils.isEmpty(GlobalVariable.getInstance().getFilterOption().getCatalogId()))
                        uritmp.appendQueryParameter(CATALOGUE, GlobalVariable.getInstance().getFilterOption().getCatalogId());
                    uritmp.build();

                    Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // For example, typing "ro" then "ros" sends two requests; if the "ro"
                            // reply arrives after qs has become "ros", it is discarded.
                            if (!requestQs.equals(qs)) {
                                return;
                            }
                            SearchParser parser = new SearchParser(response);
                            ArrayList<KeyValueObject> tmpList = getValidData(qs, resultList, parser.Parse());
                            // An empty parse keeps the previous suggestions. For example, five
                            // results for "ro" stay shown when "ros" returns none, and
                            // notifyDataSetChanged still fires because the list is non-empty.
                            if (tmpList.size() > 0) {
                                resultList = tmpList;
                            }
                            if (resultList != null && resultList.size() > 0) {
                                notifyDataSetChanged();
                            } else {
                                notifyDataSetInvalidated();
                            }
                        }
                    };

                    Response.ErrorListener error = new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Logger.e("Log", error);
                        }
                    };
                    Logger.e("RH " + uritmp.toString());
                    // mContext must be a BaseActivity, because its preferences are passed into the
                    // request.
                    RequestHelper request = new RequestHelper(uritmp.toString(), listener, error, ((BaseActivity) mContext).preferences);
                    JsonObjectRequest jsonObjectRequest = request.getCachedRequest();
                    VolleyUtils.getInstance(mContext).addToRequestQueue(jsonObjectRequest, uritmp.toString());
                } else {
                    // An empty constraint clears the list on the UI thread in publishResults.
                    qs = "";
                    filterResults.count = 0;
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                if (TextUtils.isEmpty(constraint)) {
                    resultList = new ArrayList<>();
                }
                if (results != null && results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        };
    }

    /**
     * An index at or past the end yields an empty KeyValueObject instead of throwing.
     */
    @Override
    public KeyValueObject getItem(int index) {
        if (resultList != null && resultList.size() > index)
            return resultList.get(index);
        else
            return new KeyValueObject();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return initView(position, convertView, parent);
    }

    /**
     * Replaces the list without notifying, so callers must call notifyDataSetChanged themselves
     * for the drop-down to update.
     */
    public void setResult(ArrayList<KeyValueObject> mList) {
        this.resultList = mList;
    }

}
