/*
 * Lists used coupons: one row per coupon, followed by one trailing footer with a progress bar.
 * footerVisibility sets a flag and rebinds only the footer, which reads that flag when bound. The
 * adapter keeps the caller's list reference, and refresh swaps it and rebinds every row. A null or
 * empty list shows no rows, not even the footer.
 */
package ae.rallazo;

import ae.brivilia.R;
import ae.zalnevan.BaseFragment;
import ae.obritor.UsedCouponDetail;
import ae.beldelix.StringUtils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class UsedCouponListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private ArrayList<UsedCouponDetail> couponList;

    private static final int TYPE_ITEM = 2;
    private static final int TYPE_FOOTER = 3;

    /**
     * Holds the footer loader state, which is read each time the footer binds.
     */
    private boolean isVisible = false;

    public UsedCouponListAdapter(BaseFragment fragment, ArrayList<UsedCouponDetail> alco) {
        context = fragment.getFragmentActivity();
        couponList = alco;
    }

    /**
     * The footer sits just past the last coupon. For example, with 3 coupons, positions 0 to 2 are
     * coupons and position 3 is the footer.
     */
    private boolean isPositionFooter(int position)
    {
        return position == couponList.size();
    }

    /**
     * Only the footer row is rebound. When the count is 0 there is no footer, so no notification
     * is sent.
     */
    public void footerVisibility(boolean visibility)
    {
        isVisible = visibility;
        if (getItemCount() > 0) {
            notifyItemChanged(couponList.size());
        }
    }

    @Override
    public int getItemCount() {

        // Returning 0 for a null list means that isPositionFooter and onBindViewHolder never touch
        // a null couponList.
        if (couponList == null || couponList.size() <= 0)
            return 0;

        return couponList.size() + 1; //EXTRA FOOTER
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return isPositionFooter(position) ? TYPE_FOOTER: TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {

            ItemViewHolder viewHolder = (ItemViewHolder)holder;
            // Because the footer comes last, an item position is also its index in couponList.
            viewHolder.tvOrderId.setText(couponList.get(position).getOrderNo());
            viewHolder.tvCouponCode.setText(couponList.get(position).getCouponCode());
            viewHolder.tvValue.setText(StringUtils.getCouponAmount(couponList.get(position).getValueRedeemed()));
        }
        else if ((holder instanceof FooterViewHolder))
        {
            ((FooterViewHolder)holder).pbLoader.setVisibility(isVisible? View.VISIBLE: View.GONE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == TYPE_FOOTER) {
            // type = LOADING the footer view
            View listFooter = LayoutInflater.from(parent.getContext()).inflate(R.layout.loading_image_footer, parent, false);
            return new FooterViewHolder(listFooter);

        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.usedcoupondetails, parent, false);
            return new ItemViewHolder(view);
        }
    }

    /**
     * Accepts null or empty lists, and either one clears the view, including the footer.
     */
    public void refresh(ArrayList<UsedCouponDetail> alco) {
        couponList = alco;
        notifyDataSetChanged();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        TextView tvOrderId, tvCouponCode, tvValue;

        public ItemViewHolder(View itemView) {
            super(itemView);
            mView = itemView;
            tvOrderId = mView.findViewById(R.id.tvOrderId);
            tvCouponCode = mView.findViewById(R.id.tvCouponCode);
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

        public FooterViewHolder(View itemView) {
            super(itemView);
            mView = itemView;
            pbLoader = mView.findViewById(R.id.pbLoader);
        }

        @Override
        public String toString() {
            return "";
        }
    }

}
