/*
 * Shows a list of unused coupons with a loading row after the last coupon, and lets the user copy
 * a coupon code to the clipboard. getItemCount adds the trailing loader row only when there are
 * coupons, getItemViewType tells that row apart by its index, and onBindViewHolder fills coupon
 * rows or toggles the loader. Two pieces of state outlive binding: the loader flag set by
 * footerVisibility, and the index of the last copied coupon, which labels that row as copied.
 */
package ae.rallazo;

import ae.brivilia.R;
import ae.obritor.UnUsedCouponDetail;
import ae.beldelix.StringUtils;
import ae.beldelix.VersionUtils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class UnUsedCouponListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_ITEM = 2;
    private static final int TYPE_FOOTER = 3;
    private Context context;
    private ArrayList<UnUsedCouponDetail> couponList;
    /**
     * Whether the loader row shows its progress bar; read on each footer bind.
     */
    private boolean isVisible = false;
    /**
     * Adapter position of the coupon copied last; -1 means none, so every row starts with the copy
     * label.
     */
    private int selPosition = -1;

    public UnUsedCouponListAdapter(Fragment fragment, ArrayList<UnUsedCouponDetail> couponList) {
        this.context = fragment.getActivity();
        this.couponList = couponList;
    }

    /**
     * The footer index equals the coupon count, e.g. 3 coupons occupy rows 0 to 2 and the footer
     * is row 3.
     */
    private boolean isPositionFooter(int position) {
        return position == couponList.size();
    }

    /**
     * Only the footer row is redrawn, at index couponList.size(). With no coupons there is no
     * footer row, so the flag is just stored and takes effect once coupons arrive and the footer
     * is bound.
     */
    public void footerVisibility(boolean isVisible) {
        this.isVisible = isVisible;
        if (getItemCount() > 0)
            notifyItemChanged(couponList.size());
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives zero rows, so no loader is shown either.
        if (couponList != null && couponList.size() > 0)
            return couponList.size() + 1;
        return 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        if (isPositionFooter(position))
            return TYPE_FOOTER;
        return TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            final ItemViewHolder itemVH = (ItemViewHolder) holder;
            itemVH.tvCouponCode.setText(couponList.get(position).getCouponCode());
            itemVH.tvValue.setText(StringUtils.getCouponAmount(couponList.get(position).getValueRedeeme()));
            // The row whose current position equals selPosition says the code was copied; all
            // other rows offer to copy.
            itemVH.tvCouponCodeCopy.setText(selPosition == holder.getAdapterPosition() ? VersionUtils.getString(context, R.string.code_copied) : VersionUtils.getString(context, R.string.copy_code));
            itemVH.tvCouponCodeCopy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    // Copies the text shown in the row rather than the list entry, under the clip
                    // label "CouponCode".
                    ClipData clip = ClipData.newPlainText("CouponCode", itemVH.tvCouponCode.getText().toString());
                    clipboard.setPrimaryClip(clip);
                    // The position is read at click time instead of being captured at bind, since
                    // rows may have moved; the full redraw then resets the label on the previously
                    // copied row.
                    selPosition = holder.getAdapterPosition();
                    notifyDataSetChanged();
                }
            });

        } else if (holder instanceof FooterViewHolder) {
            FooterViewHolder footerHolder = (FooterViewHolder) holder;
            footerHolder.pbLoader.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.loading_image_footer, parent, false);
            return new FooterViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.unusedcoupondetails, parent, false);
            return new ItemViewHolder(view);
        }

    }

    /**
     * Replaces the list and redraws all rows; selPosition is kept, so the copied label stays on
     * the same index.
     */
    public void refresh(ArrayList<UnUsedCouponDetail> couponList) {
        this.couponList = couponList;
        notifyDataSetChanged();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        TextView tvCouponCode, tvCouponCodeCopy, tvValue;

        public ItemViewHolder(View view) {
            super(view);
            mView = view;
            tvCouponCode = mView.findViewById(R.id.tvCouponCode);
            tvCouponCodeCopy = mView.findViewById(R.id.tvCouponCodeCopy);
            tvValue = mView.findViewById(R.id.tvValue);
        }

        @Override
        public String toString() {
            return "";
        }
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public ProgressBar pbLoader;

        public FooterViewHolder(View view) {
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
