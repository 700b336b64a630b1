/*
 * Lists delivery addresses in a RecyclerView, using ListAdapter so that DiffUtil works out which
 * rows changed when a new list is submitted. An entry with an empty postal address is drawn as a
 * loading footer with a progress bar. Every other entry shows the recipient, the first address
 * line, the city and the phone. Its menu icon opens a popup with Edit and Delete, and these call
 * back into the fragment only when that fragment is an AddressListFragment. Rows come only from
 * lists passed to Refresh.
 */
package ae.rallazo;

import ae.brivilia.R;
import ae.zalnevan.AddressListFragment;
import ae.zalnevan.BaseFragment;
import ae.obritor.AddressDetail;
import ae.beldelix.Logger;
import ae.beldelix.StringUtils;
import ae.beldelix.VersionUtils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

public class AddressListAdapter extends ListAdapter<AddressDetail, RecyclerView.ViewHolder> {
    private static final int TYPE_ITEM = 2;
    private static final int TYPE_FOOTER = 3;


    /**
     * Two entries count as the same row when their postal addresses match; TextUtils.equals also
     * treats two null addresses as equal. They have the same contents when AddressDetail.equals
     * says so. So an edited address with an unchanged postal address is rebound in place rather
     * than removed and inserted.
     */
    public static DiffUtil.ItemCallback<AddressDetail> DIFF_CALLBACK = new DiffUtil.ItemCallback<AddressDetail>() {
        @Override
        public boolean areContentsTheSame( AddressDetail oldList, AddressDetail newList) {
            return oldList.equals(newList);

        }

        @Override
        public boolean areItemsTheSame(AddressDetail oldItem, AddressDetail newItem) {
            return TextUtils.equals(oldItem.getPostalAddress(), newItem.getPostalAddress());
        }
    };

    private Context context;
    private BaseFragment fragment;
    /**
     * The context is the fragment's base activity, which is later used to inflate the popup and
     * load its background. The fragment is kept for the phone format string and for the Edit and
     * Delete callbacks.
     */
    public AddressListAdapter( BaseFragment mContext, List<AddressDetail> list) {
        super(DIFF_CALLBACK);
        context = mContext.getBaseActivity();
        fragment = mContext;
    }


    /**
     * Returns address1, or an empty string when address1 is null, empty or the literal text "null"
     * in any letter case. For example, "NULL" gives "".
     */
    private String getAddressDetails(AddressDetail addressDetail) {
        String DeliveryAddress="";
        if(!TextUtils.isEmpty(addressDetail.getAddress1())&&!addressDetail.getAddress1().equalsIgnoreCase("null"))
            DeliveryAddress = addressDetail.getAddress1();
        return DeliveryAddress;
    }

    /**
     * Follows the same empty and "null" rule as the address line, then capitalizes the city
     * through StringUtils.capitalize.
     */
    private String getCityDetails(AddressDetail addressDetail) {
        String CityDetails="";
        if(!TextUtils.isEmpty(addressDetail.getCity())
                &&!addressDetail.getCity().equalsIgnoreCase("null"))
            CityDetails = StringUtils.capitalize(addressDetail.getCity());
        return CityDetails;
    }

    /**
     * Inserts the phone value as-is into the R.string.phone format resource, even when it is
     * empty.
     */
    private String getMobileDetails(String phone) {
        return fragment.getBaseActivity().getString(R.string.phone, phone);
    }

    /**
     * submitList diffs the new list against the current one off the main thread. Passing the very
     * same list instance that is already shown is ignored, so a list changed in place must be
     * passed as a new list.
     */
    public void Refresh(ArrayList<AddressDetail> addressList) {
        submitList(addressList);
    }

