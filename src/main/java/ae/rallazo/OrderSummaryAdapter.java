/*
 * Builds the order summary screen as one RecyclerView list. It shows one row per order entry,
 * which is either a product row or a delivery-address row depending on the entry's item type,
 * followed by a price footer and a trailing spacer row. With n entries the footer sits at position
 * n and the spacer at n+1, so the list holds n+2 rows, or none at all when there are no entries.
 * The footer shows totals, the coupon field and the terms checkbox, and sends coupon and terms
 * actions back to the owning fragment. Coupon error state and the last typed code are kept in
 * adapter fields so they survive rebinds triggered through Refresh.
 */
package ae.rallazo;

import ae.brisarex.AppsConstant;
import ae.obtevo.CustomLinearLayout;
import ae.brivilia.R;
import ae.zalnevan.OrderSummaryFragment;
import ae.obritor.OrderDeliveryDetail;
import ae.obritor.OrderItemDetail;
import ae.obritor.OrderProductDetail;
import ae.obritor.OrderSummaryDetail;
import ae.obritor.RecipientDetail;
import ae.obritor.ShippingDetail;
import ae.beldelix.CalenderUtils;
import ae.beldelix.ImageHelper;
import ae.beldelix.StringUtils;
import ae.beldelix.VersionUtils;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class OrderSummaryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type ids returned by getItemViewType and matched in onCreateViewHolder, where
     * TYPE_SPACE is handled by the final fallback branch.
     */
    private static final int TYPE_ADDRESS = 0;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_SPACE = 2;
    private static final int TYPE_PRICE = 3;
    private Context context;
    private OrderSummaryDetail cartSummary;
    /**
     * Spacer row state set by footerVisibility: whether the spacer shows, and its height in
     * pixels.
     */
    private boolean isVisible;
    private int height;
    private OrderSummaryFragment fragment;
    private boolean isAplyRemoveCoupon = false;
    private boolean isFirstTimeCoupon = false;
    /**
     * True while the coupon field should show an error. It is set by Refresh or by tapping Apply
     * on an empty field, and cleared by the coupon text watcher once the user types.
     */
    private boolean mIsError;
    /**
     * Latest text from the coupon field, recorded by the watcher, so that a rejected code can be
     * written back when the footer rebinds.
     */
    private String eCouponCode;

    /**
     * The context is taken from the fragment's activity at construction, so the fragment must
     * already be attached.
     */
    public OrderSummaryAdapter(OrderSummaryFragment mFragment, OrderSummaryDetail cartSummary) {
        context = mFragment.getActivity();
        this.cartSummary = cartSummary;
        fragment = mFragment;
    }

    /**
     * Positions index straight into the entry list, so this is valid only for positions below the
     * footer position.
     */
    private OrderItemDetail getItem(int position) {
        return cartSummary.getOrderItemDetail().get(position);
    }

    /**
     * The spacer is the last row, one past the footer; for example, with 3 entries it is position
     * 4.
     */
    private boolean isPositionSpace(int position) {
        return position == cartSummary.getOrderItemDetail().size() + 1;
    }

    /**
     * Reads the entry itself, so it may be called only after the footer and spacer positions have
     * been ruled out, otherwise get would throw.
     */
    private boolean isPositionItem(int position) {
        return (cartSummary.getOrderItemDetail().get(position).getItemType() == OrderItemDetail.ORDERITEM);
    }

    /**
     * The footer follows the last entry, at the index equal to the entry count.
     */
    private boolean isPositionPrice(int position) {
        return position == cartSummary.getOrderItemDetail().size();
    }



    /**
     * Records the coupon error state and rebinds only the footer row, which is where that state is
     * drawn.
     */
    public void Refresh(boolean isError){
        mIsError = isError;
        notifyItemChanged(cartSummary.getOrderItemDetail().size());
    }
    /**
     * Rebinds only the spacer row. It is skipped when there are no entries, because the list then
     * has no rows to notify.
     */
    public void footerVisibility(boolean isVisible, int height) {
        this.isVisible = isVisible;
        this.height = height;
        if (cartSummary.getOrderItemDetail() != null && cartSummary.getOrderItemDetail().size() > 0)
            notifyItemChanged(cartSummary.getOrderItemDetail().size() + 1);
    }

    @Override
    public int getItemCount() {

        // Two extra rows, the footer and the spacer, follow the entries; for example, 3 entries
        // give 5 rows. A null or empty list shows nothing, not even the footer.
        if (cartSummary.getOrderItemDetail() != null && cartSummary.getOrderItemDetail().size() > 0)
            return cartSummary.getOrderItemDetail().size() + 2;
        else return 0;
    }

    public OrderSummaryDetail getItemList(){
        return cartSummary;
    }


    @Override
    public int getItemViewType(int position) {
        if (isPositionSpace(position))
            return TYPE_SPACE;
        if (isPositionPrice(position))
            return TYPE_PRICE;
        if (isPositionItem(position))
            return TYPE_ITEM;
        return TYPE_ADDRESS;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        // Binding dispatches on the holder class, which onCreateViewHolder picked from the view
        // type.
        if (holder instanceof ItemDetailsViewHolder) {
            ItemDetailsViewHolder viewHolder = (ItemDetailsViewHolder) holder;
            OrderItemDetail orderItemDetail = getItem(position);
            OrderProductDetail productDetail = orderItemDetail.getOrderItemDetail();
            viewHolder.tvProductName.setText(productDetail.getProductName());
            viewHolder.tvProductPrice.setText(StringUtils.getPrice("" + productDetail.getPrice()));
            viewHolder.tvProductQty.setText(String.valueOf(productDetail.getQuantity()));
            // Add-ons and single items omit the cart header and divider; all other items show the
            // cart name above the product.
            if (orderItemDetail.isAddOns() || orderItemDetail.isSingleItem()) {
                viewHolder.tvItemHeaderName.setVisibility(View.GONE);
                viewHolder.vwDivider.setVisibility(View.GONE);
            } else {
                viewHolder.tvItemHeaderName.setVisibility(View.VISIBLE);
                viewHolder.vwDivider.setVisibility(View.VISIBLE);
                viewHolder.tvItemHeaderName.setText(orderItemDetail.getCartName());
            }
            ImageHelper.getInstance().setImageInView(context, viewHolder.ivProductImage,
                    productDetail.getLargeImageUrl());
            // The feature text line is hidden when empty so that it leaves no blank gap.
            if (TextUtils.isEmpty(productDetail.getFeatureSet())) {
                viewHolder.tvProductType.setVisibility(View.GONE);
            } else {
                viewHolder.tvProductType.setVisibility(View.VISIBLE);
                viewHolder.tvProductType.setText(productDetail.getFeatureSet());
            }
        } else if (holder instanceof SpaceDetailsViewHolder) {
            SpaceDetailsViewHolder viewHolder = (SpaceDetailsViewHolder) holder;
            // The height comes from footerVisibility. A hidden spacer collapses with GONE rather
            // than being given zero height.
            if (isVisible) {
                viewHolder.llSpace.setLayoutParams(new LinearLayout.LayoutParams(1, height));
                viewHolder.llSpace.setVisibility(View.VISIBLE);
            } else {
                viewHolder.llSpace.setVisibility(View.GONE);
            }
        } else if (holder instanceof PriceViewHolder) {
            final PriceViewHolder viewHolder = (PriceViewHolder) holder;
            // Totals and coupon controls are filled only when price details exist, while the click
            // listeners below are set either way.
            if (cartSummary.getPriceDetail() != null) {
                viewHolder.tvOrderTotal.setText(StringUtils.getPrice("" + cartSummary.getPriceDetail().getOrderGrandTotal()));
                // The nested charges list keeps the adapter built in PriceViewHolder and only
                // swaps its data on each bind.
                viewHolder.orderChargesAdapter.refresh(cartSummary.getPriceDetail().getPrices());


                // An empty promo code means no coupon is applied, so the field stays editable and
                // the button reads Apply.
                if (TextUtils.isEmpty(cartSummary.getPriceDetail().getPromoCode())) {
                    viewHolder.tvCouponStatusMessage.setVisibility(View.GONE);
                    viewHolder.tvCouponAlertMessage.setVisibility(View.GONE);
                    // setText below may fire text watchers that clear the error flag, so it is restored afterwards
                    boolean isError = mIsError;
                    // A rejected code is put back into the field together with an inline message;
                    // otherwise the field is cleared.
                    if(isError && !TextUtils.isEmpty(eCouponCode)){
                        viewHolder.tvCouponStatusMessage.setVisibility(View.VISIBLE);
                        viewHolder.etCouponCode.setText(eCouponCode);
                        viewHolder.tvCouponStatusMessage.setText("Coupon is not valid");
                    }else{
                        viewHolder.etCouponCode.setText("");
                    }
                    viewHolder.btnAplyRemoveCoupon.setText("Apply");
                    viewHolder.llCouponDetails.setVisibility(View.VISIBLE);
                    viewHolder.etCouponCode.setEnabled(true);

                    // The watcher is kept on the holder so that the one added on the previous bind
                    // can be detached; without this, each rebind would stack another watcher on
                    // the same field.
                    if (viewHolder.couponWatcher != null)
                        viewHolder.etCouponCode.removeTextChangedListener(viewHolder.couponWatcher);
                    viewHolder.couponWatcher = new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            // The first edit after an error resets the field to its normal look
                            // and hides the message, so the error clears as soon as the user
                            // types.
                            if (mIsError) {
                                viewHolder.etCouponCode.setBackground(VersionUtils.getDrawable(context, R.drawable.gray_left_rounded_line_transbg));
                                viewHolder.etCouponCode.setHintTextColor(VersionUtils.getColor(context, R.color.thanku_text_black));
                                viewHolder.tvCouponStatusMessage.setVisibility(View.GONE);
                                mIsError = false;
                            }
                            eCouponCode = s.toString();
                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                        }
                    };
                    viewHolder.etCouponCode.addTextChangedListener(viewHolder.couponWatcher);

                    // Restores the flag saved before setText, since the watchers may have reset
                    // it.
                    this.mIsError = isError;
                    if (mIsError) {
                        // An error with no code means Apply was pressed on an empty field, which
                        // gets a red border and hint. An error with a code means the code was
                        // rejected, which keeps the normal border and shows the red status
                        // message.
                        if (TextUtils.isEmpty(eCouponCode)){
                            viewHolder.etCouponCode.setBackground(VersionUtils.getDrawable(context, R.drawable.red_left_rounded_line_transbg));
                            viewHolder.etCouponCode.setHintTextColor(VersionUtils.getColor(context, R.color.thanku_price_red));
                        }else{
                            viewHolder.tvCouponStatusMessage.setVisibility(View.VISIBLE);
                            viewHolder.tvCouponStatusMessage.setTextColor(VersionUtils.getColor(context, R.color.thanku_price_red));
                            viewHolder.etCouponCode.setBackground(VersionUtils.getDrawable(context, R.drawable.gray_left_rounded_line_transbg));
                            viewHolder.etCouponCode.setHintTextColor(VersionUtils.getColor(context, R.color.thanku_text_black));
                        }
                    } else {
                        viewHolder.etCouponCode.setBackground(VersionUtils.getDrawable(context, R.drawable.gray_left_rounded_line_transbg));
                        viewHolder.etCouponCode.setHintTextColor(VersionUtils.getColor(context, R.color.thanku_text_black));
                    }
                } else {
                    // Applied coupon: the field is locked to the promo code and the button
                    // switches to removal.
                    this.mIsError = false;
                    viewHolder.etCouponCode.setBackground(VersionUtils.getDrawable(context, R.drawable.gray_left_rounded_line_transbg));
                    viewHolder.etCouponCode.setHintTextColor(VersionUtils.getColor(context, R.color.thanku_text_black));
                    viewHolder.etCouponCode.setEnabled(false);
                    viewHolder.btnAplyRemoveCoupon.setText("Remove");
                    viewHolder.etCouponCode.setText(cartSummary.getPriceDetail().getPromoCode());
                    // Stores the applied code in a shared static field, which the Remove action
                    // later blanks.
                    AppsConstant.APPLIED_COUPON_CODE = cartSummary.getPriceDetail().getPromoCode();
                    viewHolder.tvCouponAlertMessage.setText("");
                    viewHolder.tvCouponAlertMessage.setVisibility(View.GONE);

                    String message = "";
                    // The status text defaults to green; only the not-valid message turns it red.
                    int color = R.color.thanku_price_green;
                    if (!TextUtils.isEmpty(cartSummary.getPriceDetail().getPromoCode())) {
                        // The couponmessage string is formatted with the code and parsed as HTML
                        // for the alert line.
                        viewHolder.tvCouponAlertMessage.setText(VersionUtils.fromHtml(context.getString(R.string.couponmessage, cartSummary.getPriceDetail().getPromoCode())), TextView.BufferType.SPANNABLE);
                        viewHolder.tvCouponAlertMessage.setVisibility(View.VISIBLE);
                        message = context.getString(R.string.coupon_has_been_applied);
                    } else {
                        if(StringUtils.getInt(cartSummary.getPriceDetail().getTotalDiscountAmount().replace("-", "")) > 0) {
                            message = context.getString(R.string.coupon_has_been_applied);
                        } else {
                            message = context.getString(R.string.coupon_not_valid_for_order);
                            color = R.color.thanku_price_red;
                        }
                    }

                    if (isAplyRemoveCoupon) {
                        isAplyRemoveCoupon = false;
                    } else if (isFirstTimeCoupon) {
                        isFirstTimeCoupon = false;
                    }
                    viewHolder.tvCouponStatusMessage.setTextColor(VersionUtils.getColor(context, color));
                    viewHolder.tvCouponStatusMessage.setVisibility(View.VISIBLE);
                    viewHolder.tvCouponStatusMessage.setText(message);

                }

            }

            // Whether the button applies or removes is decided by its label, which the bind above
            // sets to Apply or Remove, so the label text and this check must stay in step.
            viewHolder.btnAplyRemoveCoupon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Button btn = (Button) v;
                    if (btn.getText().toString().equalsIgnoreCase("Apply")) {
                        // Only a non-empty code is sent to the fragment. An empty one sets the
                        // error flag and marks the field red in place, without a rebind.
                        if (!TextUtils.isEmpty(viewHolder.etCouponCode.getText().toString())) {
                            fragment.applyCoupon(viewHolder.etCouponCode.getText().toString());
                        }else{

                            mIsError = true;
                            viewHolder.etCouponCode.requestFocus();
                            viewHolder.etCouponCode.setBackground(VersionUtils.getDrawable(context, R.drawable.red_left_rounded_line_transbg));
                            viewHolder.etCouponCode.setHintTextColor(VersionUtils.getColor(context, R.color.thanku_price_red));
                        }
                    } else {
                        // Clears the shared applied code before asking the fragment to remove the
                        // current promo code.
                        AppsConstant.APPLIED_COUPON_CODE = "";
                        fragment.removeCoupon(cartSummary.getPriceDetail().getPromoCode());
                    }

                }
            });

            // The terms checkbox state lives on the fragment, not the adapter, so it survives
            // rebinds and the fragment can read it.
            if (!fragment.isTermsSelected)
                viewHolder.ivTermsCheck.setImageResource(R.drawable.check_box_n);
            else
                viewHolder.ivTermsCheck.setImageResource(R.drawable.check_box_h);

            viewHolder.llTermsCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each tap flips the fragment flag and the icon together; checking the box
                    // also clears any error shown on the terms container.
                    if (!fragment.isTermsSelected) {
                        viewHolder.cllTermsCheck.setError(null);
                        viewHolder.ivTermsCheck.setImageResource(R.drawable.check_box_h);
                        fragment.isTermsSelected = true;
                    } else {
                        viewHolder.ivTermsCheck.setImageResource(R.drawable.check_box_n);
                        fragment.isTermsSelected = false;
                    }
                }
            });

            viewHolder.tvTermsDetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The link is disabled for 500 ms after a tap so that a quick double tap
                    // cannot open the disclaimer twice.
                    viewHolder.cllTermsCheck.setError(null);
                    fragment.showTermsDeclamer();
                    viewHolder.tvTermsDetails.setClickable(false);
                    viewHolder.tvTermsDetails.setEnabled(false);

                    // A Handler created without a looper argument uses the current thread's
                    // looper, here the UI thread that runs click handlers, so the re-enable also
                    // runs on that thread.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            viewHolder.tvTermsDetails.setClickable(true);
                            viewHolder.tvTermsDetails.setEnabled(true);
                        }
                    }, 500);
                }
            });
            viewHolder.tvTermsDetails.setText(context.getString(R.string.term_n_cond));
        } else if (holder instanceof AddressDetailsViewHolder) {
            AddressDetailsViewHolder viewHolder = (AddressDetailsViewHolder) holder;
            // Address rows read their delivery and recipient details from the same entry list as
            // product rows.
            OrderItemDetail item = getItem(position);
            OrderDeliveryDetail orderDeliveryDetail = item.getOrderDeliveryDetail();
            viewHolder.tvDeliveryDate.setText(orderDeliveryDetail.getShippingDetail().getEstimatedDeliveryDate());
            viewHolder.tvShippingMethod.setText(orderDeliveryDetail.getShippingDetail().getShipmentMethodType());
            viewHolder.tvTimeSlot.setText(getTimeSlot(orderDeliveryDetail.getShippingDetail()));
            viewHolder.llAddressDetails.setVisibility(View.VISIBLE);
            viewHolder.tvMobileDetails.setText(getMobileDetails(orderDeliveryDetail.getRecipientDetail()));
            viewHolder.tvRecipientName.setText(orderDeliveryDetail.getRecipientDetail().getRecipientName());
            viewHolder.tvAddressDetails.setText(getAddressDetails(orderDeliveryDetail.getRecipientDetail()));
            viewHolder.tvCityDetails.setText(getCityDetails(orderDeliveryDetail.getRecipientDetail()));
        }
    }

    /**
     * Formats the recipient number through the phone string resource of the fragment's activity.
     */
    private String getMobileDetails(RecipientDetail recipientDetail) {
        return fragment.getBaseActivity().getString(R.string.phone, recipientDetail.getRecipientNumber());
    }

    /**
     * Both a blank value and the literal text "null" count as missing and give an empty string.
     */
    private String getCityDetails(RecipientDetail recipientDetail) {
        if (!TextUtils.isEmpty(recipientDetail.getCity()) && !recipientDetail.getCity().equalsIgnoreCase("null")) {
            return StringUtils.capitalize(recipientDetail.getCity());
        }
        return "";
    }

    /**
     * Follows the same rule as the city: a blank value or the text "null" yields an empty string.
     */
    private String getAddressDetails(RecipientDetail recipientDetail) {
        if (!TextUtils.isEmpty(recipientDetail.getAddress1()) && !recipientDetail.getAddress1().equalsIgnoreCase("null")) {
            return recipientDetail.getAddress1();
        }
        return "";
    }

    /**
     * Each bound time is passed with input pattern HH:mm:ss and output pattern HH:mm, and the two
     * are joined as start - end, followed by Hrs.
     */
    private String getTimeSlot(ShippingDetail shippingDetail) {
        return CalenderUtils.getDate(shippingDetail.getStartTime(), "HH:mm:ss", "HH:mm") + " - " + CalenderUtils.getDate(shippingDetail.getEndTime(), "HH:mm:ss", "HH:mm")
                + " Hrs";
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_PRICE) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.summary_payment_details, parent, false);
            holder = new PriceViewHolder(v);
        } else if (viewType == TYPE_ADDRESS) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.summary_address_delivery, parent, false);
            holder = new AddressDetailsViewHolder(view);
        } else if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.summary_item_delivery, parent, false);
            holder = new ItemDetailsViewHolder(view);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.space_delivery_item, parent, false);
            holder = new SpaceDetailsViewHolder(v);
        }
        return holder;
    }

    /**
     * Rebinds every row against the current summary, for example after its contents have changed
     * in place.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    /**
     * Swaps in a new summary, so the row count and types are recomputed from it.
     */
    public void refresh(OrderSummaryDetail orderSummaryDetail) {
        this.cartSummary = orderSummaryDetail;
        notifyDataSetChanged();
    }

    /**
     * Holder for a product row: name, price, quantity, feature text, image and the optional cart
     * header.
     */
    class ItemDetailsViewHolder extends RecyclerView.ViewHolder {
        private TextView tvProductName, tvProductPrice, tvProductType, tvItemHeaderName, tvProductQty;
        private ImageView ivProductImage;
        private View vwDivider;

        ItemDetailsViewHolder(View itemView) {
            super(itemView);
            tvProductName = (TextView) itemView.findViewById(R.id.tvProductName);
            tvProductPrice = (TextView) itemView.findViewById(R.id.tvProductPrice);
            tvProductType = (TextView) itemView.findViewById(R.id.tvProductType);
            tvItemHeaderName = (TextView) itemView.findViewById(R.id.tvItemHeaderName);
            tvProductQty = (TextView) itemView.findViewById(R.id.tvProductQty);
            ivProductImage = (ImageView) itemView.findViewById(R.id.ivProductImage);
            vwDivider = itemView.findViewById(R.id.vwDivider);
        }
    }

    class SpaceDetailsViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout llSpace;

        SpaceDetailsViewHolder(View itemView) {
            super(itemView);
            llSpace = (LinearLayout) itemView.findViewById(R.id.llSpace);
        }

    }

    /**
     * Holder for a delivery row with date, method, time slot and recipient fields.
     */
    class AddressDetailsViewHolder extends RecyclerView.ViewHolder {
        private TextView tvDeliveryDate, tvShippingMethod, tvTimeSlot, tvRecipientName, tvAddressDetails, tvCityDetails, tvMobileDetails;
        private LinearLayout llAddressDetails;
        private View vwDivider;

        AddressDetailsViewHolder(View itemView) {
            super(itemView);
            tvDeliveryDate = (TextView) itemView.findViewById(R.id.tvDeliveryDate);
            tvShippingMethod = (TextView) itemView.findViewById(R.id.tvShippingMethod);
            tvTimeSlot = (TextView) itemView.findViewById(R.id.tvTimeSlot);
            tvRecipientName = (TextView) itemView.findViewById(R.id.tvRecipientName);
            tvAddressDetails = (TextView) itemView.findViewById(R.id.tvAddressDetails);
            tvCityDetails = (TextView) itemView.findViewById(R.id.tvCityDetails);
            tvMobileDetails = (TextView) itemView.findViewById(R.id.tvMobileDetails);
            llAddressDetails = (LinearLayout) itemView.findViewById(R.id.llAddressDetails);
            vwDivider = itemView.findViewById(R.id.vwDivider);
        }
    }

    /**
     * Holder for the footer. It owns the nested charges list and the watcher currently attached to
     * the coupon field.
     */
    public class PriceViewHolder extends RecyclerView.ViewHolder {
        private TextView tvOrderTotal;
        private LinearLayout llCouponDetails;
        private LinearLayout llCouponCode;
        private EditText etCouponCode;
        private TextView tvTermsDetails;
        private Button btnAplyRemoveCoupon;
        private TextView tvCouponAlertMessage, tvCouponStatusMessage;
        private ImageView ivTermsCheck;
        private LinearLayout llTermsCheck;
        private OrderChargesAdapter orderChargesAdapter;
        private CustomLinearLayout cllTermsCheck;
        private TextWatcher couponWatcher;

        PriceViewHolder(View itemView) {
            super(itemView);
            tvOrderTotal = (TextView) itemView.findViewById(R.id.tvOrderTotal);
            tvTermsDetails = (TextView) itemView.findViewById(R.id.tvTermsDetails);
            ivTermsCheck = (ImageView) itemView.findViewById(R.id.ivTermsCheck);
            llTermsCheck = (LinearLayout) itemView.findViewById(R.id.llTermsCheck);
            tvCouponStatusMessage = (TextView) itemView.findViewById(R.id.tvCouponStatusMessage);
            tvCouponAlertMessage = (TextView) itemView.findViewById(R.id.tvCouponAlertMessage);
            btnAplyRemoveCoupon = (Button) itemView.findViewById(R.id.btnAplyRemoveCoupon);
            etCouponCode = (EditText) itemView.findViewById(R.id.etCouponCode);
            cllTermsCheck = (CustomLinearLayout) itemView.findViewById(R.id.cllTermsCheck);
            llCouponDetails = (LinearLayout) itemView.findViewById(R.id.llCouponDetails);
            llCouponCode = (LinearLayout) itemView.findViewById(R.id.llCouponCode);

            // The charges adapter starts with an empty list and is filled on each bind through
            // refresh.
            RecyclerView rvPrice = (RecyclerView) itemView.findViewById(R.id.rvPrice);
            orderChargesAdapter = new OrderChargesAdapter(OrderChargesAdapter.DA, new ArrayList<>());
            rvPrice.setAdapter(orderChargesAdapter);
        }

        /**
         * Returns an empty string instead of the default description.
         */
        @Override
        public String toString() {
            return "";
        }
    }


}
