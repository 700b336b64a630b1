/*
 * Shows reminders in a RecyclerView as a tappable header row, one row per reminder, and a loading
 * footer, and diffs each submitted list by reminder id. Refresh puts a blank ReminderDetail at
 * index 0 before calling submitList, so position 0 always maps to the header and reminders start
 * at 1; any later entry with an empty id renders as the footer. Row taps go to the owning
 * fragment, which must be a ReminderScreenFragment: the header and the Edit menu call
 * setEditableReminder, the delete confirmation calls deleteReminder, and Gift Now opens
 * DashBoardActivity and then calls finish on the fragment. Occasion codes are shown through the
 * occasions map, which refreshOccasion can replace at any time.
 */
package ae.rallazo;

import ae.brisarex.CustomAlert;
import ae.brivilia.DashBoardActivity;
import ae.brivilia.R;
import ae.zalnevan.BaseFragment;
import ae.zalnevan.ReminderScreenFragment;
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
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;

import java.util.ArrayList;
import java.util.Map;

public class ReminderListAdapter extends ListAdapter<ReminderDetail, RecyclerView.ViewHolder> {
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_ITEM = 2;
    private static final int TYPE_FOOTER = 3;
    /**
     * Rows match when their reminder ids are equal, and their contents match by
     * ReminderDetail.equals, so an unchanged row with the same id is not rebound.
     */
    public static DiffUtil.ItemCallback<ReminderDetail> DIFF_CALLBACK = new DiffUtil.ItemCallback<ReminderDetail>() {
        @Override
        public boolean areContentsTheSame(ReminderDetail oldItem, ReminderDetail newItem) {
            return oldItem.equals(newItem);
        }

        @Override
        public boolean areItemsTheSame(ReminderDetail oldItem, ReminderDetail newItem) {
            return oldItem.getReminderId().equals(newItem.getReminderId());
        }
    };
    private BaseFragment fragment;
    private Context context;
    /**
     * Maps occasion codes to display labels. It is read on every bind and on each Gift Now click,
     * so it must not be null.
     */
    private Map<String, String> occasions;

    /**
     * The adapter starts with an empty list, and rows appear only after Refresh submits one. The
     * context comes from the fragment's activity and is used to inflate the popup and to build
     * alerts and intents.
     */
    public ReminderListAdapter(BaseFragment fragment, ArrayList<ReminderDetail> contentList, Map<String, String> map) {
        super(DIFF_CALLBACK);
        this.fragment = fragment;
        this.context = fragment.getBaseActivity();
        occasions = map;
    }

    /**
     * Returns the map's label for a code. It falls back to the capitalized code when the code is
     * missing from the map or maps to an empty label, and a null or empty code yields "". For
     * example, a code absent from the map is shown as StringUtils.capitalize of the code itself.
     */
    private String getOccasion(String stringExtra) {
        String str = "";
        if (!TextUtils.isEmpty(stringExtra)) {
            if (!occasions.isEmpty() && occasions.containsKey(stringExtra)) {
                str = occasions.get(stringExtra);
            }
            if (TextUtils.isEmpty(str)) {
                str = StringUtils.capitalize(stringExtra);
            }
        }
        return str;
    }

    /**
     * The passed list is changed in place, so the caller's list also gains the blank entry. Pass a
     * fresh list each time: a list refreshed twice would hold a second blank entry at position 1,
     * which would render as a footer.
     */
    public void Refresh(ArrayList<ReminderDetail> newList) {
        // The header's place, so that the first reminder shows at position 1.
        newList.add(0, new ReminderDetail());
        submitList(newList);
    }

