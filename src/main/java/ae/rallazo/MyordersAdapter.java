/*
 * Shows sub-orders in a RecyclerView through ListAdapter, so each list given to the constructor or
 * Refresh is diffed against the current one with DIFF_CALLBACK. An entry whose order ID is empty
 * is drawn as a loading footer with a progress bar, and every other entry is drawn as an order
 * row. Order rows fill text and image from the SubOrderDetail, colour the status, and set the
 * button's label and background from the status and from whether the previous row has the same
 * order ID. Button clicks go to the hosting fragment's showOrderDetail only when that fragment is
 * a MyOrdersFragment.
 */
package ae.rallazo;

import ae.brivilia.R;
import ae.zalnevan.BaseFragment;
import ae.zalnevan.MyOrdersFragment;
import ae.obritor.SubOrderDetail;
import ae.beldelix.ImageHelper;
import ae.beldelix.VersionUtils;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class MyordersAdapter extends ListAdapter<SubOrderDetail, RecyclerView.ViewHolder> {

    /**
     * Items match only by sub-order ID; if either ID is null they count as different items, so
     * DiffUtil handles the pair as a removal plus an insertion rather than an in-place update.
     */
    public static DiffUtil.ItemCallback<SubOrderDetail> DIFF_CALLBACK = new DiffUtil.ItemCallback<SubOrderDetail>() {

        @Override
        public boolean areItemsTheSame(@NonNull SubOrderDetail oldUser, @NonNull SubOrderDetail newUser) {
            if (oldUser.getSubOrderId() != null && newUser.getSubOrderId() != null && oldUser.getSubOrderId() != null && newUser.getSubOrderId() != null) {
                return oldUser.getSubOrderId().equals(newUser.getSubOrderId());
            } else {
                return false;
            }
        }

        // Only sub-order ID and product name are compared, so a change in status, dates or
        // recipient alone does not count as a content change; a null in either compared field
        // always reports a change.
        @Override
        public boolean areContentsTheSame(@NonNull SubOrderDetail oldUser, @NonNull SubOrderDetail newUser) {
            if ((oldUser.getSubOrderId() != null && newUser.getSubOrderId() != null) && (oldUser.getProductName() != null && newUser.getProductName() != null)) {
                return oldUser.getSubOrderId().equals(newUser.getSubOrderId()) && oldUser.getProductName().equals(newUser.getProductName());
            } else {
                return false;
            }
        }
    };

    /**
     * Typed as BaseFragment and checked with instanceof when clicked, so any fragment can host the
     * list but only a MyOrdersFragment receives button clicks.
     */
    private BaseFragment fragment;
    private Context context;
    /**
     * View-type codes returned by getItemViewType and read back in onCreateViewHolder to choose
     * the layout.
     */
    private final static int TYPE_ITEM = 2;
    private static final int TYPE_FOOTER = 3;

    /**
     * A null or empty list is not submitted, so the adapter starts empty until Refresh is called;
     * the context read here from the fragment is reused by every bind.
     */
    public MyordersAdapter(BaseFragment fragment, ArrayList<SubOrderDetail> subOrderDetails) {
        super(DIFF_CALLBACK);
        this.fragment = fragment;
        this.context = fragment.getBaseActivity();

        if (subOrderDetails != null && subOrderDetails.size() > 0) {
            submitList(subOrderDetails);
        }
    }

    /**
     * The button listener is attached once per holder and looks the item up at click time, so it
     * follows whatever row the holder is currently bound to after reuse or moves.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public View mView;
        private TextView tvOrderDate, tvOrderStatusDate, tvOrderStatus, tvOrderId, tvSubOrderId;
        public TextView tvRecipientName;
        public ImageView ivProductImage;
        private Button btnTrackOrder;

        public ItemViewHolder(View view) {

            super(view);
            mView = view;
            tvOrderDate = mView.findViewById(R.id.tvOrderDate);
            tvOrderStatusDate = mView.findViewById(R.id.tvOrderStatusDate);
            tvOrderStatus = mView.findViewById(R.id.tvOrderStatus);
            tvRecipientName = mView.findViewById(R.id.tvRecipientName);
            ivProductImage = mView.findViewById(R.id.ivProductImage);
            tvOrderId = mView.findViewById(R.id.tvOrderId);
            tvSubOrderId = mView.findViewById(R.id.tvSubOrderId);

            btnTrackOrder = mView.findViewById(R.id.btnTrackOrder);
            btnTrackOrder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // NO_POSITION comes back while the holder is detached or its item is being
                    // removed; a click then does nothing.
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION && fragment instanceof MyOrdersFragment) {
                        ((MyOrdersFragment) fragment).showOrderDetail(getItem(position));
                    }
                }
            });

        }

        @Override
        public String toString() {
            return "";
        }
    }

    @Override
    public int getItemViewType(int position) {

        // Example: order IDs [X, Y, ""] give view types 2, 2, 3, so the third entry becomes the
        // loader footer; a null order ID is treated as empty too.
        if (TextUtils.isEmpty(getItem(position).getOrderId())) {
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }
    }

    /**
     * ListAdapter diffs the new list in the background and then updates rows; passing null clears
     * the list, and passing the same ArrayList instance again is ignored even if its contents
     * changed.
     */
    public void Refresh(ArrayList<SubOrderDetail> subOrderDetails) {
        submitList(subOrderDetails);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Footer type inflates the loader layout; any other type inflates the order row layout.
        if (viewType == TYPE_FOOTER) {
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.loading_image_footer, parent, false);
            return new MyordersAdapter.FooterViewHolder(view);
        } else {
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.myorderstemplate_list, parent, false);
            return new MyordersAdapter.ItemViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The holder's class, fixed by the view type, decides which branch binds it.
        if (holder instanceof MyordersAdapter.ItemViewHolder) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;

            final SubOrderDetail subOrderDetail = getItem(position);

            // The order date is inserted into the order_place_date string resource rather than
            // shown raw.
            itemViewHolder.tvOrderDate.setText(context.getString(R.string.order_place_date, subOrderDetail.getOrderDate()));
            itemViewHolder.tvOrderStatusDate.setText(subOrderDetail.getLastUpdatedStamp());

            itemViewHolder.tvRecipientName.setText(subOrderDetail.getRecipientName());

            itemViewHolder.tvOrderId.setText(subOrderDetail.getOrderId());
            itemViewHolder.tvSubOrderId.setText(subOrderDetail.getSubOrderId());
            ImageHelper.getInstance().setImageInView(context, itemViewHolder.ivProductImage, subOrderDetail.getProductImageURL());

            // A status equal to the waiting string, ignoring case, takes the retry branch; any
            // other status gets the track-order button. The status must be non-null here, since
            // equalsIgnoreCase is called on it.
            if (subOrderDetail.getSubOrderStatus().equalsIgnoreCase(context.getString(R.string.waiting))) {
                // Delivery-attempted and attempted statuses show the attempted label in red; any
                // other status shows its raw text in green.
                if (subOrderDetail.getSubOrderStatus().equalsIgnoreCase(context.getString(R.string.delivery_attempted)) || subOrderDetail.getSubOrderStatus().equalsIgnoreCase(context.getString(R.string.attempted))) {
                    itemViewHolder.tvOrderStatus.setText(context.getString(R.string.attempted));
                    itemViewHolder.tvOrderStatus.setTextColor(VersionUtils.getColor(context, R.color.cb_errorRed));
                } else {
                    itemViewHolder.tvOrderStatus.setText(subOrderDetail.getSubOrderStatus());
                    itemViewHolder.tvOrderStatus.setTextColor(VersionUtils.getColor(context, R.color.thanku_price_green));
                }
                // Only the first sub-order of an order shows the retry button
                if (position > 0 && getItem(position - 1).getOrderId().equalsIgnoreCase(subOrderDetail.getOrderId())) {
                    // Example: consecutive rows with order IDs X, X, Y show the button on rows 0
                    // and 2 and hide it on row 1; the comparison ignores case.
                    itemViewHolder.btnTrackOrder.setVisibility(View.GONE);
                } else {
                    itemViewHolder.btnTrackOrder.setVisibility(View.VISIBLE);
                    itemViewHolder.btnTrackOrder.setText(context.getString(R.string.retry));
                    itemViewHolder.btnTrackOrder.setBackground(VersionUtils.getDrawable(context, R.drawable.orange_btn_bg));
                }
            } else {
                // Visibility, label and background are set in every branch because recycled
                // holders would otherwise keep the previous row's button state.
                itemViewHolder.btnTrackOrder.setVisibility(View.VISIBLE);
                itemViewHolder.btnTrackOrder.setText(context.getString(R.string.track_order));

                // Same status labelling and colouring rules as in the waiting branch.
                if (subOrderDetail.getSubOrderStatus().equalsIgnoreCase(context.getString(R.string.delivery_attempted)) || subOrderDetail.getSubOrderStatus().equalsIgnoreCase(context.getString(R.string.attempted))) {
                    itemViewHolder.tvOrderStatus.setText(context.getString(R.string.attempted));
                    itemViewHolder.tvOrderStatus.setTextColor(VersionUtils.getColor(context, R.color.cb_errorRed));
                } else {
                    itemViewHolder.tvOrderStatus.setText(subOrderDetail.getSubOrderStatus());
                    itemViewHolder.tvOrderStatus.setTextColor(VersionUtils.getColor(context, R.color.thanku_price_green));
                }

                // The green background is set after the status so that every non-waiting row ends
                // with the track-order style.
                itemViewHolder.btnTrackOrder.setBackground(VersionUtils.getDrawable(context, R.drawable.green_rounded));
            }
        } else if (holder instanceof MyordersAdapter.FooterViewHolder) {
            MyordersAdapter.FooterViewHolder footer = (MyordersAdapter.FooterViewHolder) holder;
            // The loader is made visible on each bind so a reused footer never stays hidden.
            footer.pbLoader.setVisibility(View.VISIBLE);
        }
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {

        public ProgressBar pbLoader;

        public final View mView;

        public FooterViewHolder(@NonNull View view) {
            super(view);
            mView = view;
            pbLoader = mView.findViewById(R.id.pbLoader);
        }

        @Override
        public String toString() {
            return "";
        }
    }
}
