/*
 * Lays out a delivery-details screen as a RecyclerView list: one row for each entry of
 * cartItemList, then a sender row at index size, then a spacer row at index size + 1. An entry
 * whose type is CartItemDetail.ORDERITEM is drawn as a product row, and any other entry as an
 * address and delivery row. Text edits and dialog choices are written straight into the
 * DeliveryItemDetail and SenderDetail objects the adapter holds, which getCartItems and
 * getSenderDetails hand back. The country list set by RefreshCountryCode and the occasion list set
 * by Refresh feed the picker dialogs. footerVisibility sizes the trailing spacer row.
 */
package ae.rallazo;

import ae.brisarex.AppsConstant;
import ae.brisarex.CustomAddressBuilder;
import ae.brisarex.CustomAlert;
import ae.brisarex.CustomBuilder;
import ae.obtevo.TypingErrorEditText;
import ae.brivilia.R;
import ae.zalnevan.DeliveryDetailFragment;
import ae.obritor.AddressDetail;
import ae.obritor.CartItemDetail;
import ae.obritor.DeliveryInformationDetail;
import ae.obritor.DeliveryItemDetail;
import ae.obritor.DeliveryProductDetail;
import ae.obritor.KeyValueObject;
import ae.obritor.SenderDetail;
import ae.beldelix.CalenderUtils;
import ae.beldelix.FNPUtil;
import ae.beldelix.ImageHelper;
import ae.beldelix.Logger;
import ae.beldelix.StringUtils;
import ae.beldelix.VersionUtils;

