/*
 * Provides a flat single-choice filter list of KeyValueObject rows, with the chosen value kept in
 * GlobalVariable's temporary filter options under the field that strKey selects. The constructor
 * reads the current choice into strValue; a tap on a normal row stores the row's key through
 * setKeyValue and calls refresh so the radio backgrounds are redrawn. Rows at positions 0, 1 and 2
 * whose values are "Today", "Tomorrow" and "Pick a date" act as date shortcuts with no radio: the
 * first two store a formatted date and show a Toast, and the third asks the owning
 * ProductFilterFragment to open its date dialog. Label taps and whole-row taps run the same
 * branches.
 */
package ae.rallazo;

import ae.brivilia.R;
import ae.zalnevan.ProductFilterFragment;
import ae.obritor.KeyValueObject;
import ae.beldelix.VersionUtils;
import ae.talrero.GlobalVariable;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Calendar;

public class FilterOptionListAdapter extends BaseAdapter {
    LayoutInflater inflater;
    Context context;
    private ArrayList<KeyValueObject> vecObjects;
    Fragment fragment;
    /**
     * Key of the selected row; a date shortcut does not change it.
     */
    private String strValue = "";
    private String strKey = "";

    /**
     * fragment.getActivity() supplies both the Context and the inflater, so the fragment must be
     * attached when this runs.
     */
    public FilterOptionListAdapter(Fragment fragment, ArrayList<KeyValueObject> loadedships, String strKey) {
        this.context = fragment.getActivity();
        this.vecObjects = loadedships;
        this.fragment = fragment;
        this.inflater = LayoutInflater.from(this.context);
        this.strKey = strKey;
        strValue = getKeyValue();
    }

    /**
     * Chooses the locality, price or delivery-date field by a case-insensitive match on strKey,
     * returning "" for any other key.
     */
    private String getKeyValue() {
        if (strKey.equalsIgnoreCase("CITY_TAGS"))
            return GlobalVariable.getInstance().getFilterOptionTemp().getLocalityname();
        if (strKey.equalsIgnoreCase("PRICE_AED"))
            return GlobalVariable.getInstance().getFilterOptionTemp().getPrice();
        if (strKey.equalsIgnoreCase("deliveryDate"))
            return GlobalVariable.getInstance().getFilterOptionTemp().getDeliverydate();
        return "";
    }

    /**
     * Writes the field that getKeyValue reads for the same strKey; any other strKey stores
     * nothing.
     */
    private void setKeyValue(String str) {
        if (strKey.equalsIgnoreCase("CITY_TAGS"))
            GlobalVariable.getInstance().getFilterOptionTemp().setLocalityname(str);
        else if (strKey.equalsIgnoreCase("PRICE_AED"))
            GlobalVariable.getInstance().getFilterOptionTemp().setPrice(str);
        else if (strKey.equalsIgnoreCase("deliveryDate"))
            GlobalVariable.getInstance().getFilterOptionTemp().setDeliverydate(str);
    }

    @Override
    public int getCount() {
        return vecObjects.size();
    }

