/*
 * Carries out a PayPal payment for an order. A click on the pay text, while the checkbox is
 * ticked, posts a retry-payment request when an order id was passed in, and a create-order request
 * otherwise. Either reply is stored in createOrderInfo, and its process amount is sent for
 * currency conversion. The converted value becomes a USD PayPalPayment, which is launched in
 * PayPal's PaymentActivity with request code 101. onActivityResult posts a successful confirmation
 * back to the server, and every handled outcome ends in moveToThankUPage. PayPalService is started
 * when the view is built and stopped in onDestroy.
 */
package ae.zalnevan;

import ae.brisarex.AppsConstant;
import ae.brisarex.FireBaseAnalyticsTracker;
import ae.brisarex.GoogleAnalyticsTracker;
import ae.brisarex.Preferences;
import ae.brisarex.Services;
import ae.brivilia.BaseActivity;
import ae.brivilia.R;
import ae.obritor.CreateOrderDetail;
import ae.obritor.CreateOrderInfo;
import ae.obritor.PaymentTypeDetail;
import ae.beldelix.StringUtils;
import ae.beldelix.VersionUtils;
import ae.talrero.LoaderMethod;
import ae.talrero.ParameterBuilder;
import ae.talrero.UrlBuilder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.paypal.android.sdk.payments.PayPalService;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PayPalConfiguration;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PaymentConfirmation;

import java.math.BigDecimal;

public class PaypalScreenFragment extends BaseFragment {
    /**
     * Static, so every instance shares one configuration; it is handed to PayPalService each time
     * the view is created.
     */
    private static PayPalConfiguration config = new PayPalConfiguration()
            .environment(AppsConstant.PAYPAL_CONFIG_ENVIRONMENT)
            .clientId(AppsConstant.CONFIG_CLIENT_ID_PayPal)
            .merchantName(AppsConstant.PAYPAL_MERCHANTNAME)
            .merchantPrivacyPolicyUri(Uri.parse("https://shop.example/appinfo/app-privacy-policy"))
            .acceptCreditCards(true)
            .merchantUserAgreementUri(Uri.parse("https://shop.example/appinfo/app-terms-of-use"));


    /**
     * Cleared in onDetach; onButtonPressed forwards to it only while it is non-null.
     */
    private OnFragmentInteractionListener mListener;
    private String srPrice = "", srOrderID = "";
    /**
     * The constructor's default instance is replaced in onCreate by the "Options" parcelable,
     * which is null if the arguments lack that key.
     */
    private PaymentTypeDetail options;
    private PayPalPayment thingToBuy;
    /**
     * Set by the create-order or retry reply, then read by the conversion step, the
     * payment-response request and the thank-you navigation.
     */
    private CreateOrderInfo createOrderInfo;


    public PaypalScreenFragment() {
        options = new PaymentTypeDetail();
        // Required empty public constructor
    }