import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class DeliveryDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Field codes passed to setTextChangeUpdate; each one picks which AddressDetail setter that
     * field's watcher calls.
     */
    private static final int ADDRSS = 4;
    private static final int PHONE = 3;
    private static final int EMAIL = 2;
    private static final int CITY = 1;
    private static final int NAME = 0;
    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder, which treats
     * any code other than address, sender or item as the spacer.
     */
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_SPACE = 3;
    private static final int TYPE_ADDRESS = 0;
    private static final int TYPE_SENDER = 2;
    /**
     * Spacer row state, set by footerVisibility and read when the spacer row is bound; hieght is
     * used directly as a layout height in pixels.
     */
    private boolean isVisible;
    private int hieght;
    /**
     * Choices for both country code pickers; this stays null until RefreshCountryCode is called.
     */
    private ArrayList<KeyValueObject> countryCode;
    private ArrayList<DeliveryItemDetail> cartItemList;
    /**
     * Starts as an empty list so the occasion picker always gets a list, even before Refresh
     * supplies one.
     */
    private ArrayList<KeyValueObject> occasionList = new ArrayList<>();
    private DeliveryDetailFragment fragment;
    private SenderDetail senderDetail;

    /**
     * Keeps the given list and sender objects rather than copies, so every edit made through this
     * adapter shows up in the caller's own objects.
     */
    public DeliveryDetailsAdapter(DeliveryDetailFragment deliveryDetailFragment,
                                  ArrayList<DeliveryItemDetail> cartItems,
                                  SenderDetail senderDetails) {
        this.cartItemList = cartItems;
        this.senderDetail = senderDetails;
        this.fragment = deliveryDetailFragment;
    }


    /**
     * Rejects a whole inserted chunk of text if any character in it is a surrogate or an
     * OTHER_SYMBOL. Returning "" drops the chunk, and returning null keeps it unchanged. For
     * example, pasting "Hi" plus a cake emoji is dropped entirely, because the emoji is stored as
     * a surrogate pair.
     */
    private class EmojiExcludeFilter implements InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            for (int i = start; i < end; i++) {
                int type = Character.getType(source.charAt(i));
                if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL) {
                    return "";
                }
            }
            return null;
        }
    }


    /**
     * Skips null views, and logs any exception from setVisibility instead of letting it propagate.
     */
    private void SetVisibilty(View view, int visibility) {
        if (view != null) {
            try {
                view.setVisibility(visibility);
            } catch (Exception e) {
                Logger.e(e.toString());
            }
        }
    }

    /**
     * Returns address1, or "" when it is empty or is the literal text "null" in any case, so
     * "NULL" is shown as blank.
     */
    private String getAddressDetails(AddressDetail addressDetail) {
        return !TextUtils.isEmpty(addressDetail.getAddress1()) &&
                !addressDetail.getAddress1().equalsIgnoreCase("null") ? addressDetail.getAddress1() : "";
    }

    /**
     * Applies the same empty or "null" rule as getAddressDetails, and capitalizes a real city with
     * StringUtils.
     */
    private String getCityDetails(AddressDetail addressDetail) {
        return !TextUtils.isEmpty(addressDetail.getCity()) &&
                !addressDetail.getCity().equalsIgnoreCase("null") ? StringUtils.capitalize(addressDetail.getCity()) : "";
    }

    /**
     * Positions past the list, which are the sender and spacer rows, get a fresh blank
     * DeliveryItemDetail rather than an index error; changes made to that blank object are not
     * kept anywhere.
     */
    private DeliveryItemDetail getItem(int position) {
        if (position < cartItemList.size())
            return cartItemList.get(position);

        return new DeliveryItemDetail();
    }

    /**
     * The sender row sits just after the cart entries. With 3 entries, rows 0 to 2 are cart rows,
     * 3 is the sender row and 4 is the spacer.
     */
    private boolean isPositionFooter(int position) {
        return position == cartItemList.size();
    }


    /**
     * Only valid for cart positions; getItemViewType checks the sender and spacer positions before
     * it reaches this.
     */
    private boolean isPositionItem(int position) {
        return getItem(position).getType() == CartItemDetail.ORDERITEM;
    }

    private boolean isPositionSpace(int position) {
        return position == cartItemList.size() + 1;
    }

    /**
     * Renders an address row according to its selection type. SELECTEDADDRESS shows a read-only
     * summary of a saved address, and every other type shows the editable form. Each click handler
     * changes the model and then calls this method again on the same holder, so the row redraws in
     * place without notifying the adapter.
     */
    private void setAddressDetails(final AddressDetailsViewHolder holder, final DeliveryInformationDetail deliveryInformationDetail, final int adapterPosition) {
        // The toggle button appears only when the delivery has at least one saved address.
        if (deliveryInformationDetail.getAddressDetailList() != null && deliveryInformationDetail.getAddressDetailList().size() > 0) {
            holder.btnAddress.setVisibility(View.VISIBLE);
            holder.btnAddress.setOnClickListener(v -> {
                // Toggles between the two modes. Leaving a saved address starts a new
                // AddressDetail prefilled with the delivery's pin code and city. Going back
                // restores the saved entry at the stored selection position.
                if (deliveryInformationDetail.getSelectionType() == DeliveryInformationDetail.SELECTEDADDRESS) {
                    AddressDetail addressDetail = new AddressDetail();
                    addressDetail.setPostalCode(deliveryInformationDetail.getPinCode());
                    addressDetail.setCity(deliveryInformationDetail.getCity());
                    getItem(adapterPosition).getDeliveryInformationDetail().setAddressDetail(addressDetail);
                    getItem(adapterPosition).getDeliveryInformationDetail().setSelectionType(DeliveryInformationDetail.NEWADDRESS);
                } else {
                    getItem(adapterPosition).getDeliveryInformationDetail().setAddressDetail((AddressDetail) deliveryInformationDetail.getAddressDetailList().get(deliveryInformationDetail.getSelectionPosition()));
                    getItem(adapterPosition).getDeliveryInformationDetail().setSelectionType(DeliveryInformationDetail.SELECTEDADDRESS);
                }
                setAddressDetails(holder, getItem(adapterPosition).getDeliveryInformationDetail(), adapterPosition);
            });
        } else {
            holder.btnAddress.setVisibility(View.GONE);
        }

        // Change is offered only when there is more than one saved address to choose from;
        // INVISIBLE keeps the button's space in the layout.
        if (deliveryInformationDetail.getSelectionType() == DeliveryInformationDetail.SELECTEDADDRESS) {
            if (deliveryInformationDetail.getAddressDetailList() != null && deliveryInformationDetail.getAddressDetailList().size() > 1) {
                holder.btnChange.setVisibility(View.VISIBLE);
            } else
                holder.btnChange.setVisibility(View.INVISIBLE);

            holder.btnAddress.setText("Add New Address");
            holder.llAddressDetails.setVisibility(View.VISIBLE);
            holder.tvMobileDetails.setText(deliveryInformationDetail.getAddressDetail().getPhone());
            holder.tvRecipientName.setText(deliveryInformationDetail.getAddressDetail().getToName());
            holder.tvAddressDetails.setText(getAddressDetails(deliveryInformationDetail.getAddressDetail()));
            holder.tvCityDetails.setText(getCityDetails(deliveryInformationDetail.getAddressDetail()));
            holder.llNewAddress.setVisibility(View.GONE);
            // Switching to EDITADDRESS renders the form through the else branch below, prefilled
            // from the current saved address.
            holder.btnEdit.setOnClickListener(v -> {
                getItem(adapterPosition).getDeliveryInformationDetail().setSelectionType(DeliveryInformationDetail.EDITADDRESS);
                setAddressDetails(holder, getItem(adapterPosition).getDeliveryInformationDetail(), adapterPosition);
            });

            holder.btnChange.setOnClickListener(view -> {
                // The picker preselects by the stored selected id. A pick stores the chosen
                // address, its list index and its id, then redraws the row.
                CustomAddressBuilder adressbuilder = new CustomAddressBuilder(fragment.getBaseActivity(), "Select Address", true);
                adressbuilder.setSingleChoiceItems(deliveryInformationDetail.getAddressDetailList(), deliveryInformationDetail.getSelectedMechID(), (dialog, item, mechId) -> {
                    getItem(adapterPosition).getDeliveryInformationDetail().setAddressDetail((AddressDetail) deliveryInformationDetail.getAddressDetailList().get(item));
                    getItem(adapterPosition).getDeliveryInformationDetail().setSelectionPosition(item);
                    getItem(adapterPosition).getDeliveryInformationDetail().setSelectedMechID((String) mechId);
                    setAddressDetails(holder, getItem(adapterPosition).getDeliveryInformationDetail(), adapterPosition);
                    dialog.dismiss();
                });

                adressbuilder.show();
            });
        } else {
            holder.btnAddress.setText("Saved Address(s)");
            holder.llAddressDetails.setVisibility(View.GONE);
            holder.llNewAddress.setVisibility(View.VISIBLE);
            AddressDetail addressDetail;
            // NEWADDRESS reuses any address already being typed, or else creates one from the
            // delivery's pin code and city and stores it on the item. Other non-summary types,
            // such as EDITADDRESS, edit the current address in place.
            if (deliveryInformationDetail.getSelectionType() == DeliveryInformationDetail.NEWADDRESS) {
                if (deliveryInformationDetail.getAddressDetail() != null)
                    addressDetail = deliveryInformationDetail.getAddressDetail();
                else {
                    addressDetail = new AddressDetail();
                    addressDetail.setPostalCode(deliveryInformationDetail.getPinCode());
                    addressDetail.setCity(deliveryInformationDetail.getCity());
                }
                getItem(adapterPosition).getDeliveryInformationDetail().setAddressDetail(addressDetail);
            } else {
                addressDetail = deliveryInformationDetail.getAddressDetail();
            }
            // A prefilled city disables the field so it cannot be edited. An empty city clears the
            // field and enables it.
            removeTextChangeUpdate(holder.etName, holder.etCity, holder.etEmail, holder.etPhone, holder.etAddress);
            if (TextUtils.isEmpty(addressDetail.getCity())) {
                holder.etCity.setText("");
                holder.etCity.setEnabled(true);
            } else {
                holder.etCity.setEnabled(false);
            }
            // These fields are filled while the row's earlier watchers are detached, so the
            // setText calls do not write back into the model. setTextChangeUpdate reattaches the
            // watchers at the end of this branch.
            FNPUtil.setEmptyTextIfNull(holder.etCity, addressDetail.getCity());
            FNPUtil.setEmptyTextIfNull(holder.etAddress, addressDetail.getAddress1());
            FNPUtil.setEmptyTextIfNull(holder.etName, addressDetail.getToName());
            // Falls back to AppsConstant.DEFAULTCCODE when the stored country code is null or the
            // text "null".
            String strCountryCode = AppsConstant.DEFAULTCCODE;
            if (addressDetail.getCountryCode() != null && !addressDetail.getCountryCode().equalsIgnoreCase("null")) {
                strCountryCode = addressDetail.getCountryCode();
            }
            holder.tvCountryCode.setText(strCountryCode);

            // The tag is the current choice handed to the picker. It is reset to -1 on every bind
            // and replaced by the picked KeyValueObject after a choice, so reopening the dialog in
            // the same bind starts from the last pick.
            holder.tvCountryCode.setTag(-1);


            holder.tvCountryCode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final CustomBuilder builder = new CustomBuilder(fragment.getBaseActivity(), "Select Country Code", true);

                    // A pick writes the code's value into the AddressDetail the item holds at the
                    // time of the click, not into a copy captured at bind time.
                    builder.setSingleChoiceItems(countryCode, holder.tvCountryCode.getTag(), (position, value) -> {
                        holder.tvCountryCode.setTag(value);
                        holder.tvCountryCode.setText(((KeyValueObject) value).getValue());
                        AddressDetail addressDetail1 = getItem(adapterPosition).getDeliveryInformationDetail().getAddressDetail();
                        addressDetail1.setCountryCode(((KeyValueObject) value).getValue());
                        getItem(adapterPosition).getDeliveryInformationDetail().setAddressDetail(addressDetail1);
                        builder.dismiss();
                    });

                    builder.show();
                }
            });
            FNPUtil.setEmptyTextIfNull(holder.etEmail, addressDetail.getAddressemail());
            FNPUtil.setEmptyTextIfNull(holder.etPhone, addressDetail.getPhone());

            // Attaches one watcher per field, tagged with its field code, after all the fields
            // have been filled.
            setTextChangeUpdate(holder.etName, adapterPosition, NAME);
            setTextChangeUpdate(holder.etCity, adapterPosition, CITY);
            setTextChangeUpdate(holder.etEmail, adapterPosition, EMAIL);
            setTextChangeUpdate(holder.etPhone, adapterPosition, PHONE);
            setTextChangeUpdate(holder.etAddress, adapterPosition, ADDRSS);
        }
    }

    /**
     * On every edit, writes the whole field text into the matching field of the AddressDetail
     * stored at adapterPosition. The item is looked up again on each change, so the watcher
     * follows whichever address object the item holds now. The watcher is stored under the
     * R.id.etName tag key on each view so removeTextChangeUpdate can find it; each view remembers
     * only the last watcher stored there.
     */
    private void setTextChangeUpdate(TypingErrorEditText tvName, final int adapterPosition, final int type) {
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A null Editable is stored as "".
                String value = (s != null) ? s.toString() : "";
                AddressDetail addressDetail = getItem(adapterPosition).getDeliveryInformationDetail().getAddressDetail();
                switch (type) {
                    case NAME:
                        addressDetail.setToName(value);
                        break;
                    case CITY:
                        addressDetail.setCity(value);
                        break;
                    case EMAIL:
                        addressDetail.setAddressemail(value);
                        break;
                    case PHONE:
                        addressDetail.setPhone(value);
                        break;
                    case ADDRSS:
                        addressDetail.setAddress1(value);
                        break;
                }
                // Stores the same object back on the item; the setters above have already changed
                // it.
                getItem(adapterPosition).getDeliveryInformationDetail().setAddressDetail(addressDetail);
            }
        };
        tvName.setTag(R.id.etName, watcher);
        tvName.addTextChangedListener(watcher);
    }

    /**
     * Detaches only the watcher kept under the R.id.etName tag key; watchers added in any other
     * way stay attached.
     */
    private void removeTextChangeUpdate(TypingErrorEditText... views) {
        for (TypingErrorEditText view : views) {
            Object watcher = view.getTag(R.id.etName);
            if (watcher instanceof TextWatcher) {
                view.removeTextChangedListener((TextWatcher) watcher);
            }
        }
    }

    /**
     * Null or empty text becomes "", so the view is cleared rather than keeping old text. The view
     * must be a TextView, and an EditText qualifies.
     */
    private void setValueInView(View view, String text) {
        boolean isDataPresent = TextUtils.isEmpty(text) ? false : true;
        ((TextView) view).setText(isDataPresent ? text : "");
    }

    /**
     * Rebinds only the sender row, which sits at index size.
     */
    public void Refresh(SenderDetail senderDetail) {
        this.senderDetail = senderDetail;
        notifyItemChanged(cartItemList.size());
    }

    /**
     * No rebind is needed here; the new list is read the next time an occasion picker opens.
     */
    public void Refresh(ArrayList<KeyValueObject> occasionList) {
        this.occasionList = occasionList;
    }

    /**
     * A full rebind is needed because the new list's size moves the sender and spacer rows.
     */
    public void RefreshCartItem(ArrayList<DeliveryItemDetail> cartItemList) {
        this.cartItemList = cartItemList;
        notifyDataSetChanged();
    }

    public void RefreshCountryCode(ArrayList<KeyValueObject> countryCode) {
        this.countryCode = countryCode;
    }

    /**
     * Rebinds only the spacer row at index size + 1 so it picks up the new visibility and height.
     */
    public void footerVisibility(boolean isVisible, int height) {
        this.isVisible = isVisible;
        this.hieght = height;
        notifyItemChanged(cartItemList.size() + 1);
    }

    public ArrayList<DeliveryItemDetail> getCartItems() {
        return cartItemList;
    }

    /**
     * ArrayList.clone is shallow: the new list holds the same DeliveryItemDetail objects, so later
     * edits made through the adapter also appear in the clone.
     */
    public ArrayList<DeliveryItemDetail> getClone() {
        return (ArrayList<DeliveryItemDetail>) cartItemList.clone();
    }


    @Override
    public int getItemCount() {
        // A null or empty list yields no rows at all, not even sender or spacer. Otherwise there
        // are two extra rows, so 2 entries give 4 rows.
        return (cartItemList != null) && (cartItemList.size() > 0) ? cartItemList.size() + 2 : 0;
    }


    @Override
    public int getItemViewType(int position) {
        // The sender and spacer checks must run before isPositionItem, because getItem returns a
        // blank detail for those positions.
        if (isPositionFooter(position))
            return TYPE_SENDER;

        if (isPositionSpace(position))
            return TYPE_SPACE;

        if (isPositionItem(position)) {
            return TYPE_ITEM;
        }
        return TYPE_ADDRESS;
    }

    public SenderDetail getSenderDetails() {
        return senderDetail;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ItemDetailsViewHolder) {
            ItemDetailsViewHolder itemHolder = (ItemDetailsViewHolder) holder;
            DeliveryProductDetail deliveryProductDetail = getItem(position).getDeliveryProductDetail();
            itemHolder.tvProductName.setText(deliveryProductDetail.getProductName());
            // The price is turned into a string and then formatted by StringUtils.getPrice.
            itemHolder.tvProductPrice.setText(StringUtils.getPrice("" + deliveryProductDetail.getPrice()));
            itemHolder.tvProductQty.setText(String.valueOf(deliveryProductDetail.getQuantity()));

            // The cart header and divider are shown only for a main product (not an add-on) in a
            // cart that holds more than one item.
            if (!deliveryProductDetail.getIsAddOns() && !getItem(position).isSingleCartItem()) {
                itemHolder.tvItemHeaderName.setVisibility(View.VISIBLE);
                itemHolder.vwDivider.setVisibility(View.VISIBLE);
                itemHolder.tvItemHeaderName.setText(getItem(position).getCartName());
            } else {
                itemHolder.tvItemHeaderName.setVisibility(View.GONE);
                itemHolder.vwDivider.setVisibility(View.GONE);
            }

            ImageHelper.getInstance().setImageInView(fragment.getBaseActivity(), itemHolder.ivProductImage, deliveryProductDetail.getLargeImageUrl());
            if (TextUtils.isEmpty(deliveryProductDetail.getFeatureSet())) {
                itemHolder.tvProductType.setVisibility(View.GONE);
            } else {
                itemHolder.tvProductType.setVisibility(View.VISIBLE);
                itemHolder.tvProductType.setText(deliveryProductDetail.getFeatureSet());

            }

            // After confirmation, sends the fragment the cart index of the row found at click
            // time, together with the position the row was bound at.
            itemHolder.ivDelete.setOnClickListener(v -> {
                CustomAlert alert = new CustomAlert(fragment.getBaseActivity(), VersionUtils.getString(fragment.getBaseActivity(), R.string.are_u_want_to_delete_item), "Yes", "Cancel", true);
                alert.setYesListener(alert1 -> {
                    fragment.DeleteCartItem(getItem(itemHolder.getAdapterPosition()).getCartItemIndex() + "", position);
                    alert1.dismiss();
                });
                alert.show();
            });
        } else if (holder instanceof SenderDetailsViewHolder) {
            SenderDetailsViewHolder senderHolder = (SenderDetailsViewHolder) holder;
            // When senderDetail is null, the sender row is left exactly as it was last drawn.
            if (senderDetail != null) {
                FNPUtil.setEmptyTextIfNull(senderHolder.etSenderName, senderDetail.getSenderName());
                FNPUtil.setEmptyTextIfNull(senderHolder.etSenderEmail, senderDetail.getEmailAddress());
                FNPUtil.setEmptyTextIfNull(senderHolder.etSenderPhone, senderDetail.getPrimaryContactNumber());
                String strCountryCode = AppsConstant.DEFAULTCCODE;
                if (senderDetail.getPrimaryCountryCode() != null && !senderDetail.getPrimaryCountryCode().equalsIgnoreCase("null")) {
                    strCountryCode = senderDetail.getPrimaryCountryCode();
                }
                senderHolder.tvSenderCountryCode.setText(strCountryCode);
                // Each edit writes the full text straight into the shared senderDetail object.
                senderHolder.etSenderName.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        String value = (s != null) ? s.toString() : "";
                        senderDetail.setSenderName(value);
                    }
                });

                // The sender country picker uses the same tag scheme as the address picker: it
                // starts at -1 and holds the last pick after a choice.
                senderHolder.tvSenderCountryCode.setTag(-1);


                senderHolder.tvSenderCountryCode.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final CustomBuilder builder1 = new CustomBuilder(fragment.getBaseActivity(), "Select Country Code", true);

                        builder1.setSingleChoiceItems(countryCode, senderHolder.tvSenderCountryCode.getTag(), (position, value) -> {
                            senderHolder.tvSenderCountryCode.setTag(value);
                            senderHolder.tvSenderCountryCode.setText(((KeyValueObject) value).getValue());
                            senderDetail.setPrimaryCountryCode(((KeyValueObject) value).getValue());
                            builder1.dismiss();
                        });

                        builder1.show();
                    }
                });

                senderHolder.etSenderPhone.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        String value = (s != null) ? s.toString() : "";
                        senderDetail.setPrimaryContactNumber(value);
                    }
                });
                senderHolder.etSenderEmail.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        String value = (s != null) ? s.toString() : "";
                        senderDetail.setEmailAddress(value);
                    }
                });
            }
        } else if (holder instanceof SpaceDetailsViewHolder) {
            SpaceDetailsViewHolder spaceHolder = (SpaceDetailsViewHolder) holder;
            // A visible spacer is 1 pixel wide and as tall as the height last given to
            // footerVisibility.
            if (isVisible) {
                spaceHolder.llSpace.setLayoutParams(new LinearLayout.LayoutParams(1, hieght));
                spaceHolder.llSpace.setVisibility(View.VISIBLE);
            } else
                spaceHolder.llSpace.setVisibility(View.GONE);
        } else if (holder instanceof AddressDetailsViewHolder) {
            AddressDetailsViewHolder addressDetailsViewHolder = (AddressDetailsViewHolder) holder;
            DeliveryInformationDetail deliveryInformationDetail = getItem(position).getDeliveryInformationDetail();
            addressDetailsViewHolder.tvDeliveryDate.setText(deliveryInformationDetail.getDeliveryDate());
            addressDetailsViewHolder.tvShippingMethod.setText(deliveryInformationDetail.getShippingMethodName());
            // Reformats both slot times from HH:mm:ss to HH:mm, so "09:00:00" and "13:00:00"
            // become "09:00 - 13:00 Hrs".
            String timeSlot = CalenderUtils.getDate(deliveryInformationDetail.getStartTimeSlot(), "HH:mm:ss", "HH:mm") + " - " + CalenderUtils.getDate(deliveryInformationDetail.getEndTimeSlot(), "HH:mm:ss", "HH:mm") + " Hrs";
            addressDetailsViewHolder.tvTimeSlot.setText(timeSlot);
            setAddressDetails(addressDetailsViewHolder, deliveryInformationDetail, position);

            // The cake message box is shown only when the flag text equals "true", ignoring case.
            if (deliveryInformationDetail.getShowCakeMsgBox().equalsIgnoreCase("true")) {

                SetVisibilty(addressDetailsViewHolder.llCakeMessage, View.VISIBLE);
                SetVisibilty(addressDetailsViewHolder.vwCakeMessage, View.VISIBLE);
                addressDetailsViewHolder.etCakeMessage.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                        // Shows how many characters remain: for 12 typed characters it shows "left
                        // " followed by AppsConstant.MAX_CHAR_IN_CAKE minus 12.
                        setValueInView(addressDetailsViewHolder.tvCakeMsgCount, "left " + (AppsConstant.MAX_CHAR_IN_CAKE - s.length()));
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                        String value = (s != null) ? s.toString() : "";
                        // Writes to the item found at the holder's current adapter position, and
                        // only when the text differs from the stored message.
                        if (!value.equalsIgnoreCase(getItem(addressDetailsViewHolder.getAdapterPosition()).getDeliveryInformationDetail().getCakeMessage()))
                            getItem(addressDetailsViewHolder.getAdapterPosition()).getDeliveryInformationDetail().setCakeMessage(value);
                    }
                });

                // The field is filled after the watcher is attached, so the counter updates for
                // the stored message, while the write-back is skipped because the text already
                // matches.
                setValueInView(addressDetailsViewHolder.etCakeMessage, getItem(addressDetailsViewHolder.getAdapterPosition()).getDeliveryInformationDetail().getCakeMessage());

            } else {
                SetVisibilty(addressDetailsViewHolder.llCakeMessage, View.GONE);
                SetVisibilty(addressDetailsViewHolder.vwCakeMessage, View.GONE);
            }

            // The label reads "FREE" when no card message is stored and "SAVED" once one exists.
            addressDetailsViewHolder.tvMeassgeCard.setText(TextUtils.isEmpty(deliveryInformationDetail.getCardMessage()) ? "FREE" : "SAVED");
            // The fragment handles card message editing for the position this row was bound at.
            addressDetailsViewHolder.llCardMessage.setOnClickListener(view -> {
                fragment.showMessageCard(position);
            });
            // Each bind resets the occasion picker's choice to -1; a pick stores the chosen
            // KeyValueObject in the tag and its value on the item.
            addressDetailsViewHolder.tvOccasion.setTag(-1);
            addressDetailsViewHolder.tvOccasion.setText(deliveryInformationDetail.getOccasion());

            addressDetailsViewHolder.tvOccasion.setOnClickListener(view -> {
                CustomBuilder builder = new CustomBuilder(fragment.getBaseActivity(), "Select Occasion", true);
                builder.setSingleChoiceItems(occasionList, addressDetailsViewHolder.tvOccasion.getTag(), (item, mechId) -> {
                    KeyValueObject keyValueObject = (KeyValueObject) mechId;
                    addressDetailsViewHolder.tvOccasion.setTag(keyValueObject);
                    addressDetailsViewHolder.tvOccasion.setText(keyValueObject.getValue());
                    getItem(position).getDeliveryInformationDetail().setOccasion(keyValueObject.getValue());
                    builder.dismiss();
                });
                builder.show();
            });
        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_ADDRESS) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.delivery_item_address, parent, false);
            return new AddressDetailsViewHolder(v);
        } else if (viewType == TYPE_SENDER) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.delivery_item_sender, parent, false);
            return new SenderDetailsViewHolder(v);
        } else if (viewType == TYPE_ITEM) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.delivery_item_product, parent, false);
            return new ItemDetailsViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.space_delivery_item, parent, false);
            return new SpaceDetailsViewHolder(v);
        }
    }

    /**
     * Looks up all of the address row's views once. It appends EmojiExcludeFilter after any
     * filters already set on the cake message field, such as limits from the layout, instead of
     * replacing them.
     */
    class AddressDetailsViewHolder extends RecyclerView.ViewHolder {

        TextView tvDeliveryDate, tvShippingMethod, tvTimeSlot, tvRecipientName, tvAddressDetails, tvCityDetails, tvMobileDetails;
        LinearLayout llAddressDetails, llNewAddress, llCardMessage, llCakeMessage;
        TypingErrorEditText etName, etAddress, etCity, etPhone, etEmail;
        Button btnChange, btnEdit, btnAddress;
        TextView tvCountryCode, tvMeassgeCard, tvOccasion, tvCakeMsgCount;
        View vwCakeMessage;
        EditText etCakeMessage;

        public AddressDetailsViewHolder(View itemView) {
            super(itemView);
            tvDeliveryDate = itemView.findViewById(R.id.tvDeliveryDate);
            tvShippingMethod = itemView.findViewById(R.id.tvShippingMethod);
            tvTimeSlot = itemView.findViewById(R.id.tvTimeSlot);
            llAddressDetails = itemView.findViewById(R.id.llAddressDetails);
            tvRecipientName = itemView.findViewById(R.id.tvRecipientName);
            tvAddressDetails = itemView.findViewById(R.id.tvAddressDetails);
            tvCityDetails = itemView.findViewById(R.id.tvCityDetails);
            tvMobileDetails = itemView.findViewById(R.id.tvMobileDetails);
            btnChange = itemView.findViewById(R.id.btnChange);
            btnEdit = itemView.findViewById(R.id.btnEdit);
            btnAddress = itemView.findViewById(R.id.btnAddress);
            llNewAddress = itemView.findViewById(R.id.llNewAddress);
            etName = itemView.findViewById(R.id.etName);
            etAddress = itemView.findViewById(R.id.etAddress);
            etCity = itemView.findViewById(R.id.etCity);
            etPhone = itemView.findViewById(R.id.etPhone);
            etEmail = itemView.findViewById(R.id.etEmail);
            tvCountryCode = itemView.findViewById(R.id.tvCountryCode);
            llCardMessage = itemView.findViewById(R.id.llCardMessage);
            tvMeassgeCard = itemView.findViewById(R.id.tvMeassgeCard);
            tvOccasion = itemView.findViewById(R.id.tvOccasion);
            vwCakeMessage = itemView.findViewById(R.id.vwCakeMessage);
            llCakeMessage = itemView.findViewById(R.id.llCakeMessage);
            etCakeMessage = itemView.findViewById(R.id.etCakeMessage);
            tvCakeMsgCount = itemView.findViewById(R.id.tvCakeMsgCount);

            // Copies the existing filters into an array one slot longer and puts the emoji filter
            // in the last slot.
            InputFilter[] oldFilter = etCakeMessage.getFilters();
            if (oldFilter != null) {
                InputFilter[] newFilter = new InputFilter[oldFilter.length + 1];
                System.arraycopy(oldFilter, 0, newFilter, 0, oldFilter.length);
                newFilter[oldFilter.length] = new EmojiExcludeFilter();
                etCakeMessage.setFilters(newFilter);
            } else {
                etCakeMessage.setFilters(new InputFilter[]{new EmojiExcludeFilter()});
            }

        }
    }

    /**
     * Holds the spacer row, whose height onBindViewHolder sets from footerVisibility.
     */
    class SpaceDetailsViewHolder extends RecyclerView.ViewHolder {
        LinearLayout llSpace;

        public SpaceDetailsViewHolder(View itemView) {
            super(itemView);
            llSpace = itemView.findViewById(R.id.llSpace);

        }
    }

    /**
     * Holds the product row's views, which are bound from the item's DeliveryProductDetail.
     */
    class ItemDetailsViewHolder extends RecyclerView.ViewHolder {

        private TextView tvProductName, tvProductPrice, tvProductType, tvItemHeaderName, tvProductQty;
        private ImageView ivDelete, ivProductImage;
        private View vwDivider;

        ItemDetailsViewHolder(View view) {
            super(view);
            tvProductName = view.findViewById(R.id.tvProductName);
            tvProductPrice = view.findViewById(R.id.tvProductPrice);
            tvProductType = view.findViewById(R.id.tvProductType);
            tvItemHeaderName = view.findViewById(R.id.tvItemHeaderName);
            tvProductQty = view.findViewById(R.id.tvProductQty);
            ivDelete = view.findViewById(R.id.ivDelete);
            ivProductImage = view.findViewById(R.id.ivProductImage);
            vwDivider = view.findViewById(R.id.vwDivider);
        }
    }

    /**
     * Holds the sender fields; onBindViewHolder fills them from senderDetail and writes edits back
     * into it.
     */
    class SenderDetailsViewHolder extends RecyclerView.ViewHolder {
        private TypingErrorEditText etSenderName, etSenderPhone, etSenderEmail;
        private TextView tvSenderCountryCode;

        SenderDetailsViewHolder(View view) {
            super(view);
            etSenderName = view.findViewById(R.id.etSenderName);
            etSenderPhone = view.findViewById(R.id.etSenderPhone);
            etSenderEmail = view.findViewById(R.id.etSenderEmail);
            tvSenderCountryCode = view.findViewById(R.id.tvSenderCountryCode);
        }
    }
}
