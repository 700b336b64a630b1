/*
 * Feeds a RecyclerView from one flat list of BestSellingProducts, where each entry's product type
 * picks one of three rows: a sized image row, a header row with a name and a "more" link, or a
 * product card. getItemViewType maps the entry type to a view-type constant, onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder fills the holder by its class. Taps on image
 * and header rows write a category id and name into the filter option held by GlobalVariable and
 * then call moveToProductList on the DashBoardActivity. A tap on a product card swaps a
 * GiftDetailFragment into flMiddle. The context is cast to BaseActivity and DashBoardActivity, so
 * it must be one of those.
 */
package ae.rallazo;

import ae.brisarex.Preferences;
import ae.brisarex.Services;
import ae.obtevo.SquareImageView;
import ae.brivilia.BaseActivity;
import ae.brivilia.DashBoardActivity;
import ae.brivilia.R;
import ae.zalnevan.GiftDetailFragment;
import ae.obritor.BestSellingProducts;
import ae.obritor.ProductDetail;
import ae.beldelix.CalenderUtils;
import ae.beldelix.ImageHelper;
import ae.beldelix.StringUtils;
import ae.beldelix.VersionUtils;
import ae.talrero.GlobalVariable;
import ae.talrero.UrlBuilder;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class HomePageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type values returned by getItemViewType and tested in onCreateViewHolder. Any entry
     * that is neither CATGORY nor SUBCATEGORY becomes TYPE_PRODUCT.
     */
    private static final int TYPE_SUBCATEGORY = 1;
    public static final int TYPE_PRODUCT = 2;
    private static final int TYPE_CATEGORY = 3;
    private Context mContext;
    /**
     * The caller's list itself, not a copy. refresh swaps it, and it may be null.
     */
    private ArrayList<BestSellingProducts> bestSellingProducts;

    public HomePageAdapter(Context context, ArrayList<BestSellingProducts> bestSellingProducts) {
        this.mContext = context;
        this.bestSellingProducts = bestSellingProducts;
    }

    @Override
    public int getItemCount() {
        // A null or empty list yields zero rows, so RecyclerView never asks for a view type or a
        // bind on it.
        if (bestSellingProducts != null && bestSellingProducts.size() > 0)
            return bestSellingProducts.size();
        return 0;
    }


    @Override
    public int getItemViewType(int position) {
        if (bestSellingProducts.get(position).getProductType() == BestSellingProducts.CATGORY)
            return TYPE_CATEGORY;
        else if (bestSellingProducts.get(position).getProductType() == BestSellingProducts.SUBCATEGORY)
            return TYPE_SUBCATEGORY;
        else
            return TYPE_PRODUCT;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // Dispatch goes by holder class, which onCreateViewHolder ties one-to-one to the view type
        // of the same position.
        if (holder instanceof HomePageAdapter.CategoryViewHolder) {
            final CategoryViewHolder viewHolder = (CategoryViewHolder) holder;
            BestSellingProducts bestSellingProducts = this.bestSellingProducts.get(position);
            // Row height is the stored display width divided by 2.5 and truncated to int, with 480
            // used when the preference is absent. For example, 1080 gives 432 px and the default
            // gives 192 px.
            viewHolder.llCategory.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (((BaseActivity) mContext).preferences.getIntFromPreference(Preferences.Device_Display_Width, 480) / 2.5)));
            ImageHelper.getInstance().setImageAndFitInView(mContext, viewHolder.ivCategory, bestSellingProducts.getProductImageURL());
            viewHolder.ivCategory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The image only navigates when the next entry is a header, and it uses that
                    // next entry's id and name rather than its own. The position < getItemCount()
                    // - 1 test keeps get(position + 1) inside the list, so a category in last
                    // place does nothing when tapped.
                    if (position < getItemCount() - 1 && HomePageAdapter.this.bestSellingProducts.get(position + 1).getProductType() == BestSellingProducts.SUBCATEGORY) {
                        GlobalVariable.getInstance().getFilterOption().setCategoryId(HomePageAdapter.this.bestSellingProducts.get(position + 1).getProductCategryId());
                        GlobalVariable.getInstance().getFilterOption().setCategoryName(HomePageAdapter.this.bestSellingProducts.get(position + 1).getProductName());
                        ((DashBoardActivity) mContext).moveToProductList();
                    }
                }
            });

        } else if (holder instanceof HomePageAdapter.SubCategoryViewHolder) {
            final SubCategoryViewHolder viewHolder = (SubCategoryViewHolder) holder;
            BestSellingProducts bestSellingProducts = this.bestSellingProducts.get(position);
            viewHolder.tvCategoryName.setText(this.bestSellingProducts.get(position).getProductName());
            viewHolder.tvCategoryName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the name forwards to the "more" link, so both views share one
                    // handler.
                    viewHolder.tvCategoryMore.performClick();
                }
            });
            viewHolder.tvCategoryMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Copies this header's category id and name into the filter option before
                    // asking the dashboard for the product list.
                    GlobalVariable.getInstance().getFilterOption().setCategoryId(HomePageAdapter.this.bestSellingProducts.get(position).getProductCategryId());
                    GlobalVariable.getInstance().getFilterOption().setCategoryName(HomePageAdapter.this.bestSellingProducts.get(position).getProductName());
                    ((DashBoardActivity) mContext).moveToProductList();
                }
            });

        } else if (holder instanceof HomePageAdapter.ItemViewHolder) {
            final ItemViewHolder viewHolder = (ItemViewHolder) holder;
            final ProductDetail productDetail = bestSellingProducts.get(position).getProductDetails();
            // Names longer than 20 characters are cut to their first 20 plus "..". A 25-character
            // name shows as 22 characters, and a name of exactly 20 is left whole.
            viewHolder.tvProductName.setText(productDetail.getProductName().length() <= 20 ? productDetail.getProductName() : productDetail.getProductName().substring(0, 20) + "..");
            ImageHelper.getInstance().setImageAndFitInView(mContext, viewHolder.ivProductImage, productDetail.getImgPath());
            viewHolder.tvPrice.setText(StringUtils.getPrice("" + productDetail.getPrice()));
            // Stays 0 unless list price is positive, which also keeps the division below from
            // dividing by zero.
            double discountPercent = 0.0;
            if (StringUtils.getDouble(productDetail.getListPrice()) > 0) {
                // Discount is the drop from list price as a share of list price. With list 200 and
                // price 150 that is 100 × 50 / 200 = 25.
                discountPercent = (100 * (StringUtils.getDouble(productDetail.getListPrice()) - StringUtils.getDouble(productDetail.getPrice()))) / StringUtils.getDouble(productDetail.getListPrice());
                // A price equal to or above list price gives zero or less, so the old price is
                // hidden as if no list price existed.
                if (discountPercent > 0) {
                    viewHolder.tvOldPrice.setVisibility(View.VISIBLE);
                    StrikethroughSpan STRIKE_THROUGH_SPAN = new StrikethroughSpan();
                    // The SPANNABLE buffer type makes getText() return a Spannable, which is what
                    // lets the cast below add the strike-through.
                    viewHolder.tvOldPrice.setText(StringUtils.getPrice("" + productDetail.getListPrice()),
                            TextView.BufferType.SPANNABLE);
                    Spannable spannable = ((Spannable) viewHolder.tvOldPrice.getText());
                    // The span runs over the whole formatted list price; its end is recomputed
                    // with the same getPrice call that produced the text.
                    spannable.setSpan(
                            STRIKE_THROUGH_SPAN,
                            0,
                            StringUtils.getPrice("" + productDetail.getListPrice()).length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    );
                    viewHolder.tvDiscount.setText(StringUtils.getDiscount("" + discountPercent) + " % Off");
                } else {
                    // Both else branches clear the old price and discount because holders are
                    // recycled, and a previous product's values would otherwise stay on screen.
                    viewHolder.tvOldPrice.setVisibility(View.GONE);
                    viewHolder.tvDiscount.setText("");
                }
            } else {
                viewHolder.tvOldPrice.setVisibility(View.GONE);
                viewHolder.tvDiscount.setText("");
            }


            // The delivery row shows only when the earliest date is non-empty and is not the
            // literal text "null", in any letter case.
            if (!TextUtils.isEmpty(productDetail.getEarliestDate()) && !productDetail.getEarliestDate().equalsIgnoreCase("null")) {
                viewHolder.llDeliveryDetails.setVisibility(View.VISIBLE);
                // There are three cases. A date of "_NA_" shows the day text alone in its own
                // colour. A day of "Today" or "Tomorrow" shows a label plus that word. Any other
                // day shows the label plus the date parsed as "dd-MM-yyyy" and formatted with a
                // day suffix.
                String text = productDetail.getEarliestDate().equalsIgnoreCase("_NA_") ? "<font color='#DB3638'>" + productDetail.getEarliestDay() :
                        productDetail.getEarliestDay().equalsIgnoreCase("Today") || productDetail.getEarliestDay().equalsIgnoreCase("Tomorrow") ?
                                "<font color='#555555'>Earliest Delivery : </font><font color='#009d43'>" + productDetail.getEarliestDay() :
                                "<font color='#555555'>Earliest Delivery : </font><font color='#009d43'>" + CalenderUtils.getDayMonthWithSuffix(productDetail.getEarliestDate(), "dd-MM-yyyy");

                // Every branch above leaves one font tag open, and this closes it.
                text = text + " </font>";
                viewHolder.tvDeliveryDetails.setText(VersionUtils.fromHtml(text), TextView.BufferType.SPANNABLE);
            } else {
                // INVISIBLE rather than GONE keeps the row's space, so cards with and without a
                // date keep the same layout.
                viewHolder.llDeliveryDetails.setVisibility(View.INVISIBLE);
            }

            viewHolder.mView.setTag(position);
            viewHolder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A card tap also writes this entry's category id and name into the shared
                    // filter option, before building the detail screen.
                    GlobalVariable.getInstance().getFilterOption().setCategoryId(bestSellingProducts.get(position).getProductCategryId());
                    GlobalVariable.getInstance().getFilterOption().setCategoryName(bestSellingProducts.get(position).getProductName());
                    Fragment newFragment = new GiftDetailFragment();
                    Bundle bundle = new Bundle();
                    // "DATA" carries the product-detail URL built from product id and pos; "POS"
                    // repeats pos on its own.
                    bundle.putString("DATA", UrlBuilder.getProductDetails(Services.PRODUCT_DETAIL, productDetail.getProductId() + "", productDetail.getPos() + ""));
                    bundle.putString("POS", productDetail.getPos() + "");
                    newFragment.setArguments(bundle);

                    // Slides the detail fragment in over flMiddle and adds it to the back stack,
                    // so Back pops it and restores the previous content.
                    FragmentTransaction transaction = ((BaseActivity) mContext).getSupportFragmentManager().beginTransaction();
                    transaction.setCustomAnimations(
                            R.anim.slide_in_right,
                            R.anim.slide_out_left
                    );
                    transaction.replace(R.id.flMiddle, newFragment);
                    transaction.addToBackStack(null);
                    transaction.commit();


                }
            });

        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        if (viewType == TYPE_CATEGORY) {
            // Inflates with attachToRoot false because RecyclerView adds the row view itself.
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.home_page_best_sell_category, parent, false);
            return new CategoryViewHolder(view);
        } else if (viewType == TYPE_SUBCATEGORY) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.home_page_best_sell_subcategory, parent, false);
            return new SubCategoryViewHolder(view);
        } else {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.best_sell_product, parent, false);
            return new ItemViewHolder(view);
        }
    }

    /**
     * Takes the new list by reference and rebinds every row; nothing is diffed.
     */
    public void refresh(ArrayList<BestSellingProducts> bestSellingProducts) {
        this.bestSellingProducts = bestSellingProducts;
        notifyDataSetChanged();
    }

    /**
     * Holds the image row's root, its image and the layout whose height bind sets from display
     * width.
     */
    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public ImageView ivCategory;
        LinearLayout llCategory;

        public CategoryViewHolder(View view) {
            super(view);
            mView = view;
            this.ivCategory = (ImageView) mView.findViewById(R.id.ivCategory);
            this.llCategory = (LinearLayout) mView.findViewById(R.id.llCategory);
        }

        @Override
        public String toString() {
            return "";
        }
    }

    /**
     * Holds the header row's name and "more" views, which bind wires to the same navigation.
     */
    public class SubCategoryViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public TextView tvCategoryName, tvCategoryMore;
        LinearLayout llSubCategory;

        public SubCategoryViewHolder(View view) {
            super(view);
            mView = view;
            this.tvCategoryName = (TextView) mView.findViewById(R.id.tvCategoryName);
            this.tvCategoryMore = (TextView) mView.findViewById(R.id.tvCategoryMore);
            this.llSubCategory = (LinearLayout) mView.findViewById(R.id.llSubCategory);
        }

        @Override
        public String toString() {
            return "";
        }
    }

    /**
     * Holds the product card's name, image, price, struck list price, discount and delivery views.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public TextView tvProductName, tvPrice, tvOldPrice, tvDiscount, tvDeliveryDetails;
        public SquareImageView ivProductImage;
        LinearLayout llDeliveryDetails;

        public ItemViewHolder(View view) {
            super(view);
            mView = view;
            this.tvProductName = (TextView) mView.findViewById(R.id.tvProductName);
            ivProductImage = (SquareImageView) mView.findViewById(R.id.ivProductImage);
            tvDeliveryDetails = (TextView) mView.findViewById(R.id.tvDeliveryDetails);
            tvPrice = (TextView) mView.findViewById(R.id.tvPrice);
            tvOldPrice = (TextView) mView.findViewById(R.id.tvOldPrice);
            tvDiscount = (TextView) mView.findViewById(R.id.tvDiscount);
            llDeliveryDetails = (LinearLayout) mView.findViewById(R.id.llDeliveryDetails);
        }

        @Override
        public String toString() {
            return "";
        }
    }

}
