/*
 * Shows add-on products as selectable rows with a quantity stepper, writing every change straight
 * into the ProductDetail objects of the list it was given. A row's look comes from two fields on
 * its item, the selected flag and the quantity: onBindViewHolder paints rows from them, and the
 * click listeners change both and repaint the row in place, without notifying the adapter. The
 * select icon, the row body and the plus and minus buttons all move the same pair of fields, so
 * the flag stays true exactly while the quantity is 1 to 9 on every click path. Callers read the
 * updated items back through getItems.
 */
package ae.rallazo;

import ae.obtevo.CornerSquareImageView;
import ae.brivilia.R;
import ae.zalnevan.BaseFragment;
import ae.obritor.ProductDetail;
import ae.beldelix.ImageHelper;
import ae.beldelix.StringUtils;
import ae.beldelix.VersionUtils;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class PersonaliseAdapter extends RecyclerView.Adapter<PersonaliseAdapter.ViewHolder> {

  /**
   * Holds the caller's list itself, so quantity and selection changes made here show up in any
   * other holder of that list.
   */
  private ArrayList<ProductDetail> addonProductDetails = new ArrayList<ProductDetail>();
  private BaseFragment fragment;

  public PersonaliseAdapter(BaseFragment fragment, ArrayList<ProductDetail> addonProductDetails) {
    this.addonProductDetails = addonProductDetails;
    this.fragment            = fragment;
  }

  @Override public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.personalise_gridrow, parent, false);
    return new ViewHolder(view);
  }

  /**
   * Click handlers look up the item through holder.getAdapterPosition() at click time rather than
   * the bound position, so a row that moved or was recycled acts on the item it shows now.
   */
  @Override public void onBindViewHolder(final ViewHolder holder, final int position) {
    holder.tvProductName.setText(getItem(position).getProductName().trim());
    holder.tvPrice.setText(StringUtils.getPrice(getItem(position).getPrice() + ""));
    ImageHelper.getInstance().setImageAndFitInView(fragment.getBaseActivity(), holder.ivProductImage, getItem(position).getImgPath());
    // Unselected rows are painted with the unchecked icon and plain backgrounds and show an empty
    // quantity; selected rows show the check icon, highlighted backgrounds and the stored
    // quantity.
    if (!getItem(position).getIsAddOnSelected()) {
      holder.tvAddOnQty.setText("");
      holder.ivSelectedProduct.setBackground(VersionUtils.getDrawable(fragment.getBaseActivity(), R.drawable.addon_uncheck_icon));
      holder.llDetails.setBackground(VersionUtils.getDrawable(fragment.getBaseActivity(), R.drawable.addon_bg));
      holder.llButtonDetails.setBackground(VersionUtils.getDrawable(fragment.getBaseActivity(), R.drawable.addon_unsel_bg));
    } else {
      holder.ivSelectedProduct.setBackground(VersionUtils.getDrawable(fragment.getBaseActivity(), R.drawable.addon_check_icon));
      holder.llDetails.setBackground(VersionUtils.getDrawable(fragment.getBaseActivity(), R.drawable.addon_h_bg));
      holder.llButtonDetails.setBackground(VersionUtils.getDrawable(fragment.getBaseActivity(), R.drawable.addon_sel_bg));
      holder.tvAddOnQty.setText(getItem(position).getQuantity() + "");
    }
    holder.ivIncreaseQty.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        int quantity = getItem(holder.getAdapterPosition()).getQuantity();
        // Plus steps the quantity within 1 to 9: at 0 it selects the item and shows 1, at 9
        // nothing changes, otherwise it adds one, e.g. 3 becomes 4.
        switch (quantity) {
          case 0:
            getItem(holder.getAdapterPosition()).setIsAddOnSelected(true);
            quantity++;
            holder.ivSelectedProduct.setBackground(VersionUtils.getDrawable(fragment.getBaseActivity(), R.drawable.addon_check_icon));
            holder.llDetails.setBackground(VersionUtils.getDrawable(fragment.getBaseActivity(), R.drawable.addon_h_bg));
            holder.llButtonDetails.setBackground(VersionUtils.getDrawable(fragment.getBaseActivity(), R.drawable.addon_sel_bg));
            holder.tvAddOnQty.setText(quantity + "");
            break;
          case 9:
            // maximum quantity reached
            break;
          default:
            quantity++;
            holder.tvAddOnQty.setText(quantity + "");
        }
        // Saved in every case, including the unchanged 9, so the model always matches the text
        // just shown.
        getItem(holder.getAdapterPosition()).setQuantity(quantity);
      }
    });
    holder.ivDecreaseQty.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        int quantity = getItem(holder.getAdapterPosition()).getQuantity();
        // Minus mirrors plus: at 0 nothing happens, at 1 the item is deselected and shows 0,
        // otherwise it drops by one, e.g. 4 becomes 3.
        switch (quantity) {
          case 0:
            break;
          case 1:
            getItem(holder.getAdapterPosition()).setIsAddOnSelected(false);
            quantity--;
            holder.ivSelectedProduct.setBackground(VersionUtils.getDrawable(fragment.getBaseActivity(), R.drawable.addon_uncheck_icon));
            holder.llDetails.setBackground(VersionUtils.getDrawable(fragment.getBaseActivity(), R.drawable.addon_bg));
            holder.llButtonDetails.setBackground(VersionUtils.getDrawable(fragment.getBaseActivity(), R.drawable.addon_unsel_bg));
            holder.tvAddOnQty.setText(quantity + "");
            break;
          default:
            quantity--;
            holder.tvAddOnQty.setText(quantity + "");
        }
        getItem(holder.getAdapterPosition()).setQuantity(quantity);
      }
    });
    // Tapping the row body behaves exactly like tapping the select icon.
    holder.llProductDetails.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        holder.ivSelectedProduct.performClick();
      }
    });
    // Toggles selection. Deselecting resets the quantity to 0 whatever it was, e.g. 7 becomes 0,
    // and selecting always starts at 1.
    holder.ivSelectedProduct.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        int quantity;
        if (getItem(holder.getAdapterPosition()).getIsAddOnSelected()) {
          getItem(holder.getAdapterPosition()).setIsAddOnSelected(false);
          holder.ivSelectedProduct.setBackground(VersionUtils.getDrawable(fragment.getBaseActivity(), R.drawable.addon_uncheck_icon));
          holder.llDetails.setBackground(VersionUtils.getDrawable(fragment.getBaseActivity(), R.drawable.addon_bg));
          holder.llButtonDetails.setBackground(VersionUtils.getDrawable(fragment.getBaseActivity(), R.drawable.addon_unsel_bg));
          quantity = 0;
          holder.tvAddOnQty.setText(quantity + "");
        } else {
          getItem(holder.getAdapterPosition()).setIsAddOnSelected(true);
          holder.ivSelectedProduct.setBackground(VersionUtils.getDrawable(fragment.getBaseActivity(), R.drawable.addon_check_icon));
          holder.llDetails.setBackground(VersionUtils.getDrawable(fragment.getBaseActivity(), R.drawable.addon_h_bg));
          holder.llButtonDetails.setBackground(VersionUtils.getDrawable(fragment.getBaseActivity(), R.drawable.addon_sel_bg));
          quantity = 1;
          holder.tvAddOnQty.setText(quantity + "");
        }
        getItem(holder.getAdapterPosition()).setQuantity(quantity);
      }
    });
  }

  /**
   * Uses the position as the id, so ids follow list order rather than the product.
   */
  @Override public long getItemId(int position) {
    return position;
  }

  @Override public int getItemCount() {
    // Treats a null list as empty, so the adapter can exist before data arrives.
    if (addonProductDetails != null && addonProductDetails.size() > 0) {
      return addonProductDetails.size();
    } else {
      return 0;
    }
  }

  public ProductDetail getItem(int position) {
    return addonProductDetails.get(position);
  }

  /**
   * Returns the live list when it has items, so callers see the edited quantities; if the list is
   * null or empty they get a new empty list.
   */
  public ArrayList<ProductDetail> getItems() {
    if (addonProductDetails != null && addonProductDetails.size() > 0) {
      return addonProductDetails;
    } else {
      return new ArrayList<ProductDetail>();
    }
  }

  /**
   * Swaps in the new list and rebinds every row, because no per-item change is worked out.
   */
  public void refresh(ArrayList<ProductDetail> addonProductDetails) {
    this.addonProductDetails = addonProductDetails;
    notifyDataSetChanged();
  }

  /**
   * Looks up each child view once when the row is created, so binding and clicks reuse the
   * references.
   */
  public class ViewHolder extends RecyclerView.ViewHolder {

    public final  View mView;
    private TextView  tvProductName;
    private TextView  tvPrice;
    private CornerSquareImageView  ivProductImage;
    ImageView         ivSelectedProduct;
    private LinearLayout llProductDetails;
    ImageView         ivIncreaseQty;
    ImageView         ivDecreaseQty;
    private TextView tvAddOnQty;
    private LinearLayout llButtonDetails;
    private LinearLayout llDetails;

    public ViewHolder(View view) {
      super(view);
      mView             = view;
      tvProductName     = (TextView) mView.findViewById(R.id.tvProductName);
      tvPrice           = (TextView) mView.findViewById(R.id.tvPrice);
      ivProductImage    = (CornerSquareImageView) mView.findViewById(R.id.ivProductImage);
      ivSelectedProduct = (ImageView) mView.findViewById(R.id.ivSelectedProduct);
      llProductDetails   = (LinearLayout) mView.findViewById(R.id.llProductDetails);
      ivIncreaseQty     = (ImageView) mView.findViewById(R.id.ivIncreaseQty);
      ivDecreaseQty     = (ImageView) mView.findViewById(R.id.ivDecreaseQty);
      tvAddOnQty        = (TextView) mView.findViewById(R.id.tvAddOnQty);
      llButtonDetails   = (LinearLayout) mView.findViewById(R.id.llButtonDetails);
      llDetails         = (LinearLayout) mView.findViewById(R.id.llDetails);
    }

    @Override public String toString() {
      return "";
    }
  }
}