    /**
     * Passes the order id, option label and method id on to the thank-you screen; it reads
     * createOrderInfo, so it depends on an order having been created or retried first.
     */
    public void moveToThankUPage() {
        Fragment fragment = new ThankyouScreenFragment();
        Bundle bundle = new Bundle();
        bundle.putString("orderId", createOrderInfo.getOrderId());
        bundle.putString("Option", options.getPaymentOption());
        bundle.putString("Method", options.getPaymentMethodId());
        fragment.setArguments(bundle);
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
        ft.replace(R.id.flMiddle, fragment);
        ft.addToBackStack(null);
        ft.commit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 101 matches the request code used when PaymentActivity is started in onResponseReceive.
        if (requestCode == 101) {
            if (data != null && resultCode == Activity.RESULT_OK) {

                // The confirmation is sent, together with the order info and preferences, as the
                // POST body to a gateway-response URL built from the payment method id; the
                // server's reply arrives as PAYMENTRESPONCE.
                PaymentConfirmation confirm = data
                        .getParcelableExtra(PaymentActivity.EXTRA_RESULT_CONFIRMATION);

                String paymentURL = UrlBuilder.getPaymentResponseUrl(Services.STOREPAYMENTGATEWAYRESPONSE,
                        options.getPaymentMethodId());
                Bundle bundle = new Bundle();
                bundle.putString(AppsConstant.URL, paymentURL);
                bundle.putString(AppsConstant.METHOD, AppsConstant.POST);
                bundle.putString(AppsConstant.PARAMS, ParameterBuilder.getPayPalResponse(confirm, createOrderInfo,
                        ((BaseActivity) getActivity()).preferences));
                requestServer(bundle, LoaderMethod.PAYMENTRESPONCE);

            } else if (resultCode == Activity.RESULT_CANCELED) {
                // Both the cancel result and the invalid-extras result go straight to the
                // thank-you page without posting anything to the server; any other result code
                // does nothing.
                System.out.println("The user canceled.");
                moveToThankUPage();

            } else if (resultCode == PaymentActivity.RESULT_EXTRAS_INVALID) {
                System.out
                        .println("An invalid Payment or PayPalConfiguration was submitted. Please see the docs.");
                moveToThankUPage();
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {

            // All three values are read without key checks, so a missing key gives null rather
            // than the field's empty default.
            srPrice = getArguments().getString("Price");
            options = getArguments().getParcelable("Options");
            srOrderID = getArguments().getString("OrderID");

        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_paypal_type, null, false);

        TextView pay_paypal_text = (TextView) rootView.findViewById(R.id.pay_paypal_text);
        TextView payment_money_paypal_text = (TextView) rootView.findViewById(R.id.payment_money_paypal_text);
        ImageView image_paypal_bank = (ImageView) rootView.findViewById(R.id.image_paypal_bank);
        CheckBox checkbox__paupal_list_item = (CheckBox) rootView.findViewById(R.id.checkbox__paupal_list_item);
        RelativeLayout llPaypalselect = (RelativeLayout) rootView.findViewById(R.id.llPaypalselect);


        // The checkbox cannot stay unchecked, because unchecking it re-checks it, and a tap on the
        // surrounding row also checks it. Once ticked, it always passes the guard in the pay click
        // handler.
        checkbox__paupal_list_item.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (!isChecked) {
                    checkbox__paupal_list_item.setChecked(true);
                }
            }
        });

