/*
 * Shows a single-choice list in a dialog whose entries may be KeyValueObject, DestinationDetail,
 * GiftDetail or String values; an entry of any other type gets an empty label and is never marked
 * selected. For each bound row, the adapter picks a label and decides the radio icon by comparing
 * the entry with the selected object. A row click makes that entry the selection, redraws the old
 * and new rows, and passes the position and entry to the CustomBuilder.OnClickListener.
 */
package ae.rallazo;

import ae.brisarex.CustomBuilder;
import ae.brivilia.R;
import ae.obritor.DestinationDetail;
import ae.obritor.GiftDetail;
import ae.obritor.KeyValueObject;
import ae.beldelix.StringUtils;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class DialogFilterListAdapter extends RecyclerView.Adapter<DialogFilterListAdapter.ViewHolder> {
    private ArrayList<Object> mObjects;
    private CustomBuilder.OnClickListener listener;
    /**
     * The selected entry. It is compared by label, not by identity, so a separate object with the
     * same label also counts as selected. Entries of different classes never match.
     */
    private Object selObj;
    /**
     * Row last drawn or clicked as selected, so a later click knows which row to redraw. It stays
     * 0 until a selected row is bound, so a click before then redraws row 0 as the previous
     * selection.
     */
    private int selPos = 0;

    public DialogFilterListAdapter(CustomBuilder.OnClickListener listener, ArrayList<Object> items, Object selectedObject) {
        mObjects = items;
        this.listener = listener;
        selObj = selectedObject;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_builder_cell, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final Object obj = mObjects.get(position);
        String name = "";
        boolean isSelected = false;
        // Each branch sets the label and then tests the selection with the same field. For
        // example, with selObj holding the value "Dubai", only a KeyValueObject whose getValue()
        // is exactly "Dubai" is selected.
        if (obj instanceof KeyValueObject) {
            name = ((KeyValueObject) obj).getValue();
            if (selObj instanceof KeyValueObject) {
                KeyValueObject object = (KeyValueObject) selObj;
                KeyValueObject keyValueObject = (KeyValueObject) obj;
                if (object.getValue().equals(keyValueObject.getValue())) {
                    isSelected = true;
                }
            }
        } else if (obj instanceof DestinationDetail) {
            name = ((DestinationDetail) obj).getDestinationName();
            if (selObj instanceof DestinationDetail) {
                DestinationDetail destinationDetail = (DestinationDetail) selObj;
                DestinationDetail destinationDetail1 = (DestinationDetail) obj;
                if (destinationDetail.getDestinationName().equals(destinationDetail1.getDestinationName())) {
                    isSelected = true;
                }
            }
        } else if (obj instanceof GiftDetail) {
            // The shown text is lower-cased and then passed to StringUtils.capitalize, but
            // selection is tested on the raw description, so case differences count there.
            name = StringUtils.capitalize(((GiftDetail) obj).getFeatureDesc().toLowerCase());
            if (selObj instanceof GiftDetail) {
                GiftDetail giftDetail = (GiftDetail) selObj;
                GiftDetail giftDetail1 = (GiftDetail) obj;
                if (giftDetail.getFeatureDesc().equals(giftDetail1.getFeatureDesc())) {
                    isSelected = true;
                }
            }
        } else if (obj instanceof String) {
            name = (String) obj;
            if (selObj instanceof String) {
                String giftDetail = (String) selObj;
                // Plain strings, unlike the other types, match without regard to case, so "all"
                // selects a row labelled "All".
                if (giftDetail.equalsIgnoreCase(((String) obj))) {
                    isSelected = true;
                }
            }
        }

        // The last row hides its divider but keeps its space, since INVISIBLE, unlike GONE, still
        // takes up layout room. With 5 entries, only position 4 hides it.
        holder.vwDivider.setVisibility(position == getItemCount() - 1 ? View.INVISIBLE : View.VISIBLE);
        holder.tvSelectName.setText(name);
        holder.ivSelected.setBackgroundResource(isSelected ? R.drawable.dialog_radio_h : R.drawable.dialog_radio);
        // Binding a matching row records its position, so selPos follows whichever selected row
        // was drawn most recently.
        if (isSelected) {
            selPos = position;
        }

        // The new selection is stored before the old row is refreshed, so the old row rebinds
        // without the selected icon. The listener runs last, after both refresh requests are
        // queued. The position used is the one captured at bind time.
        holder.mView.setOnClickListener(v -> {
            selObj = obj;
            notifyItemChanged(selPos);
            selPos = position;
            notifyItemChanged(position);
            listener.onClick(position, obj);
        });
    }

    @Override
    public int getItemCount() {
        return mObjects != null ? mObjects.size() : 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        TextView tvSelectName;
        ImageView ivSelected;
        View vwDivider;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            tvSelectName = (TextView) mView.findViewById(R.id.tvSelectName);
            ivSelected = (ImageView) mView.findViewById(R.id.ivSelected);
            vwDivider = (View) mView.findViewById(R.id.vwDivider);
        }

        @Override
        public String toString() {
            return "";
        }
    }
}
