/*
 * Shows categories as groups of an ExpandableListView, with each group's subcategories as its
 * children. Both levels display getCategoryDescription(). Group and child views are recycled
 * through convertView, and each view keeps its TextView in a holder tag so it is not looked up
 * again. Item IDs are just positions, and hasStableIds reports false, so IDs are not expected to
 * survive list changes. Refresh swaps in a new list and redraws everything.
 */
package ae.rallazo;

import ae.brivilia.R;
import ae.obritor.CategoryDetails;
import ae.beldelix.VersionUtils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.List;

public class ExpandableListAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    private List<CategoryDetails> subCategoryList;
    LayoutInflater inflater;

    public ExpandableListAdapter(Context context, List<CategoryDetails> subCategoryListData) {
        mContext = context;
        subCategoryList = subCategoryListData;
        this.inflater = LayoutInflater.from(mContext);
    }

    /*Refresh adapter with a new list*/
    public void Refresh(List<CategoryDetails> subCategoryListData) {
        this.subCategoryList = subCategoryListData;
        notifyDataSetChanged();
    }

    @Override
    public CategoryDetails getChild(int groupPosition, int childPosititon) {
        // Indexes into the group's subcategory list with no bounds or null checks, unlike
        // getChildrenCount, so it relies on the list only asking for positions that
        // getChildrenCount allowed.
        return (CategoryDetails) this.subCategoryList.get(groupPosition)
                .getSubCategories().get(childPosititon);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        ChildViewHolder childViewHolder;

        // A fresh view gets a holder stored as its tag, and a recycled view reuses that tag. This
        // works because the child layout and holder type never change.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item, parent, false);
            childViewHolder = new ChildViewHolder();
            childViewHolder.txtListChild = (TextView) convertView
                    .findViewById(R.id.lblListItem);

            convertView.setTag(childViewHolder);

        } else {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }

        String strText = getChild(groupPosition, childPosition).getCategoryDescription();


        childViewHolder.txtListChild.setText(strText);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Returns 0 when the list is null, the group index is past the end, or the group has no
        // subcategory list. For example, a group with null subcategories shows as a group with no
        // children.
        if (subCategoryList != null && subCategoryList.size() > groupPosition && subCategoryList.get(groupPosition).getSubCategories() != null)
            return subCategoryList.get(groupPosition).getSubCategories().size();
        else return 0;
    }

    @Override
    public CategoryDetails getGroup(int groupPosition) {
        return this.subCategoryList.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        // A null list or an empty list both give 0 groups.
        if (subCategoryList != null && subCategoryList.size() > 0)
            return this.subCategoryList.size();
        else
            return 0;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {


        ParentViewHolder headerViewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_group, parent, false);
            headerViewHolder = new ParentViewHolder();
            headerViewHolder.lblListHeader = convertView.findViewById(R.id.lblListHeader);
            convertView.setTag(headerViewHolder);
        } else {
            headerViewHolder = (ParentViewHolder) convertView.getTag();
        }

        // The right-hand icon reflects the expanded state: minus when open, plus when closed. It
        // is set on every call, so recycled headers show the right icon.
        if (isExpanded) {
            headerViewHolder.lblListHeader.setCompoundDrawablesWithIntrinsicBounds(null, null, VersionUtils.getDrawable(mContext, R.drawable.minusicon_black), null);
        } else {
            headerViewHolder.lblListHeader.setCompoundDrawablesWithIntrinsicBounds(null, null, VersionUtils.getDrawable(mContext, R.drawable.plusicon_black), null);
        }

        headerViewHolder.lblListHeader.setText(getGroup(groupPosition).getCategoryDescription());


        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Holds the child row's label. Tagging it to the view avoids calling findViewById again when
     * the view is recycled.
     */
    public class ChildViewHolder {
        TextView txtListChild;
    }

    public class ParentViewHolder {
        TextView lblListHeader;
    }

}
