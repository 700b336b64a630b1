/*
 * Lists shipping methods as radio rows, each with its own three-column grid of time slots, and
 * keeps a single selected method index. Binding a row sets its label from the price (free or paid
 * text) and shows the time-slot grid only on the selected row. A click on another method moves the
 * selection, redraws both rows and reports the new index to ItemSelectionListener. The same
 * listener is passed into a new ExpTimeSlotAdapter for each bound row, so slot choices are
 * reported through it too. The refresh and refreshSelected methods let callers replace the list
 * and selection from outside.
 */
package ae.rallazo;

import ae.brivilia.R;
import ae.evberex.ItemSelectionListener;
import ae.obritor.ShippingMethodDetail;
import ae.beldelix.StringUtils;
import ae.beldelix.VersionUtils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class ExpShippingMethodAdapter extends RecyclerView.Adapter {
    Context context;
    int text;
    private ArrayList<ShippingMethodDetail> shippingList;
    private ItemSelectionListener listener;
    /**
     * Index of the selected method. The constructor, clicks, refresh and refreshSelected all
     * change it.
     */
    private int currentPosition = 0;

    public ExpShippingMethodAdapter(Context context, ArrayList<ShippingMethodDetail> shippingMethodDetails, ItemSelectionListener listener, int currentPosition) {
        this.currentPosition = currentPosition;
        this.context = context;
        this.shippingList = shippingMethodDetails;
        this.listener = listener;
    }

    private ShippingMethodDetail getItem(int position) {
        return shippingList.get(position);
    }

    @Override
    public int getItemCount() {
        return shippingList.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder baseHolder, final int position) {
        final ViewHolder viewHolder = (ViewHolder) baseHolder;
        String price = getItem(position).getPrice();
        // A price that StringUtils.getDouble reads as exactly 0.0 uses the free-shipping text with
        // only the method name. Any other value uses the paid text with the name and the price
        // formatted by StringUtils.getPrice. For example, "0.00" yields the free text. Either
        // string is parsed as HTML.
        if (StringUtils.getDouble(price) == 0.0) {
            viewHolder.tvShippingMethod.setText(VersionUtils.fromHtml(context.getString(R.string.free_shipping, getItem(position).getShippingMethodName().trim())));
        } else {
            viewHolder.tvShippingMethod.setText(VersionUtils.fromHtml(context.getString(R.string.paid_shipping, getItem(position).getShippingMethodName().trim(), StringUtils.getPrice(price))));
        }

        viewHolder.tvShippingMethod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the row already selected does nothing, so the listener only hears about
                // real changes. The old index is saved first because currentPosition is
                // overwritten before both rows are redrawn.
                if (currentPosition != viewHolder.getAdapterPosition()) {
                    int pastClickedPos = currentPosition;
                    currentPosition = viewHolder.getAdapterPosition();
                    notifyItemChanged(currentPosition);
                    notifyItemChanged(pastClickedPos);
                    listener.onShippingMethodSelected(currentPosition);
                }
            }
        });

        // Only the selected row shows its time slots and the filled radio drawable on the left.
        // All other rows hide the grid entirely.
        if (currentPosition != viewHolder.getAdapterPosition()) {
            viewHolder.rvTimeSlots.setVisibility(View.GONE);
            viewHolder.tvShippingMethod.setCompoundDrawablesWithIntrinsicBounds(VersionUtils.getDrawable(context, R.drawable.dialog_radio), null, null, null);
        } else {
            viewHolder.rvTimeSlots.setVisibility(View.VISIBLE);
            viewHolder.tvShippingMethod.setCompoundDrawablesWithIntrinsicBounds(VersionUtils.getDrawable(context, R.drawable.dialog_radio_h), null, null, null);
        }

        // A new layout manager and slot adapter are set on every bind, so each rebind resets the
        // grid from the item's current slot list. The item's getChildPosition gives the
        // preselected slot.
        viewHolder.rvTimeSlots.setLayoutManager(new GridLayoutManager(context, 3));
        viewHolder.rvTimeSlots.setAdapter(new ExpTimeSlotAdapter(context, getItem(position).getTimeSlotsList(), listener, getItem(position).getChildPosition()));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.exp_ship_method_list, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Replaces the list and selection and redraws every row. Use this when the list content itself
     * changes.
     */
    public void refresh(ArrayList<ShippingMethodDetail> shippingList, int currentPosition) {
        this.currentPosition = currentPosition;
        this.shippingList = shippingList;
        notifyDataSetChanged();
    }

    /**
     * Redraws only the previously selected row and the new one. Other rows keep what they last
     * drew until they are rebound, so this suits changes limited to those two rows.
     */
    public void refreshSelected(ArrayList<ShippingMethodDetail> shippingList, int currentPosition) {
        int pastClickedPosition = this.currentPosition;
        this.currentPosition = currentPosition;
        this.shippingList = shippingList;
        notifyItemChanged(pastClickedPosition);
        notifyItemChanged(this.currentPosition);
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvShippingMethod;
        RecyclerView rvTimeSlots;

        public ViewHolder(View itemView) {
            super(itemView);
            rvTimeSlots = (RecyclerView) itemView.findViewById(R.id.rvTimeSlots);
            // The grid starts hidden, and onBindViewHolder shows it again for the selected row.
            rvTimeSlots.setVisibility(View.GONE);
            tvShippingMethod = (TextView) itemView.findViewById(R.id.tvShippingMethod);
        }
    }
}