    @Override
    public KeyValueObject getItem(int position) {
        return vecObjects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final KeyValueObject obj = getItem(position);
        ViewHolder viewHolder;
        // Inflates the row once per recycled view and keeps both widgets in the tag.
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.filter_list_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.rbListItem = convertView.findViewById(R.id.rbListItem);
            viewHolder.tvListItem = convertView.findViewById(R.id.tvListItem);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // A date shortcut is recognised only by the pair of position and value, so "Today" at any
        // index other than 0 is drawn as an ordinary selectable row.
        if (position == 0 && obj.getValue().equalsIgnoreCase("Today")) {
            viewHolder.rbListItem.setVisibility(View.GONE);
            viewHolder.tvListItem.setVisibility(View.VISIBLE);
            viewHolder.tvListItem.setText(obj.getValue());
        } else if (position == 1 && obj.getValue().equalsIgnoreCase("Tomorrow")) {
            viewHolder.rbListItem.setVisibility(View.GONE);
            viewHolder.tvListItem.setVisibility(View.VISIBLE);
            viewHolder.tvListItem.setText(obj.getValue());
        } else if (position == 2 && obj.getValue().equalsIgnoreCase("Pick a date")) {
            viewHolder.rbListItem.setVisibility(View.GONE);
            viewHolder.tvListItem.setVisibility(View.VISIBLE);
            viewHolder.tvListItem.setText(obj.getValue());
        } else {
            // Both widgets are made visible again here because a recycled view may come from a
            // shortcut row whose radio was hidden.
            viewHolder.rbListItem.setVisibility(View.VISIBLE);
            viewHolder.tvListItem.setVisibility(View.VISIBLE);
            // Shortens labels longer than 50 characters before the "(", for example a 40-character
            // head and a 15-character tail keep min(40, 46 - 15) = 31 head characters, giving 31 +
            // ".." + "(" + 15 = 49 characters; without a "(" the label is shown whole.
            if (obj.getValue().length() > 50) {
                String text[] = obj.getValue().split("\\(");
                if (text.length > 1) {
                    String tempString = text[0].substring(0, Math.max(0, Math.min(text[0].length(), 46 - text[1].length())));
                    viewHolder.tvListItem.setText(tempString + ".." + "(" + text[1]);
                } else
                    viewHolder.tvListItem.setText(obj.getValue());
            } else
                viewHolder.tvListItem.setText(obj.getValue());

            // Both branches are needed because a recycled radio keeps its last background.
            if (obj.getKey().equalsIgnoreCase(strValue)) {
                viewHolder.rbListItem.setBackground(VersionUtils.getDrawable(context, R.drawable.dialog_radio_h));
            } else {
                viewHolder.rbListItem.setBackground(VersionUtils.getDrawable(context, R.drawable.dialog_radio));
            }
        }

        viewHolder.tvListItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The calendar is read at tap time, so "Today" and "Tomorrow" follow the device
                // clock and zone when tapped, not when the list was built.
                final Calendar cal = Calendar.getInstance(); // creates calendar
                String tempPrintDate;
                String tmepDate;
                if (position == 0 && obj.getValue().equalsIgnoreCase("Today")) {
                    int mDay = cal.get(Calendar.DAY_OF_MONTH);
                    int mMonth = cal.get(Calendar.MONTH);
                    int mYear = cal.get(Calendar.YEAR);
                    // Calendar.MONTH is zero-based, so one is added to get the calendar month
                    // number.
                    mMonth = mMonth + 1;

                    // Day and month are padded to two digits, for example day 5 with
                    // Calendar.MONTH 2 gives "05/03/" followed by the year for the Toast.
                    tempPrintDate = (mDay < 10 ? "0" + mDay : "" + mDay)
                            + "/"
                            + (mMonth < 10 ? "0" + mMonth : mMonth) + "/"
                            + mYear;

                    // The stored form uses dashes instead of slashes, giving "05-03-" followed by
                    // the year for the same day.
                    tmepDate = (mDay < 10 ? "0" + mDay : "" + mDay)
                            + "-"
                            + (mMonth < 10 ? "0" + mMonth : mMonth) + "-"
                            + mYear;

                    Toast.makeText(context, "'" + tempPrintDate + "' chosen", Toast.LENGTH_LONG)
                            .show();
                    // Returns without touching strValue or calling refresh, so the date is stored
                    // only in the filter options and no row is redrawn.
                    setKeyValue(tmepDate);
                    return;

                } else if (position == 1 && obj.getValue().equalsIgnoreCase("Tomorrow")) {
                    // DAY_OF_YEAR rolls the calendar over month and year ends, so the last day of
                    // a month gives the first day of the next.
                    cal.add(Calendar.DAY_OF_YEAR, 1);
                    int mDay = cal.get(Calendar.DAY_OF_MONTH);
                    int mMonth = cal.get(Calendar.MONTH);
                    int mYear = cal.get(Calendar.YEAR);
                    mMonth = mMonth + 1;

                    tempPrintDate = (mDay < 10 ? "0" + mDay : "" + mDay)
                            + "/"
                            + (mMonth < 10 ? "0" + mMonth : mMonth) + "/"
                            + mYear;

                    tmepDate = (mDay < 10 ? "0" + mDay : "" + mDay)
                            + "-"
                            + (mMonth < 10 ? "0" + mMonth : mMonth) + "-"
                            + mYear;
                    Toast.makeText(context, "'" + tempPrintDate + "' chosen", Toast.LENGTH_LONG)
                            .show();
                    setKeyValue(tmepDate);
                    return;
                } else if (position == 2 && obj.getValue().equalsIgnoreCase("Pick a date")) {
                    ((ProductFilterFragment)fragment).showDialog();
                    return;
                }
                // Once a tap has stored this row's key object in strValue, a further tap on the
                // same row returns here without storing or redrawing.
                if (strValue == obj.getKey()) {
                    strValue = obj.getKey();
                    return;
                }
                strValue = obj.getKey();
                setKeyValue(strValue);
                // Passing the same list back only triggers notifyDataSetChanged, which rebinds
                // each row against the new strValue.
                refresh(vecObjects);
            }
        });

        // The radio handler has no date branches; on the three shortcut rows the radio is hidden,
        // so it is reached only on ordinary rows.
        viewHolder.rbListItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (strValue == obj.getKey()) {
                    strValue = obj.getKey();
                    return;
                }
                strValue = obj.getKey();
                setKeyValue(strValue);
                refresh(vecObjects);
            }
        });

        // Runs the same steps as the label handler, so a tap anywhere on the row behaves like a
        // tap on its text.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tempPrintDate = "";
                String tmepDate;

                if (position == 0 && obj.getValue().equalsIgnoreCase("Today")) {
                    final Calendar cal = Calendar.getInstance(); // creates calendar
                    int mDay = cal.get(Calendar.DAY_OF_MONTH);
                    int mMonth = cal.get(Calendar.MONTH);
                    int mYear = cal.get(Calendar.YEAR);
                    mMonth = mMonth + 1;

                    tempPrintDate = (mDay < 10 ? "0" + mDay : "" + mDay)
                            + "/"
                            + (mMonth < 10 ? "0" + mMonth : mMonth) + "/"
                            + mYear;

                    tmepDate = (mDay < 10 ? "0" + mDay : "" + mDay)
                            + "-"
                            + (mMonth < 10 ? "0" + mMonth : mMonth) + "-"
                            + mYear;

                    Toast.makeText(context, "'" + tempPrintDate + "' chosen", Toast.LENGTH_LONG)
                            .show();
                    setKeyValue(tmepDate);
                    return;

                } else if (position == 1 && obj.getValue().equalsIgnoreCase("Tomorrow")) {
                    // A fresh calendar is created inside each date branch here, whereas the label
                    // handler creates one before branching.
                    final Calendar cal = Calendar.getInstance(); // creates calendar
                    cal.add(Calendar.DAY_OF_YEAR, 1);
                    int mDay = cal.get(Calendar.DAY_OF_MONTH);
                    int mMonth = cal.get(Calendar.MONTH);
                    int mYear = cal.get(Calendar.YEAR);
                    mMonth = mMonth + 1;

                    tempPrintDate = (mDay < 10 ? "0" + mDay : "" + mDay)
                            + "/"
                            + (mMonth < 10 ? "0" + mMonth : mMonth) + "/"
                            + mYear;

                    tmepDate = (mDay < 10 ? "0" + mDay : "" + mDay)
                            + "-"
                            + (mMonth < 10 ? "0" + mMonth : mMonth) + "-"
                            + mYear;
                    Toast.makeText(context, "'" + tempPrintDate + "' chosen", Toast.LENGTH_LONG)
                            .show();
                    setKeyValue(tmepDate);
                    return;
                } else if (position == 2 && obj.getValue().equalsIgnoreCase("Pick a date")) {
                    ((ProductFilterFragment)fragment).showDialog();
                    return;
                }

                // Same re-tap check as in the label and radio handlers.
                if (strValue == obj.getKey()) {
                    strValue = obj.getKey();
                    return;
                }
                strValue = obj.getKey();
                setKeyValue(strValue);
                refresh(vecObjects);
            }
        });
        return convertView;
    }

    public class ViewHolder {
        ImageView rbListItem;
        TextView tvListItem;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Replaces the backing list and asks attached views to rebind; positions and ids are indices
     * into this list, which is why hasStableIds returns false.
     */
    public void refresh(ArrayList<KeyValueObject> vecObjects) {
        this.vecObjects = vecObjects;
        notifyDataSetChanged();
    }


    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        super.registerDataSetObserver(observer);
    }
}
