/*
 * Drives a product detail screen where a customer picks a variant, a delivery locality, a date and
 * time slot, and optional photo and message personalisation, then adds the item to the cart or
 * buys it. Server calls go out through requestServer with a LoaderMethod tag. Their replies come
 * back in onResponseReceive, which writes the product, delivery dates, city list and location
 * price into shared fields such as productInfo, arrCal, sPincode and priceDetail. Date and time
 * selection is a chain of activities: the calendar result stores sDate and opens the time slot
 * page, and that page's result stores the shipping method and unlocks personalisation. Buy and
 * add-to-cart check these fields in a fixed order, and a successful reply opens the add-on page
 * and resets the selections.
 */
package ae.zalnevan;

import ae.rallazo.ProductVariantAdapter;
import ae.brisarex.AppsConstant;
import ae.brisarex.CustomBuilder;
import ae.brisarex.CustomProductBuilder;
import ae.brisarex.FireBaseAnalyticsTracker;
import ae.brisarex.GoogleAnalyticsTracker;
import ae.brisarex.Services;
import ae.obtevo.CustomInfoTextView;
import ae.obtevo.FocusableEditText;
import ae.obtevo.FocusableLinearLayout;
import ae.obtevo.FocusableTextView;
import ae.brivilia.AddOnPageActivity;
import ae.brivilia.BaseActivity;
import ae.brivilia.CalendarActivity;
import ae.brivilia.DashBoardActivity;
import ae.brivilia.DeliveryTimeActivity;
import ae.brivilia.R;
import ae.evberex.FileUploadListener;
import ae.obritor.DeliveryItemDetail;
import ae.obritor.DeliveryProductDetail;
import ae.obritor.DestinationDetail;
import ae.obritor.FilterOptionInfo;
import ae.obritor.GiftDetail;
import ae.obritor.KeyValueObject;
import ae.beldelix.CalenderUtils;
import ae.beldelix.DynamicPermissionUtils;
import ae.beldelix.FNPUtil;
import ae.beldelix.FilesUtil;
import ae.beldelix.ImageHelper;
import ae.beldelix.KeyboardUtils;
import ae.beldelix.Logger;
import ae.beldelix.StringUtils;
import ae.beldelix.UploadFiles;
import ae.beldelix.ValidationUtils;
import ae.beldelix.VersionUtils;
import ae.talrero.GlobalVariable;
import ae.talrero.LoaderMethod;
import ae.talrero.ParameterBuilder;
import ae.talrero.UrlBuilder;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Registered as the click listener for every interactive view in controlView and handed to
 * UploadFiles as the upload listener, so both click and upload events report back into this
 * instance.
 */
public class GiftDetailFragment extends BaseFragment implements View.OnClickListener, FileUploadListener {

