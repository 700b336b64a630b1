/*
 * Shows products as fixed-width cards through ListAdapter, which diffs each submitted list against
 * the previous one with DIFF_CALLBACK and dispatches only the changed rows. The adapter also keeps
 * the last list it was given, so Refresh() can resubmit a copy after the caller edits that list in
 * place. Binding fills price, struck list price, discount and delivery text from string resources
 * of the owning BaseFragment. A tap asks the parent GiftDetailFragment, when that is the parent,
 * to show the product.
 */
package ae.rallazo;

import ae.brisarex.Preferences;
import ae.brisarex.Services;
import ae.brivilia.R;
import ae.zalnevan.BaseFragment;
import ae.zalnevan.GiftDetailFragment;
import ae.obritor.ProductDetail;
import ae.beldelix.CalenderUtils;
import ae.beldelix.ImageHelper;
import ae.beldelix.StringUtils;
import ae.beldelix.VersionUtils;
import ae.talrero.UrlBuilder;

import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Objects;

public class MoreProductsAdapter extends ListAdapter<ProductDetail, MoreProductsAdapter.ItemViewHolder> {
    /**
     * Items match on product id, so a product that moves keeps its identity. Contents match only
     * when every field the bind uses is equal, so any change to one of them rebinds that row. Ids
     * are compared with equals on the first id, so ids must be non-null; the other fields go
     * through Objects.equals, which accepts nulls.
     */
    private static DiffUtil.ItemCallback<ProductDetail> DIFF_CALLBACK = new DiffUtil.ItemCallback<ProductDetail>() {
        @Override
        public boolean areItemsTheSame(ProductDetail p1, ProductDetail p2) {
            return p1.getProductId().equals(p2.getProductId());
        }

        @Override
        public boolean areContentsTheSame(ProductDetail p1, ProductDetail p2) {
            return p1.getProductId().equals(p2.getProductId())
                    && Objects.equals(p1.getProductName(), p2.getProductName())
                    && Objects.equals(p1.getImgPath(), p2.getImgPath())
                    && Objects.equals(p1.getPrice(), p2.getPrice())
                    && Objects.equals(p1.getListPrice(), p2.getListPrice())
                    && Objects.equals(p1.getDiscount(), p2.getDiscount())
                    && Objects.equals(p1.getEarliestDate(), p2.getEarliestDate())
                    && Objects.equals(p1.getEarliestDay(), p2.getEarliestDay())
                    && Objects.equals(p1.getPos(), p2.getPos());
        }
    };
    /**
     * Supplies the image context, preferences, string resources and parent fragment to bind and to
     * the holders.
     */
    private BaseFragment fragments;
    private ArrayList<ProductDetail> productDetails;


    public void Refresh() {
        // Submits a copy because ListAdapter ignores a resubmitted list that is the same instance
        // as the current one. A null list clears the adapter.
        submitList(productDetails == null ? null : new ArrayList<>(productDetails));
    }

    /**
     * Submits the caller's list itself; later in-place edits to it need Refresh() to show up.
     */
    public void Refresh(ArrayList<ProductDetail> productDetails) {
        this.productDetails = productDetails;
        submitList(productDetails);
    }

