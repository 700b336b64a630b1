/*
 * Provides a two-level filter list in which each group heading is a key of the supplied map and
 * each child row is a KeyValueObject that the user taps to select, one option per list. The
 * constructor reads the currently chosen key from GlobalVariable's temporary filter options,
 * choosing the field by strKey. A tap on a child writes the new key back through setKeyValue and
 * calls refresh, which rebuilds the group keys and redraws every row so the radio backgrounds
 * follow the new choice. When there is only one group, getGroupView hides its header and expands
 * it.
 */
package ae.rallazo;

import ae.brivilia.R;
import ae.obritor.KeyValueObject;
import ae.beldelix.VersionUtils;
import ae.talrero.GlobalVariable;

import android.content.Context;
import android.database.DataSetObserver;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.HashMap;

public class FilterOptionExpandableListAdapter extends BaseExpandableListAdapter {
    LayoutInflater inflater;
    Context context;

    /**
     * Maps each group title to its child rows and is replaced as a whole by refresh.
     */
    private HashMap<String, ArrayList<KeyValueObject>> deliverycitynames;
    /**
     * Group order for every position-based lookup, copied from the HashMap's keySet, so it follows
     * the map's iteration order rather than insertion order.
     */
    private ArrayList<String> keys;
    Fragment fragment;
    /**
     * Key of the selected child, compared case-insensitively with each child's key when rows are
     * bound.
     */
    private String strValue = "";
    private String strKey = "";

    /**
     * fragment.getActivity() supplies both the Context and the inflater, so the fragment must be
     * attached when this runs.
     */
    public FilterOptionExpandableListAdapter(Fragment fragment, HashMap<String, ArrayList<KeyValueObject>> loadedships, String strKey) {
        this.context = fragment.getActivity();
        this.deliverycitynames = loadedships;
        this.fragment = fragment;
        this.inflater = LayoutInflater.from(this.context);
        this.keys = new ArrayList<>(this.deliverycitynames.keySet());
        this.strKey = strKey;
        strValue = getKeyValue();
    }

    /**
     * Matches strKey case-insensitively against three tag names and reads the matching field of
     * the temporary filter options; any other strKey yields "", so no row shows as selected.
     */
    private String getKeyValue() {
        if (strKey.equalsIgnoreCase("PRODUCT_TYPE_TAGS"))
            return GlobalVariable.getInstance().getFilterOptionTemp().getPRODUCT_TYPE_TAGS();
        if (strKey.equalsIgnoreCase("OCCASION_TAGS"))
            return GlobalVariable.getInstance().getFilterOptionTemp().getOCCASION_TAGS();
        if (strKey.equalsIgnoreCase("RECIPIENT_TAGS"))
            return GlobalVariable.getInstance().getFilterOptionTemp().getRECIPIENT_TAGS();
        return "";
    }

    /**
     * Writes to the same field that getKeyValue reads; an unrecognised strKey writes nothing.
     */
    private void setKeyValue(String str) {
        if (strKey.equalsIgnoreCase("PRODUCT_TYPE_TAGS"))
            GlobalVariable.getInstance().getFilterOptionTemp().setPRODUCT_TYPE_TAGS(str);
        else if (strKey.equalsIgnoreCase("OCCASION_TAGS"))
            GlobalVariable.getInstance().getFilterOptionTemp().setOCCASION_TAGS(str);
        else if (strKey.equalsIgnoreCase("RECIPIENT_TAGS"))
            GlobalVariable.getInstance().getFilterOptionTemp().setRECIPIENT_TAGS(str);
    }

