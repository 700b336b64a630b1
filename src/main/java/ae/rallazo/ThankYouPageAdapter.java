/*
 * Builds the rows of an order confirmation list from one OrderDetail: a header at position 0, one
 * row per sub-order entry at positions 1..n, then a price row at n+1 and a footer at n+2.
 * getItemCount decides how many of these rows exist from the payment state. getItemViewType maps
 * each position to a row kind, onCreateViewHolder inflates the matching layout and
 * onBindViewHolder fills it, reading the sub-order list one row behind because of the header. The
 * order detail and payment method are shared by every row, refresh swaps the order detail and
 * redraws the whole list, and button clicks are handed back to the host fragment.
 */
package ae.rallazo;

import ae.brisarex.Services;
import ae.brivilia.HelpPageActivity;
import ae.brivilia.R;
import ae.zalnevan.BaseFragment;
import ae.zalnevan.ThankyouScreenFragment;
import ae.obritor.OrderDetail;
import ae.obritor.OrderItemDetail;
import ae.obritor.OrderProductDetail;
import ae.obritor.RecipientDetail;
import ae.obritor.ShippingDetail;
import ae.beldelix.CalenderUtils;
import ae.beldelix.ImageHelper;
import ae.beldelix.StringUtils;
import ae.beldelix.VersionUtils;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class ThankYouPageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Row kinds returned by getItemViewType; onCreateViewHolder falls back to the product item
     * layout for any value it does not match explicitly.
     */
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_ITEM = 2;
    private static final int TYPE_DELIVERY = 3;
    private static final int TYPE_PRICE = 4;
    private static final int TYPE_FOOTER = 5;
    /**
     * Host screen used for the activity, string resources and navigation; the retry, reminder and
     * help click handlers cast it to ThankyouScreenFragment or call it directly, so it must be one
     * for those buttons to work.
     */
    private BaseFragment fragment;
    private OrderDetail orderDetail;
    /**
     * Compared case-insensitively with "COD"; a cash-on-delivery order is treated like a paid one,
     * so the full list and the confirmed header are shown even when no payment has been received.
     */
    private String paymentMethod = "";

    public ThankYouPageAdapter(BaseFragment fragment, OrderDetail orderDetail, String paymentMethod) {
        this.fragment = fragment;
        this.orderDetail = orderDetail;
        this.paymentMethod = paymentMethod;
    }

    /**
     * Maps a zero-based sub-order index to its product; an index past the end, or a missing order
     * or list, yields a fresh empty OrderProductDetail, so binding never gets null from here.
     * Callers pass position - 1 because row 0 is the header.
     */
    private OrderProductDetail getItem(int position) {
        if (orderDetail != null && orderDetail.getSubOrderItemDetail() != null && orderDetail.getSubOrderItemDetail().size() > position) {
            return orderDetail.getSubOrderItemDetail().get(position).getOrderItemDetail();
        }
        return new OrderProductDetail();
    }

    /**
     * Same bounds rule as getItem, but reads the shipping part of the entry's delivery detail; out
     * of range gives an empty ShippingDetail.
     */
    private ShippingDetail getDeliveryInfo(int position) {
        if (orderDetail != null && orderDetail.getSubOrderItemDetail() != null && orderDetail.getSubOrderItemDetail().size() > position) {
            return orderDetail.getSubOrderItemDetail().get(position).getOrderDeliveryDetail().getShippingDetail();
        }
        return new ShippingDetail();
    }

    /**
     * Same bounds rule again, returning the recipient part of the entry's delivery detail, or an
     * empty RecipientDetail when the index is out of range.
     */
    private RecipientDetail getReceipientInfo(int position) {
        if (orderDetail != null && orderDetail.getSubOrderItemDetail() != null && orderDetail.getSubOrderItemDetail().size() > position) {
            return orderDetail.getSubOrderItemDetail().get(position).getOrderDeliveryDetail().getRecipientDetail();
        }
        return new RecipientDetail();
    }

    /**
     * Inserts the recipient number into the phone string resource.
     */
    private String getMobileDetails(RecipientDetail recipientDetail) {
        return fragment.getBaseActivity().getString(R.string.phone, recipientDetail.getRecipientNumber());
    }

    /**
     * Treats a blank address, or the literal text "null" in any letter case, as missing and shows
     * an empty string instead.
     */
    private String getAddressDetails(RecipientDetail recipientDetail) {
        return !TextUtils.isEmpty(recipientDetail.getAddress1()) && !recipientDetail.getAddress1().equalsIgnoreCase("null") ? recipientDetail.getAddress1() : "";
    }

    /**
     * Same "null" text check as the address, with the city capitalised when it is present.
     */
    private String getCityDetails(RecipientDetail recipientDetail) {
        return !TextUtils.isEmpty(recipientDetail.getCity()) && !recipientDetail.getCity().equalsIgnoreCase("null") ? StringUtils.capitalize(recipientDetail.getCity()) : "";
    }


    /**
     * Reads the entry at position - 1, so it is valid only for positions 1..n. An entry whose item
     * type is ORDERDELIVERY gets the delivery layout; any other type gets the product layout.
     */
    private boolean isPositionDeliveryDetails(int position) {
        return OrderItemDetail.ORDERDELIVERY == orderDetail.getSubOrderItemDetail().get(position - 1).getItemType();
    }

    /**
     * With n sub-order entries the footer is the last row, n+2; for example 2 entries give rows 0
     * to 4 with the footer at 4.
     */
    private boolean isPositionFooter(int position) {
        return position == orderDetail.getSubOrderItemDetail().size() + 2;
    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }

    /**
     * The price row sits right after the last entry, at n+1; with 2 entries that is row 3. Like
     * the footer check it reads orderDetail without a null test, which holds because it only runs
     * when getItemCount returned rows.
     */
    private boolean isPositionPrice(int position) {
        return position == orderDetail.getSubOrderItemDetail().size() + 1;
    }


    @Override
    public int getItemCount() {
        // With no order or no entries there are no rows at all, not even a header. Otherwise a
        // paid or cash-on-delivery order gives n+3 rows, e.g. 2 entries give 5.
        if (orderDetail != null && orderDetail.getSubOrderItemDetail() != null && orderDetail.getSubOrderItemDetail().size() > 0) {
            // While an online payment is still pending only the header is shown
            return orderDetail.getOrderStatus().getisPaymentReceived() ? orderDetail.getSubOrderItemDetail().size() + 3 : ("COD".equalsIgnoreCase(paymentMethod) ? orderDetail.getSubOrderItemDetail().size() + 3 : 1);
        }
        return 0;
    }

    /**
     * Ids are simply positions, so a row's id changes whenever rows before it are added or
     * removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The order of checks matters: header, price and footer are tested by position before the
     * delivery test, which indexes the list at position - 1 and would go out of range for row 0
     * (index -1) or row n+1 (index n).
     */
    @Override
    public int getItemViewType(int position) {
        if (isPositionHeader(position))
            return TYPE_HEADER;

        if (isPositionPrice(position))
            return TYPE_PRICE;

        if (isPositionFooter(position))
            return TYPE_FOOTER;

        if (isPositionDeliveryDetails(position))
            return TYPE_DELIVERY;

        return TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ItemViewHolder) {
            // Product row: position 1 maps to entry 0.
            final OrderProductDetail orderProductDetail = getItem(position - 1);
            final ItemViewHolder itemVH = (ItemViewHolder) holder;
            itemVH.tvProductName.setText(orderProductDetail.getProductName());
            ImageHelper.getInstance().setImageInView(fragment.getBaseActivity(), itemVH.ivProductImage, orderProductDetail.getLargeImageUrl());
            itemVH.tvProductPrice.setText(StringUtils.getPrice("" + orderProductDetail.getPrice()));
            itemVH.tvProductQty.setText(String.valueOf(orderProductDetail.getQuantity()));
            // The feature set line is hidden when empty; otherwise it is lower-cased and then
            // capitalised.
            if (TextUtils.isEmpty(orderProductDetail.getFeatureSet())) {
                itemVH.tvProductType.setVisibility(View.GONE);
            } else {
                itemVH.tvProductType.setVisibility(View.VISIBLE);
                itemVH.tvProductType.setText(StringUtils.capitalize(orderProductDetail.getFeatureSet().toLowerCase()));
            }
        } else if (holder instanceof DeliveryViewHolder) {
            final DeliveryViewHolder deliveryViewHolder = (DeliveryViewHolder) holder;
            // Shipping and recipient both come from the same entry, position - 1.
            final ShippingDetail shippingDetail = getDeliveryInfo(position - 1);
            final RecipientDetail recipientDetail = getReceipientInfo(position - 1);

            deliveryViewHolder.tvOrderDateTime.setText(CalenderUtils.getOrderDate(shippingDetail.getOrderDate()));
            // Times arrive as HH:mm:ss and are cut to HH:mm, so a window of "10:00:00" to
            // "14:00:00" appears on a new line below the estimated date as "10:00 - 14:00 Hrs".
            deliveryViewHolder.tvDeliveryDateTime.setText(CalenderUtils.getOrderDeliveryDate(shippingDetail.getEstimatedDeliveryDate()) + "\n" + CalenderUtils.getDate(shippingDetail.getStartTime(), "HH:mm:ss", "HH:mm") + " - " + CalenderUtils.getDate(shippingDetail.getEndTime(), "HH:mm:ss", "HH:mm") + " Hrs");
            deliveryViewHolder.tvMobileDetails.setText(getMobileDetails(recipientDetail));
            deliveryViewHolder.tvRecipientName.setText(recipientDetail.getRecipientName());
            deliveryViewHolder.tvAddressDetails.setText(getAddressDetails(recipientDetail));
            deliveryViewHolder.tvCityDetails.setText(getCityDetails(recipientDetail));

        } else if (holder instanceof HeaderViewHolder) {
            final HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            // This condition matches the one in getItemCount, so the confirmed header is drawn
            // exactly when the remaining rows are shown, and the retry header only when it is the
            // sole row.
            if (orderDetail.getOrderStatus().getisPaymentReceived() || "COD".equalsIgnoreCase(paymentMethod)) {
                headerViewHolder.ivPayment.setImageDrawable(VersionUtils.getDrawable(fragment.getBaseActivity(), R.drawable.order_confirm));
                headerViewHolder.tvOrder.setText(fragment.getString(R.string.thanks_for_order, orderDetail.getOrderStatus().getOrderId()).toUpperCase());
                // An empty payment method appears as "_NA_" in the confirmation text, next to the
                // grand total.
                String method = TextUtils.isEmpty(paymentMethod) ? "_NA_" : paymentMethod;
                String status = fragment.getString(R.string.order_confirm_you_recieve_sms_for_same, StringUtils.getPriceWithOutCurency("" + orderDetail.getPriceDetail().getOrderGrandTotal()), method);
                headerViewHolder.tvOrderStatus.setText(VersionUtils.fromHtml(status), TextView.BufferType.SPANNABLE);
                // The retry views are hidden explicitly because a recycled header may have been
                // bound in the unpaid state before.
                headerViewHolder.tvRetry.setVisibility(View.GONE);
                headerViewHolder.btnPay.setVisibility(View.GONE);
                headerViewHolder.llFailedOrderFooter.setVisibility(View.GONE);
            } else {
                // Unpaid order: shows the not-confirmed image, the retry text and a pay button
                // labelled with the grand total.
                headerViewHolder.ivPayment.setImageDrawable(VersionUtils.getDrawable(fragment.getBaseActivity(), R.drawable.order_not_confirm));
                headerViewHolder.tvOrderStatus.setText(fragment.getString(R.string.you_recieve_sms_for_same));
                headerViewHolder.tvOrder.setText(VersionUtils.fromHtml(fragment.getString(R.string.order_not_confirmed, orderDetail.getOrderStatus().getOrderId())), TextView.BufferType.SPANNABLE);
                headerViewHolder.tvRetry.setVisibility(View.VISIBLE);
                headerViewHolder.btnPay.setVisibility(View.VISIBLE);
                headerViewHolder.llFailedOrderFooter.setVisibility(View.VISIBLE);
                headerViewHolder.btnPay.setText(fragment.getString(R.string.pay_rs, StringUtils.getPriceWithOutCurency(orderDetail.getPriceDetail().getOrderGrandTotal())));
                // A new listener replaces the previous one on each bind; it reads orderDetail when
                // clicked, so a refresh before the click is picked up.
                headerViewHolder.btnPay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((ThankyouScreenFragment) fragment).retryPayment(orderDetail.getOrderStatus().getOrderId());
                    }
                });
            }

        } else if (holder instanceof PriceViewHolder) {
            PriceViewHolder priceViewHolder = (PriceViewHolder) holder;
            // The nested charges list is filled from the price lines on every bind, because the
            // holder creates it empty.
            priceViewHolder.tvOrderTotal.setText(StringUtils.getPrice(orderDetail.getPriceDetail().getOrderGrandTotal() + ""));
            priceViewHolder.orderChargesAdapter.refresh(orderDetail.getPriceDetail().getPrices());
        } else if (holder instanceof FooterViewHolder) {
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            // The reminder button passes null to setEditableReminder rather than an existing
            // reminder.
            footerViewHolder.btnCreateReminder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((ThankyouScreenFragment) fragment).setEditableReminder(null);
                }
            });

            footerViewHolder.tvNeedHelp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the help page with a title and the NEED_HELP address as extras, then
                    // applies a slide-in-from-right transition.
                    Intent intent = new Intent(fragment.getBaseActivity(), HelpPageActivity.class);
                    intent.putExtra("Title", "Need Help");
                    intent.putExtra("WebUrl", Services.NEED_HELP);
                    fragment.startActivity(intent);
                    fragment.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each row kind has its own layout; any unmatched type, including TYPE_ITEM, gets the
        // product item layout.
        if (viewType == TYPE_PRICE) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.thanku_price, parent, false);
            return new PriceViewHolder(view);
        } else if (viewType == TYPE_HEADER) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.thanku_header, parent, false);
            return new HeaderViewHolder(view);
        } else if (viewType == TYPE_DELIVERY) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.thankyou_deliverydetails, parent, false);
            return new DeliveryViewHolder(view);
        } else if (viewType == TYPE_FOOTER) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.thanku_footer, parent, false);
            return new FooterViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.thankyou_items, parent, false);
            return new ItemViewHolder(view);
        }
    }

    /**
     * Replaces the whole order and redraws every row, so the row count and header state are
     * recomputed from the new order; the payment method stays as given to the constructor.
     */
    public void refresh(OrderDetail orderDetail) {
        this.orderDetail = orderDetail;
        notifyDataSetChanged();
    }

    /**
     * Holders look up their child views once on creation, so binding only sets values; each
     * holder's toString returns an empty string.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder {
        View mView;
        private ImageView ivPayment;
        private TextView tvOrder, tvOrderStatus, tvRetry;
        private Button btnPay;
        private LinearLayout llFailedOrderFooter;

        HeaderViewHolder(View view) {
            super(view);
            mView = view;
            ivPayment = mView.findViewById(R.id.ivPayment);
            tvOrder = mView.findViewById(R.id.tvOrder);
            tvOrderStatus = mView.findViewById(R.id.tvOrderStatus);
            tvRetry = mView.findViewById(R.id.tvRetry);
            btnPay = mView.findViewById(R.id.btnPay);
            llFailedOrderFooter = mView.findViewById(R.id.llFailedOrderFooter);
        }

        @Override
        public String toString() {
            return "";
        }
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        View mView;
        private TextView tvProductName, tvProductPrice, tvProductType, tvProductQty;
        private ImageView ivProductImage;

        ItemViewHolder(View view) {
            super(view);
            mView = view;
            tvProductName = mView.findViewById(R.id.tvProductName);
            ivProductImage = mView.findViewById(R.id.ivProductImage);
            tvProductPrice = mView.findViewById(R.id.tvProductPrice);
            tvProductType = mView.findViewById(R.id.tvProductType);
            tvProductQty = mView.findViewById(R.id.tvProductQty);
        }

        @Override
        public String toString() {
            return "";
        }
    }

    class DeliveryViewHolder extends RecyclerView.ViewHolder {
        View mView;
        private TextView tvOrderDateTime, tvDeliveryDateTime, tvMobileDetails, tvRecipientName, tvAddressDetails, tvCityDetails;

        DeliveryViewHolder(View view) {
            super(view);
            mView = view;
            tvOrderDateTime = mView.findViewById(R.id.tvOrderDateTime);
            tvDeliveryDateTime = mView.findViewById(R.id.tvDeliveryDateTime);
            tvMobileDetails = mView.findViewById(R.id.tvMobileDetails);
            tvRecipientName = mView.findViewById(R.id.tvRecipientName);
            tvAddressDetails = mView.findViewById(R.id.tvAddressDetails);
            tvCityDetails = mView.findViewById(R.id.tvCityDetails);
        }

        @Override
        public String toString() {
            return "";
        }
    }

    class PriceViewHolder extends RecyclerView.ViewHolder {
        View mView;
        private OrderChargesAdapter orderChargesAdapter;
        private TextView tvOrderTotal;

        PriceViewHolder(View view) {
            super(view);
            mView = view;
            tvOrderTotal = mView.findViewById(R.id.tvOrderTotal);
            // The nested list gets its own charges adapter in TY mode with an empty list;
            // onBindViewHolder later supplies the price lines through refresh.
            RecyclerView recyclerView = (RecyclerView) mView.findViewById(R.id.rvPrice);
            orderChargesAdapter = new OrderChargesAdapter(OrderChargesAdapter.TY, new ArrayList<>());
            recyclerView.setAdapter(orderChargesAdapter);
        }

        @Override
        public String toString() {
            return "";
        }
    }

    class FooterViewHolder extends RecyclerView.ViewHolder {
        View mView;
        private Button btnCreateReminder;
        private TextView tvNeedHelp;

        FooterViewHolder(View view) {
            super(view);
            mView = view;
            btnCreateReminder = mView.findViewById(R.id.btnCreateReminder);
            tvNeedHelp = mView.findViewById(R.id.tvNeedHelp);
        }

        @Override
        public String toString() {
            return "";
        }
    }
}
