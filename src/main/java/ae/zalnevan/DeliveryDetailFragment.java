/*
 * Runs the delivery-details checkout step, showing the cart's item rows, their delivery rows and a
 * sender form in one RecyclerView backed by DeliveryDetailsAdapter. On creation it requests the
 * cart, the occasion list and the current sender, and onResponseReceive routes each result by its
 * LoaderMethod into the adapter. Proceed reads the edited state back from the adapter and
 * validates the sender, then each delivery row. It then posts all fields as one form and, on
 * success, swaps in the order summary. Deleting builds the post-delete list up front and shows it
 * only when the server confirms; the message-card dialog edits one row's card fields in place.
 */
package ae.zalnevan;

import ae.rallazo.DeliveryDetailsAdapter;
import ae.brisarex.AppsConstant;
import ae.brisarex.FireBaseAnalyticsTracker;
import ae.brisarex.GoogleAnalyticsTracker;
import ae.brisarex.Preferences;
import ae.brisarex.Services;
import ae.obtevo.FoldableLayout;
import ae.obtevo.LinedEditText;
import ae.obtevo.TypingErrorEditText;
import ae.brivilia.BaseActivity;
import ae.brivilia.DashBoardActivity;
import ae.brivilia.R;
import ae.obritor.AddressDetail;
import ae.obritor.CartItemDetail;
import ae.obritor.DeliveryInformationDetail;
import ae.obritor.DeliveryItemDetail;
import ae.obritor.KeyValueObject;
import ae.obritor.OrderItemDetail;
import ae.obritor.SenderDetail;
import ae.beldelix.KeyboardUtils;
import ae.beldelix.ObjectSerializer;
import ae.beldelix.VersionUtils;
import ae.talrero.LoaderMethod;
import ae.talrero.ParameterBuilder;
import ae.talrero.UrlBuilder;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

public class DeliveryDetailFragment extends BaseFragment {

