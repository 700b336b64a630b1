/*
 * Runs a card payment through a chain of server calls and the Fort SDK. onResponseReceive routes
 * every reply by its LoaderMethod tag, and each reply starts the next step: SDK process details,
 * then a token request, then create-order or retry-payment, then the SDK purchase. Each step reads
 * fields that an earlier step set, so the steps must run in that order. The SDK's outcome is
 * posted back tagged PAYMENTRESPONCE, and that reply opens the thank-you screen.
 */
package ae.zalnevan;

import ae.brisarex.AppsConstant;
import ae.brisarex.FireBaseAnalyticsTracker;
import ae.brisarex.GoogleAnalyticsTracker;
import ae.brisarex.Preferences;
import ae.brisarex.Services;
import ae.brivilia.BaseActivity;
import ae.brivilia.CheckOutActivity;
import ae.brivilia.R;
import ae.obritor.CreateOrderDetail;
import ae.obritor.CreateOrderInfo;
import ae.obritor.PayfortDetails;
import ae.obritor.PaymentTypeDetail;
import ae.beldelix.Logger;
import ae.beldelix.StringUtils;
import ae.beldelix.VersionUtils;
import ae.talrero.LoaderMethod;
import ae.talrero.ParameterBuilder;
import ae.talrero.UrlBuilder;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.payfort.fort.android.sdk.base.FortSdk;
import com.payfort.fort.android.sdk.base.callbacks.FortCallBackManager;
import com.payfort.sdk.android.dependancies.base.FortInterfaces;
import com.payfort.sdk.android.dependancies.models.FortRequest;

import java.util.HashMap;
import java.util.Map;

public class CreditDebitScreenFragment extends BaseFragment implements FortInterfaces.OnTnxProcessed {

    /**
     * srPrice, options and srOrderID keep these defaults unless onCreate finds arguments to
     * replace them.
     */
    private String srPrice = "";
    private String srOrderID = "";
    private PaymentTypeDetail options = new PaymentTypeDetail();