    /**
     * Position 0 is the header whatever it holds, and every other position is typed by its
     * reminder id. For example, an entry at position 5 whose id is null or "" becomes TYPE_FOOTER.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEADER;
        } else {
            // An item without a reminder id is the loading footer
            ReminderDetail item = getItem(position);
            return TextUtils.isEmpty(item.getReminderId()) ? TYPE_FOOTER : TYPE_ITEM;
        }
    }

    /**
     * Header rows need no binding here because their click handler is set once in the holder. The
     * day text and the month/year text both come from the reminder's date field, and the month
     * part is upper-cased after formatting.
     */
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder item = (ItemViewHolder) holder;
            ReminderDetail model = getItem(position);
            item.tvReminderName.setText(StringUtils.capitalize(model.getReminderName()));
            item.tvOccasionName.setText(getOccasion(model.getReminderOccasion()));
            item.tvOccasionDate.setText(CalenderUtils.getReminderDate(model.getReminderDob(), "dd"));
            item.tvOccasionMonth.setText(CalenderUtils.getReminderDate(model.getReminderDob(), "MMM''yy").toUpperCase());
            item.tvNotes.setText(model.getReminderNotes());
        } else if (holder instanceof FooterViewHolder) {
            ((FooterViewHolder) holder).pbLoader.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Any view type other than header or footer gets the reminder row layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.add_occasion_header, parent, false);
            return new HeaderViewHolder(v);
        } else if (viewType == TYPE_FOOTER) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.loading_image_footer, parent, false);
            return new FooterViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.reminder_list_details, parent, false);
            return new ItemViewHolder(v);
        }
    }

    public void refreshOccasion(Map<String, String> map) {
        occasions = map;
    }

    class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        View mView;
        /**
         * Holds the most recently opened menu popup so that the Edit and Delete handlers can
         * dismiss it before acting. Each menu tap creates a new one.
         */
        PopupWindow mDropdown = null;
        Button btnGiftNow;
        TextView tvReminderName, tvOccasionName, tvOccasionMonth, tvOccasionDate, tvNotes;
        ImageView ivMenu;

        ItemViewHolder(View v) {
            super(v);
            mView = v;
            tvReminderName = mView.findViewById(R.id.tvReminderName);
            tvOccasionDate = mView.findViewById(R.id.tvOccasionDate);
            tvOccasionMonth = mView.findViewById(R.id.tvOccasionMonth);
            tvNotes = mView.findViewById(R.id.tvNotes);
            tvOccasionName = mView.findViewById(R.id.tvOccasionName);
            ivMenu = mView.findViewById(R.id.ivMenu);
            btnGiftNow = mView.findViewById(R.id.btnGiftNow);
            // Both clickable children share this holder's onClick, which tells them apart by view
            // id.
            btnGiftNow.setOnClickListener(this);
            ivMenu.setOnClickListener(this);
        }

        @Override
        public String toString() {
            return "";
        }

        @Override
        public void onClick(View view) {
            // The item is looked up at click time, so the actions below apply to the reminder
            // shown at this position now. A row without a position does nothing.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            ReminderDetail model = getItem(getAdapterPosition());
            switch (view.getId()) {
                case R.id.btnGiftNow:
                    Intent intent = new Intent(context, DashBoardActivity.class);
                    intent.putExtra("nextPageValue", 6);
                    // getPreviousObject receives "ocassion" as its first argument when the
                    // reminder's occasion code is a key of the occasions map, and "qs" otherwise.
                    // Its result is sent as a string in the Data extra.
                    intent.putExtra("Data", FNPUtil.getPreviousObject(!occasions.isEmpty() && occasions.containsKey(model.getReminderOccasion()) ? "ocassion" : "qs", model.getReminderOccasion()).toString());
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // The transition is set before the activity starts, and the fragment is
                    // finished right after, so Gift Now leaves this screen.
                    fragment.overridePendingTransition(R.anim.slide_in_right,
                            R.anim.slide_out_left);
                    fragment.startActivity(intent);
                    fragment.finish();
                    break;

                case R.id.ivMenu:
                    try {
                        // `model` is captured when the menu opens, so Edit and Delete act on that
                        // reminder even if the list changes while the popup is up.
                        View popupView = LayoutInflater.from(context).inflate(R.layout.popup_delete_edit, null);
                        TextView tvEdit = popupView.findViewById(R.id.tvEdit);
                        TextView tvDelete = popupView.findViewById(R.id.tvDelete);
                        tvEdit.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View view) {
                                if (mDropdown != null && mDropdown.isShowing()) {
                                    mDropdown.dismiss();
                                }
                                ((ReminderScreenFragment) fragment).setEditableReminder(model);
                            }
                        });
                        tvDelete.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View view) {
                                if (mDropdown != null && mDropdown.isShowing()) {
                                    mDropdown.dismiss();
                                }
                                // deleteReminder runs only from this alert's yes listener, so
                                // nothing is deleted without confirmation.
                                CustomAlert alert = new CustomAlert(
                                        context,
                                        context.getString(R.string.are_u_want_to_delete_reminder),
                                        context.getString(R.string.yes),
                                        context.getString(R.string.cancel),
                                        true);
                                alert.setYesListener(new CustomAlert.OnClickListener() {
                                    @Override
                                    public void onClick(CustomAlert dialog) {
                                        dialog.dismiss();
                                        ((ReminderScreenFragment) fragment).deleteReminder(model);
                                    }
                                });
                                alert.show();
                            }
                        });
                        popupView.measure(View.MeasureSpec.UNSPECIFIED,
                                View.MeasureSpec.UNSPECIFIED);
                        // The final true makes the popup focusable, so it takes focus while it is
                        // shown.
                        mDropdown = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT, true);
                        Drawable mDrawable = VersionUtils.getDrawable(
                                context,
                                android.R.drawable.dialog_holo_light_frame);
                        mDropdown.setBackgroundDrawable(mDrawable);
                        // The offsets are in pixels and move the popup 185 left and 110 up from
                        // the icon's bottom-left corner.
                        mDropdown.showAsDropDown(ivMenu, -185, -110);
                    } catch (Exception e) {
                        Logger.e("Log", e);
                    }
                    break;

            }
        }
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {
        View mView;

        HeaderViewHolder(View v) {
            super(v);
            mView = v;
            // Tapping the header passes null to setEditableReminder, unlike Edit, which passes the
            // row's reminder.
            mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((ReminderScreenFragment) fragment).setEditableReminder(null);
                }
            });
        }

        @Override
        public String toString() {
            return "";
        }
    }

    class FooterViewHolder extends RecyclerView.ViewHolder {
        View mView;
        ProgressBar pbLoader;

        FooterViewHolder(View v) {
            super(v);
            mView = v;
            // Made visible on every bind in onBindViewHolder.
            pbLoader = mView.findViewById(R.id.pbLoader);
        }

        @Override
        public String toString() {
            return "";
        }
    }
}