    /**
     * Its text is never read; the constant only serves as the monitor that onResponseReceive
     * synchronizes on.
     */
    private final String LOADERMESSAGE = "LOADERMESSAGE";
    /**
     * Optional POS argument; showOrderDetails sets it again, and it stays empty when the caller
     * passes none.
     */
    String position = "";
    /**
     * Parent product from the PRODUCT_DETAIL reply. The variant the user picked is derived from it
     * through FNPUtil.getSelectedProduct, and setVariantDetails changes its selected-feature
     * state. It is null until the first product reply, so the lifecycle code checks it before
     * filling views.
     */
    private GiftDetail productInfo;
    /**
     * Latest location price. The key is read as the list price and the value as the selling price,
     * and getStrParentId gates the event price notice. It is null when the last DATE_GEO_PRICE
     * reply had no value, and then the cart falls back to the product's own price.
     */
    private KeyValueObject priceDetail;
    /**
     * Uri of the image being captured or picked. It is kept across the camera round trip so the
     * 1005 result can upload it, and it is copied into imagePathToUpload when the upload succeeds.
     */
    private Uri sFileUri;
    /**
     * Server path returned by a finished upload. Empty means no photo yet, which both the cart
     * validation and the message-field rule check.
     */
    private String sServerPath;
    private Uri imagePathToUpload;
    /**
     * Deliverable dates from DELIVERY_DATE_LIST. It is null before the first reply and empty when
     * the reply was not a list. Both cases keep the calendar from opening and make add-to-cart
     * report that the gift cannot be delivered here.
     */
    private ArrayList<String> arrCal;
    /**
     * Id of the variant last shown; it is used only to send the view-item analytics event once per
     * distinct variant.
     */
    private String lProductId;
    /**
     * Name of the chosen locality, sent with the cart request.
     */
    private String deliveryLocation = "";
    private String countryGeoId = "";
    /**
     * Holds the destination id of the chosen locality. Empty means no locality is chosen, and
     * onClickNoDeliveryHere inspects its suffix.
     */
    private String sPincode = "";
    /**
     * Selected delivery date in dd-MM-yyyy form, as returned by the calendar.
     */
    private String sDate = "";
    /**
     * Shipping method from the time slot page. It stays empty until a slot is chosen, and while it
     * is empty the photo and message fields stay locked.
     */
    private String sShipMethodId = "";
    private String sShipMethodName = "";
    private String sShipMethodPrice = "";
    private String sTimeSlotId = "";
    private String sStartTime = "";
    private String sEndTime = "";
    /**
     * Character budget for the message counter; the counter shows this number minus the current
     * text length.
     */
    private int maxperzmsgcount = 25;
    private NestedScrollView svParent;
    private ImageView ivProductImage;
    private TextView tvProductName;
    private LinearLayout llPrice;
    private TextView tvProductPrice;
    private CustomInfoTextView tvProductPriceInfo;
    private LinearLayout llDiscount;
    private TextView tvProductListPrice;
    private TextView tvProductDiscount;
    private LinearLayout llSubVariant;
    private RecyclerView rvSubVariant;
    private FocusableLinearLayout llVariant;
    private FocusableTextView tvVariant;
    private FocusableLinearLayout llSelectFlavour;
    private FocusableTextView tvSelectFlavour;
    private ProgressBar pbLoader;
    private FocusableTextView tvCityNamePinCode;
    private LinearLayout llNoDelivery;
    private FocusableLinearLayout llDateTime;
    private LinearLayout llDateTimeDetails;
    private LinearLayout llDate;
    private TextView tvDate;
    private TextView tvMonth;
    private TextView tvDay;
    private LinearLayout llTimeSlot;
    private TextView tvMethod;
    private TextView tvTime;
    private FocusableTextView tvDatetime;
    private TextView tvDatetimeHeader;
    private TextView tvMessageHeader;
    private LinearLayout rlpersonalisedPhoto;
    private TextView tvUploadPhotoHeader;
    private FocusableLinearLayout fllUploadPhoto;
    private FocusableTextView tvUploadPhoto;
    private ImageView ivUploaded;
    private TextView tvProgressStatus;
    private TextView tvProgressDetail;
    private TextView tvUploadMsg;
    private ImageView ivUploadPhoto;
    private LinearLayout rlpersonalisedText;
    private FocusableEditText etMessage;
    private TextView tvperzmsgcount;
    private TextView tvDescriptionHeader;
    private TextView tvDeliveryInformationHeader;
    private TextView tvCareInstructionsHeader;
    private View vwDescriptionHeader;
    private View vwDeliveryInformationHeader;
    private View vwCareInstructionsHeader;
    private TextView tvDescriptionDetails;
    private Button btnBuyNow;
    private Button btnAddToCart;
    private LinearLayout llfooter;
    /**
     * Created only in setProductSubVariantDetail, when there is more than one sub-variant;
     * setSubVariantDetails refreshes it afterwards.
     */
    ProductVariantAdapter svAdapter;
    /**
     * Localities offered by the picker. Only a non-empty CITY_LIST reply replaces it, so an empty
     * reply keeps the earlier list.
     */
    private ArrayList<DestinationDetail> cityList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The DATA argument is a service URL, not product content. showOrderDetails fetches it, so
        // the product request is already pending before the view exists.
        String product = getArguments().getString("DATA");
        position = getArguments().containsKey("POS") ? getArguments().getString("POS") : "";
        showOrderDetails(product, position);
        ((DashBoardActivity) getFragmentActivity()).setSearchField();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.gift_info_page, container, false);
        // initiateView must run before controlView, because controlView attaches listeners to the
        // views that initiateView looks up.
        initiateView(view);
        controlView();

        //use the white back arrow as up navigation icon

            ((BaseActivity) getActivity()).toolbar.setNavigationIcon(R.drawable.backarrow_white);

        // Keeps the keyboard hidden when the page opens, and resizes the window instead of panning
        // it when the keyboard appears.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // If the product reply arrived before the view was built, the page is filled here.
        // Otherwise onResponseReceive fills it when PRODUCT_DETAIL comes back.
        if (productInfo != null) {
            setProductDetails();
            FireBaseAnalyticsTracker.getInstance().trackScreen(getActivity(), getString(R.string.sn_product_detail) + " " + productInfo.getProductName());
            GoogleAnalyticsTracker.getInstance().trackScreen(getActivity(), getString(R.string.sn_product_detail) + " " + productInfo.getProductName());
        }
        return view;
    }

    /**
     * Looks up every view once. All later methods use these fields, so none of them may run before
     * onCreateView.
     */
    private void initiateView(View view) {
        svParent = (NestedScrollView) view.findViewById(R.id.svParent);
        ivProductImage = (ImageView) view.findViewById(R.id.ivProductImage);
        tvProductName = (TextView) view.findViewById(R.id.tvProductName);
        llPrice = (LinearLayout) view.findViewById(R.id.llPrice);
        tvProductPrice = (TextView) view.findViewById(R.id.tvProductPrice);
        tvProductPriceInfo = (CustomInfoTextView) view.findViewById(R.id.tvProductPriceInfo);
        llDiscount = (LinearLayout) view.findViewById(R.id.llDiscount);
        tvProductListPrice = (TextView) view.findViewById(R.id.tvProductListPrice);
        tvProductDiscount = (TextView) view.findViewById(R.id.tvProductDiscount);
        llSubVariant = (LinearLayout) view.findViewById(R.id.llSubVariant);
        rvSubVariant = (RecyclerView) view.findViewById(R.id.rvSubVariant);
        llVariant = (FocusableLinearLayout) view.findViewById(R.id.llVariant);
        tvVariant = (FocusableTextView) view.findViewById(R.id.tvVariant);
        pbLoader = (ProgressBar) view.findViewById(R.id.pbLoader);
        llSelectFlavour = (FocusableLinearLayout) view.findViewById(R.id.llSelectFlavour);
        tvSelectFlavour = (FocusableTextView) view.findViewById(R.id.tvSelectFlavour);
        tvCityNamePinCode = (FocusableTextView) view.findViewById(R.id.tvCityNamePinCode);
        llNoDelivery = (LinearLayout) view.findViewById(R.id.llNoDelivery);
        llDateTime = (FocusableLinearLayout) view.findViewById(R.id.llDateTime);
        llDateTimeDetails = (LinearLayout) view.findViewById(R.id.llDateTimeDetails);
        llDate = (LinearLayout) view.findViewById(R.id.llDate);
        tvDate = (TextView) view.findViewById(R.id.tvDate);
        tvMonth = (TextView) view.findViewById(R.id.tvMonth);
        tvDay = (TextView) view.findViewById(R.id.tvDay);
        llTimeSlot = (LinearLayout) view.findViewById(R.id.llTimeSlot);
        tvMethod = (TextView) view.findViewById(R.id.tvMethod);
        tvTime = (TextView) view.findViewById(R.id.tvTime);
        tvDatetime = (FocusableTextView) view.findViewById(R.id.tvDatetime);
        tvDatetimeHeader = (TextView) view.findViewById(R.id.tvDatetimeHeader);
        tvMessageHeader = (TextView) view.findViewById(R.id.tvMessageHeader);
        rlpersonalisedPhoto = (LinearLayout) view.findViewById(R.id.rlpersonalisedPhoto);
        tvUploadPhotoHeader = (TextView) view.findViewById(R.id.tvUploadPhotoHeader);
        fllUploadPhoto = (FocusableLinearLayout) view.findViewById(R.id.fllUploadPhoto);
        tvUploadPhoto = (FocusableTextView) view.findViewById(R.id.tvUploadPhoto);
        ivUploaded = (ImageView) view.findViewById(R.id.ivUploaded);
        tvProgressStatus = (TextView) view.findViewById(R.id.tvProgressStatus);
        tvProgressDetail = (TextView) view.findViewById(R.id.tvProgressDetail);
        tvUploadMsg = (TextView) view.findViewById(R.id.tvUploadMsg);
        ivUploadPhoto = (ImageView) view.findViewById(R.id.ivUploadPhoto);
        rlpersonalisedText = (LinearLayout) view.findViewById(R.id.rlpersonalisedText);
        etMessage = (FocusableEditText) view.findViewById(R.id.etMessage);
        tvperzmsgcount = (TextView) view.findViewById(R.id.tvperzmsgcount);
        tvDescriptionHeader = (TextView) view.findViewById(R.id.tvDescriptionHeader);
        tvDeliveryInformationHeader = (TextView) view.findViewById(R.id.tvDeliveryInformationHeader);
        tvCareInstructionsHeader = (TextView) view.findViewById(R.id.tvCareInstructionsHeader);
        vwDescriptionHeader = (View) view.findViewById(R.id.vwDescriptionHeader);
        vwDeliveryInformationHeader = (View) view.findViewById(R.id.vwDeliveryInformationHeader);
        vwCareInstructionsHeader = (View) view.findViewById(R.id.vwCareInstructionsHeader);
        tvDescriptionDetails = (TextView) view.findViewById(R.id.tvDescriptionDetails);
        llfooter = (LinearLayout) view.findViewById(R.id.llfooter);
        btnAddToCart = (Button) view.findViewById(R.id.btnAddToCart);
        btnBuyNow = (Button) view.findViewById(R.id.btnBuyNow);
    }

    /**
     * Routes clicks for all interactive views into onClick, and wires up the message counter, the
     * locality watcher and the keyboard listener.
     */
    private void controlView() {
        llNoDelivery.setOnClickListener(this);
        tvCityNamePinCode.setOnClickListener(this);
        tvProductPrice.setOnClickListener(this);
        tvProductListPrice.setOnClickListener(this);
        tvSelectFlavour.setOnClickListener(this);
        tvVariant.setOnClickListener(this);
        fllUploadPhoto.setOnClickListener(this);
        tvProductPriceInfo.setOnClickListener(this);
        tvDescriptionHeader.setOnClickListener(this);
        fllUploadPhoto.setOnClickListener(this);
        tvProductPriceInfo.setOnClickListener(this);
        tvDeliveryInformationHeader.setOnClickListener(this);
        tvCareInstructionsHeader.setOnClickListener(this);
        llTimeSlot.setOnClickListener(this);
        llDate.setOnClickListener(this);
        llDateTime.setOnClickListener(this);
        btnBuyNow.setOnClickListener(this);
        btnAddToCart.setOnClickListener(this);

        etMessage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // With 10 characters typed, the counter shows 25 - 10 = 15.
                int remaining_phnNo_length = maxperzmsgcount - s.length();
                tvperzmsgcount.setText(String.valueOf((remaining_phnNo_length)));
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        tvCityNamePinCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any text change in the locality field hides the no-delivery banner, including
                // the change made by the locality picker. The next DELIVERY_DATE_LIST reply
                // decides whether the banner comes back.
                if (llNoDelivery.getVisibility() == View.VISIBLE) {
                    llNoDelivery.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // do nothing
            }
        });

        // Hides the footer buttons while the keyboard is up and restores them when it closes. The
        // visibility checks keep repeated toggles from redoing the work.
        KeyboardUtils.addKeyboardToggleListener(getBaseActivity(), new KeyboardUtils.SoftKeyboardToggleListener() {
            @Override
            public void onToggleSoftKeyboard(boolean isVisible) {
                if (isVisible && llfooter.getVisibility() == View.VISIBLE) {
                    llfooter.setVisibility(View.GONE);
                    if (tvCityNamePinCode.hasFocus()) {
                        // Delay required since keyboard animation moves the field.
                        // Therefore we post an item to the queue to be run after the keyboard attaches
                        svParent.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The gap between the bottom of the visible frame and the scroll
                                // view's height is taken as the space above the scroll view.
                                // Example: frame bottom 1800 and scroll height 1600 give 200; a
                                // field at screen y 900 with height 60 gives a target of 900 - 200
                                // - 60 = 640, leaving room above the field.
                                int[] location = {0, 0};
                                tvCityNamePinCode.getLocationOnScreen(location);
                                Rect rectgle = new Rect();
                                svParent.getRootView().getWindowVisibleDisplayFrame(rectgle);
                                int StatusBarHeight = rectgle.bottom - svParent.getHeight();
                                int x = location[1] - StatusBarHeight;
                                x = x - tvCityNamePinCode.getHeight();
                                svParent.smoothScrollTo(0, x);
                            }
                        }, 150L);
                    }
                } else if (!isVisible && llfooter.getVisibility() != View.VISIBLE) {
                    llfooter.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Public entry for loading a product from a service URL. It clears the current selections,
     * which does nothing before the first product exists, and asks for PRODUCT_DETAIL; the reply
     * lands in onResponseReceive.
     */
    public void showOrderDetails(String mServiceCall, String position) {
        this.position = position;
        resetProductDetails(true);
        Bundle bundle = new Bundle();
        bundle.putString(AppsConstant.URL, mServiceCall);
        bundle.putString(AppsConstant.METHOD, AppsConstant.GET);
        bundle.putString(AppsConstant.PARAMS, "");
        requestServer(bundle, LoaderMethod.PRODUCT_DETAIL);
    }

    /**
     * sets the product details on page
     */
    private void setProductDetails() {
        // Guards against a reply that arrives after the fragment has detached, because the
        // view-filling calls need getBaseActivity and resources.
        if (isAdded()) {
            setProductVariants();
            // With a locality already set, dates and a location price are requested for it and the
            // date field is unlocked. Without one, only a location-free price is fetched. A new
            // product reply clears sPincode first, so it always takes this second branch.
            if (!TextUtils.isEmpty(sPincode)) {
                getDeliveryDates(sPincode);
                getDeliveryDatesAndGeoPrice(sPincode, "");
                setCityName(sPincode);
                enableDisableDateField(true);
            } else {
                setCityName("");
                getDeliveryDatesAndGeoPrice("", "");
            }
            // Passing true makes the similar-products pane reload for this product's id and price.
            getSimilarProduct(true);
        } else {
            Logger.e("Fragment not attached to activity. This message is for tracking purpose, need to know the actual reason",
                    new Exception("Fragment not attached to activity. This message is for tracking purpose, need to know the actual reason"));
        }
    }

    /**
     * Clears the date, shipping and time slot choices and any typed message or uploaded photo. It
     * then re-requests dates for the current locality and locks the date, photo and message
     * fields. It is skipped until a product exists, because the requests need productInfo.
     * clearprice also re-requests a date-free price; moveToAddonsPage passes false to keep the
     * shown price.
     */
    private void resetProductDetails(boolean clearprice) {
        if (productInfo != null) {
            sDate = "";
            sShipMethodId = "";
            sShipMethodName = "";
            sShipMethodPrice = "";
            sTimeSlotId = "";
            sStartTime = "";
            sEndTime = "";
            // Only visible fields are cleared here; the visibility setters already empty the
            // message and photo areas when they hide them.
            if (etMessage.getVisibility() == View.VISIBLE) {
                etMessage.setText("");
            }
            if (ivUploadPhoto.getVisibility() == View.VISIBLE) {
                sServerPath = "";
                imagePathToUpload = null;
                tvUploadPhoto.setVisibility(View.VISIBLE);
                ivUploadPhoto.setVisibility(View.GONE);
                ivUploaded.setVisibility(View.GONE);
                tvUploadPhoto.setText("");
                tvUploadMsg.setText(VersionUtils.getString(getBaseActivity(), R.string.file_size_between_100kb_10mb_only_jpg_or_png));
            }
            if (clearprice)
                getDeliveryDatesAndGeoPrice(sPincode, "");

            // Dates are requested even when sPincode is empty, and the reply decides whether the
            // no-delivery banner shows.
            getDeliveryDates(sPincode);
            enableDisableDateField(false);
            enableDisablePhotoField(false);
            enableDisableMessageField(false);
            disableTimeSlot();
            // Scrolls back to the product name once the form is reset.
            makeProductNameVisible();
        }
    }

    private void setCityName(String cityname) {
        tvCityNamePinCode.setText(cityname);
    }

    /**
     * Renders the selected variant: image, price, discount, name and description tab. It then
     * re-evaluates the personalisation fields for that variant.
     */
    private void setProductDescription() {
        GiftDetail selectedProduct = FNPUtil.getSelectedProduct(productInfo);
        if (selectedProduct != null) {
            // The analytics event fires only when the variant id differs from the last one shown,
            // so re-rendering the same variant does not repeat it.
            if (!selectedProduct.getProductId().equalsIgnoreCase(lProductId)) {
                FireBaseAnalyticsTracker.getInstance().viewItem(getBaseActivity(), selectedProduct);
            }
            lProductId = selectedProduct.getProductId();
            ImageHelper.getInstance().setImageInView(getFragmentActivity(), ivProductImage, selectedProduct.getLargeImageUrl());
        }
        tvProductPrice.setText(StringUtils.getPriceWithOutCurency("" + selectedProduct.getPrice()));
        tvProductListPrice.setVisibility(View.GONE);
        tvProductDiscount.setVisibility(View.GONE);
        // With a positive discount, both the struck-through list price and the percent text are
        // shown; with a discount of 0, both stay hidden.
        if (selectedProduct.getDiscount() > 0) {
            tvProductListPrice.setVisibility(View.VISIBLE);
            tvProductDiscount.setVisibility(View.VISIBLE);
            StrikethroughSpan STRIKE_THROUGH_SPAN = new StrikethroughSpan();
            tvProductDiscount.setText(VersionUtils.getString(getBaseActivity(), R.string.discountpercent, StringUtils.getDiscountWithOutCurency("" + selectedProduct.getDiscount())));
            tvProductListPrice.setText(StringUtils.getPrice("" + selectedProduct.getListPrice()), TextView.BufferType.SPANNABLE);
            Spannable spannable = (Spannable) tvProductListPrice.getText();
            // Strikes through the list price from character offset 2 to the end of the formatted
            // string. Both ends come from the same getPrice call, so the span matches the text
            // that was set.
            spannable.setSpan(STRIKE_THROUGH_SPAN, 2, StringUtils.getPrice("" + selectedProduct.getListPrice()).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tvProductName.setText(selectedProduct.getProductName());

        // keep the currently selected description tab
        if (!tvCareInstructionsHeader.isEnabled())
            setProductDescription(2);
        else if (!tvDeliveryInformationHeader.isEnabled())
            setProductDescription(3);
        else
            setProductDescription(1);

        // Photo upload opens only after a shipping method is chosen, and only when the variant
        // takes an image. The message field also waits for the photo when one is required: for a
        // product that takes both, an empty sServerPath keeps the message locked until the upload
        // completes.
        enableDisablePhotoField(!TextUtils.isEmpty(sShipMethodId) && getPersonalizableImage());
        enableDisableMessageField(!TextUtils.isEmpty(sShipMethodId)
                && !(getPersonalizableImage() && TextUtils.isEmpty(sServerPath))
                && getPersonalizableText());
    }

    /**
     * Shows one of three description texts, keyed 1 for description, 2 for care instructions and 3
     * for delivery information, matching the header clicks. All headers are reset first, then the
     * chosen one is disabled, made bold and underlined in green. The disabled state doubles as the
     * marker that setProductDescription() reads to keep the same tab after a re-render.
     */
    private void setProductDescription(int nProductDesc) {
        GiftDetail product = FNPUtil.getSelectedProduct(productInfo);
        tvDeliveryInformationHeader.setEnabled(true);
        tvCareInstructionsHeader.setEnabled(true);
        tvDescriptionHeader.setEnabled(true);
        tvDeliveryInformationHeader.setTextAppearance(getBaseActivity(), R.style.text_normal);
        tvCareInstructionsHeader.setTextAppearance(getBaseActivity(), R.style.text_normal);
        tvDescriptionHeader.setTextAppearance(getBaseActivity(), R.style.text_normal);
        vwDeliveryInformationHeader.setBackground(VersionUtils.getDrawable(getBaseActivity(), R.drawable.gray_bottom_line_white_bg));
        vwCareInstructionsHeader.setBackground(VersionUtils.getDrawable(getBaseActivity(), R.drawable.gray_bottom_line_white_bg));
        vwDescriptionHeader.setBackground(VersionUtils.getDrawable(getBaseActivity(), R.drawable.gray_bottom_line_white_bg));

        // The variant's own text wins, then the parent product's text, then a fixed placeholder.
        if (!TextUtils.isEmpty(product.getDescription(nProductDesc)))
            tvDescriptionDetails.setText(VersionUtils.fromHtml(product.getDescription(nProductDesc)));
        else if (!TextUtils.isEmpty(productInfo.getDescription(nProductDesc)))
            tvDescriptionDetails.setText(VersionUtils.fromHtml(productInfo.getDescription(nProductDesc)));
        else
            tvDescriptionDetails.setText(VersionUtils.fromHtml("Not Available"));

        switch (nProductDesc) {
            case 2:
                tvCareInstructionsHeader.setEnabled(false);
                tvCareInstructionsHeader.setTextAppearance(getBaseActivity(), R.style.text_bold);
                vwCareInstructionsHeader.setBackground(VersionUtils.getDrawable(getBaseActivity(), R.drawable.green_bottom_line_white_bg));

                break;
            case 3:
                tvDeliveryInformationHeader.setEnabled(false);
                tvDeliveryInformationHeader.setTextAppearance(getBaseActivity(), R.style.text_bold);
                vwDeliveryInformationHeader.setBackground(VersionUtils.getDrawable(getBaseActivity(), R.drawable.green_bottom_line_white_bg));
                break;
            default:
                tvDescriptionHeader.setEnabled(false);
                tvDescriptionHeader.setTextAppearance(getBaseActivity(), R.style.text_bold);
                vwDescriptionHeader.setBackground(VersionUtils.getDrawable(getBaseActivity(), R.drawable.green_bottom_line_white_bg));
                break;
        }

    }

    /**
     * The enabled state follows the caller, but visibility follows only the product's image flag.
     * So the area can be visible yet locked before a time slot is chosen.
     */
    private void enableDisablePhotoField(boolean isEnable) {
        fllUploadPhoto.setEnabled(isEnable);
        tvUploadPhotoHeader.setEnabled(isEnable);
        tvUploadPhotoHeader.setAlpha(isEnable ? 1f : 0.6f);
        tvUploadMsg.setEnabled(isEnable);
        tvUploadPhoto.setEnabled(isEnable);

        setPersonalizedImageVisibility(getPersonalizableImage());
    }

    /**
     * As with the photo area, visibility depends only on the text flag, and hiding the area also
     * empties the message.
     */
    private void enableDisableMessageField(boolean isEnable) {
        etMessage.setEnabled(isEnable);
        tvMessageHeader.setEnabled(isEnable);
        tvMessageHeader.setAlpha(isEnable ? 1f : 0.6f);
        setPersonalizedTextVisibility(getPersonalizableText());
    }

    /**
     * Clears any leftover error on the date field each time the field is toggled.
     */
    private void enableDisableDateField(boolean isEnable) {
        tvDatetime.setError(null);
        llDateTime.setEnabled(isEnable);
        tvDatetime.setEnabled(isEnable);
        tvDatetimeHeader.setEnabled(isEnable);
        tvDatetimeHeader.setAlpha(isEnable ? 1f : 0.6f);
    }

    /**
     * Finds the similar-products pane among the child fragments and refreshes it if it is a
     * SimilarProductFragment. True reloads it for the current product's id and price; false
     * refreshes it without new arguments. Nothing happens when the container holds some other
     * fragment or none.
     */
    private void getSimilarProduct(boolean pmakerequest) {
        Fragment similarfragment = (Fragment) getChildFragmentManager().findFragmentById(R.id.flSimilarProducts);
        if (similarfragment instanceof SimilarProductFragment) {
            if (pmakerequest)
                ((SimilarProductFragment) similarfragment).refreshList(productInfo.getProductId(), productInfo.getPrice());
            else
                ((SimilarProductFragment) similarfragment).refreshList();
        }
    }

    /**
     * Asks for the deliverable dates of the parent product id at the given locality; the reply
     * sets arrCal in onResponseReceive.
     */
    private void getDeliveryDates(String pincode) {
        Bundle bundle = new Bundle();
        bundle.putString(AppsConstant.URL, UrlBuilder.getDeliveryDate(Services.DELIVERY_DATES, "" + productInfo.getProductId(), pincode));
        bundle.putString(AppsConstant.METHOD, AppsConstant.GET);
        bundle.putString(AppsConstant.PARAMS, "");
        requestServer(bundle, LoaderMethod.DELIVERY_DATE_LIST);
    }

    /**
     * Asks for the price of the selected variant at the given locality and date, scoped to the
     * catalog in the shared filter option. An empty date requests the date-free price. The reply
     * is applied by setProductDetails(KeyValueObject).
     */
    private void getDeliveryDatesAndGeoPrice(String pincode, String deliverydate) {
        GiftDetail product = FNPUtil.getSelectedProduct(productInfo);
        Bundle bundle = new Bundle();
        bundle.putString(AppsConstant.URL, UrlBuilder.getDeliveryDateAndGeoPrice(Services.GETDELIVERYDATEANDGEOPRICE, "" + product.getProductId(), pincode, deliverydate, GlobalVariable.getInstance().getFilterOption().getCatalogId()));
        bundle.putString(AppsConstant.METHOD, AppsConstant.GET);
        bundle.putString(AppsConstant.PARAMS, "");
        requestServer(bundle, LoaderMethod.DATE_GEO_PRICE);
    }

    /**
     * If the variant sets either the image or the text flag, the image flag alone decides; only
     * when both are false does the general personalised flag apply. Example: image false and text
     * true give false here and true in getPersonalizableText. Both false with personalised true
     * give true in both.
     */
    private boolean getPersonalizableImage() {
        GiftDetail product = FNPUtil.getSelectedProduct(productInfo);
        boolean ispersonalized = product.getPersonalizableImage() || product.getPersonalizableText() ? product.getPersonalizableImage() : product.getPersonalized();
        return ispersonalized;
    }

    private boolean getPersonalizableText() {
        GiftDetail product = FNPUtil.getSelectedProduct(productInfo);
        boolean ispersonalized = product.getPersonalizableImage() || product.getPersonalizableText() ? product.getPersonalizableText() : product.getPersonalized();
        return ispersonalized;
    }

    /**
     * Hiding the photo area also drops any uploaded server path, so a later cart request carries
     * none.
     */
    private void setPersonalizedImageVisibility(boolean isPersonalized) {
        if (isPersonalized) {
            rlpersonalisedPhoto.setVisibility(View.VISIBLE);
        } else {
            rlpersonalisedPhoto.setVisibility(View.GONE);
            sServerPath = "";
            tvUploadPhoto.setVisibility(View.VISIBLE);
            ivUploadPhoto.setVisibility(View.GONE);
            rlpersonalisedPhoto.setVisibility(View.GONE);
            tvUploadPhoto.setText("");
            tvUploadMsg.setText(VersionUtils.getString(getBaseActivity(), R.string.file_size_between_100kb_10mb_only_jpg_or_png));
        }
    }

    private void setPersonalizedTextVisibility(boolean isPersonalized) {
        if (isPersonalized) {
            rlpersonalisedText.setVisibility(View.VISIBLE);
        } else {
            rlpersonalisedText.setVisibility(View.GONE);
            etMessage.setText("");
        }
    }

    /**
     * Refreshes the main variant label after another option changed. Unlike
     * setProductVariantDetail, it leaves the picker's tag untouched.
     */
    private void setVariantDetails() {
        if (productInfo.getVariants(1).size() > 1) {
            llVariant.setVisibility(View.VISIBLE);
            onProductVariantSelect();
        } else {
            llVariant.setVisibility(View.GONE);
        }
    }

    /**
     * setProductDescription runs last, after the three selectors reflect productInfo's selected
     * features.
     */
    private void setProductVariants() {
        setProductVariantDetail();
        setProductSubVariantDetail();
        setProductFlavourVariantDetail();
        setProductDescription();
    }

    /**
     * Shows the main variant picker only when there is more than one choice, and seeds its tag
     * with the current feature so the dialog pre-selects it.
     */
    private void setProductVariantDetail() {
        llVariant.setVisibility(View.GONE);
        if (productInfo.getVariants(1).size() > 1) {
            llVariant.setVisibility(View.VISIBLE);
            tvVariant.setTag(productInfo.getSelectedVariantFeature(1));
            onProductVariantSelect();
        }
    }

    private void setFlavourVariantDetails() {
        if (productInfo.getVariants(3).size() > 1) {
            llSelectFlavour.setVisibility(View.VISIBLE);
            onProductFlavourVariantSelect();
        } else {
            llSelectFlavour.setVisibility(View.GONE);
        }
    }

    /**
     * The label combines the capitalised flavour feature with the selected variant's name through
     * a string resource, rendered as HTML.
     */
    private void onProductFlavourVariantSelect() {
        tvSelectFlavour.setText(VersionUtils.fromHtml(VersionUtils.getString(getBaseActivity(), R.string.product_variant_name, StringUtils.capitalizeFully(productInfo.getSelectedVariantFeature(3)), productInfo.getSelectedVariant().getProductName())));
    }

    private void setProductFlavourVariantDetail() {
        llSelectFlavour.setVisibility(View.GONE);
        if (productInfo.getVariants(3).size() > 1) {
            llSelectFlavour.setVisibility(View.VISIBLE);
            tvSelectFlavour.setTag(productInfo.getSelectedVariantFeature(3));
            onProductFlavourVariantSelect();
        }
    }

    /**
     * Reuses the adapter built at load time instead of creating a new one.
     */
    private void setSubVariantDetails() {
        if (productInfo.getVariants(2).size() > 1) {
            llSubVariant.setVisibility(View.VISIBLE);
            svAdapter.refresh(productInfo.getVariants(2), productInfo.getSelectedVariantFeature(2));
        } else {
            llSubVariant.setVisibility(View.GONE);
        }
    }

    private void onProductVariantSelect() {
        tvVariant.setText(VersionUtils.fromHtml(VersionUtils.getString(getBaseActivity(), R.string.product_variant_name, StringUtils.capitalizeFully(productInfo.getSelectedVariantFeature(1)), productInfo.getSelectedVariant().getProductName())));
    }

    /**
     * Builds a fresh adapter, given this fragment, each time a product is loaded.
     */
    private void setProductSubVariantDetail() {
        llSubVariant.setVisibility(View.GONE);
        if (productInfo.getVariants(2).size() > 1) {
            llSubVariant.setVisibility(View.VISIBLE);
            svAdapter = new ProductVariantAdapter(GiftDetailFragment.this, productInfo.getVariants(2), productInfo.getSelectedVariantFeature(2));
            rvSubVariant.setAdapter(svAdapter);
        }
    }

    /**
     * Returns the date area to its placeholder and clears the shipping choice and date, which
     * keeps personalisation locked on the next render. The time slot id and the start and end
     * times are not touched here.
     */
    public void disableTimeSlot() {
        llDateTimeDetails.setVisibility(View.GONE);
        tvDatetime.setVisibility(View.VISIBLE);
        llDateTime.setEnabled(false);
        sShipMethodName = "";
        sShipMethodId = "";
        sShipMethodPrice = "";
        sDate = "";
    }

    /**
     * Applies a DATE_GEO_PRICE reply, parsing both the key and the value as ints. The info badge
     * is hidden first and shown again only for an event price. With no value, the stored price
     * detail is dropped and the displayed price stays as it was.
     */
    private void setProductDetails(KeyValueObject data) {
        tvProductPriceInfo.setVisibility(View.GONE);
        tvProductPriceInfo.setIsShowInfo(false);
        tvProductPriceInfo.setIsShowingInfo(false);
        if (data != null && !TextUtils.isEmpty(data.getValue())) {
            this.priceDetail = data;
            tvProductListPrice.setVisibility(View.GONE);
            tvProductDiscount.setVisibility(View.GONE);
            tvProductPrice.setText(StringUtils.getPriceWithOutCurency("" + StringUtils.getInt(this.priceDetail.getValue())));
            boolean pShowEventPriceInfo = false;

            // The discount is computed as a double from the two ints. Example: key 1000 and value
            // 800 give (1000 - 800) * 100 / 1000 = 20.0, shown with the list price struck through.
            // When the key is not larger, only the selling price shows.
            if (StringUtils.getInt(this.priceDetail.getKey()) > StringUtils.getInt(this.priceDetail.getValue())) {
                double listingPrice = StringUtils.getInt(this.priceDetail.getKey());
                double sellingPrice = StringUtils.getInt(this.priceDetail.getValue());
                double dDiscount = ((listingPrice - sellingPrice) * 100) / listingPrice;
                if (dDiscount > 0) {
                    tvProductListPrice.setVisibility(View.VISIBLE);
                    tvProductDiscount.setVisibility(View.VISIBLE);
                    StrikethroughSpan STRIKE_THROUGH_SPAN = new StrikethroughSpan();
                    tvProductDiscount.setText(VersionUtils.getString(getBaseActivity(), R.string.discountpercent, StringUtils.getDiscountWithOutCurency("" + dDiscount)));
                    tvProductListPrice.setText(StringUtils.getPrice("" + StringUtils.getInt(this.priceDetail.getKey())), TextView.BufferType.SPANNABLE);
                    Spannable spannable = (Spannable) tvProductListPrice.getText();
                    spannable.setSpan(STRIKE_THROUGH_SPAN, 2, StringUtils.getPrice("" + StringUtils.getInt(this.priceDetail.getKey())).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                // A parent id of N skips the event check. Otherwise the notice needs a chosen date
                // that CalenderUtils.isValentineDay matches against the product's event dates.
                if (!this.priceDetail.getStrParentId().equalsIgnoreCase("N") && !TextUtils.isEmpty(sDate)) {
                    String pEventDate = productInfo.getEventDates();
                    if (CalenderUtils.isValentineDay(pEventDate, sDate))
                        pShowEventPriceInfo = true;
                }

                if (pShowEventPriceInfo) {
                    tvProductPriceInfo.setVisibility(View.VISIBLE);
                    tvProductPriceInfo.setIsShowInfo(true);
                    tvProductPriceInfo.setIsShowingInfo(false);

                    // The product's own notification text is preferred, with the generic
                    // price-increased string as the fallback.
                    if (TextUtils.isEmpty(productInfo.getNotificationMessage()))
                        tvProductPriceInfo.setInfoMessage(VersionUtils.getString(getBaseActivity(), R.string.price_increased));
                    else
                        tvProductPriceInfo.setInfoMessage(productInfo.getNotificationMessage());
                }
            }
        } else {
            this.priceDetail = null;
        }
    }

    /**
     * Scrolls so the view's bottom edge comes into range; it is used before showing a validation
     * error. Example: a view at screen y 900 with height 50, frame bottom 1800 and scroll height
     * 1600 gives 900 - 200 + 50 = 750.
     */
    public void BringViewInVisiblilty(final View view) {
        int[] location = {0, 0};
        view.getLocationOnScreen(location);
        Rect rectgle = new Rect();
        svParent.getRootView().getWindowVisibleDisplayFrame(rectgle);
        int StatusBarHeight = rectgle.bottom - svParent.getHeight();
        int x = location[1] - StatusBarHeight;
        x = x + view.getHeight();
        svParent.smoothScrollTo(0, x);
    }

    /**
     * Posted with a 50 ms delay so that layout changes from the reset settle before positions are
     * measured. It also moves focus to the product name.
     */
    public void makeProductNameVisible() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                tvProductName.requestFocus();
                int[] location = {0, 0};
                tvProductName.getLocationOnScreen(location);
                Rect rectgle = new Rect();
                svParent.getRootView().getWindowVisibleDisplayFrame(rectgle);
                int StatusBarHeight = rectgle.bottom - svParent.getHeight();
                int x = location[1] - StatusBarHeight;
                x = x + tvProductName.getHeight();
                svParent.smoothScrollTo(0, x);
            }
        }, 50);
    }

    /**
     * Uses the same scroll calculation as BringViewInVisiblilty, applied to the price after a time
     * slot is chosen so that the date-specific price is in view.
     */
    public void makePriceVisible() {
        int[] location = {0, 0};
        tvProductPrice.getLocationOnScreen(location);
        Rect rectgle = new Rect();
        svParent.getRootView().getWindowVisibleDisplayFrame(rectgle);
        int StatusBarHeight = rectgle.bottom - svParent.getHeight();
        int x = location[1] - StatusBarHeight;
        x = x + tvProductPrice.getHeight();
        svParent.smoothScrollTo(0, x);
    }

    /**
     * Single dispatcher for every view registered in controlView.
     */
    @Override
    public void onClick(View v) {
        String pServiceCall;
        switch (v.getId()) {
            case R.id.tvSelectFlavour:
                tvSelectFlavour.setError(null);
                // The flavour dialog's title comes from FNPUtil for option 3.
                String vendorName = FNPUtil.getVariantTitle("Flavour", productInfo, 3);
                if (productInfo != null) {
                    CustomProductBuilder builder = new CustomProductBuilder(getBaseActivity(), vendorName, true);
                    // The dialog pre-selects the current tag. Choosing the value that is already
                    // selected only dismisses it; any other value updates the tag, the product's
                    // selection and the views that depend on it.
                    builder.setSingleChoiceItems(productInfo.getVariants(3), tvSelectFlavour.getTag(), (spb, position, item) -> {
                        if (!productInfo.getSelectedVariantFeature(3).equals(item)) {
                            tvSelectFlavour.setTag(item);
                            setVariantDetails(3, (String) item);
                            onProductFlavourVariantSelect();
                        }
                        spb.dismiss();
                    });
                    builder.show();
                }
                break;
            case R.id.tvVariant:
                String varientName = FNPUtil.getVariantTitle("Variant", productInfo, 1);
                CustomProductBuilder builder = new CustomProductBuilder(getBaseActivity(), varientName, true);
                // Same flow as the flavour picker, applied to the main variant, option 1.
                builder.setSingleChoiceItems(productInfo.getVariants(1), tvVariant.getTag(), (spb, position, item) -> {
                    if (!productInfo.getSelectedVariantFeature(1).equals(item)) {
                        tvVariant.setTag(item);
                        setVariantDetails(1, (String) item);
                        onProductVariantSelect();
                    }
                    spb.dismiss();
                });
                builder.show();
                break;
            case R.id.tvCityNamePinCode:
                // Locality picker over cityList. A pick stores the destination object as the tag,
                // so the next opening pre-selects it, and shows the destination's name. It records
                // the id in sPincode and the name in deliveryLocation, then requests the date-free
                // price and the dates for it.
                CustomBuilder builder1 = new CustomBuilder(getActivity(), "Select Locality", true);
                builder1.setSingleChoiceItems(cityList, tvCityNamePinCode.getTag(), (position, item) -> {
                    DestinationDetail destinationDetails = (DestinationDetail) item;
                    builder1.dismiss();
                    tvCityNamePinCode.setTag(destinationDetails);
                    tvCityNamePinCode.setText(destinationDetails.getDestinationName());
                    sPincode = destinationDetails.getDestinationId();
                    deliveryLocation = destinationDetails.getDestinationName();
                    getDeliveryDatesAndGeoPrice(sPincode, "");
                    getDeliveryDates(sPincode);
                    // The date field is re-enabled after 300 ms; the dates reply may then enable
                    // or disable it again.
                    new Handler().postDelayed(() -> llDateTime.setEnabled(true), 300);
                });
                builder1.show();
                break;
            case R.id.fllUploadPhoto:
                // Clears an earlier missing-photo error and its red text before opening the
                // picker.
                fllUploadPhoto.setError(null);
                tvUploadMsg.setTextColor(VersionUtils.getColor(getBaseActivity(), R.color.thanku_black));
                selectImage();
                break;
            case R.id.btnBuyNow:
                pServiceCall = "BuyNow";
                addItemToCart(pServiceCall);
                break;
            case R.id.btnAddToCart:
                pServiceCall = "AddToCart";
                addItemToCart(pServiceCall);
                break;
            case R.id.llNoDelivery:
                onClickNoDeliveryHere();
                break;
            // All three date areas open the calendar. Clicks are disabled for 300 ms so that a
            // double tap does not start the calendar twice.
            case R.id.llDateTime:
            case R.id.llDate:
            case R.id.llTimeSlot:
                tvDatetime.setError(null);
                disableDateclicks();
                moveToCalender();
                break;
            // Tapping either price forwards the tap to the info badge.
            case R.id.tvProductListPrice:
            case R.id.tvProductPrice:
                tvProductPriceInfo.performClick();
                break;
            case R.id.tvProductPriceInfo:
                // The badge toggles its message only when an event price turned it on.
                if (tvProductPriceInfo.getIsShowInfo()) {
                    tvProductPriceInfo.setIsShowingInfo(!tvProductPriceInfo.getIsShowingInfo());
                }
                break;
            case R.id.tvDescriptionHeader:
                setProductDescription(1);
                break;
            case R.id.tvDeliveryInformationHeader:
                setProductDescription(3);
                break;
            case R.id.tvCareInstructionsHeader:
                setProductDescription(2);
                break;
        }

    }

    /**
     * disable clicks to prevent multi click
     */
    private void disableDateclicks() {
        llDateTime.setEnabled(false);
        llTimeSlot.setEnabled(false);
        llDate.setEnabled(false);
        // The Handler is created on the click's thread, so the re-enable runs there 300 ms later,
        // after moveToCalender has already started.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                llTimeSlot.setEnabled(true);
                llDate.setEnabled(true);
                llDateTime.setEnabled(true);
            }
        }, 300);
    }

    /**
     * Offers camera, gallery or cancel, and decides the action by comparing the tapped label's
     * text with each string resource.
     */
    private void selectImage() {
        final CharSequence[] items = {VersionUtils.getString(getBaseActivity(), R.string.take_photo), VersionUtils.getString(getBaseActivity(), R.string.choose_from_lib),
                VersionUtils.getString(getBaseActivity(), R.string.cancel)};
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(VersionUtils.getString(getBaseActivity(), R.string.add_photo));
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals(VersionUtils.getString(getBaseActivity(), R.string.take_photo))) {
                    // Without camera permission it asks for it; the grant arrives in
                    // onRequestPermissionsResult, which opens the camera at that point. The Uri
                    // returned by openCamera is kept in sFileUri for the 1005 result.
                    if (DynamicPermissionUtils.checkPermissionForCamera(GiftDetailFragment.this)) {
                        sFileUri = FilesUtil.openCamera(GiftDetailFragment.this);
                    } else {
                        DynamicPermissionUtils.requestPermissionForCamera(GiftDetailFragment.this);
                    }
                } else if (items[item].equals(VersionUtils.getString(getBaseActivity(), R.string.choose_from_lib))) {
                    openGallery();
                } else if (items[item].equals(VersionUtils.getString(getBaseActivity(), R.string.cancel))) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 3:
                // Only request code 3 is handled, and the camera opens only when the first result
                // is granted; a denial does nothing.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    sFileUri = FilesUtil.openCamera(GiftDetailFragment.this);
                }

                break;
        }
    }

    private void openGallery() {
        // Uses the document picker limited to images; the result comes back on request code 1006
        // in onActivityResult.
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, VersionUtils.getString(getBaseActivity(), R.string.select_file)), 1006);
    }

    /**
     * The upload starts only when onCaptureImage accepts the Uri.
     */
    public void onCaptureImageResult(Context context, Uri uri) {
        if (onCaptureImage(context, uri)) {
            new UploadFiles(getActivity(), uri, this).uploadImage();
        }
    }

    /**
     * When the Uri has a path, it asks the media scanner to index the file, shows a success toast
     * and returns true. A null Uri or path shows a retry toast and returns false.
     */
    private static boolean onCaptureImage(Context context, Uri uri) {
        if (uri != null && uri.getPath() != null) {
            Intent mediaIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            mediaIntent.setData(uri);
            context.sendBroadcast(mediaIntent);
            Toast.makeText(context, "Image saved successfully", Toast.LENGTH_LONG).show();
            return true;
        } else {
            Toast.makeText(context, "Unable to capture image retry", Toast.LENGTH_LONG).show();
        }
        return false;
    }

    /**
     * A null result intent throws inside the try and is only logged, so no upload starts.
     */
    private void onSelectFromGalleryResult(Intent data) {
        try {
            sFileUri = data.getData();
            new UploadFiles(getActivity(), sFileUri, this).uploadImage();
        } catch (Exception e) {
            Logger.e("Image Upload in Gallery", e);
        }
    }

    /**
     * Validates in a fixed order and stops at the first failure: locality chosen, deliverable
     * dates present, shipping method chosen, photo uploaded when the variant needs one, message
     * typed when it needs one. Only when all checks pass does it log the add-to-cart analytics for
     * one unit and send the request.
     */
    private void addItemToCart(String pServiceCall) {
        GiftDetail selectedProduct = FNPUtil.getSelectedProduct(productInfo);
        // The banner is hidden at the start of each attempt; errors are shown on the fields
        // instead.
        if (llNoDelivery.getVisibility() == View.VISIBLE) {
            llNoDelivery.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(tvCityNamePinCode.getText().toString())) {
            setError(tvCityNamePinCode, VersionUtils.getString(getBaseActivity(), R.string.city_required));
        } else if (arrCal != null && arrCal.size() > 0) {

            // Reaching this point means the locality has dates; an empty shipping method means no
            // time slot has been picked yet.
            if (TextUtils.isEmpty(sShipMethodId)) {
                setError(tvDatetime, VersionUtils.getString(getBaseActivity(), R.string.date_required));
            } else if (getPersonalizableImage() && TextUtils.isEmpty(sServerPath)) {
                BringViewInVisiblilty(tvUploadPhoto);
                tvUploadPhoto.requestFocus();
                fllUploadPhoto.setError(VersionUtils.getString(getBaseActivity(), R.string.please_upload_image));
                tvUploadMsg.setTextColor(VersionUtils.getColor(getBaseActivity(), R.color.cb_errorRed));
            } else if (getPersonalizableText() && TextUtils.isEmpty(etMessage.getText())) {
                BringViewInVisiblilty(etMessage);
                etMessage.requestFocus();
                etMessage.setError(VersionUtils.getString(getBaseActivity(), R.string.please_enter_ur_message));
            } else {

                ArrayList<DeliveryItemDetail> list = new ArrayList<>();
                DeliveryItemDetail deliveryItemDetail = new DeliveryItemDetail();
                DeliveryProductDetail product = new DeliveryProductDetail();
                product.setProductId(selectedProduct.getProductId());
                product.setProductName(selectedProduct.getProductName());
                product.setQuantity(1);
                deliveryItemDetail.setProductPrimaryCategoryId(selectedProduct.getPrimaryProductCategoryId());
                product.setPrice(StringUtils.getDouble("" + selectedProduct.getPrice()));
                deliveryItemDetail.setDeliveryProductDetail(product);
                list.add(deliveryItemDetail);
                FireBaseAnalyticsTracker.getInstance().addToCart(getBaseActivity(), list);

                requestAddToCart(pServiceCall);
            }
        } else {
            // A null or empty date list means the locality cannot receive this product.
            setError(tvCityNamePinCode, VersionUtils.getString(getBaseActivity(), R.string.gift_cannot_delivered_here));
        }

    }

    /**
     * Scrolls to the field, focuses it and shows the message as its error. Despite the parameter
     * names, it is used for both the locality field and the date field.
     */
    private void setError(FocusableTextView tvCityNamePinCode, String gift_cannot_delivered_here) {
        BringViewInVisiblilty(tvCityNamePinCode);
        tvCityNamePinCode.requestFocus();
        tvCityNamePinCode.setError(gift_cannot_delivered_here);
    }

    /*
    Open the Calender page
     */
    private void moveToCalender() {
        // Does nothing until a dates reply with at least one date exists. An earlier sDate is
        // parsed from dd-MM-yyyy and pre-selected; otherwise today is pre-selected. The calendar
        // receives the date list, the event dates and a highlight message, and returns on request
        // code 1009.
        if (arrCal != null && arrCal.size() > 0) {
            Calendar selectedDate = Calendar.getInstance();
            if (!TextUtils.isEmpty(sDate)) {
                Date date = CalenderUtils.getDateFromTime(sDate, "dd-MM-yyyy");
                selectedDate.setTime(date);
            }
            Intent date = new Intent(getBaseActivity(), CalendarActivity.class);
            date.putExtra("nextPage", 14);
            date.putExtra("SelectedDate", selectedDate);
            date.putExtra("DateList", arrCal);
            date.putExtra("HighlightedMessage", (productInfo != null ? productInfo.getLegendMessage() : ""));
            date.putExtra("HighlightedMessage", (productInfo != null ? productInfo.getOccassionMessage() : ""));
            date.putExtra("HighlightedDates", (productInfo != null ? productInfo.getEventDates() : ""));
            startActivityForResult(date, 1009);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    /**
     * Hands the chosen date, the whole product and the locality to the time slot page; its result
     * comes back on 1022.
     */
    private void moveToTimeSlotPage(String date) {
        Intent intent = new Intent(getBaseActivity(), DeliveryTimeActivity.class);
        intent.putExtra("Datepicked", date);
        intent.putExtra("selectedProduct", productInfo);
        intent.putExtra("matchedPincode", sPincode);
        startActivityForResult(intent, 1022);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Entry point for sub-variant picks. Re-selecting the current value is ignored, so no requests
     * are repeated.
     */
    public void onProductSubVariantSelection(String value) {
        if (!value.equals(productInfo.getSelectedVariantFeature(2))) {
            setVariantDetails(2, value);
        }
    }

    /**
     * Passes the product, the selected variant id, the locality, date, shipping method, time slot
     * and action name to the add-on page. It then clears the form without re-requesting a
     * date-free price.
     */
    private void moveToAddonsPage(String pServiceCall) {
        Intent addonspage = new Intent(getActivity(), AddOnPageActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("DATA", productInfo);
        bundle.putString("countryGeoId", countryGeoId);
        bundle.putString("selecteProductId", FNPUtil.getSelectedProduct(productInfo).getProductId());
        bundle.putString("matchedPincode", sPincode);
        bundle.putString("selectedDate", sDate);
        bundle.putString("shippingMethodId", sShipMethodId);
        bundle.putString("timeslotId", sTimeSlotId);
        bundle.putString("nextPage", pServiceCall);
        addonspage.putExtra("bundle", bundle);
        startActivity(addonspage);
        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        resetProductDetails(false);
    }

    /**
     * The price sent is the product's own selling price, unless a location price is stored, in
     * which case that value replaces it. The message text is read from the field at send time. The
     * reply is routed to ADD_CART or BUYNOW by the action name.
     */
    private void requestAddToCart(String pServiceCall) {
        GiftDetail selectedProduct = FNPUtil.getSelectedProduct(productInfo);
        Map<String, String> priceDetails = getPriceDetails(selectedProduct);
        if (priceDetail != null && !TextUtils.isEmpty(priceDetail.getValue()))
            priceDetails.put("Price", priceDetail.getValue());
        Bundle addToCart = new Bundle();
        addToCart.putString(AppsConstant.URL, UrlBuilder.getUrl(Services.ADD_TO_CART));
        addToCart.putString(AppsConstant.METHOD, AppsConstant.POST);
        addToCart.putString(AppsConstant.PARAMS, ParameterBuilder.getAddCart(productInfo.getProductId(), selectedProduct.getProductId(), priceDetails.get("Price"), sPincode, sDate, sShipMethodId, sTimeSlotId, sShipMethodPrice, sServerPath, Objects.requireNonNull(etMessage.getText()).toString(), productInfo.getCountryGeoId(), GlobalVariable.getInstance().getFilterOption().getCategoryId(), deliveryLocation));
        requestServer(addToCart, pServiceCall.equals("AddToCart") ? LoaderMethod.ADD_CART : LoaderMethod.BUYNOW);
    }

    /**
     * Returns empty text rather than null before a product is loaded.
     */
    private String getPrimaryProductCategoryId() {
        if (productInfo != null) {
            return productInfo.getPrimaryProductCategoryId();
        }
        return "";
    }

    /**
     * Builds Price, a Discount flag and, when there is a discount, a Percent relative to the
     * selling price. Example: list 1000 and selling 800 give (200 * 100) / 800 = 25 by integer
     * division. A list price equal to the selling price leaves Discount N and adds no Percent.
     */
    public Map<String, String> getPriceDetails(GiftDetail product) {
        Map<String, String> priceDetails = new HashMap<>();
        int listingPrice = product.getListPrice();
        int sellingPrice = product.getPrice();
        priceDetails.put("Price", "" + sellingPrice);
        priceDetails.put("Discount", "N");

        if (listingPrice > sellingPrice) {
            int dPercent = (listingPrice - sellingPrice) * 100 / sellingPrice;
            priceDetails.put("Discount", "Y");
            priceDetails.put("Percent", "" + dPercent);
        }
        return priceDetails;
    }

    /**
     * Records a new choice for option 1, 2 or 3 and refreshes the other two selectors, since the
     * one just used already shows the pick. It then redraws the variant, re-requests dates when a
     * locality exists, and always re-requests the price for the current locality and date.
     */
    private void setVariantDetails(int variantOption, String variantId) {
        showLoader();
        productInfo.setSelectedVariantFeature(variantOption, variantId);
        switch (variantOption) {
            case 1:
                setSubVariantDetails();
                setFlavourVariantDetails();
                break;
            case 2:
                setVariantDetails();
                setFlavourVariantDetails();
                break;
            case 3:
                setVariantDetails();
                setSubVariantDetails();
                break;
        }
        setProductDescription();
        // With a pincode the dates are re-requested. The geo price is re-requested for the new
        // variant with the current date either way.
        if (!TextUtils.isEmpty(sPincode))
            getDeliveryDates(sPincode);
        getDeliveryDatesAndGeoPrice(sPincode, sDate);
        hideLoader();
    }

    @Override
    public void onResponseReceive(LoaderMethod method, Object data) {
        // Replies are applied one at a time under the constant's monitor.
        synchronized (LOADERMESSAGE) {
            if (method == LoaderMethod.DELIVERY_DATE_LIST) {
                // A list reply unlocks the date field, focuses it and hides the banner. Any other
                // reply leaves an empty list, locks the date field and shows the no-delivery
                // banner.
                if (data instanceof ArrayList) {
                    arrCal = (ArrayList<String>) data;
                    llDateTime.setEnabled(true);
                    llDateTime.requestFocus();
                    llNoDelivery.setVisibility(View.GONE);
                } else {
                    arrCal = new ArrayList<>();
                    llDateTime.setEnabled(false);
                    llNoDelivery.setVisibility(View.VISIBLE);
                }
            } else if (method == LoaderMethod.BUYNOW) {
                // Only a reply that ValidationUtils.isValidBoolean accepts moves on; any other
                // reply leaves the form as it is.
                if (ValidationUtils.isValidBoolean(data)) {
                    moveToAddonsPage("BuyNow");
                }
            } else if (method == LoaderMethod.ADD_CART) {
                if (ValidationUtils.isValidBoolean(data)) {
                    moveToAddonsPage("AddToCart");
                }
            } else if (method == LoaderMethod.PRODUCT_DETAIL) {
                if (data instanceof GiftDetail) {
                    // A new product clears the locality, so setProductDetails takes its
                    // no-locality branch; the city list is then fetched for the catalog.
                    sPincode = "";
                    productInfo = (GiftDetail) data;
                    setProductDetails();
                    FireBaseAnalyticsTracker.getInstance().trackScreen(getActivity(), getString(R.string.sn_product_detail) + " " + productInfo.getProductName());
                    GoogleAnalyticsTracker.getInstance().trackScreen(getActivity(), getString(R.string.sn_product_detail) + " " + productInfo.getProductName());
                    Bundle mCityListData = new Bundle();
                    mCityListData.putString(AppsConstant.URL, UrlBuilder.getCityList(Services.GETCITYLIST, GlobalVariable.getInstance().getFilterOption().getCatalogId()));
                    mCityListData.putString(AppsConstant.METHOD, AppsConstant.GET);
                    mCityListData.putString(AppsConstant.PARAMS, "");
                    requestServer(mCityListData, LoaderMethod.CITY_LIST);
                }
            } else if (method == LoaderMethod.CITY_LIST) {
                if (data instanceof ArrayList && ((ArrayList) data).size() > 0)
                    cityList = (ArrayList<DestinationDetail>) data;
            } else if (method == LoaderMethod.DATE_GEO_PRICE) {
                // Replies that are not a KeyValueObject are ignored, so the last price stays.
                if (data instanceof KeyValueObject) {
                    setProductDetails((KeyValueObject) data);
                }
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only successful results are handled, except that a cancelled time slot page reopens the
        // calendar so the user can pick another date.
        if (resultCode == Activity.RESULT_OK) {
            // Result 1005 uses the sFileUri stored when the camera was opened; the result intent
            // itself is not read.
            if (requestCode == 1005) {
                onCaptureImageResult(getBaseActivity(), sFileUri);
            } else if (requestCode == 1006) {
                onSelectFromGalleryResult(data);
            } else if (requestCode == 1022) {
                // Times are reformatted between the HH:mm and HH:mm:ss patterns for the Hrs label.
                sStartTime = CalenderUtils.getDate(data.getStringExtra("startTime"), "HH:mm", "HH:mm:ss");
                sEndTime = CalenderUtils.getDate(data.getStringExtra("endTime"), "HH:mm", "HH:mm:ss");
                sTimeSlotId = data.getStringExtra("timeslotId");
                sShipMethodId = data.getStringExtra("shippingMethodId");
                sShipMethodName = data.getStringExtra("shippingMethodName");
                sShipMethodPrice = data.getStringExtra("shippingPrice");
                llDateTimeDetails.setVisibility(View.VISIBLE);
                tvDatetime.setVisibility(View.GONE);
                tvDate.setText(CalenderUtils.getDate(sDate));
                tvMonth.setText(CalenderUtils.getMonthName(sDate));
                tvDay.setText(CalenderUtils.getDayName(sDate));

                // A shipping price of exactly "0" shows Free; any other string is formatted as a
                // price.
                if(sShipMethodPrice.equalsIgnoreCase("0"))
                {
                    tvMethod.setText(sShipMethodName + ": Free");
                }
                else
                    {
                    tvMethod.setText(sShipMethodName + ": " + StringUtils.getPrice("" + sShipMethodPrice));
                }
                tvTime.setText(sStartTime + " - " + sEndTime + " Hrs");
                // With a date now chosen, the price is re-requested for that date, which may bring
                // the event price notice.
                getDeliveryDatesAndGeoPrice(sPincode, sDate);
                enableDisablePhotoField(true);
                // The message field follows the same rule as after a variant change.
                enableDisableMessageField(!(getPersonalizableImage() && TextUtils.isEmpty(sServerPath)) && getPersonalizableText());
                makePriceVisible();
            }
            else if (requestCode == 1009) {
                // The calendar returns a dd-MM-yyyy date. It is stored as it is and passed on to
                // the time slot page as dd/MM/yyyy.
                String date = data.getStringExtra("DateResult");
                sDate = date;
                moveToTimeSlotPage(CalenderUtils.getDateinGivenFormate(date, "dd-MM-yyyy", "dd/MM/yyyy"));
                Toast.makeText(getActivity(), "'" + CalenderUtils.getDateinGivenFormate(date, "dd-MM-yyyy", "dd/MM/yyyy") + "' chosen", Toast.LENGTH_LONG).show();

            }
        } else if (requestCode == 1022) {
            moveToCalender();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The screen view is tracked again each time the page returns to the foreground, once a
        // product is known.
        if (productInfo != null) {
            FireBaseAnalyticsTracker.getInstance().trackScreen(getActivity(), getString(R.string.sn_product_detail) + " " + productInfo.getProductName());
            GoogleAnalyticsTracker.getInstance().trackScreen(getActivity(), getString(R.string.sn_product_detail) + " " + productInfo.getProductName());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void initialiseUpload() {
        // Resets the upload area to a 0% progress state; the isAdded guard covers a callback that
        // arrives after detach.
        if (isAdded()) {
            pbLoader.setVisibility(View.VISIBLE);
            tvProgressStatus.setVisibility(View.VISIBLE);
            tvProgressDetail.setVisibility(View.VISIBLE);
            ivUploadPhoto.setVisibility(View.GONE);
            ivUploaded.setVisibility(View.GONE);
            tvProgressStatus.setText("0%");
            tvProgressDetail.setText("");
            tvUploadPhoto.setText(VersionUtils.getString(getBaseActivity(), R.string.photo_uploading));
            tvUploadMsg.setText(VersionUtils.getString(getBaseActivity(), R.string.file_size_between_100kb_10mb_only_jpg_or_png));
        }
    }

    @Override
    public void inProgress(final String progress, final String completed) {
        // Progress is posted to the UI thread before any view is touched, and skipped if the
        // fragment has left.
        getBaseActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    tvProgressStatus.setText(progress);
                    tvProgressDetail.setText(completed);
                }
            }
        });
    }

    @Override
    public void uploadFailed(String message) {
        // Drops any earlier upload and locks the message field, so a product that needs a photo
        // must upload again before a message can be typed.
        if (isAdded()) {
            imagePathToUpload = null;
            sServerPath = "";
            tvUploadPhoto.setText("");
            tvUploadMsg.setText(VersionUtils.getString(getBaseActivity(), R.string.file_size_between_100kb_10mb_only_jpg_or_png));
            tvUploadPhoto.setVisibility(View.VISIBLE);
            ivUploadPhoto.setVisibility(View.GONE);
            ivUploaded.setVisibility(View.GONE);
            pbLoader.setVisibility(View.GONE);
            tvProgressStatus.setVisibility(View.GONE);
            tvProgressDetail.setVisibility(View.GONE);
            enableDisableMessageField(false);
            Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void uploadCompleted(String path, String message) {
        // Stores the server path that cart validation checks and previews the local Uri. It then
        // sets the message field's enabled state from the variant's text flag.
        if (isAdded()) {
            imagePathToUpload = sFileUri;
            sServerPath = path;
            tvUploadPhoto.setVisibility(View.VISIBLE);
            ivUploadPhoto.setVisibility(View.VISIBLE);
            tvUploadPhoto.setText(VersionUtils.getString(getBaseActivity(), R.string.photo_uploaded));
            ivUploaded.setVisibility(View.VISIBLE);
            pbLoader.setVisibility(View.GONE);
            tvProgressStatus.setVisibility(View.GONE);
            tvProgressDetail.setVisibility(View.GONE);
            ivUploadPhoto.setScaleType(ImageView.ScaleType.FIT_XY);
            ImageHelper.getInstance().setImageAndFitInView(getBaseActivity(), ivUploadPhoto, imagePathToUpload);
            tvUploadMsg.setText(message);
            tvUploadMsg.setTextColor(VersionUtils.getColor(getBaseActivity(), R.color.thanku_black));
            fllUploadPhoto.setError(null);
            enableDisableMessageField(getPersonalizableText());
            Toast.makeText(getContext(), VersionUtils.getString(getBaseActivity(), R.string.image_has_been_uploaded), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Builds a timestamped jpg path in a folder named after the package inside the public Pictures
     * directory. Returns null when the folder is missing and cannot be created.
     */
    private File getOutputPhotoFile() {
        File directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), getContext().getPackageName());
        if (!directory.exists() && !directory.mkdirs()) {
            return null;
        }
        return new File(directory.getPath() + File.separator + "IMG_" + System.currentTimeMillis() + ".jpg");
    }

    /**
     * Doubles the sample size while both halved dimensions stay at or above reqWidth. Example:
     * 4000 x 3000 with reqWidth 500 goes from 1 to 2 to 4, then stops because 3000 / 4 / 2 = 375
     * is below 500, giving 4.
     */
    public static int calculateInSampleSize(
            BitmapFactory.Options options, int reqWidth) {
        // Raw height and width of image
        final int width = options.outWidth;
        final int height = options.outHeight;
        int inSampleSize = 1;

        while (width / inSampleSize / 2 >= reqWidth && height / inSampleSize / 2 >= reqWidth) {
            inSampleSize *= 2;
        }

        return inSampleSize;
    }

    /**
     * Decodes in two passes: the first reads only the dimensions into options, the second decodes
     * the pixels at the computed sample size.
     */
    public static Bitmap decodeSampledBitmapFromResource(String imagepath, int reqWidth) {

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagepath, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(imagepath, options);
    }

    /**
     * Installs a new shared filter and opens the product list. When getRakhiProduct is true, it
     * copies each non-empty, known query parameter from the occasion URL into the filter; other
     * parameters are ignored.
     */
    public void onClickNoDeliveryHere() {
        Uri uri = null;
        if (productInfo != null && productInfo.getRakhiProduct()) {
            uri = Uri.parse(UrlBuilder.getSampleUrl(Services.PRODUCT_LIST, productInfo.getOccassionUrl()));
            Set<String> args = uri.getQueryParameterNames();
            GlobalVariable.getInstance().setFilterOption(new FilterOptionInfo());
            if (args.contains("OCCASION_TAGS")) {
                String value = uri.getQueryParameter("OCCASION_TAGS");
                if (!TextUtils.isEmpty(value)) {
                    GlobalVariable.getInstance().getFilterOption().setOCCASION_TAGS(value);
                }
            }
            if (args.contains("PRODUCT_TYPE_TAGS")) {
                String value = uri.getQueryParameter("PRODUCT_TYPE_TAGS");
                if (!TextUtils.isEmpty(value)) {
                    GlobalVariable.getInstance().getFilterOption().setPRODUCT_TYPE_TAGS(value);
                }
            }
            if (args.contains("RECIPIENT_TAGS")) {
                String value = uri.getQueryParameter("RECIPIENT_TAGS");
                if (!TextUtils.isEmpty(value)) {
                    GlobalVariable.getInstance().getFilterOption().setRECIPIENT_TAGS(value);
                }
            }
            if (args.contains("deliveryDate")) {
                String value = uri.getQueryParameter("deliveryDate");
                if (!TextUtils.isEmpty(value)) {
                    GlobalVariable.getInstance().getFilterOption().setDeliverydate(value);
                }
            }
            if (args.contains("CITY_TAGS")) {
                String value = uri.getQueryParameter("CITY_TAGS");
                if (!TextUtils.isEmpty(value)) {
                    GlobalVariable.getInstance().getFilterOption().setLocalityname(value);
                }
            }
            if (args.contains("currencyUomId")) {
                String value = uri.getQueryParameter("currencyUomId");
                if (!TextUtils.isEmpty(value)) {
                    GlobalVariable.getInstance().getFilterOption().setCurrencyUomId(value);
                }
            }
            if (args.contains("pincode")) {
                String value = uri.getQueryParameter("pincode");
                if (!TextUtils.isEmpty(value)) {
                    GlobalVariable.getInstance().getFilterOption().setPincode(value);
                }
            }
            if (args.contains("pageType")) {
                String value = uri.getQueryParameter("pageType");
                if (!TextUtils.isEmpty(value)) {
                    GlobalVariable.getInstance().getFilterOption().setPageType(value);
                }
            }
            if (args.contains("latlon")) {
                String value = uri.getQueryParameter("latlon");
                if (!TextUtils.isEmpty(value)) {
                    GlobalVariable.getInstance().getFilterOption().setLatlong(value);
                }
            }
            if (args.contains("sortFields")) {
                String value = uri.getQueryParameter("sortFields");
                if (!TextUtils.isEmpty(value)) {
                    GlobalVariable.getInstance().getFilterOption().setSortFields(value);
                }
            }
            if (args.contains("qs")) {
                String value = uri.getQueryParameter("qs");
                if (!TextUtils.isEmpty(value)) {
                    GlobalVariable.getInstance().getFilterOption().setQs(value);
                }
            }
            if (args.contains("categoryId")) {
                String value = uri.getQueryParameter("categoryId");
                if (!TextUtils.isEmpty(value)) {
                    GlobalVariable.getInstance().getFilterOption().setCategoryId(value);
                }
            }
            if (args.contains("PRICE_INR")) {
                String value = uri.getQueryParameter("PRICE_INR");
                if (!TextUtils.isEmpty(value)) {
                    GlobalVariable.getInstance().getFilterOption().setPrice(value);
                }
            }
        } else {
            GlobalVariable.getInstance().setFilterOption(new FilterOptionInfo());
            // The suffix order matters, because _locality contains _local and so is tested first.
            // Example: abc_locality gives the category gifts/abc, but tested the other way round
            // it would become gifts/abcity. An id with neither suffix is searched as a locality
            // name.
            if (sPincode.contains("_locality")) {
                String name = sPincode.replace("_locality", "");
                GlobalVariable.getInstance().getFilterOption().setCategoryId("gifts/" + name);
            } else if (sPincode.contains("_local")) {
                String name = sPincode.replace("_local", "");
                GlobalVariable.getInstance().getFilterOption().setCategoryId("gifts/" + name);
            } else {
                GlobalVariable.getInstance().getFilterOption().setLocalityname(sPincode);
                GlobalVariable.getInstance().getFilterOption().setPageType("search");
            }
        }

        ((DashBoardActivity) getActivity()).moveToProductList();
    }
}
