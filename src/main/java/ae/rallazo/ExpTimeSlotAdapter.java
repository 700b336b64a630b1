/*
 * Shows the time slots of one shipping method as cards labelled with start and end times, with one
 * slot highlighted. The highlighted slot starts at the index passed in, which is -1 by default so
 * nothing is highlighted. A click stores the clicked index and reports it to
 * ItemSelectionListener.onTimeSlotSelected, and each bind colours the card from that stored index.
 */
package ae.rallazo;

import ae.brivilia.R;
import ae.evberex.ItemSelectionListener;
import ae.obritor.TimeSlotDetail;
import ae.beldelix.CalenderUtils;
import ae.beldelix.VersionUtils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

class ExpTimeSlotAdapter extends RecyclerView.Adapter {
    private ArrayList<TimeSlotDetail> timeSlotsList;
    private Context context;
    private ItemSelectionListener listener;
    /**
     * Index of the highlighted slot. With -1, no adapter position matches, so every card is drawn
     * plain.
     */
    private int currentPosition = -1;

    ExpTimeSlotAdapter(Context context, ArrayList<TimeSlotDetail> timeSlotDetails, ItemSelectionListener listener, int currentPosition) {
        this.timeSlotsList = timeSlotDetails;
        this.context = context;
        this.listener = listener;
        this.currentPosition = currentPosition;
    }

    private TimeSlotDetail getItem(int position) {
        return timeSlotsList.get(position);
    }

    @Override
    public int getItemCount() {
        return timeSlotsList.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder baseHolder, final int position) {
        TimeListHolder holder = (TimeListHolder) baseHolder;
        // Start and end times are read in HH:mm:ss form and shown as HH:mm, so "09:30:00" appears
        // as "09:30". Both are inserted into the exp_time_slot_name string.
        holder.tvTimeSlot.setText(context.getString(R.string.exp_time_slot_name, CalenderUtils.getDate(getItem(position).getStartTime(),"HH:mm:ss","HH:mm"), CalenderUtils.getDate(getItem(position).getEndTime(),"HH:mm:ss","HH:mm")));
        holder.tvTimeSlot.setTextColor(VersionUtils.getColor(context, R.color.thanku_black));

        // The click handler only stores the index and calls the listener. It asks for no redraw
        // itself, so the colours change on the next bind, for example after refresh() or after the
        // parent rebinds this row.
        holder.tvTimeSlot.setOnClickListener(view -> {
            if (currentPosition != holder.getAdapterPosition()) {
                currentPosition = holder.getAdapterPosition();
                listener.onTimeSlotSelected(currentPosition);
            }
        });
        // Unselected cards get black text on a white card, and the selected card gets white text
        // on the coloured card. Both branches set colour and background, so recycled views drop
        // the previous row's look.
        if (currentPosition != holder.getAdapterPosition()) {
            holder.tvTimeSlot.setTextColor(VersionUtils.getColor(context, R.color.thanku_black));
            holder.llTimeSlot.setBackgroundResource(R.drawable.white_card_with_corner);
        } else {
            holder.tvTimeSlot.setTextColor(VersionUtils.getColor(context, R.color.white));
            holder.llTimeSlot.setBackgroundResource(R.drawable.thanku_card_corner);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.exp_time_slot_list, parent, false);
        return new TimeListHolder(view);
    }

    /**
     * Redraws all slots from the current currentPosition and list.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    private class TimeListHolder extends RecyclerView.ViewHolder {
        TextView tvTimeSlot;
        LinearLayout llTimeSlot;

        TimeListHolder(View itemView) {
            super(itemView);
            tvTimeSlot = itemView.findViewById(R.id.tvTimeSlot);
            llTimeSlot = itemView.findViewById(R.id.llTimeSlot);
        }
    }
}
