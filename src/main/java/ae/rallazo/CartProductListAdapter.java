/*
 * Shows the cart as a single RecyclerView list with three row kinds: product rows, delivery-detail
 * rows and a price summary row in the last position. The entries are built from the cart's items
 * by FNPUtil.getList, while the totals come from the CartDetail held in cartItem. refresh replaces
 * both, and the constructor submits the first list. The plus and minus buttons change a product's
 * quantity in place and report it through the fragment's UpdateCartItem. Delete asks for
 * confirmation first and then calls DeleteCartItem.
 */
package ae.rallazo;

import ae.brisarex.CustomAlert;
import ae.brivilia.R;
import ae.zalnevan.CartListFragment;
import ae.obritor.CartDetail;
import ae.obritor.CartItemDetail;
import ae.obritor.CartShippingDetail;
import ae.obritor.DeliveryProductDetail;
import ae.beldelix.CalenderUtils;
import ae.beldelix.FNPUtil;
import ae.beldelix.ImageHelper;
import ae.beldelix.StringUtils;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;

public class CartProductListAdapter extends ListAdapter<CartItemDetail,RecyclerView.ViewHolder> {
    private Context context;
    private CartDetail cartItem;
    private CartListFragment fragment;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_PRICE = 0;
    private static final int TYPE_ADDRESS = 2;

    /**
     * Rows match only when their item types match. Order items match by product id and delivery
     * entries by address-for-order id, while any other type matches on type alone. Contents are
     * equal for order items with the same product id, price and quantity, and for delivery entries
     * with the same date, method name and time. Any other type never has equal contents, so it is
     * rebound on each diff. For example, the same product going from quantity 1 to 2 is one row
     * with changed contents and is rebound in place.
     */
    public static DiffUtil.ItemCallback<CartItemDetail> DIFF_CALLBACK = new DiffUtil.ItemCallback<CartItemDetail>() {
        @Override
        public boolean areContentsTheSame( CartItemDetail oldList, CartItemDetail newList) {
            boolean res= false;
            if(oldList.getItemType()==newList.getItemType()){
                if(oldList.getItemType() == CartItemDetail.ORDERITEM) {
                    // The old product id, delivery date, method name and time are compared with
                    // equals, so they must not be null.
                    res = (oldList.getItemDetail().getProductId().equals(newList.getItemDetail().getProductId())
                            && oldList.getItemDetail().getPrice() == newList.getItemDetail().getPrice()
                            && oldList.getItemDetail().getQuantity() == newList.getItemDetail().getQuantity());
                }else if(oldList.getItemType()==CartItemDetail.ORDERDELIVERY){
                    res = (oldList.getDeliveryDetail().getDeliveryDate().equals(newList.getDeliveryDetail().getDeliveryDate())
                            && oldList.getDeliveryDetail().getShippingMethodName().equals(newList.getDeliveryDetail().getShippingMethodName())
                            && oldList.getDeliveryDetail().getDeliveryTime().equals(newList.getDeliveryDetail().getDeliveryTime()));
                }
            }

            return res;
        }

        @Override
        public boolean areItemsTheSame(CartItemDetail oldItem, CartItemDetail newItem) {
            boolean res = false;
            if(oldItem.getItemType()==newItem.getItemType()){
                if(oldItem.getItemType()==CartItemDetail.ORDERITEM)
                    res = oldItem.getItemDetail().getProductId().equals( newItem.getItemDetail().getProductId());
                else if(oldItem.getItemType()==CartItemDetail.ORDERDELIVERY)
                    res = oldItem.getDeliveryDetail().getAddressForOrderId().equals (newItem.getDeliveryDetail().getAddressForOrderId());
                else
                    res = true;
            }
            return res;
        }
    };

    public CartProductListAdapter ( CartListFragment mContext, CartDetail vecsItem) {
        super(DIFF_CALLBACK);
        context = mContext.getBaseActivity();
        this.cartItem= vecsItem;
        fragment = mContext;
        // The cart's item list is turned into row entries here, so rows are present as soon as the
        // adapter is built.
        submitList(FNPUtil.getList(new CartItemDetail(),vecsItem.getVecsItem(),true));
    }

    private boolean isPositionItem(int position) {
        return getItem(position).getItemType()== CartItemDetail.ORDERITEM;
    }

    private boolean isPositionPrice(int position) {
        // The last position is the price row whatever its entry holds. For example, with 4
        // entries, position 3 shows the totals.
        return position == getItemCount()-1;
    }

