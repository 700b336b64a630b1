/*
 * Backs a list of filter options in which each row shows one option's filter name, lowercased with
 * the English locale and then passed through StringUtils.capitalize. The adapter keeps the list
 * reference it is given, so after the caller changes that list, refresh() makes the list widget
 * ask for the rows again. Rows are reused: the TextView lookup is cached on each recycled view
 * through its tag. getKeyValue maps a filter key to the matching value of the temporary filter
 * option held by the GlobalVariable singleton.
 */
package ae.rallazo;

import ae.brivilia.R;
import ae.obritor.FilterOptionDetail;
import ae.beldelix.StringUtils;
import ae.talrero.GlobalVariable;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Adapter for a list of filter options that reuses rows through a ViewHolder cached on each view.
 */
public class FilterProductCategoriesAdapter extends BaseAdapter {
    LayoutInflater inflater;
    Context context;
    /**
     * This is the caller's list instance, not a copy, so changes the caller makes show up after
     * refresh().
     */
    private ArrayList<FilterOptionDetail> categoriesModalArrayList;

    public FilterProductCategoriesAdapter(Context context, ArrayList<FilterOptionDetail> categoriesModalArrayList) {
        this.context = context;
        this.categoriesModalArrayList = categoriesModalArrayList;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {

        // A null or empty list gives 0 rows, so getView and getItem are never asked for a row.
        if (categoriesModalArrayList != null && categoriesModalArrayList.size() > 0) {
            return categoriesModalArrayList.size();
        } else {
            return 0;
        }


    }

    @Override
    public FilterOptionDetail getItem(int i) {
        // Has no bounds or null check of its own; callers must pass an index below getCount().
        return categoriesModalArrayList.get(i);
    }

    /**
     * Keys are compared ignoring case, so "city_tags" also matches. CITY_TAGS reads the locality
     * name and PRICE_AED reads the price. Any other key returns "". A null key throws at the first
     * equalsIgnoreCase call.
     */
    private String getKeyValue(String key) {
        String keyValue = "";
        if (key.equalsIgnoreCase("PRODUCT_TYPE_TAGS")) {
            keyValue = GlobalVariable.getInstance().getFilterOptionTemp().getPRODUCT_TYPE_TAGS();
        }
        else if (key.equalsIgnoreCase("OCCASION_TAGS")) {
            keyValue = GlobalVariable.getInstance().getFilterOptionTemp().getOCCASION_TAGS();
        }
        else if (key.equalsIgnoreCase("RECIPIENT_TAGS")) {
            keyValue = GlobalVariable.getInstance().getFilterOptionTemp().getRECIPIENT_TAGS();
        }
        else if (key.equalsIgnoreCase("CITY_TAGS")) {
            keyValue = GlobalVariable.getInstance().getFilterOptionTemp().getLocalityname();
        }
        else if (key.equalsIgnoreCase("PRICE_AED")) {
            keyValue = GlobalVariable.getInstance().getFilterOptionTemp().getPrice();
        }
        else if (key.equalsIgnoreCase("deliveryDate")) {
            keyValue = GlobalVariable.getInstance().getFilterOptionTemp().getDeliverydate();
        }
        return keyValue;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            // inflate the layout
            view = inflater.inflate(R.layout.productcategorylist, viewGroup, false);

            // Holder
            holder = new ViewHolder();
            // The child view is looked up only when a row is first inflated; reused rows get it
            // back from the tag.
            holder.categoryname = (TextView) view.findViewById(R.id.categoryname);

            // Hurray for caching!!!
            view.setTag(holder);

        } else {
            // Get the holder from cache
            holder = (ViewHolder) view.getTag();

        }


        // The name is lowercased before it is capitalized, so "ROSES" and "roses" end up with the
        // same text.
        holder.categoryname.setText(StringUtils.capitalize(getItem(i).getFilterName().toLowerCase(Locale.ENGLISH)));


        return view;
    }

    /**
     * Here is view holder.
     */
    public class ViewHolder {
        TextView categoryname;

    }

    public void refresh() {
        // Only redraws the rows; it does not replace the list, so the caller must change the
        // shared list first.
        notifyDataSetChanged();
    }

}