    /**
     * orderPayfortDetails is set by the PAYFORT_PAYMENTAPI reply and read when the purchase
     * request is built. createOrderInfo is set by the order reply and read by moveToThankUPage.
     */
    private PayfortDetails orderPayfortDetails;
    private CreateOrderInfo createOrderInfo;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_payfort_card_type, container, false);

        TextView tvCashcardtext = (TextView) rootView.findViewById(R.id.pay_cashcard_text);
        TextView moneyText = (TextView) rootView.findViewById(R.id.payment_money_text);
        TextView bankImageText = (TextView) rootView.findViewById(R.id.payment_cash_image_bank);
        CheckBox checkbox = (CheckBox) rootView.findViewById(R.id.checkbox_payment_cash_card);
        RelativeLayout cashCard2Layout = rootView.findViewById(R.id.llCashcardselect);

        // Unchecking immediately re-checks the box, so it always ends up selected and the card
        // text is always enabled.
        checkbox.setOnCheckedChangeListener((compoundButton, isCheked) -> {
            if(!isCheked) {
                checkbox.setChecked(true);
            }
            tvCashcardtext.setEnabled(true);
            tvCashcardtext.setClickable(true);
        });

        // Tapping anywhere on the row selects the card option, just as ticking the checkbox does.
        cashCard2Layout.setOnClickListener(v -> {
                checkbox.setChecked(true);
                tvCashcardtext.setEnabled(true);
                tvCashcardtext.setClickable(true);
        });

        // The card text's initial enabled and clickable state follows the checkbox's state as
        // inflated from the layout.
        tvCashcardtext.setEnabled(checkbox.isChecked());
        tvCashcardtext.setClickable(checkbox.isChecked());
        moneyText.setText(StringUtils.getPrice(srPrice + ""));
        // Falls back to the label "Credit Card" when the passed option has no payment option text.
        bankImageText.setText(TextUtils.isEmpty(options.getPaymentOption()) ? "Credit Card" : options.getPaymentOption());
        // Tapping the card text starts the chain. The GETSDKPROCESSFORPAYFORT request carries the
        // device ID in its URL and has empty parameters.
        tvCashcardtext.setOnClickListener(v -> {
            Bundle bundleData = new Bundle();
            bundleData.putString(AppsConstant.URL, UrlBuilder.getSDKProcessForPayFort(Services.GETSDKPROCESSFORPAYFORT, getDeviceId()));
            bundleData.putString(AppsConstant.METHOD, AppsConstant.GET);
            bundleData.putString(AppsConstant.PARAMS, "");
            requestServer(bundleData, LoaderMethod.GETSDKPROCESSFORPAYFORT);
        });

        return rootView;
    }

    /**
     * Catching Throwable means any SDK failure returns an empty ID instead of crashing. Because of
     * the concatenation, a null ID from the SDK becomes the text "null".
     */
    private String getDeviceId() {
        String deviceId = "";
        try {
            deviceId = "" + FortSdk.getDeviceId(getBaseActivity());
        } catch (Throwable e) {
            Logger.e("Fort SDK");
        }
        return deviceId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the price, the Parcelable payment options and an optional existing order ID under
        // the keys "Price", "Options" and "OrderID".
        if (getArguments() != null) {
            srPrice = getArguments().getString("Price");
            options = getArguments().getParcelable("Options");
            srOrderID = getArguments().getString("OrderID");
        }
    }

    /**
     * Needs createOrderInfo from the order reply. It replaces the flMiddle container and adds the
     * transaction to the back stack, so pressing back returns here.
     */
    public void moveToThankUPage() {
        Bundle bundleData = new Bundle();
        bundleData.putString("orderId", createOrderInfo.getOrderId());
        bundleData.putString("Option", options.getPaymentOption());
        bundleData.putString("Method", options.getPaymentMethodId());
        ThankyouScreenFragment thankyouScreenFragment = new ThankyouScreenFragment();
        thankyouScreenFragment.setArguments(bundleData);
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
        fragmentTransaction.replace(R.id.flMiddle, thankyouScreenFragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    @Override
    public void onResponseReceive(LoaderMethod methodName, Object object) {
        // Create and retry replies are handled the same way. The returned order is kept and used
        // to launch the SDK purchase screen.
        if (methodName == LoaderMethod.CREATE_ORDER || methodName == LoaderMethod.RETRY_PAYMENT) {
            if (object instanceof CreateOrderInfo) {
                createOrderInfo = (CreateOrderInfo) object;

                Map<String, Object> requestMap = new HashMap<>();
                FortRequest fortRequest = new FortRequest();
                fortRequest.setShowResponsePage(false);
                requestMap.put("command", "PURCHASE");
                requestMap.put("merchant_reference", createOrderInfo.getTxnId());
                // The amount is sent in minor units: for example, 49.99 times 100 rounds to 4999.
                requestMap.put("amount", "" + StringUtils.getInt("" + (int) Math.round(createOrderInfo.getProcessAmount() * 100)));
                requestMap.put("currency", "AED");
                // Reads orderPayfortDetails, which the earlier PAYFORT_PAYMENTAPI step sets.
                requestMap.put("language", orderPayfortDetails.getLanguage());
                requestMap.put("customer_email", ((BaseActivity) getActivity()).preferences.getStringFromPreference(Preferences.PAYMENT_EMAIL, ""));
                requestMap.put("sdk_token", orderPayfortDetails.getSdk_token());
                requestMap.put("order_description", createOrderInfo.getProductInfo());

                fortRequest.setRequestMap(requestMap);
                ((CheckOutActivity) getActivity()).fortCallback = FortCallBackManager.Factory.create();
                try {
                    // AppsConstant.isProduction selects between the production and sandbox
                    // checkout hosts.
                    String allDetailsUrl = (AppsConstant.isProduction) ? "https://checkout.payfort.com" : "https://sbcheckout.payfort.com";
                    // 102 is the request code the Fort SDK uses for its payment screen
                    FortSdk.getInstance().registerCallback(getActivity(), fortRequest, allDetailsUrl, 102, ((CheckOutActivity) getActivity()).fortCallback, true, this);
                } catch (Exception e) {
                    // A failure to register is only printed to the stack trace, and the user sees
                    // no message.
                    e.printStackTrace();
                }
            }
            return;
        } else if (methodName == LoaderMethod.GETSDKPROCESSFORPAYFORT) {
            if (object instanceof PayfortDetails) {
                Bundle bundleData = new Bundle();
                bundleData.putString(AppsConstant.URL, Services.PAYFORT_PAYMENTAPI);
                bundleData.putString(AppsConstant.METHOD, AppsConstant.POST);
                // The token request goes to Services.PAYFORT_PAYMENTAPI as given, without going
                // through UrlBuilder. Its parameters combine the process details with the device
                // ID.
                bundleData.putString(AppsConstant.PARAMS, ParameterBuilder.getCreatePayFortTocken((PayfortDetails)object, getDeviceId()));
                requestServer(bundleData, LoaderMethod.PAYFORT_PAYMENTAPI);
            }
            return;
        } else if (methodName == LoaderMethod.PAYMENTRESPONCE) {
            // Any PAYMENTRESPONCE reply leads to the thank-you page, whatever object it carries.
            moveToThankUPage();
        } else if (methodName == LoaderMethod.PAYFORT_PAYMENTAPI) {
            if (object instanceof PayfortDetails) {
                orderPayfortDetails = (PayfortDetails) object;
                Bundle bundleData = new Bundle();

                // Only party, page, gateway, amount and payment method IDs get values here, and
                // every card-detail field is set to an empty string.
                CreateOrderDetail createOrderDetail = new CreateOrderDetail();
                createOrderDetail.setPartyId(((BaseActivity) getActivity()).preferences.getStringFromPreference(Preferences.USERID, ""));
                createOrderDetail.setCheckoutpage("paymentoptions");
                createOrderDetail.setCreditCardStatus("");
                createOrderDetail.setPg(options.getPaymentType());
                createOrderDetail.setAmount(srPrice);
                createOrderDetail.setAmount_Type(options.getPaymentMethodId());
                createOrderDetail.setCheckOutPaymentId(options.getPaymentMethodId());
                createOrderDetail.setCcnum("");
                createOrderDetail.setCardNumber("");
                createOrderDetail.setNameOnCard("");
                createOrderDetail.setExpiryMonth("");
                createOrderDetail.setExpiryYear("");
                createOrderDetail.setCvv("");
                createOrderDetail.setBankCode("");
                createOrderDetail.setToken("");

                // An empty ID, or the literal text "null" in any case, means no order exists yet,
                // so a new one is created. Any other ID retries payment on that order.
                if (TextUtils.isEmpty(srOrderID) || srOrderID.equalsIgnoreCase("null")) {
                    bundleData.putString(AppsConstant.URL, UrlBuilder.getUrl(Services.CREATE_ORDER));
                    bundleData.putString(AppsConstant.METHOD, AppsConstant.POST);
                    bundleData.putString(AppsConstant.PARAMS, ParameterBuilder.getCreateOrder(createOrderDetail));
                    // Reassigning methodName tags the outgoing request so that its reply lands in
                    // the CREATE_ORDER or RETRY_PAYMENT branch above.
                    methodName = LoaderMethod.CREATE_ORDER;
                } else {
                    bundleData.putString(AppsConstant.URL, UrlBuilder.getUrl(Services.RETRY_PAYMENT));
                    bundleData.putString(AppsConstant.METHOD, AppsConstant.POST);
                    bundleData.putString(AppsConstant.PARAMS, ParameterBuilder.getRetryPayment(createOrderDetail, srOrderID));
                    methodName = LoaderMethod.RETRY_PAYMENT;
                }
                requestServer(bundleData, methodName);
            }
            return;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards the SDK screen's result to the stored callback manager, which then calls
        // onSuccess, onFailure or onCancel.
        super.onActivityResult(requestCode, resultCode, data);
        ((CheckOutActivity) getActivity()).fortCallback.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * All three SDK outcomes post the second response map in the same way, and the server reply
     * then moves to the thank-you page.
     */
    @Override
    public void onSuccess(Map<String, Object> map, Map<String, Object> map1) {
        updatePaymentStatus(map1);
    }

    @Override
    public void onFailure(Map<String, Object> map, Map<String, Object> map1) {
        updatePaymentStatus(map1);
    }

    @Override
    public void onCancel(Map<String, Object> map, Map<String, Object> map1) {
        updatePaymentStatus(map1);
    }

    /**
     * Sends the SDK response to a URL keyed by the payment method ID, tagged PAYMENTRESPONCE.
     */
    public void updatePaymentStatus(Map<String, Object> tnxResponse) {
        Bundle bundleData = new Bundle();
        bundleData.putString(AppsConstant.URL, UrlBuilder.getPaymentResponseUrl(Services.STOREPAYMENTGATEWAYRESPONSE, options.getPaymentMethodId()));
        bundleData.putString(AppsConstant.METHOD, AppsConstant.POST);
        bundleData.putString(AppsConstant.PARAMS, ParameterBuilder.getPayFortResponse(tnxResponse));
        requestServer(bundleData, LoaderMethod.PAYMENTRESPONCE);
    }

    /**
     * Before calling super.onStart, sets the host activity's title to the payment string and its
     * step indicator to "4/4".
     */
    @Override
    public void onStart() {
        ((BaseActivity) getActivity()).tvTitle.setText(VersionUtils.getString(getActivity(), R.string.payment));
        ((BaseActivity) getActivity()).tvPageInfo.setText("4/4");
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the cash-card screen name to both analytics trackers on each resume.
        GoogleAnalyticsTracker.getInstance().trackScreen(getActivity(), getString(R.string.sn_cash_card));
        FireBaseAnalyticsTracker.getInstance().trackScreen(getActivity(), getString(R.string.sn_cash_card));
    }
}
