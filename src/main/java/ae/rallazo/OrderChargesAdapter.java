/*
 * Lists price lines from KeyValueObject entries, showing each key as the header and its value,
 * passed through StringUtils.getPrice, as the amount. The page type given at construction picks
 * one row layout for every row, and refresh replaces the list and redraws all rows.
 */
package ae.rallazo;

import ae.brivilia.R;
import ae.obritor.KeyValueObject;
import ae.beldelix.StringUtils;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class OrderChargesAdapter extends RecyclerView.Adapter<OrderChargesAdapter.PriceViewHolder> {
    /**
     * Page-type codes; only TO is checked, so DA, TY and any other value all use the price_details
     * layout.
     */
    public static int TO = 1, DA = 2, TY = 3;
    private ArrayList<KeyValueObject> arrCoupon;
    private int pageType;

    public OrderChargesAdapter(int pageType, ArrayList<KeyValueObject> arrCoupon) {
        this.pageType = pageType;
        this.arrCoupon = arrCoupon;
    }

    @Override
    public int getItemCount() {
        // A null or empty list yields zero rows, so onBindViewHolder is never called with a null
        // list.
        if (arrCoupon != null && arrCoupon.size() > 0) {
            return arrCoupon.size();
        } else {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(PriceViewHolder holder, final int position) {
        final KeyValueObject couponDetail = arrCoupon.get(position);

        // The value is turned into text by string concatenation before formatting, so any value
        // type is accepted.
        holder.tvPrice.setText(StringUtils.getPrice("" + couponDetail.getValue()));
        holder.tvPriceHeader.setText(couponDetail.getKey());
    }

    @Override
    public PriceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view;

        // The layout is fixed for the whole adapter, so there is no getItemViewType override and
        // every row shares view type 0.
        if (pageType == TO) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.track_order_price_detail, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.price_details, parent, false);
        }
        return new PriceViewHolder(view);
    }

    public void refresh(ArrayList<KeyValueObject> arrCoupon) {
        this.arrCoupon = arrCoupon;
        notifyDataSetChanged();
    }


    public class PriceViewHolder extends RecyclerView.ViewHolder {

        private TextView tvPrice, tvPriceHeader;

        public PriceViewHolder(View view) {
            super(view);

            tvPriceHeader = view.findViewById(R.id.tvPriceHeader);
            tvPrice = view.findViewById(R.id.tvPrice);

        }

    }
}