    @Override
    public KeyValueObject getChild(int groupPosition, int childPosititon) {
        // Resolves the group title by position in keys, then takes the child at that index from
        // its list.
        return this.deliverycitynames.get(this.keys.get(groupPosition)).get(childPosititon);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {

        final KeyValueObject obj = (KeyValueObject) getChild(groupPosition, childPosition);
        ViewHolderChild viewHolder;

        // Inflates the child layout once per recycled view and caches its two widgets in the tag,
        // so later binds only cast the tag.
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.filter_child_list_item, parent, false);
            viewHolder = new ViewHolderChild();
            viewHolder.rbListItem = convertView.findViewById(R.id.rbListItem);
            viewHolder.tvListItem = convertView.findViewById(R.id.tvListItem);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolderChild) convertView.getTag();
        }
        // Long labels are shortened before the first "(" so the parenthesised tail stays whole,
        // for example a 40-character head and a 15-character tail (56 characters in all) keep
        // min(40, 46 - 15) = 31 head characters and show 31 + ".." + "(" + 15 = 49 characters.
        if (obj.getValue().length() > 50) {
            String text[] = obj.getValue().split("\\(", 2);
            // With no "(" the long label is shown unchanged.
            if (text.length < 2) {
                viewHolder.tvListItem.setText(obj.getValue());
            } else {
                int keep = Math.max(0, Math.min(text[0].length(), 46 - text[1].length()));
                String tempString = text[0].substring(0, keep);
                viewHolder.tvListItem.setText(tempString + ".." + "(" + text[1]);
            }
        } else
            viewHolder.tvListItem.setText(obj.getValue());

        // Picks the filled radio drawable for the selected key and the empty one for the rest;
        // both branches are needed because recycled views keep the previous row's background.
        if (obj.getKey().equalsIgnoreCase(strValue)) {
            viewHolder.rbListItem.setBackground(VersionUtils.getDrawable(context, R.drawable.dialog_radio_h));
        } else {
            viewHolder.rbListItem.setBackground(VersionUtils.getDrawable(context, R.drawable.dialog_radio));
        }

        // Listeners are set again on every bind, so a recycled view acts on the position it
        // currently shows.
        viewHolder.rbListItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyValueObject obj = (KeyValueObject) getChild(groupPosition, childPosition);

                // Tapping the option that is already selected returns before anything is stored or
                // redrawn.
                if (!TextUtils.isEmpty(strValue)
                        && strValue.equals(obj.getKey())) {
                    strValue = obj.getKey();
                    return;
                }
                strValue = obj.getKey();
                setKeyValue(strValue);
                // Passing the same map back rebuilds keys and calls notifyDataSetChanged, which
                // rebinds every row against the new strValue.
                refresh(deliverycitynames);
            }
        });

        // The whole row behaves exactly like a tap on its radio image.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyValueObject obj = (KeyValueObject) getChild(groupPosition, childPosition);

                if (!TextUtils.isEmpty(strValue)
                        && strValue.equals(obj.getKey())) {
                    strValue = obj.getKey();
                    return;
                }
                strValue = obj.getKey();
                setKeyValue(strValue);
                refresh(deliverycitynames);
            }
        });

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Returns 0 for a position past the end of keys or a title no longer in the map, instead
        // of throwing.
        if (this.keys != null && this.keys.size() > groupPosition && this.deliverycitynames != null && this.deliverycitynames.containsKey(this.keys.get(groupPosition)))
            return this.deliverycitynames.get(this.keys.get(groupPosition)).size();
        else
            return 0;
    }

    @Override
    public String getGroup(int groupPosition) {
        return keys.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        if (this.deliverycitynames != null && this.deliverycitynames.size() > 0)
            return this.deliverycitynames.size();
        else
            return 0;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        // Title comes from keys, so it matches the map entry that getChildrenCount and getChild
        // use for the same position.
        String headerTitle = getGroup(groupPosition);
        ViewHolderParent viewHolder;
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.filter_list_group, parent, false);
            viewHolder = new ViewHolderParent();
            viewHolder.lblListHeader = convertView.findViewById(R.id.lblListHeader);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolderParent) convertView.getTag();
        }

        // The right-hand drawable shows a minus sign when expanded and a plus when collapsed.
        if (isExpanded) {
            viewHolder.lblListHeader.setCompoundDrawablesWithIntrinsicBounds(null, null, VersionUtils.getDrawable(context, R.drawable.minusicon_black), null);
        } else {
            viewHolder.lblListHeader.setCompoundDrawablesWithIntrinsicBounds(null, null, VersionUtils.getDrawable(context, R.drawable.plusicon_black), null);
        }

        viewHolder.lblListHeader.setText(headerTitle);
        // A single group is shown without its header and always expanded
        if (getGroupCount() <= 1) {
            viewHolder.lblListHeader.setVisibility(View.GONE);
            ((ExpandableListView) parent).expandGroup(groupPosition);
            // This branch casts parent to ExpandableListView; for a lone "Delivery Date" group it
            // also removes both indicators and sets white dividers one pixel high.
            if (headerTitle.equalsIgnoreCase("Delivery Date")) {
                ((ExpandableListView) parent).setGroupIndicator(null);
                ((ExpandableListView) parent).setChildIndicator(null);
                ((ExpandableListView) parent).setChildDivider(VersionUtils.getDrawable(context, R.color.white));
                ((ExpandableListView) parent).setDivider(VersionUtils.getDrawable(context, R.color.white));
                ((ExpandableListView) parent).setDividerHeight(1);
            }
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Ids are positions (see getChildId and getGroupId), which shift when refresh reorders keys,
     * so they are not declared stable.
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * keys must be rebuilt together with the map, since every position lookup goes through it.
     */
    public void refresh(HashMap<String, ArrayList<KeyValueObject>> vecObjects) {
        this.deliverycitynames = vecObjects;
        this.keys = new ArrayList<>(this.deliverycitynames.keySet());
        notifyDataSetChanged();
    }

    /**
     * Caches the group header TextView on a recycled group view.
     */
    public class ViewHolderParent {
        TextView lblListHeader;
    }

    /**
     * Caches the radio image and label of a recycled child view.
     */
    public class ViewHolderChild {
        ImageView rbListItem;
        TextView tvListItem;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        super.registerDataSetObserver(observer);
    }
}