    /**
     * Delay before an ErrorMessageFocus runs, so that the scrollToPosition requested just before
     * it has taken effect before the row's view holder is looked up.
     */
    private static final int ERROR_MESSAGE_DELAY_MILLIS = 200;
    View view;
    private RecyclerView deliveryDetailsList;
    public DeliveryDetailsAdapter deliveryDetailAdapter;
    private LinearLayout llNoCart, llRecipientDetails, llParent;
    /**
     * cartItemsAfterDelete is prepared by removeItem and shown only once a delete response reports
     * success; until then the adapter keeps the old rows.
     */
    private ArrayList<DeliveryItemDetail> cartItems;
    private ArrayList<DeliveryItemDetail> cartItemsAfterDelete;
    private SenderDetail senderDetail;
    private Button btnProceed;
    /**
     * Country codes come from the cached preference list or, if that is empty, from the server,
     * and are passed to the adapter.
     */
    private ArrayList<KeyValueObject> countryCode = new ArrayList<>();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.delievery_new, container, false);
        deliveryDetailsList = view.findViewById(R.id.deliveryDetailsList);
        btnProceed = view.findViewById(R.id.btnProceed);
        Button btnShopNo = view.findViewById(R.id.btnShopNo);
        llNoCart = view.findViewById(R.id.llNoCart);
        llRecipientDetails = view.findViewById(R.id.llRecipientDetails);
        llParent = view.findViewById(R.id.llParent);
        deliveryDetailsList.setLayoutManager(new LinearLayoutManager(getBaseActivity()));
        // While the keyboard is up, the adapter's footer is shown and given the height of the
        // parent layout that the keyboard hides. For example, a parent height of 1800, a visible
        // frame from top 60 to bottom 1100 and a root y of 0 give 1800 - 1100 + 60 + 0 = 760. The
        // 150 ms delay lets the window frame settle first. When the keyboard hides, the footer is
        // turned off after 5 ms.
        KeyboardUtils.addKeyboardToggleListener(getActivity(), isVisible -> {
            if (isVisible) {
                new Handler().postDelayed(() -> {

                    Rect r = new Rect();
                    llParent.getRootView().getWindowVisibleDisplayFrame(r);
                    int[] location = {0, 0};
                    llParent.getRootView().getLocationOnScreen(location);
                    int offset = llParent.getHeight() - r.bottom + r.top + location[1];

                    deliveryDetailAdapter.footerVisibility(true, offset);
                }, 150L);
            } else {
                new Handler().postDelayed(() -> deliveryDetailAdapter.footerVisibility(false, 0), 5L);
            }
        });
        // The adapter below is built from whatever cartItems and senderDetail hold at that point;
        // the FETCH_DETAILS and FETCH_SENDER responses refresh it later.
        cartItems = new ArrayList<DeliveryItemDetail>();
        // Each of the three GET requests has empty params and is tagged with its own LoaderMethod,
        // so onResponseReceive can tell the results apart.
        Bundle bundle = new Bundle();
        bundle.putString(AppsConstant.URL, UrlBuilder.getUrl(Services.GET_CART_ITEMS));
        bundle.putString(AppsConstant.METHOD, AppsConstant.GET);
        bundle.putString(AppsConstant.PARAMS, "");
        requestServer(bundle, LoaderMethod.FETCH_DETAILS);
        bundle = new Bundle();
        bundle.putString(AppsConstant.URL, UrlBuilder.getOccasionList(Services.OCCASION_LIST));
        bundle.putString(AppsConstant.METHOD, AppsConstant.GET);
        bundle.putString(AppsConstant.PARAMS, "");
        requestServer(bundle, LoaderMethod.OCCASION_TYPE_LIST);

        bundle = new Bundle();
        bundle.putString(AppsConstant.URL, UrlBuilder.getUrl(Services.GET_CURRENT_SENDER_INFO));
        bundle.putString(AppsConstant.METHOD, AppsConstant.GET);
        bundle.putString(AppsConstant.PARAMS, "");
        requestServer(bundle, LoaderMethod.FETCH_SENDER);
        deliveryDetailsList.setLayoutManager(new LinearLayoutManager(getContext()));
        if (cartItems != null) {
            deliveryDetailAdapter = new DeliveryDetailsAdapter(this, cartItems, senderDetail);
            btnProceed.setVisibility(View.VISIBLE);
        } else {
            deliveryDetailAdapter = new DeliveryDetailsAdapter(this, new ArrayList<>(), senderDetail);
            btnProceed.setVisibility(View.GONE);
        }
        deliveryDetailsList.setAdapter(deliveryDetailAdapter);
        // Returns to the dashboard, clearing activities above it, and finishes this one.
        btnShopNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), DashBoardActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                getActivity().startActivity(i);
                getActivity().finish();
            }

        });

        btnProceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disables Proceed for one second so that quick repeated taps can't send the
                // update request more than once.
                btnProceed.setEnabled(false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        btnProceed.setEnabled(true);
                    }
                }, 1000);

                // Takes the list and the sender back from the adapter, because edits made in the
                // rows live there.
                cartItems = deliveryDetailAdapter.getCartItems();
                SenderDetail senderDetail = deliveryDetailAdapter.getSenderDetails();
                // The sender's country code defaults to 971 and is replaced only by a non-empty
                // value that is not the literal text "null"; the phone-format check further down
                // runs only under 971.
                String countryCode = "971";
                if (senderDetail != null && !TextUtils.isEmpty(senderDetail.getPrimaryCountryCode()) && !senderDetail.getPrimaryCountryCode().equalsIgnoreCase("null")) {
                    countryCode = senderDetail.getPrimaryCountryCode();
                }
                // The sender row sits after all cart rows, at position cartItems.size(); with 3
                // cart rows it is row 3. validateFields' result picks the field to focus. With a
                // country code other than 971, a result of 3 matches none of the later checks, so
                // submission goes ahead.
                if (senderDetail == null || senderDetail.validateFields() == 1) {
                    deliveryDetailsList.getLayoutManager().scrollToPosition(cartItems.size());
                    deliveryDetailsList.postDelayed(new ErrorMessageFocus(cartItems.size(), R.id.etSenderName, ""), ERROR_MESSAGE_DELAY_MILLIS);
                } else if (senderDetail.validateFields() == 2) {
                    deliveryDetailsList.getLayoutManager().scrollToPosition(cartItems.size());
                    deliveryDetailsList.postDelayed(new ErrorMessageFocus(cartItems.size(), R.id.etSenderPhone, ""), ERROR_MESSAGE_DELAY_MILLIS);
                } else if (countryCode.equalsIgnoreCase("971") && senderDetail.validateFields() == 3) {
                    deliveryDetailsList.getLayoutManager().scrollToPosition(cartItems.size());
                    deliveryDetailsList.postDelayed(new ErrorMessageFocus(cartItems.size(), R.id.etSenderPhone, "Please enter valid phone no."), ERROR_MESSAGE_DELAY_MILLIS);
                } else if (senderDetail.validateFields() == 4) {
                    deliveryDetailsList.getLayoutManager().scrollToPosition(cartItems.size());
                    deliveryDetailsList.postDelayed(new ErrorMessageFocus(cartItems.size(), R.id.etSenderEmail, ""), ERROR_MESSAGE_DELAY_MILLIS);
                } else if (senderDetail.validateFields() == 5) {
                    deliveryDetailsList.getLayoutManager().scrollToPosition(cartItems.size());
                    deliveryDetailsList.postDelayed(new ErrorMessageFocus(cartItems.size(), R.id.etSenderEmail, "Please enter valid email"), ERROR_MESSAGE_DELAY_MILLIS);
                } else {
                    // Form fields are collected only for ORDERDELIVERY rows, with each key
                    // suffixed by that row's cart item index, so index 2 gives keys such as
                    // "rname_2" and "occasion_2".
                    HashMap<String, String> map = new HashMap<>();
                    for (int i = 0; i < cartItems.size(); i++) {
                        if (cartItems.get(i).getType() == CartItemDetail.ORDERDELIVERY) {

                            DeliveryInformationDetail deliveryInformationDetail = cartItems.get(i).getDeliveryInformationDetail();
                            AddressDetail addressDetail = deliveryInformationDetail.getAddressDetail();

                            // Rows not using a saved selected address have their address checked
                            // against results 1, 3, 5, 6, 8 and 7, in that order. The first match
                            // scrolls to that row, focuses its field and returns, so nothing is
                            // sent until every row passes.
                            if (cartItems.get(i).getDeliveryInformationDetail().getSelectionType() != DeliveryInformationDetail.SELECTEDADDRESS) {
                                if (addressDetail.validateFields() == 1) {
                                    deliveryDetailsList.getLayoutManager().scrollToPosition(i);
                                    deliveryDetailsList.postDelayed(new ErrorMessageFocus(i, R.id.etName, ""), ERROR_MESSAGE_DELAY_MILLIS);
                                    return;
                                }
                                if (addressDetail.validateFields() == 3) {
                                    deliveryDetailsList.getLayoutManager().scrollToPosition(i);
                                    deliveryDetailsList.postDelayed(new ErrorMessageFocus(i, R.id.etAddress, ""), ERROR_MESSAGE_DELAY_MILLIS);
                                    return;
                                }
                                if (addressDetail.validateFields() == 5) {
                                    deliveryDetailsList.getLayoutManager().scrollToPosition(i);
                                    deliveryDetailsList.postDelayed(new ErrorMessageFocus(i, R.id.etCity, ""), ERROR_MESSAGE_DELAY_MILLIS);
                                    return;
                                }
                                if (addressDetail.validateFields() == 6) {
                                    deliveryDetailsList.getLayoutManager().scrollToPosition(i);
                                    deliveryDetailsList.postDelayed(new ErrorMessageFocus(i, R.id.etPhone, ""), ERROR_MESSAGE_DELAY_MILLIS);
                                    return;
                                }
                                if (addressDetail.validateFields() == 8) {
                                    deliveryDetailsList.getLayoutManager().scrollToPosition(i);
                                    deliveryDetailsList.postDelayed(new ErrorMessageFocus(i, R.id.etPhone, "Please enter valid mobile"), ERROR_MESSAGE_DELAY_MILLIS);
                                    return;
                                }
                                if (addressDetail.validateFields() == 7) {
                                    deliveryDetailsList.getLayoutManager().scrollToPosition(i);
                                    deliveryDetailsList.postDelayed(new ErrorMessageFocus(i, R.id.etEmail, "Please enter valid email"), ERROR_MESSAGE_DELAY_MILLIS);
                                    return;
                                }
                                // A new address is sent as "newaddress"; any other non-selected
                                // mode is sent as "editaddress" together with the contact mech ID
                                // being edited.
                                if (deliveryInformationDetail.getSelectionType() == DeliveryInformationDetail.NEWADDRESS) {
                                    map.put("selectedContactMechId_" + cartItems.get(i).getCartItemIndex(), "newaddress");
                                } else {
                                    map.put("selectedContactMechId_" + cartItems.get(i).getCartItemIndex(), "editaddress");
                                    map.put("editContactMechId_" + cartItems.get(i).getCartItemIndex(), deliveryInformationDetail.getSelectedMechID());
                                }
                                map.put("rname_" + cartItems.get(i).getCartItemIndex(), addressDetail.getToName().trim());
                                map.put("address_line_1_" + cartItems.get(i).getCartItemIndex(), addressDetail.getAddress1().trim());
                                map.put("address_line_2_" + cartItems.get(i).getCartItemIndex(), "");
                                map.put("postalcode_" + cartItems.get(i).getCartItemIndex(), deliveryInformationDetail.getPinCode().trim());
                                // The city is lower-cased and sent under both a plain key and a
                                // "_display" key; the state is always "_NA_".
                                map.put("city_" + cartItems.get(i).getCartItemIndex() + "_display", addressDetail.getCity().trim().toLowerCase());
                                map.put("city_" + cartItems.get(i).getCartItemIndex(), addressDetail.getCity().trim().toLowerCase());
                                map.put("stateGeoId_" + cartItems.get(i).getCartItemIndex(), "_NA_");
                                map.put("rCountryCode_" + cartItems.get(i).getCartItemIndex(), addressDetail.getCountryCode().trim());
                                map.put("rTel_" + cartItems.get(i).getCartItemIndex(), addressDetail.getPhone().trim());
                                map.put("recipientEmail_" + cartItems.get(i).getCartItemIndex(), addressDetail.getAddressemail().trim());
                            } else {
                                // A saved address needs only its contact mech ID; no address
                                // fields are sent for it.
                                map.put("selectedContactMechId_" + cartItems.get(i).getCartItemIndex(), deliveryInformationDetail.getSelectedMechID());
                            }
                            // Country, card message, cake message and occasion are sent for every
                            // delivery row, whatever its address mode.
                            map.put("countryGeoId_" + cartItems.get(i).getCartItemIndex(), deliveryInformationDetail.getCountryGeoId());
                            map.put("cardMsg_" + cartItems.get(i).getCartItemIndex(), deliveryInformationDetail.getCardMessage());
                            map.put("cakeMsg_" + cartItems.get(i).getCartItemIndex(), deliveryInformationDetail.getCakeMessage());
                            // Card name and wish fields go only with a non-empty card message, and
                            // the personalized image and text only when set.
                            if (!TextUtils.isEmpty(deliveryInformationDetail.getCardMessage())) {
                                map.put("sendername_card_" + cartItems.get(i).getCartItemIndex(), deliveryInformationDetail.getSendernameCard());
                                map.put("recipientname_card_" + cartItems.get(i).getCartItemIndex(), deliveryInformationDetail.getRecipientnameCard());
                                map.put("wish_card_" + cartItems.get(i).getCartItemIndex(), deliveryInformationDetail.getWishCard());
                            }
                            map.put("occasion_" + cartItems.get(i).getCartItemIndex(), deliveryInformationDetail.getOccasion());
                            if (!TextUtils.isEmpty(deliveryInformationDetail.getPersonalizedImageUrl())) {
                                map.put("personalizedImage_" + cartItems.get(i).getCartItemIndex(), deliveryInformationDetail.getPersonalizedImageUrl());
                            }
                            if (!TextUtils.isEmpty(deliveryInformationDetail.getPersonalizedText())) {
                                map.put("personalizedText_" + cartItems.get(i).getCartItemIndex(), deliveryInformationDetail.getPersonalizedText());
                            }
                        }
                    }
                    // Page, billing and sender fields are added once for the whole request;
                    // bill_party_id is the stored user id, or "" when none is stored.
                    map.put("checkoutpage", "deliveryaddress");
                    map.put("bill_party_id", ((BaseActivity) getActivity()).preferences.getStringFromPreference(Preferences.USERID, ""));
                    map.put("sname", senderDetail.getSenderName());
                    map.put("sCountryCode",countryCode);
                    map.put("sTel", senderDetail.getPrimaryContactNumber().trim());
                    map.put("senderEmail", senderDetail.getEmailAddress().trim());
                    Bundle bundle = new Bundle();
                    bundle.putString(AppsConstant.URL, UrlBuilder.getUrl(Services.UPDATE_CART_AND_GET_NEXT));
                    bundle.putString(AppsConstant.METHOD, AppsConstant.POST);
                    // The map is sent as a POST body built by ParameterBuilder; the result comes
                    // back under UPDATE_CART.
                    bundle.putString(AppsConstant.PARAMS, ParameterBuilder.getPostDataString(map));
                    requestServer(bundle, LoaderMethod.UPDATE_CART);

                }
            }
        });

        return view;
    }

    /**
     * Sends the delete request and at once computes the post-delete list via removeItem. That list
     * reaches the adapter only when the DELETE_CART_DA response is a non-empty string.
     */
    public void DeleteCartItem(String CartItemId, int pos) {
        Bundle bundle = new Bundle();
        bundle.putString(AppsConstant.URL, UrlBuilder.getDeleteUrl(Services.DELETE_CART_ITEM, "" + CartItemId));
        bundle.putString(AppsConstant.METHOD, AppsConstant.GET);
        bundle.putString(AppsConstant.PARAMS, "");
        requestServer(bundle, LoaderMethod.DELETE_CART_DA);
        removeItem(pos);

    }

    @Override
    public void onResponseReceive(LoaderMethod callType, Object result) {
        Bundle bundle = new Bundle();
        boolean result_status = false;

        switch (callType) {
            // A result that is not a list counts as an empty cart. Proceed is made visible either
            // way, but an empty list flips the screen to the no-cart panel.
            case FETCH_DETAILS:
                if (result instanceof ArrayList) {
                    cartItems = (ArrayList<DeliveryItemDetail>) result;
                    GoogleAnalyticsTracker.getInstance().trackCheckoutPageAndProducts(getActivity(), getString(R.string.sn_delivery_details_page), cartItems);
                } else {
                    cartItems = new ArrayList<>();
                }
                deliveryDetailAdapter.RefreshCartItem(cartItems);
                btnProceed.setVisibility(View.VISIBLE);
                if (deliveryDetailAdapter.getCartItems() != null && deliveryDetailAdapter.getCartItems().size() > 0) {
                    result_status = true;
                } else {
                    result_status = false;
                }
                break;
            // The sender is pushed to the adapter only if one came back, yet country codes are
            // loaded in every case.
            case FETCH_SENDER:
                if (result instanceof SenderDetail) {
                    senderDetail = (SenderDetail) result;
                    deliveryDetailAdapter.Refresh(senderDetail);
                }
                countryCode = new ArrayList<>();

                // Reads the cached, serialized country-code list, with the serialized empty list
                // as the default; a null or empty result triggers a GETALLCOUNTRYCODES request
                // instead.
                countryCode = (ArrayList<KeyValueObject>) ObjectSerializer.deserialize(((BaseActivity) getActivity()).preferences.getStringFromPreference(Preferences.COUNTRYCODELIST, ObjectSerializer.serialize(countryCode)));
                if (countryCode != null && countryCode.size() != 0) {
                    deliveryDetailAdapter.RefreshCountryCode(countryCode);
                } else {
                    countryCode = new ArrayList<>();
                    Bundle bundle1 = new Bundle();
                    bundle1.putString(AppsConstant.URL, UrlBuilder.getUrl(Services.GETALLCOUNTRYCODES));
                    bundle1.putString(AppsConstant.METHOD, AppsConstant.GET);
                    bundle1.putString(AppsConstant.PARAMS, "");
                    requestServer(bundle1, LoaderMethod.COUNTRY_CODE);
                }
                return;
            // Only a list result reaches the adapter; any other result leaves the country codes
            // unchanged.
            case COUNTRY_CODE:
                if (result instanceof ArrayList) {
                    countryCode = (ArrayList<KeyValueObject>) result;
                    deliveryDetailAdapter.RefreshCountryCode(countryCode);
                }
                return;
            // The occasion list reaches the adapter only when it is a non-empty list.
            case OCCASION_TYPE_LIST:
                if (result instanceof ArrayList) {
                    ArrayList<KeyValueObject> keyValueObjects = (ArrayList<KeyValueObject>) result;
                    if (keyValueObjects.size() > 0) {
                        deliveryDetailAdapter.Refresh(keyValueObjects);
                    }
                }
                return;
            // Any String result counts as success. The local list is reset and
            // OrderSummaryFragment replaces the content in flMiddle with a slide animation; it
            // goes on the back stack so Back returns to this step.
            case UPDATE_CART:
                if (result instanceof String) {
                    cartItems = new ArrayList<DeliveryItemDetail>();
                    OrderSummaryFragment fragmentSummary = new OrderSummaryFragment();
                    FragmentManager fm = getActivity().getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fm.beginTransaction();
                    fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
                    fragmentTransaction.replace(R.id.flMiddle, fragmentSummary);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                }
                return;
            // Success is a non-empty string, which is shown as a toast before cartItemsAfterDelete
            // is applied. Any other result shows a failure toast, and the adapter keeps the rows
            // it had.
            case DELETE_CART_DA:
                if (result instanceof String) {
                    String resultString = (String) result;
                    if (!TextUtils.isEmpty(resultString)) {
                        Toast.makeText(getActivity(), resultString, Toast.LENGTH_LONG).show();
                        deliveryDetailAdapter.RefreshCartItem(cartItemsAfterDelete);
                        if (cartItemsAfterDelete.size() > 0) {
                            result_status = true;
                        } else {
                            result_status = false;
                        }
                        break;
                    }
                }
                Toast.makeText(getActivity(), "Unable To Delete Cart Item", Toast.LENGTH_LONG).show();
                return;
            default:
                return;
        }
        // Reached only through the breaks above, with result_status true when rows remain.
        setListVisibility(result_status);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logs a screen view on every resume, not just the first display.
        FireBaseAnalyticsTracker.getInstance().trackScreen(getActivity(), getString(R.string.sn_delivery_details_page));
    }


    @Override
    public void onStart() {
        // Sets the host activity's title and the "2/4" step marker each time the fragment starts.
        super.onStart();
        ((BaseActivity) getActivity()).tvTitle.setText(VersionUtils.getString(getActivity(), R.string.delivery_details));
        ((BaseActivity) getActivity()).tvPageInfo.setText("2/4");
    }

    /**
     * Works on the adapter's clone, so the visible list is unchanged until the delete is
     * confirmed. An ORDERITEM row that is not an add-on removes the run of ORDERITEM rows from
     * that position, then one more row; an add-on removes just its own row; other rows are left
     * alone. For example, [ITEM, ITEM, DELIVERY, ITEM, DELIVERY] with position 0 becomes [ITEM,
     * DELIVERY].
     */
    public void removeItem(int position) {
        cartItemsAfterDelete = deliveryDetailAdapter.getClone();
        if (cartItemsAfterDelete.get(position).getType() == OrderItemDetail.ORDERITEM) {
            if (cartItemsAfterDelete.get(position).getDeliveryProductDetail().getIsAddOns() == false) {
                while (cartItemsAfterDelete.size() > 0 && cartItemsAfterDelete.get(position).getType() == OrderItemDetail.ORDERITEM) {
                    cartItemsAfterDelete.remove(position);
                }
            }
            cartItemsAfterDelete.remove(position);
        }
        if (cartItemsAfterDelete.size() > 0) {
            // Every remaining row is renamed by its new place, so the example above gives "Gift 1"
            // and "Gift 2".
            for (int i = 0; i < cartItemsAfterDelete.size(); i++) {
                cartItemsAfterDelete.get(i).setCartName("Gift " + (i + 1));  // sets the gift number
            }
        }
    }

    /**
     * True shows the recipient details and hides the empty-cart panel; false does the reverse.
     */
    public void setListVisibility(boolean result_status) {

        if (result_status == true) {
            llRecipientDetails.setVisibility(View.VISIBLE);
            llNoCart.setVisibility(View.GONE);
        } else {
            llRecipientDetails.setVisibility(View.GONE);
            llNoCart.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens a full-screen card dialog for the row at position and prefills it from that row's
     * delivery info, with fallbacks. On save it validates the four fields and writes them back
     * into the row. Saving or closing folds the card, and the end of the fold dismisses the
     * dialog.
     */
    public void showMessageCard(int position) {
        final Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialog.setContentView(R.layout.custom_dialog);
        dialog.setTitle("Message On Cards");

        final FoldableLayout foldableLayout = (FoldableLayout) dialog.findViewById(R.id.foldableLayout);
        foldableLayout.setupViews(getActivity());

        final Button btnSaveMessageCart = (Button) dialog.findViewById(R.id.btnSaveMessageCart);
        final ImageView ivClose = (ImageView) dialog.findViewById(R.id.ivCloseMessageCard);
        final TypingErrorEditText tvEmail = (TypingErrorEditText) dialog.findViewById(R.id.etCardMessageReciepint);
        final TypingErrorEditText tvName = (TypingErrorEditText) dialog.findViewById(R.id.etCardMessageWish);
        final LinedEditText etMessage = (LinedEditText) dialog.findViewById(R.id.etCardMessage);
        final TypingErrorEditText tvSender = (TypingErrorEditText) dialog.findViewById(R.id.etCardMessageSender);
        final TextView tvMsgLeftCount = (TextView) dialog.findViewById(R.id.tvMsgonCardcouunt);

        etMessage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The remaining count is the card limit minus the current length. The field's
                // maxLength is the same limit, so it stops at 0.
                tvMsgLeftCount.setText("left " + (AppsConstant.MAX_CHAR_IN_CARD - editable.toString().length()));
            }
        });

        // A blank SenderDetail stands in when the adapter has none, so the sender-name fallback
        // below has an object to read.
        SenderDetail senderDetail = deliveryDetailAdapter.getSenderDetails();
        if (senderDetail == null) {
            senderDetail = new SenderDetail();
        }
        DeliveryInformationDetail deliveryInformationDetail = deliveryDetailAdapter.getCartItems().get(position).getDeliveryInformationDetail();
        // The recipient line uses the saved card name, else "Dear " plus the address's to-name,
        // else just "Dear ".
        if (!TextUtils.isEmpty(deliveryInformationDetail.getRecipientnameCard())) {
            tvEmail.setText(deliveryInformationDetail.getRecipientnameCard());
        } else if (deliveryInformationDetail.getAddressDetail() != null && !TextUtils.isEmpty(deliveryInformationDetail.getAddressDetail().getToName()))
            tvEmail.setText("Dear " + deliveryInformationDetail.getAddressDetail().getToName());
        else
            tvEmail.setText("Dear ");
        if (!TextUtils.isEmpty(deliveryInformationDetail.getCardMessage())) {
            etMessage.setText(deliveryInformationDetail.getCardMessage());
        } else {
            etMessage.setText("");
        }
        // Wishes default to the best_wishes string. The sender line falls back to the sender's
        // name, then to empty, which save will reject.
        tvName.setText(!TextUtils.isEmpty(deliveryInformationDetail.getWishCard()) ? deliveryInformationDetail.getWishCard() : VersionUtils.getString(getActivity(), R.string.best_wishes));
        if(!TextUtils.isEmpty(deliveryInformationDetail.getSendernameCard())){
            tvSender.setText(deliveryInformationDetail.getSendernameCard());
        }else if(!TextUtils.isEmpty(senderDetail.getSenderName())){
            tvSender.setText(senderDetail.getSenderName());
        }else{
            tvSender.setText("");
        }

        // The card starts folded with no animation and is opened with animation 100 ms after the
        // dialog is shown. Elevation is 5 while it moves and 0 at rest, set only on Lollipop and
        // later, where setElevation exists.
        foldableLayout.foldWithoutAnimation();
        foldableLayout.setFoldListener(new FoldableLayout.FoldListener() {
            @Override
            public void onFoldStart() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    foldableLayout.setElevation(5.0f);
                }
            }

            @Override
            public void onUnFoldEnd() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    foldableLayout.setElevation(0.0f);
                }
                // The save button appears only once the card is fully open.
                btnSaveMessageCart.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFoldEnd() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    foldableLayout.setElevation(0.0f);
                }
                // Both close and save fold the card; the dialog is dismissed 100 ms after the fold
                // ends.
                new Handler().postDelayed(() -> dialog.dismiss(), 100);

            }

            @Override
            public void onUnFoldStart() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    foldableLayout.setElevation(5.0f);
                }
            }
        });

        ivClose.setOnClickListener(v -> {
            // Hiding the save button before folding stops it from being tapped while the card
            // closes.
            btnSaveMessageCart.setVisibility(View.INVISIBLE);
            foldableLayout.closeCardWithAnimation();
        });

        btnSaveMessageCart.setOnClickListener(v -> {
            String cardMessageFilter = "".replaceAll("\\\\", "");
            // Fields are checked in order: recipient, message, wishes, sender. The first empty one
            // gets focus and an error, and nothing is saved.
            if (TextUtils.isEmpty(tvEmail.getText().toString())) {
                tvEmail.requestFocus();
                tvEmail.setError("Recipient Name is required.");
            } else if (TextUtils.isEmpty(etMessage.getText().toString())) {
                etMessage.requestFocus();
                etMessage.setError("Message is required.");
            } else if (TextUtils.isEmpty(tvName.getText().toString())) {
                tvName.requestFocus();
                tvName.setError("Wishes are Required.");
            } else if (TextUtils.isEmpty(tvSender.getText().toString())) {
                tvSender.requestFocus();
                tvSender.setError("SenderDetail Name are Required.");
            } else {
                // The dialog's values go into the same DeliveryInformationDetail taken from the
                // adapter's list; the row is then set again and the adapter refreshed so the row
                // redraws.
                deliveryInformationDetail.setRecipientnameCard(tvEmail.getText().toString());
                deliveryInformationDetail.setCardMessage(etMessage.getText().toString());
                deliveryInformationDetail.setWishCard(tvName.getText().toString());
                deliveryInformationDetail.setSendernameCard(tvSender.getText().toString());
                cartItems = deliveryDetailAdapter.getCartItems();
                cartItems.get(position).setDeliveryInformationDetail(deliveryInformationDetail);
                deliveryDetailAdapter.RefreshCartItem(cartItems);
                btnSaveMessageCart.setVisibility(View.INVISIBLE);
                foldableLayout.closeCardWithAnimation();

            }
        });
        dialog.show();

        new Handler().postDelayed(() -> foldableLayout.openCardWithAnimation(), 100);
    }
    /**
     * Runs after the scroll requested before it. It finds the row's view holder by adapter
     * position, then the field by id, which must be a TypingErrorEditText, and focuses it with the
     * given error message.
     */
    private class ErrorMessageFocus implements Runnable {
        private TypingErrorEditText viewElement;
        private int viewElementid, position;
        private String message = null;

        public ErrorMessageFocus(int position, int viewElementid, String message) {
            this.viewElementid = viewElementid;
            this.message = message;
            this.position = position;
        }

        @Override
        public void run() {
            viewElement =(TypingErrorEditText) deliveryDetailsList.findViewHolderForAdapterPosition(position).itemView.findViewById(viewElementid);

            viewElement.requestFocus();
            viewElement.setError(message);
        }
    }

}
