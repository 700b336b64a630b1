/*
 * Shows the available payment options as a list, with one tappable row per option, and hands the
 * tapped option to the payment option fragment to move on to the payment page. The list can be
 * replaced through refresh, which rebinds every row.
 */
package ae.rallazo;

import ae.brivilia.R;
import ae.zalnevan.PaymentOptionFragment;
import ae.obritor.PaymentTypeDetail;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class PaymentTypeAdapter extends RecyclerView.Adapter<PaymentTypeAdapter.ItemViewHolder> {
    private PaymentOptionFragment mFragment;
    private ArrayList<PaymentTypeDetail> paymentOption;

    public PaymentTypeAdapter(PaymentOptionFragment fragment, ArrayList<PaymentTypeDetail> paymentOption) {
        this.mFragment = fragment;
        this.paymentOption = paymentOption;

    }

    public PaymentTypeDetail getItem(int position) {
        return paymentOption.get(position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows show.
        if (paymentOption != null && paymentOption.size() > 0)
            return paymentOption.size();
        else return 0;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, final int position) {
        holder.payment_name.setText(getItem(position).getPaymentOption());
        // The divider is hidden on the last row only; for example, with 3 options it is hidden at
        // position 2.
        holder.vwDivider.setVisibility(position == getItemCount() - 1 ? View.GONE : View.VISIBLE);
        // When tapped, the listener uses the position captured at bind time to fetch the option.
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mFragment.moveToPaymentPage(getItem(position));
            }
        });

    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.paymentlist_row, parent, false);
        return new ItemViewHolder(view);
    }

    /**
     * Replaces the list and rebinds all rows, so the hidden divider moves to the new last row.
     */
    public void refresh(ArrayList<PaymentTypeDetail> paymentOption) {
        this.paymentOption = paymentOption;
        notifyDataSetChanged();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView payment_name;
        public View mView;
        public View vwDivider;

        public ItemViewHolder(View view) {
            super(view);
            mView = view;
            payment_name = (TextView) mView.findViewById(R.id.paymenttitle);
            vwDivider = mView.findViewById(R.id.vwDivider);
        }

        @Override
        public String toString() {
            return "";
        }
    }

}
