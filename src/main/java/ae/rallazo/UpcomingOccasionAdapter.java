/*
 * Shows upcoming reminders in a RecyclerView through a ListAdapter, with DIFF_CALLBACK matching
 * entries by reminder id. An entry whose reminder id is empty is drawn as a loading footer, and
 * every other entry is drawn as a reminder card. The occasions map supplies display names for
 * occasion keys and also picks the payload type that the gift-now button sends to
 * DashBoardActivity. Edit and delete in the card's popup menu call back into the hosting fragment,
 * cast to UpcomingOccasionFragment, so the adapter must be built with that fragment.
 */
package ae.rallazo;

import ae.brisarex.CustomAlert;
import ae.brisarex.Preferences;
import ae.brivilia.BaseActivity;
import ae.brivilia.DashBoardActivity;
import ae.brivilia.R;
import ae.zalnevan.BaseFragment;
import ae.zalnevan.UpcomingOccasionFragment;
import ae.obritor.ReminderDetail;
import ae.beldelix.CalenderUtils;
import ae.beldelix.FNPUtil;
import ae.beldelix.Logger;
import ae.beldelix.StringUtils;
import ae.beldelix.VersionUtils;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class UpcomingOccasionAdapter extends ListAdapter<ReminderDetail, RecyclerView.ViewHolder> {

    /**
     * View types: an entry with an empty reminder id gets TYPE_FOOTER, and every other entry gets
     * TYPE_ITEM.
     */
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_FOOTER = 2;

    private Context mContext;
    private BaseFragment fragment;
    /**
     * Maps occasion keys to display names. The constructor and refreshOccasion replace it, and
     * both getOccasion and the gift-now handler read it.
     */
    private Map<String,String> occasions = new HashMap<>();

    /**
     * Treats two entries as the same item when their reminder ids match through TextUtils.equals,
     * so two null ids also match. Contents are compared with ReminderDetail.equals.
     */
    public static DiffUtil.ItemCallback<ReminderDetail> DIFF_CALLBACK = new DiffUtil.ItemCallback<ReminderDetail>() {
        @Override
        public boolean areItemsTheSame(ReminderDetail oldItem, ReminderDetail newItem) {
            return TextUtils.equals(oldItem.getReminderId(), newItem.getReminderId());
        }

        @Override
        public boolean areContentsTheSame(ReminderDetail oldItem, ReminderDetail newItem) {
            return oldItem.equals(newItem);
        }
    };

    /**
     * The context comes from the fragment's base activity and is later cast to BaseActivity in
     * ItemViewHolder. A null or empty list is not submitted, so the adapter stays empty until
     * refresh gets a non-empty list.
     */
    public UpcomingOccasionAdapter(BaseFragment frag, ArrayList<ReminderDetail> occasionlist, Map<String,String> occasions) {
        super(DIFF_CALLBACK);
        this.fragment = frag;
        mContext = frag.getBaseActivity();
        this.occasions = occasions;

        if (occasionlist != null && occasionlist.size() > 0) {
            submitList(occasionlist);
        }
    }

    /**
     * Returns the mapped name when the key is present and non-empty, otherwise the capitalized
     * key. For example, with map {"birthday":"Birthday"}, key "birthday" gives "Birthday", and
     * "anniv" gives StringUtils.capitalize("anniv"). A null or empty key gives "".
     */
    private String getOccasion(String key)
    {
        String occasion = "";
        if (!TextUtils.isEmpty(key)) {
            if (!occasions.isEmpty() && occasions.containsKey(key))
                occasion = occasions.get(key);
            if (TextUtils.isEmpty(occasion))
                occasion = StringUtils.capitalize(key);
        }
        return occasion;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it changes whenever entries shift.
        return position;
    }

    @Override
    public int getItemViewType(int position) {

        // An empty id marks a placeholder entry that binds as the loader footer.
        if (TextUtils.isEmpty(getItem(position).getReminderId()))
            return TYPE_FOOTER;

        return TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {

            final ItemViewHolder viewHolder = (ItemViewHolder)holder;

            final ReminderDetail reminder = getItem(position);

            viewHolder.tvReminderName.setText(StringUtils.capitalize(reminder.getReminderName()));
            viewHolder.tvOccasionName.setText(getOccasion(reminder.getReminderOccasion()));
            // The same date of birth gives both the day, formatted with "dd", and an upper-cased
            // month and year label.
            viewHolder.tvOccasionDate.setText(CalenderUtils.getReminderDate(reminder.getReminderDob(), "dd"));
            viewHolder.tvOccasionMonth.setText(CalenderUtils.getReminderDate(reminder.getReminderDob(), "MMM''yy").toUpperCase());
            viewHolder.tvNotes.setText(reminder.getReminderNotes());
            // The listener is set again on every bind, so a recycled holder always acts on its
            // current reminder. The Data extra is built with type "ocassion" when the occasion key
            // is in the map, and with "qs" otherwise.
            viewHolder.btnGiftNow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, DashBoardActivity.class);
                    intent.putExtra("nextPageValue", 6);
                    intent.putExtra("Data", FNPUtil.getPreviousObject(!occasions.isEmpty() && occasions.containsKey(reminder.getReminderOccasion()) ? "ocassion" : "qs", reminder.getReminderOccasion()).toString());
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    fragment.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    fragment.startActivity(intent);
                    // The host is finished after DashBoardActivity starts, and
                    // FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing instance of
                    // it.
                    fragment.finish();
                }
            });

            // A new popup is built on each tap and kept in the holder's mDropdown, so the edit and
            // delete handlers can dismiss it before acting.
            viewHolder.ivMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {

                        LayoutInflater inflater = (LayoutInflater) LayoutInflater.from(mContext);
                        View popupView = inflater.inflate(R.layout.popup_delete_edit, null);
                        TextView tvEdit = (TextView) popupView.findViewById(R.id.tvEdit);
                        TextView tvDelete = (TextView) popupView.findViewById(R.id.tvDelete);

                        tvEdit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The menu closes before the fragment takes the reminder for
                                // editing.
                                if (viewHolder.mDropdown != null && viewHolder.mDropdown.isShowing())
                                    viewHolder.mDropdown.dismiss();

                                ((UpcomingOccasionFragment)fragment).setEditableReminder(reminder);
                            }
                        });

                        tvDelete.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                if (viewHolder.mDropdown != null && viewHolder.mDropdown.isShowing())
                                    viewHolder.mDropdown.dismiss();

                                    // Deletion waits for the yes button of the confirmation alert.
                                    // Only the yes listener calls deleteReminder.
                                    final CustomAlert alert = new CustomAlert(mContext,mContext.getString(R.string.are_u_want_to_delete_reminder),mContext.getString(R.string.yes),mContext.getString(R.string.cancel),true);

                                    alert.setYesListener(new CustomAlert.OnClickListener() {
                                        @Override
                                        public void onClick(CustomAlert dialog) {
                                            dialog.dismiss();
                                            ((UpcomingOccasionFragment)fragment).deleteReminder(reminder);
                                        }
                                    });

                                alert.show();;
                            }
                        });

                        // The popup content is measured with unspecified specs before it is
                        // wrapped in a PopupWindow sized to wrap its content.
                        popupView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

                        viewHolder.mDropdown = new PopupWindow(
                                popupView,
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                true);

                        Drawable d = VersionUtils.getDrawable(mContext, android.R.drawable.dialog_holo_light_frame);
                        viewHolder.mDropdown.setBackgroundDrawable(d);
                        // The offsets move the dropdown 285 pixels left and 110 pixels up from the
                        // menu icon's lower-left corner.
                        viewHolder.mDropdown.showAsDropDown(viewHolder.ivMenu, -285, -110);

                    } catch (Exception e) {
                        // Any failure while building or showing the menu is logged, and no menu
                        // appears.
                        Logger.e("Log", e);
                    }
                }
            });
        }
        else if (holder instanceof FooterViewHolder) {
            FooterViewHolder footerHolder = (FooterViewHolder)holder;
            // The footer's progress bar is always made visible, because this adapter has no footer
            // toggle.
            footerHolder.pbLoader.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // viewType is the value returned by getItemViewType for the entry.
        if (viewType == TYPE_FOOTER) {
            // type = LOADING the footer view
            View listFooter = LayoutInflater.from(parent.getContext()).inflate(R.layout.loading_image_footer, parent, false);
            return new FooterViewHolder(listFooter);

        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.upcoming_occasion_list_detail, parent, false);
            return new ItemViewHolder(view);
        }
    }

    /**
     * Null or empty lists are ignored, so this method cannot clear the list.
     */
    public void refresh(ArrayList<ReminderDetail> relationlist) {
        if (relationlist != null && relationlist.size() > 0) {
            submitList(relationlist);
        }
    }

    /**
     * Every row is rebound, because both the occasion names and the gift-now payload type depend
     * on the map.
     */
    public void refreshOccasion(Map<String,String> occasions) {
        this.occasions = occasions;
        notifyDataSetChanged();
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        View mView;
        private LinearLayout clParent;
        private TextView tvReminderName, tvOccasionName, tvOccasionDate, tvOccasionMonth, tvNotes;
        private Button btnGiftNow;
        private ImageView ivMenu;
        /**
         * Holds the latest popup for this card. It is replaced on each menu tap.
         */
        PopupWindow mDropdown = null;

        ItemViewHolder(View itemView) {
            super(itemView);
            mView = itemView;

            tvReminderName = mView.findViewById(R.id.tvReminderName);
            tvOccasionDate = mView.findViewById(R.id.tvOccasionDate);
            tvOccasionMonth = mView.findViewById(R.id.tvOccasionMonth);
            tvNotes = mView.findViewById(R.id.tvNotes);
            tvOccasionName = mView.findViewById(R.id.tvOccasionName);
            tvNotes = mView.findViewById(R.id.tvNotes);
            ivMenu = mView.findViewById(R.id.ivMenu);
            btnGiftNow = mView.findViewById(R.id.btnGiftNow);
            clParent = mView.findViewById(R.id.clParent);
            // The card width is two thirds of the stored display width. When no width is stored,
            // the default 480 gives 320.
            clParent.setLayoutParams(new LinearLayout.LayoutParams(((BaseActivity)mContext).preferences.getIntFromPreference(Preferences.Device_Display_Width,480) * 2 / 3, LinearLayout.LayoutParams.WRAP_CONTENT));
        }

        @Override
        public String toString() {
            return "";
        }
    }

    class FooterViewHolder extends RecyclerView.ViewHolder {
        View mView;
        ProgressBar pbLoader;

        FooterViewHolder(View itemView) {
            super(itemView);
            mView = itemView;
            pbLoader = mView.findViewById(R.id.pbLoader);
            // The footer fills the parent's height and wraps its width.
            mView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }

        @Override
        public String toString() {
            return "";
        }
    }
}
