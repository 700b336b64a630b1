/*
 * Fills a product grid that has a header at position 0, one row per product at positions 1 to n,
 * and a footer at n+1 that holds a loading indicator. Every product index is therefore the adapter
 * position minus one. getItemViewType picks the holder kind from the position, and
 * onBindViewHolder fills that holder. The header text comes from the global filter option. Product
 * rows show a name, a price, a discount and delivery text, and tapping a product image opens a
 * GiftDetailFragment. footerVisibility sets a flag that is read when the footer is next bound, and
 * then rebinds only that slot.
 */
package ae.rallazo;

import ae.brisarex.AppsConstant;
import ae.brisarex.Services;
import ae.obtevo.SquareImageView;
import ae.brivilia.BaseActivity;
import ae.brivilia.R;
import ae.zalnevan.GiftDetailFragment;
import ae.obritor.ProductDetail;
import ae.beldelix.CalenderUtils;
import ae.beldelix.ImageHelper;
import ae.beldelix.Logger;
import ae.beldelix.StringUtils;
import ae.beldelix.VersionUtils;
import ae.talrero.GlobalVariable;
import ae.talrero.UrlBuilder;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class GiftListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_ITEM = 2;
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_FOOTER = 3;
    public Context mContext;
    private ArrayList<ProductDetail> productDetails;
    /**
     * Read only when the footer is bound, so a change takes effect only after that slot is
     * rebound.
     */
    private boolean isVisible = false;

    public GiftListAdapter(Context mContext, ArrayList<ProductDetail> productDetails) {
        this.productDetails = productDetails;
        this.mContext = mContext;
        //Now i have added sortFilter section at 0 posion so everytime i will give condtion wich is + 1 every places
    }

    /**
     * Null views are ignored. A failure while setting visibility is logged instead of being
     * thrown.
     */
    private void SetVisibilty(View v, int visibility) {
        if (v != null) {
            try {
                v.setVisibility(visibility);
            } catch (Exception e) {
                Logger.e(e.toString());
            }
        }
    }

    private ProductDetail getItem(int position) {
        return productDetails.get(position);
    }

    /**
     * The header takes position 0, so the footer sits one past the last product. With 5 products
     * the header is at 0, the items at 1 to 5 and the footer at 6, out of 7 positions.
     */
    private boolean isPositionFooter(int position) {
        return position == productDetails.size() + 1;
    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }

    public void Refresh(ArrayList<ProductDetail> productDetails) {
        // Replaces the list reference and redraws every position, including the header and footer.
        this.productDetails = productDetails;
        notifyDataSetChanged();
    }

    /**
     * Show or Hide the footer
     */
    public void footerVisibility(boolean isVisible) {
        this.isVisible = isVisible;
        // With no products the count is 0 and there is no footer slot to notify. This check also
        // keeps the size() call away from a null list.
        if (getItemCount() > 0) {
            notifyItemChanged(productDetails.size() + 1);
        }
    }

    @Override
    public int getItemCount() {
        if (productDetails != null && productDetails.size() > 0) {
            // The extra 2 are the header and footer slots, which exist only while at least one
            // product is present.
            return productDetails.size() + 2;
        } else {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof RecyclerView.ViewHolder) {
            if (holder instanceof ItemViewHolder) {
                final ItemViewHolder itemViewHolder = (ItemViewHolder) holder;

                // Stored on the holder so the click listener below reads the index from the latest
                // bind, even after the holder has been recycled for another product.
                itemViewHolder.position = position - 1;

                String text = "";
                // Names longer than 20 characters are cut to their first 20 and given "..", so a
                // 25-character name is shown as 22 characters.
                if (productDetails.get(itemViewHolder.position).getProductName().length() <= 20) {
                    text = productDetails.get(itemViewHolder.position).getProductName();
                    itemViewHolder.tvProductName.setText(text);
                } else {
                    text = productDetails.get(itemViewHolder.position).getProductName().substring(0, 20) + "..";
                    itemViewHolder.tvProductName.setText(text);
                }


                ImageHelper.getInstance().setImageInView(mContext, itemViewHolder.ivProductImage, productDetails.get(itemViewHolder.position).getImgPath());
                itemViewHolder.tvPrice.setText(StringUtils.getPrice("" + productDetails.get(itemViewHolder.position).getPrice()));
                double discountNew;
                //Calculate Discount
                if (StringUtils.getDouble(productDetails.get(itemViewHolder.position).getListPrice()) > 0) {
                    discountNew = ((StringUtils.getDouble(productDetails.get(itemViewHolder.position).getListPrice()) - StringUtils.getDouble(productDetails.get(itemViewHolder.position).getPrice())) * 100) / StringUtils.getDouble(productDetails.get(itemViewHolder.position).getListPrice());
                    if(discountNew>0) {
                        // Holders are recycled, so each branch below sets both the old-price
                        // visibility and the discount text, and no row keeps values from an
                        // earlier product.
                        itemViewHolder.tvOldPrice.setVisibility(View.VISIBLE);
                        final StrikethroughSpan STRIKE_THROUGH_SPAN = new StrikethroughSpan();
                        // BufferType.SPANNABLE makes getText() return a Spannable, so the cast on
                        // the next line works. The strike span then covers the whole formatted
                        // list price.
                        itemViewHolder.tvOldPrice.setText(StringUtils.getPrice("" + productDetails.get(itemViewHolder.position).getListPrice()), TextView.BufferType.SPANNABLE);
                        final Spannable spannable = (Spannable) itemViewHolder.tvOldPrice.getText();
                        spannable.setSpan(STRIKE_THROUGH_SPAN, 0, StringUtils.getPrice("" + productDetails.get(itemViewHolder.position).getListPrice()).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                        itemViewHolder.tvDiscount.setText(StringUtils.getDiscount("" + discountNew) + " % Off");
                    }else{
                        itemViewHolder.tvOldPrice.setVisibility(View.GONE);
                        itemViewHolder.tvDiscount.setText("");
                    }
                } else {
                    itemViewHolder.tvOldPrice.setVisibility(View.GONE);
                    itemViewHolder.tvDiscount.setText("");
                }

                // A delivery line is shown only when the earliest date is non-empty and is not the
                // literal text "null".
                if (!TextUtils.isEmpty(getItem(itemViewHolder.position).getEarliestDate()) && !getItem(itemViewHolder
                    .position).getEarliestDate().equalsIgnoreCase("null")) {
                    itemViewHolder.llDeliveryDetails.setVisibility(View.VISIBLE);
                    String str = "";
                    // For "_NA_" only the earliest-day text is shown, in its own colour and
                    // without the "Earliest Delivery" label.
                    if (getItem(itemViewHolder.position).getEarliestDate().equalsIgnoreCase("_NA_")) {
                        str = "<font color='#DB3638'>" + getItem(itemViewHolder.position).getEarliestDay() + " </font>";
                    }
                    else
                    if (getItem(itemViewHolder.position).getEarliestDay().equalsIgnoreCase("Today") || getItem
                            (itemViewHolder.position).getEarliestDay().equalsIgnoreCase("Tomorrow")) {
                        str =
                                "<font color='#555555'>Earliest Delivery :</font><font color='#009d43'>" + getItem(itemViewHolder.position).getEarliestDay() + " </font>";
                    } else {
                        str =
                                "<font color='#555555'>Earliest Delivery :</font><font color='#009d43'>" + CalenderUtils.getDayMonthWithSuffix
                                        (getItem(itemViewHolder.position).getEarliestDate(), "dd-MM-yyyy") + " </font>";
                    }

                    itemViewHolder.tvDeliveryDetails.setText(VersionUtils.fromHtml(str), TextView.BufferType.SPANNABLE);
                } else {
                    // INVISIBLE, unlike GONE, keeps the space of the delivery line in the row's
                    // layout.
                    itemViewHolder.llDeliveryDetails.setVisibility(View.INVISIBLE);
                }

                itemViewHolder.ivProductImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Fragment fragment = new GiftDetailFragment();

                        Bundle bundle = new Bundle();
                        // The detail screen gets a product-detail URL built from the product id
                        // and its pos value, and it gets the pos value again on its own under
                        // "POS".
                        bundle.putString("DATA", UrlBuilder.getProductDetails(Services.PRODUCT_DETAIL,
                                "" + productDetails.get(itemViewHolder.position).getProductId(), "" + productDetails.get(itemViewHolder
                                        .position)
                                        .getPos()));

                        bundle.putString("POS", "" + productDetails.get(itemViewHolder.position).getPos());

                        fragment.setArguments(bundle);
                        // mContext must be a BaseActivity, or this cast throws when the image is
                        // tapped.
                        FragmentTransaction ft = ((BaseActivity) mContext).getSupportFragmentManager().beginTransaction();
                        ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
                        ft.replace(R.id.flMiddle, fragment);
                        // Putting the transaction on the back stack lets Back return to this list
                        // after the fragment in flMiddle has been replaced.
                        ft.addToBackStack(null);
                        ft.commit();
                    }
                });
            } else if (holder instanceof FooterViewHolder) {
                FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
                if (isVisible) {
                    footerViewHolder.pbLoader.setVisibility(View.VISIBLE);
                } else {
                    footerViewHolder.pbLoader.setVisibility(View.GONE);
                }
            } else if (holder instanceof HeaderViewHolder) {
                HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
                // An empty header from the global filter option falls back to "All Gifts".
                if (!TextUtils.isEmpty(GlobalVariable.getInstance().getFilterOption().getProductListHeaders())){
                    headerViewHolder.tvHeader.setText(GlobalVariable.getInstance().getFilterOption().getProductListHeaders());
                }else{
                    headerViewHolder.tvHeader.setText("All Gifts");
                }

                // The "try these" view is shown only when the header text contains the
                // no-products-matched constant.
                if (headerViewHolder.tvHeader.getText().toString().contains(AppsConstant.NO_PRODUCTS_MATCHED)){
                    headerViewHolder.tvTryThese.setVisibility(View.VISIBLE);
                }else{
                    headerViewHolder.tvTryThese.setVisibility(View.GONE);
                }

            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The footer is checked first, but with a non-empty list the footer position is never 0,
        // so the two checks cannot both match.
        if (isPositionFooter(position)) {
            return TYPE_FOOTER;
        } else if (isPositionHeader(position)) {
            return TYPE_HEADER;
        } else return TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;

        if (viewType == TYPE_HEADER) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.gift_list_header, parent, false);

            return new HeaderViewHolder(v);
        } else if (viewType == TYPE_ITEM) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.gridview_row, parent, false);

            return new ItemViewHolder(v);
        } else if (viewType == TYPE_FOOTER) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.loading_image_footer, parent, false);
            return new FooterViewHolder(v);
        } else {
            // getItemViewType only returns the three types handled above, so this branch is not
            // reached in practice.
            return null;
        }
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        /**
         * Holds the product index, which is the adapter position minus one, and is set again on
         * every bind.
         */
        int position = 0;
        public TextView tvProductName;
        public SquareImageView ivProductImage;
        public TextView tvDeliveryDetails;
        public TextView tvPrice;
        public TextView tvOldPrice;
        public TextView tvDiscount;
        LinearLayout llDeliveryDetails;

        public ItemViewHolder(View itemView) {
            super(itemView);
            // The views are looked up once per holder, so binding a reused holder skips
            // findViewById.
            tvProductName = (TextView) itemView.findViewById(R.id.tvProductName);
            ivProductImage = (SquareImageView) itemView.findViewById(R.id.ivProductImage);
            tvDeliveryDetails = (TextView) itemView.findViewById(R.id.tvDeliveryDetails);
            tvPrice = (TextView) itemView.findViewById(R.id.tvPrice);
            tvOldPrice = (TextView) itemView.findViewById(R.id.tvOldPrice);
            tvDiscount = (TextView) itemView.findViewById(R.id.tvDiscount);
            llDeliveryDetails = (LinearLayout) itemView.findViewById(R.id.llDeliveryDetails);
        }
    }

    class FooterViewHolder extends RecyclerView.ViewHolder {
        ProgressBar pbLoader;

        public FooterViewHolder(View itemView) {
            super(itemView);
            // This loader's visibility follows the isVisible flag each time the footer is bound.
            pbLoader = (ProgressBar) itemView.findViewById(R.id.pbLoader);
        }
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {

        TextView tvTryThese;
        TextView tvHeader;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            // tvTryThese is shown or hidden according to the header text that is set on each bind.
            tvTryThese = (TextView) itemView.findViewById(R.id.tvTryThese);
            tvHeader = (TextView) itemView.findViewById(R.id.tvHeader);
        }
    }
}