    @Override
    public int getItemViewType(int position) {
        // A null or empty postal address picks the footer type, and any other value picks the
        // address row.
        return TextUtils.isEmpty(getItem(position).getPostalAddress()) ? TYPE_FOOTER : TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Footer holders only turn on their progress bar. Item holders are filled from the entry
        // at this position.
        if (holder instanceof ItemViewHolder) {
            final ItemViewHolder holder1 = (ItemViewHolder) holder;
            AddressDetail addressDetail = getItem(position);
            holder1.tvRecipientName.setText(addressDetail.getToName());
            holder1.tvAddressDetails.setText(getAddressDetails(addressDetail));
            // The city line is hidden with GONE when no usable city exists, so the row closes up
            // instead of leaving a blank line.
            if(!TextUtils.isEmpty(getCityDetails(addressDetail))) {
                holder1.tvCityDetails.setVisibility(View.VISIBLE);
                holder1.tvCityDetails.setText(getCityDetails(addressDetail));
            } else
                holder1.tvCityDetails.setVisibility(View.GONE);

            holder1.tvMobileDetails.setText(getMobileDetails(addressDetail.getPhone()));
            // The click listener is replaced on every bind, and a new popup is built on each tap.
            // holder1.mDropdown then points at the newest popup, which Edit and Delete dismiss.
            holder1.ivMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        LayoutInflater inflater = LayoutInflater.from(context);
                        View inflatedLayout = inflater.inflate(R.layout.popup_delete_edit, null);
                        TextView tvEdit = (TextView) inflatedLayout
                                .findViewById(R.id.tvEdit);
                        TextView tvDelete = (TextView) inflatedLayout
                                .findViewById(R.id.tvDelete);
                        tvEdit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The popup is dismissed before the fragment is called, so it does
                                // not stay over whatever edit or delete opens.
                                if (holder1.mDropdown != null
                                        && holder1.mDropdown.isShowing())
                                    holder1.mDropdown.dismiss();

                                if(fragment instanceof AddressListFragment) {
                                    // The position is read at click time, not bind time, so it
                                    // follows rows moved since binding. A negative position does
                                    // nothing.
                                    int selIndex = holder.getAdapterPosition();
                                    if (selIndex >= 0)
                                        ((AddressListFragment) fragment).editAddress(getItem(selIndex));
                                }

                            }
                        });
                        tvDelete.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (holder1.mDropdown != null
                                        && holder1.mDropdown.isShowing())
                                    holder1.mDropdown.dismiss();

                                if(fragment instanceof AddressListFragment) {
                                    // This uses the same click-time position rule as Edit,
                                    // including ignoring a negative position.
                                    int selIndex = holder.getAdapterPosition();
                                    if (selIndex >= 0)
                                        ((AddressListFragment) fragment).deleteAddress(getItem(selIndex));
                                }

                            }
                        });

                        // Measures the popup content at its natural size before the content is
                        // handed to the PopupWindow.
                        inflatedLayout.measure(View.MeasureSpec.UNSPECIFIED,
                                View.MeasureSpec.UNSPECIFIED);

                        // The popup wraps its content, and the final true makes it focusable.
                        holder1.mDropdown = new PopupWindow(inflatedLayout,
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT, true);
                        // The background is the platform's holo light dialog frame, loaded through
                        // VersionUtils with the activity context.
                        Drawable d = VersionUtils.getDrawable(context,
                                android.R.drawable.dialog_holo_light_frame);
                        holder1.mDropdown.setBackgroundDrawable(d);
                        // Anchors the popup below the menu icon, then shifts it 185 pixels left
                        // and 50 pixels up from that spot.
                        holder1.mDropdown.showAsDropDown(holder1.ivMenu, -185, -50);

                    } catch (Exception e) {
                        // Any exception while inflating, building or showing the popup is logged,
                        // and the tap then has no further effect.
                        Logger.e("Log", e);
                    }
                }
            });
        } else if (holder instanceof FooterViewHolder) {
            FooterViewHolder holder1 = (FooterViewHolder) holder;
            // The footer's progress bar is set to visible on each bind.
            holder1.pbLoader.setVisibility(View.VISIBLE);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only TYPE_FOOTER gets the loading footer layout, and any other type gets the address row
        // layout.
        if (viewType == TYPE_FOOTER) {
            return new FooterViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.loading_image_footer, parent, false));
        } else {
            return new ItemViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.addressdetails, parent, false));
        }
    }


    /**
     * Holds the footer row and its progress bar. toString returns an empty string.
     */
    public class FooterViewHolder extends RecyclerView.ViewHolder {
        ProgressBar pbLoader;
        public final View mView;
        FooterViewHolder(View itemView) {
            super(itemView);
            mView = itemView;
            pbLoader = (ProgressBar) mView.findViewById(R.id.pbLoader);
        }

        @Override
        public String toString() {
            return "";
        }
    }

    /**
     * Caches the views of one address row. mDropdown holds the popup last opened from this row, or
     * null before the first tap.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        View mView;
        TextView tvRecipientName;
        TextView tvAddressDetails;
        TextView tvCityDetails;
        TextView tvMobileDetails;
        ImageView ivMenu;
        PopupWindow mDropdown = null;

        public ItemViewHolder(View itemView) {
            super(itemView);
            mView = itemView;
            tvRecipientName = (TextView) mView.findViewById(R.id.tvRecipientName);
            tvAddressDetails = (TextView) mView.findViewById(R.id.tvAddressDetails);
            tvCityDetails = (TextView) mView.findViewById(R.id.tvCityDetails);
            tvMobileDetails = (TextView) mView.findViewById(R.id.tvMobileDetails);
            ivMenu = (ImageView)mView.findViewById(R.id.ivMenu);

        }
        @Override
        public String toString() {
            return "";
        }
    }

}