    @Override
    public int getItemViewType(int position) {
        // The price check comes first, so the last entry is drawn as totals even when it is an
        // order item. Any non-order-item entry that is not last becomes a delivery row.
        if(isPositionPrice(position))
            return TYPE_PRICE;
        else if(isPositionItem(position))
            return TYPE_ITEM;
        else
            return TYPE_ADDRESS;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        String description= "";
        // The entry is fetched for every row type, but the price row reads only cartItem.
        CartItemDetail itemDetail = getItem(position);
        int viewType = getItemViewType(position);
        switch (viewType) {
            case TYPE_PRICE:
                PriceViewHolder holderPrice = (PriceViewHolder) holder;

                // Each total is turned into text by concatenating it with "", and that text is
                // then formatted by StringUtils.getPrice.
                holderPrice.tvOrderTotal.setText(StringUtils.getPrice(""+cartItem.getOrderTotal()));
                holderPrice.tvShipping.setText(StringUtils.getPrice(""+cartItem.getOrderShiping()));
                holderPrice.tvSubTotal.setText(StringUtils.getPrice(""+cartItem.getOrderSubTotal()));
                        break;
            case TYPE_ITEM:
                ItemDetailsViewHolder holderItem = (ItemDetailsViewHolder) holder;
                DeliveryProductDetail deliveryDetail = itemDetail.getItemDetail();
                holderItem.tvProductName.setText(deliveryDetail.getProductName());
                holderItem.tvProductPrice.setText(StringUtils.getPrice(""+deliveryDetail.getPrice()));
                holderItem.tvProductQty.setText(String.valueOf(deliveryDetail.getQuantity()));
                // Add-on products show the quantity buttons with no header or divider. Other
                // products hide the buttons with INVISIBLE, so they keep their space. They also
                // show the cart name as a header with a divider, except for the first row when the
                // entry is flagged as the only product in the cart.
                if(deliveryDetail.getIsAddOns()){
                    holderItem.ivDecreaseQty.setVisibility(View.VISIBLE);
                    holderItem.ivIncreaseQty.setVisibility(View.VISIBLE);
                    holderItem.tvItemHeaderName.setVisibility(View.GONE);
                    holderItem.vwDivider.setVisibility(View.GONE);
                }else{
                    holderItem.ivDecreaseQty.setVisibility(View.INVISIBLE);
                    holderItem.ivIncreaseQty.setVisibility(View.INVISIBLE);
                    if(position==0 && itemDetail.getSingleProductInCart()){
                        holderItem.tvItemHeaderName.setVisibility(View.GONE);
                        holderItem.vwDivider.setVisibility(View.GONE);
                    }else{
                        holderItem.tvItemHeaderName.setVisibility(View.VISIBLE);
                        holderItem.vwDivider.setVisibility(View.VISIBLE);
                        holderItem.tvItemHeaderName.setText(itemDetail.getCartName());
                    }
                }
                ImageHelper.getInstance().setImageInView(context, holderItem.ivProductImage, deliveryDetail.getLargeImageUrl());
                // The feature-set line is shown only when it is non-empty.
                if(TextUtils.isEmpty(deliveryDetail.getFeatureSet())){
                    holderItem.tvProductType.setVisibility(View.GONE);
                }else{
                    holderItem.tvProductType.setVisibility(View.VISIBLE);
                    holderItem.tvProductType.setText(deliveryDetail.getFeatureSet());
                }
                // Both quantity buttons carry this holder as their tag.
                holderItem.ivIncreaseQty.setTag(holderItem);
                holderItem.ivDecreaseQty.setTag(holderItem);
                break;
            case TYPE_ADDRESS:
                AddressDetailsViewHolder holderAddress = (AddressDetailsViewHolder) holder;
                CartShippingDetail item = itemDetail.getDeliveryDetail();
                // The delivery date is read with the pattern dd/MM/yyyy and shown as EEE, MMM dd
                // through CalenderUtils.getDate.
                holderAddress.tvDeliveryDate.setText(CalenderUtils.getDate(item.getDeliveryDate(), "dd/MM/yyyy", "EEE, MMM dd"));
                holderAddress.tvShippingMethod.setText(item.getShippingMethodName());
                // The time slot must be non-null. A space is inserted before every "Hrs" already
                // in it, otherwise " Hrs" is appended. For example, "10-12" becomes "10-12 Hrs",
                // and "10-12Hrs" becomes "10-12 Hrs".
                description = item.getDeliveryTime();
                if (description.contains("Hrs")) {
                    description=description.replace("Hrs", " Hrs");
                }else{
                    description+=" Hrs";
                }
                holderAddress.tvTimeSlot.setText(description);
                break;
        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row layout follows the same type mapping as getItemViewType.
        if (viewType == TYPE_PRICE) {
            return new PriceViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.cart_payment_details, parent, false));
        } else if (viewType == TYPE_ITEM)
            return new ItemDetailsViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.cart_item_detail, parent, false));
        else
            return new AddressDetailsViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.cart_delivery_item, parent, false));

    }

    /**
     * cartItem is replaced before the new list is submitted, so any price row bound after this
     * reads the new totals.
     */
    public void refresh(CartDetail cart) {
        this.cartItem = cart;
        submitList(FNPUtil.getList(new CartItemDetail(),cart.getVecsItem(),true));
    }



    /**
     * Caches one product row's views. The holder is the click listener for its increase, decrease
     * and delete buttons and resolves its entry from the adapter position at click time.
     */
    class ItemDetailsViewHolder extends RecyclerView.ViewHolder implements  View.OnClickListener{
        private TextView tvProductName, tvProductPrice, tvProductType, tvItemHeaderName, tvProductQty ;
        private ImageView ivIncreaseQty, ivDecreaseQty, ivDelete, ivProductImage;
        private View vwDivider;

        ItemDetailsViewHolder( View itemView) {
            super(itemView);
            tvProductName = (TextView) itemView.findViewById(R.id.tvProductName);
            tvProductPrice = (TextView) itemView.findViewById(R.id.tvProductPrice);
            tvProductType = (TextView) itemView.findViewById(R.id.tvProductType);
            tvItemHeaderName = (TextView) itemView.findViewById(R.id.tvItemHeaderName);
            tvProductQty = (TextView) itemView.findViewById(R.id.tvProductQty);
            ivDelete = (ImageView) itemView.findViewById(R.id.ivDelete);
            ivProductImage = (ImageView) itemView.findViewById(R.id.ivProductImage);
            ivIncreaseQty = (ImageView )itemView.findViewById(R.id.ivIncreaseQty);
            ivDecreaseQty = (ImageView) itemView.findViewById(R.id.ivDecreaseQty);
            vwDivider = (View) itemView.findViewById(R.id.vwDivider);

            ivIncreaseQty.setOnClickListener(this);
            ivDecreaseQty.setOnClickListener(this);
            ivDelete.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // A row without a position does nothing.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            // The quantity is read back from the displayed text rather than from the model.
            int count;
            switch (v.getId()) {
                case R.id.ivIncreaseQty:
                    count = StringUtils.getInt(tvProductQty.getText().toString());
                    // Increase stops at 9: a shown 3 becomes 4, and a shown 9 stays unchanged. The
                    // text, then the entry's quantity in place, is updated before the fragment is
                    // told.
                    if(count!=9) {
                        tvProductQty.setText(""+(++count));
                        getItem(getAdapterPosition()).getItemDetail().setQuantity(count);
                        ((CartListFragment) fragment).UpdateCartItem(getItem(getAdapterPosition()));
                    }
                    break;
                case R.id.ivDecreaseQty:
                    count = StringUtils.getInt(tvProductQty.getText().toString());
                    // Decrease stops at 1: a shown 4 becomes 3, and a shown 1 stays unchanged. The
                    // same update order as increase is used.
                    if(count!=1) {
                        tvProductQty.setText(""+(--count));
                        getItem(getAdapterPosition()).getItemDetail().setQuantity(count);
                        ((CartListFragment) fragment).UpdateCartItem(getItem(getAdapterPosition()));
                    }

                    break;
                case R.id.ivDelete:

                    // Deletion needs confirmation. The row's entry is taken when delete is
                    // tapped.
                    final CartItemDetail itemToDelete = getItem(getAdapterPosition());
                    // Builds a confirmation alert with the delete question and Yes and Cancel
                    // labels, using the activity context.
                    final CustomAlert customAlert = new CustomAlert(context,context.getString(R.string.are_u_want_to_delete_item),context.getString(R.string.yes),context.getString(R.string.cancel),true);
                    customAlert.setYesListener(new CustomAlert.OnClickListener() {
                        @Override
                        public void onClick(CustomAlert alert) {
                            ((CartListFragment) fragment).DeleteCartItem(itemToDelete);
                            // The alert is dismissed only after the fragment has been asked to
                            // delete the entry.
                            alert.dismiss();
                        }
                    });
                    customAlert.show();
            }
        }
    }

    /**
     * Caches the date, shipping method and time slot views of a delivery row.
     */
    private class AddressDetailsViewHolder extends RecyclerView.ViewHolder {

        private TextView tvDeliveryDate, tvShippingMethod, tvTimeSlot;
        AddressDetailsViewHolder( View itemView) {
            super(itemView);

            tvDeliveryDate= (TextView) itemView.findViewById(R.id.tvDeliveryDate);
            tvShippingMethod = (TextView)itemView.findViewById(R.id.tvShippingMethod);
            tvTimeSlot = (TextView) itemView.findViewById(R.id.tvTimeSlot);
        }
    }
    /**
     * Caches the subtotal, shipping and order total views of the summary row. toString returns an
     * empty string.
     */
    private class PriceViewHolder extends RecyclerView.ViewHolder {
        private TextView tvSubTotal, tvShipping, tvOrderTotal;
        View mView;
        PriceViewHolder(View itemView) {
            super(itemView);
            mView = itemView;

            tvOrderTotal = (TextView) mView.findViewById(R.id.tvOrderTotal);
            tvShipping = (TextView) mView.findViewById(R.id.tvShipping);
            tvSubTotal = (TextView) mView.findViewById(R.id.tvSubTotal);
        }
        @Override
        public String toString() {
            return "";
        }
    }
}