        llPaypalselect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkbox__paupal_list_item.setChecked(true);
            }
        });


        // Appending "" turns a null price into the text "null" before formatting.
        payment_money_paypal_text.setText(StringUtils.getPrice(srPrice + ""));
        image_paypal_bank.setBackgroundResource(R.drawable.paypal_logo);

        // The service receives the static config on every view creation; onDestroy stops it again.
        Intent intent = new Intent(getActivity(), PayPalService.class);
        intent.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, config);
        getActivity().startService(intent);
        pay_paypal_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Builds the order request from the user id, the price and the method data in
                // options; every card field is set blank for this payment type.
                if (checkbox__paupal_list_item.isChecked()) {
                    final Bundle bundle = new Bundle();
                    CreateOrderDetail detail = new CreateOrderDetail();
                    detail.setPartyId(((BaseActivity) getActivity()).preferences.getStringFromPreference(Preferences.USERID, ""));
                    detail.setCheckoutpage("paymentoptions");
                    detail.setCreditCardStatus("");
                    detail.setPg(options.getPaymentType());
                    detail.setAmount(srPrice);
                    detail.setAmount_Type(options.getPaymentMethodId());
                    detail.setCheckOutPaymentId(options.getPaymentMethodId());
                    detail.setCcnum("");
                    detail.setCardNumber("");
                    detail.setNameOnCard("");
                    detail.setExpiryMonth("");
                    detail.setExpiryYear("");
                    detail.setCvv("");
                    detail.setBankCode("");
                    detail.setToken("");

                    // An order id that is neither empty nor the text "null" means the order
                    // already exists, so payment is retried against it; otherwise a new order is
                    // created. Both replies lead on to currency conversion in onResponseReceive.
                    if (!TextUtils.isEmpty(srOrderID) && !srOrderID.equalsIgnoreCase("null")) {
                        bundle.putString(AppsConstant.URL, UrlBuilder.getUrl(Services.RETRY_PAYMENT));
                        bundle.putString(AppsConstant.METHOD, AppsConstant.POST);
                        bundle.putString(AppsConstant.PARAMS, ParameterBuilder.getRetryPayment(detail, srOrderID));
                        requestServer(bundle, LoaderMethod.RETRY_PAYMENT);
                    } else {
                        bundle.putString(AppsConstant.URL, UrlBuilder.getUrl(Services.CREATE_ORDER));
                        bundle.putString(AppsConstant.METHOD, AppsConstant.POST);
                        bundle.putString(AppsConstant.PARAMS, ParameterBuilder.getCreateOrder(detail));
                        requestServer(bundle, LoaderMethod.CREATE_ORDER);
                    }

                }

            }
        });
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stops the PayPal service started in onCreateView.
        getActivity().stopService(new Intent(getActivity(), PayPalService.class));
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onResponseReceive(LoaderMethod method, Object object) {
        // A null or non-CreateOrderInfo reply ends the flow here. On success, checkout analytics
        // are logged with the order id and process amount, and that amount is then sent for
        // conversion.
        if (method == LoaderMethod.CREATE_ORDER) {
            if (object == null)
                return;
            if (object instanceof CreateOrderInfo) {
                CreateOrderInfo createOrderInfo = (CreateOrderInfo) object;
                this.createOrderInfo = createOrderInfo;
                FireBaseAnalyticsTracker.getInstance().addPaymentInfo(getBaseActivity());
                FireBaseAnalyticsTracker.getInstance().beganCheckOut(getBaseActivity(),
                        createOrderInfo.getOrderId(), "" + createOrderInfo.getProcessAmount());
                Bundle bundle = new Bundle();
                bundle.putString(AppsConstant.URL, UrlBuilder.getCurrencyConversionUrl(Services.CONVERTINRCURRENCY,
                        "" + createOrderInfo.getProcessAmount()));
                bundle.putString(AppsConstant.METHOD, AppsConstant.GET);
                bundle.putString(AppsConstant.PARAMS, "");
                requestServer(bundle, LoaderMethod.CONVERTINRCURRENCY);
            }

        } else if (method == LoaderMethod.RETRY_PAYMENT) {
            // The retry reply skips the analytics calls but otherwise goes through the same
            // conversion step as a new order.
            if ((!(object instanceof CreateOrderInfo)))
                return;
            createOrderInfo = (CreateOrderInfo) object;
            Bundle bundle = new Bundle();
            bundle.putString(AppsConstant.URL, UrlBuilder.getCurrencyConversionUrl(Services.CONVERTINRCURRENCY,
                    "" + createOrderInfo.getProcessAmount()));
            bundle.putString(AppsConstant.METHOD, AppsConstant.GET);
            bundle.putString(AppsConstant.PARAMS, "");
            requestServer(bundle, LoaderMethod.CONVERTINRCURRENCY);

        } else if (method == LoaderMethod.CONVERTINRCURRENCY) {
            // The converted amount must be a String that BigDecimal can parse, or its constructor
            // throws. It is charged in USD, with the product info as the description and intent
            // "sale"; for example, a reply of "27.22" becomes a 27.22 USD sale.
            if (object instanceof String) {
                thingToBuy = new PayPalPayment(new BigDecimal("" + object), "USD", "" + createOrderInfo.getProductInfo(), "sale");
                Intent intent = new Intent(getActivity(), PaymentActivity.class);
                intent.putExtra(PaymentActivity.EXTRA_PAYMENT, thingToBuy);
                startActivityForResult(intent, 101);
            }
        } else if (method == LoaderMethod.PAYMENTRESPONCE) {
            // Whatever the server returns for the stored gateway response, the user moves on to
            // the thank-you page.
            moveToThankUPage();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        GoogleAnalyticsTracker.getInstance().trackScreen(getActivity(), getString(R.string.sn_paypal_payment));
        FireBaseAnalyticsTracker.getInstance().trackScreen(getActivity(), getString(R.string.sn_paypal_payment));
    }

    /**
     * Sets the host's title and the "4/4" step text before calling super.onStart.
     */
    @Override
    public void onStart() {
        ((BaseActivity) getActivity()).tvTitle.setText(VersionUtils.getString(getActivity(), R.string.payment));
        ((BaseActivity) getActivity()).tvPageInfo.setText("4/4");
        super.onStart();
    }

    /**
     * Callback for interaction events from this fragment.
     */
    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Uri uri);
    }

}
