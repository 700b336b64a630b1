/*
 * Shows a product's variants as radio buttons and reports the chosen one to the gift detail
 * fragment. sVariant holds the selected variant's feature description, and a row is checked when
 * its description equals it. Clicking another variant updates sVariant, rebinds all rows so only
 * one stays checked, then calls the fragment. refresh sets both the list and the selection.
 */
package ae.rallazo;

import ae.brivilia.R;
import ae.zalnevan.GiftDetailFragment;
import ae.obritor.GiftDetail;
import ae.beldelix.FNPUtil;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import ae.beldelix.StringUtils;

import java.util.ArrayList;

public class ProductVariantAdapter extends ListAdapter<GiftDetail, ProductVariantAdapter.ViewHolder> {

  public static DiffUtil.ItemCallback<GiftDetail> DIFF_CALLBACK = new DiffUtil.ItemCallback<GiftDetail>() {
    // Items are matched by product id; contents are always treated as changed.
    @Override public boolean areItemsTheSame(GiftDetail oldConcert, GiftDetail newConcert) {
      return oldConcert.getProductId().equals(newConcert.getProductId());
    }

    @Override public boolean areContentsTheSame(GiftDetail oldConcert, GiftDetail newConcert) {
      // Always reporting a change makes every matched item rebind after submitList, so a new
      // sVariant from refresh reaches rows whose data did not change.
      return false;
    }
  };
  private String sVariant = "";

  private GiftDetailFragment mFragment;

  public ProductVariantAdapter(GiftDetailFragment cellClickListener, ArrayList<GiftDetail> items, String sVariant) {
    super(DIFF_CALLBACK);
    mFragment     = cellClickListener;
    this.sVariant = sVariant;
    submitList(FNPUtil.getList(new GiftDetail(), items, false));
  }

  @Override public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.product_variant_cell, parent, false));
  }

  @Override public void onBindViewHolder(ViewHolder holder, int position) {
    final String sItemName = getItem(position).getFeatureDesc();

    holder.rbVariant.setChecked(sVariant.equals(sItemName));

    // Only a description of With Egg, in any case, gets the first radio drawable; every other
    // variant, including unknown ones, gets the eggless one.
    if ("With Egg".equalsIgnoreCase(sItemName)) {

      holder.rbVariant.setButtonDrawable(R.drawable.pdp_radio_background);

    } else {
      holder.rbVariant.setButtonDrawable(R.drawable.pdp_radio_eggless_background);

    }

    holder.rbVariant.setText(StringUtils.capitalizeFully(sItemName));
    holder.rbVariant.setOnClickListener(view -> {
      // Clicking the already selected variant does nothing, so the fragment is told only about
      // real changes.
      if (!sVariant.equals(sItemName)) {
        sVariant = sItemName;
        // A full rebind is what unchecks the previously selected radio button, since each row's
        // checked state comes only from sVariant.
        notifyDataSetChanged();
        mFragment.onProductSubVariantSelection(sItemName);
      }
    });
  }

  public void refresh(ArrayList<GiftDetail> data, String sVariant) {
    this.sVariant = sVariant;
    submitList(FNPUtil.getList(new GiftDetail(), data, false));
  }

  public class ViewHolder extends RecyclerView.ViewHolder {
    public final  View        mView;
    RadioButton rbVariant;

    public ViewHolder(View view) {
      super(view);
      mView     = view;
      rbVariant = (RadioButton) mView.findViewById(R.id.rbVariant);
    }

    @Override public String toString() {
      return "";
    }
  }
}