    public MoreProductsAdapter(BaseFragment fragments, ArrayList<ProductDetail> productDetails) {
        super(DIFF_CALLBACK);
        this.productDetails = productDetails;
        this.fragments = fragments;
        // Only a non-empty list is submitted here, so a null or empty one leaves the adapter with
        // no rows.
        if (productDetails != null && productDetails.size() > 0)
            submitList(productDetails);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        ProductDetail productDetail = getItem(position);
        holder.tvProductName.setText(productDetail.getProductName());
        ImageHelper.getInstance().setImageInView(fragments.getBaseActivity(), holder.ivProductImage, productDetail.getImgPath());
        holder.tvPrice.setText(StringUtils.getPrice("" + productDetail.getPrice()));
        // Old price and discount are reset before the check below because holders are recycled,
        // and a non-discounted product would otherwise keep a previous product's values.
        holder.tvOldPrice.setText("");
        holder.tvDiscount.setText("");
        holder.tvOldPrice.setVisibility(View.INVISIBLE);
        holder.tvDiscount.setVisibility(View.INVISIBLE);
        // The percentage is read from the product's own discount field rather than derived from
        // its prices.
        double discountPercent = productDetail.getDiscount();
        if (discountPercent > 0) {
            holder.tvOldPrice.setVisibility(View.VISIBLE);
            holder.tvDiscount.setVisibility(View.VISIBLE);
            StrikethroughSpan STRIKE_THROUGH_SPAN = new StrikethroughSpan();
            // The SPANNABLE buffer lets getText() be cast to Spannable for the strike-through over
            // the whole formatted list price.
            holder.tvOldPrice.setText(StringUtils.getPrice("" + productDetail.getListPrice()),
                    TextView.BufferType.SPANNABLE);
            Spannable spannable = ((Spannable) holder.tvOldPrice.getText());
            spannable.setSpan(
                    STRIKE_THROUGH_SPAN,
                    0,
                    StringUtils.getPrice("" + productDetail.getListPrice()).length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );
            holder.tvDiscount.setText(fragments.getString(R.string.discountpercent, StringUtils.getDiscount("" + discountPercent)));
        }

        String text = "";
        if (!TextUtils.isEmpty(productDetail.getEarliestDate()) && !productDetail.getEarliestDate().equalsIgnoreCase("null")) {
            holder.tvDeliveryDetails.setVisibility(View.VISIBLE);
            // "_NA_" shows the day text through no_delivery_date. A day of "Today" or "Tomorrow"
            // is shown as is, and any other date is reformatted from "dd-MM-yyyy" by getEDDDate;
            // both of those go into earliest_delivery_date.
            if (productDetail.getEarliestDate().equalsIgnoreCase("_NA_"))
                text = fragments.getString(R.string.no_delivery_date, productDetail.getEarliestDay());
            else
                text = productDetail.getEarliestDay().equalsIgnoreCase("Today") || productDetail.getEarliestDay().equalsIgnoreCase("Tomorrow") ?
                        fragments.getString(R.string.earliest_delivery_date, productDetail.getEarliestDay()) :
                        fragments.getString(R.string.earliest_delivery_date, CalenderUtils.getEDDDate(productDetail.getEarliestDate(), "dd-MM-yyyy"));
            // The resource text is parsed as HTML, so markup in those strings renders.
            holder.tvDeliveryDetails.setText(VersionUtils.fromHtml(text));
        } else {
            holder.tvDeliveryDetails.setVisibility(View.INVISIBLE);
        }

        // The tap does nothing unless the owning fragment sits inside a GiftDetailFragment, which
        // then gets the product-detail URL and pos.
        holder.mView.setOnClickListener(v -> {
            if (fragments.getParentFragment() instanceof GiftDetailFragment)
                ((GiftDetailFragment) fragments.getParentFragment()).showOrderDetails(
                        UrlBuilder.getProductDetails(Services.PRODUCT_DETAIL, productDetail.getProductId() + "", productDetail.getPos() + ""),
                        productDetail.getPos() + "");
        });

    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // One layout serves every row; no view type is overridden.
        view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.gridview_horizontal, parent, false);
        return new ItemViewHolder(view);
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        View mView;
        private TextView tvProductName;
        private ImageView ivProductImage;
        private TextView tvDeliveryDetails;
        private TextView tvPrice;
        private TextView tvOldPrice;
        private TextView tvDiscount;
        private LinearLayout llParent;

        ItemViewHolder(View v) {
            super(v);
            mView = v;
            tvProductName = mView.findViewById(R.id.tvProductName);
            ivProductImage = mView.findViewById(R.id.ivProductImage);
            tvDeliveryDetails = mView.findViewById(R.id.tvDeliveryDetails);
            tvPrice = mView.findViewById(R.id.tvPrice);
            tvOldPrice = mView.findViewById(R.id.tvOldPrice);
            tvDiscount = mView.findViewById(R.id.tvDiscount);
            llParent = mView.findViewById(R.id.llParent);
            // Card width is two fifths of the stored display width, defaulting to 480 (1080 gives
            // 2160 / 5 = 432 px, the default gives 192). Multiplying before dividing matters in
            // int arithmetic, since 2 / 5 alone would be 0.
            llParent.setLayoutParams(new ConstraintLayout.LayoutParams(fragments.preferences.getIntFromPreference(Preferences.Device_Display_Width, 480) * 2 / 5, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        @Override
        public String toString() {
            return "";
        }
    }

}
