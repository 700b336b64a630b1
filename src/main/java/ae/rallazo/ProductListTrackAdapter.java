/*
 * Lists the items of a tracked order with name, price and image, and marks cancelled items. An
 * item whose status equals ITEM_CANCELLED, in any letter case, has its name, price and price label
 * struck through and a cancel note shown. Every other item is shown plain with the note hidden.
 */
package ae.rallazo;

import ae.brivilia.R;
import ae.obritor.SubOrderStatusDetail;
import ae.beldelix.ImageHelper;
import ae.beldelix.StringUtils;

import android.content.Context;
import android.text.Spannable;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class ProductListTrackAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  private ArrayList<SubOrderStatusDetail> addonList;
  private Context context;

  public ProductListTrackAdapter(Context context, ArrayList<SubOrderStatusDetail> addonList) {
    this.context   = context;
    this.addonList = addonList;
  }

  @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view;
     view = LayoutInflater.from(parent.getContext()).inflate(R.layout.trackproductstatus, parent, false);
    return new ViewHolder(view);
  }

  @Override public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
    if (viewHolder instanceof ViewHolder) {
      final ViewHolder holder = (ViewHolder) viewHolder;

      SubOrderStatusDetail itemdetails = addonList.get(position);
      // Each text is set with BufferType.SPANNABLE so that getText() returns a Spannable and the
      // cast on the next line holds.
      if (itemdetails.getItemStatus().equalsIgnoreCase("ITEM_CANCELLED")) {
        StrikethroughSpan STRIKE_THROUGH_SPAN = new StrikethroughSpan();
        holder.tvProductName.setText(itemdetails.getProductName(), TextView.BufferType.SPANNABLE);
        Spannable spannable = (Spannable) holder.tvProductName.getText();
        // The span covers the whole name; a fresh StrikethroughSpan is made for each of the three
        // fields.
        spannable.setSpan(STRIKE_THROUGH_SPAN, 0, itemdetails.getProductName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        STRIKE_THROUGH_SPAN = new StrikethroughSpan();
        holder.tvPrice.setText(StringUtils.getPrice(itemdetails.getPrice(), itemdetails.getQuantity()+""), TextView.BufferType.SPANNABLE);
        spannable = (Spannable) holder.tvPrice.getText();
        // The span runs to the formatted text's own length, because the price string built from
        // price and quantity can differ in length from either input.
        spannable.setSpan(STRIKE_THROUGH_SPAN, 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        STRIKE_THROUGH_SPAN = new StrikethroughSpan();
        holder.tvPriceHeader.setText("Price :", TextView.BufferType.SPANNABLE);
        spannable = (Spannable) holder.tvPriceHeader.getText();
        spannable.setSpan(STRIKE_THROUGH_SPAN, 0, "Price :".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        holder.tvItemCancel.setVisibility(View.VISIBLE);
      } else {
        holder.tvProductName.setText(itemdetails.getProductName());
        holder.tvPrice.setText(StringUtils.getPrice(itemdetails.getPrice(), itemdetails.getQuantity()+""), TextView.BufferType.SPANNABLE);
        holder.tvPriceHeader.setText("Price :");
        holder.tvItemCancel.setVisibility(View.GONE);
      }
      ImageHelper.getInstance().setImageInView(context, holder.ivProductImage, addonList.get(position).getProductImageURL());
    }
  }

  @Override public long getItemId(int position) {
    return position;
  }

  /**
   * A null list counts as empty, so nothing is bound until data is set.
   */
  @Override public int getItemCount() {
    if (addonList != null && addonList.size() > 0)
      return addonList.size();
    else
      return 0;
  }

  /**
   * Replaces the list and rebinds all rows.
   */
  public void refresh(ArrayList<SubOrderStatusDetail> addonList) {

    this.addonList = addonList;
    notifyDataSetChanged();
  }

  public class ViewHolder extends RecyclerView.ViewHolder {
    public final  View mView;
    public TextView  tvProductName;
    public TextView  tvPrice;
    public TextView tvPriceHeader;
    public TextView tvItemCancel;
    public ImageView ivProductImage;

    public ViewHolder(View view) {
      super(view);
      mView             = view;
      tvProductName     = (TextView) mView.findViewById(R.id.tvProductName);
      tvPrice = (TextView) mView.findViewById(R.id.tvPrice);

      tvItemCancel = (TextView) mView.findViewById(R.id.tvItemCancel);
      tvPriceHeader = (TextView) mView.findViewById(R.id.tvPriceHeader);
      ivProductImage    = (ImageView) mView.findViewById(R.id.ivProductImage);
    }

    @Override public String toString() {
      return "";
    }
  }

}
