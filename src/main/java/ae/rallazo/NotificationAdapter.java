/*
 * Shows notifications in a RecyclerView from a list the adapter holds directly; Refresh swaps the
 * list and redraws every row. Each row hides its header or message when that text is empty, sizes
 * its detail area from the stored display width and loads the notification image. Tapping a row
 * hands its NotificationDetails to the fragment's MoveToNextPage when the fragment is a
 * NotificationFragment.
 */
package ae.rallazo;

import ae.brisarex.Preferences;
import ae.brivilia.BaseActivity;
import ae.brivilia.R;
import ae.zalnevan.NotificationFragment;
import ae.obritor.NotificationDetails;
import ae.beldelix.ImageHelper;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.ViewHolder>{

    private Fragment fragments;
    /**
     * May be null, in which case getItemCount reports zero rows; the caller's list is kept by
     * reference, so changes to it appear only after a notify call.
     */
    private ArrayList<NotificationDetails> notifications;

    public NotificationAdapter(Fragment fragment, ArrayList<NotificationDetails> notifications){
        this.notifications = notifications;
        this.fragments = fragment;
    }

    /**
     * notifyDataSetChanged rebinds all visible rows without per-item animation, which covers any
     * kind of change to the new list.
     */
    public void Refresh(ArrayList<NotificationDetails> notifications) {
        this.notifications = notifications;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (notifications != null) {
            return notifications.size();
        } else {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        final NotificationDetails objects = notifications.get(position);

        // Both branches set visibility explicitly because holders are reused and would otherwise
        // keep the previous row's state.
        if(!TextUtils.isEmpty(objects.getTitle())){
            holder.tvTitle.setText(objects.getTitle());
            holder.rlHeaders.setVisibility(View.VISIBLE);
        }else{
            holder.rlHeaders.setVisibility(View.GONE);
        }

        if(!TextUtils.isEmpty(objects.getMessage())){
            holder.tvMessage.setText(objects.getMessage());
            holder.tvMessage.setVisibility(View.VISIBLE);
        }else{
            holder.tvMessage.setVisibility(View.GONE);
        }

        // Detail area height is half of the stored display width
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ((BaseActivity) (fragments.getActivity())).preferences.getIntFromPreference(Preferences.Device_Display_Width, 480) / 2);
        // The fragment's activity must be a BaseActivity for the cast above; with no stored width
        // the default 480 gives a 240-pixel-high detail area.
        holder.llDetails.setLayoutParams(params);

        ImageHelper.getInstance().setImageAndFitInView(fragments.getActivity(), holder.ivImage, objects.getImage());

        // A new listener is set on each bind and captures the item bound here, so a recycled row
        // opens the notification it now shows.
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(fragments instanceof  NotificationFragment) {
                    ((NotificationFragment) fragments).MoveToNextPage(objects);
                }
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.notification_details, parent, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public final View mView;

        public TextView tvTitle, tvMessage;
        public ImageView ivImage;
        public LinearLayout llDetails;
        public RelativeLayout rlHeaders;

        public ViewHolder(View view) {
            super(view);
            mView = view;

            tvTitle = mView.findViewById(R.id.tvTitle);
            tvMessage = mView.findViewById(R.id.tvMessage);
            ivImage = mView.findViewById(R.id.ivImage);
            llDetails = mView.findViewById(R.id.llDetails);
            rlHeaders = mView.findViewById(R.id.rlHeaders);
        }

        @Override
        public String toString() {
            return "";
        }
    }
}
