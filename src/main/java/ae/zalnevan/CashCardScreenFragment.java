/*
 * Final payment step for cash on delivery. It shows the amount, keeps the checkbox ticked, and
 * submits the order when the pay text is tapped. onCreate reads the price, payment options and an
 * optional order id from the arguments. The pay handler builds a CreateOrderDetail with blank card
 * fields, and chooses retry-payment when an order id is present or create-order when it is not. A
 * CreateOrderInfo reply to either request is stored, and moveToThankUPage opens
 * ThankyouScreenFragment. onStart sets the page title and the step "4/4" on the host activity.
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

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class CashCardScreenFragment extends BaseFragment {

    /**
     * Set only in onResponseReceive. moveToThankUPage reads its order id, so it must run after a
     * reply.
     */
    private CreateOrderInfo createOrderInfo;
    private String srPrice = "";
    private String srOrderID = "";
    /**
     * The default empty PaymentTypeDetail is replaced by the "Options" argument whenever arguments
     * exist; getParcelable returns null if that key is absent.
     */
    private PaymentTypeDetail options = new PaymentTypeDetail();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, the price and order id stay "" and options keep the default.
        if (getArguments() != null) {
            srPrice = getArguments().getString("Price");
            options = getArguments().getParcelable("Options");
            srOrderID = getArguments().getString("OrderID");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_cash_type, container, false);
        final TextView mCashText = v.findViewById(R.id.pay_cashcard_text);
        TextView payemntAmount = v.findViewById(R.id.payment_money_text);
        TextView cashCardPointtext = v.findViewById(R.id.payment_cash_image_bank);

        RelativeLayout cashlayout = v.findViewById(R.id.llCashcardselect);
        final CheckBox checkbox_payment_cash_card = v.findViewById(R.id.checkbox_payment_cash_card);


        // Unchecking the box at once checks it again, so once ticked it stays ticked. Tapping the
        // row also ticks it.
        checkbox_payment_cash_card.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (!isChecked) {
                    checkbox_payment_cash_card.setChecked(true);
                }
            }
        });
        cashlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkbox_payment_cash_card.setChecked(true);
            }
        });

        // The "" + concatenation turns a null price into the text "null" before
        // StringUtils.getPrice formats it.
        payemntAmount.setText(StringUtils.getPrice("" + srPrice));
        cashCardPointtext.setText("Cash On Delivery");
        mCashText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing is submitted until the box has been checked.
                if (checkbox_payment_cash_card.isChecked()) {
                    BaseFragment mContext;
                    LoaderMethod loaderMethodmCheck;
                    Bundle bundlerupee = new Bundle();
                    CreateOrderDetail mDatarupee = new CreateOrderDetail();
                    // The party id comes from the host activity's preferences under USERID, with
                    // "" as the default.
                    mDatarupee.setPartyId(((BaseActivity) getActivity()).preferences
                            .getStringFromPreference(Preferences.USERID, ""));
                    mDatarupee.setCheckoutpage("paymentoptions");
                    mDatarupee.setCreditCardStatus("");
                    mDatarupee.setPg(options.getPaymentType());
                    mDatarupee.setAmount(srPrice);
                    // Both the amount type and the checkout payment id take the payment method id.
                    mDatarupee.setAmount_Type(options.getPaymentMethodId());
                    mDatarupee.setCheckOutPaymentId(options.getPaymentMethodId());
                    // Every card field is sent blank, since this path sends no card data.
                    mDatarupee.setCcnum("");
                    mDatarupee.setCardNumber("");
                    mDatarupee.setNameOnCard("");
                    mDatarupee.setExpiryMonth("");
                    mDatarupee.setExpiryYear("");
                    mDatarupee.setCvv("");
                    mDatarupee.setBankCode("");
                    mDatarupee.setToken("");
                    // A retry happens only for a non-empty id that is not the text "null" in any
                    // case. Example: "NULL" or "" creates a new order, while "1234" retries.
                    if (!TextUtils.isEmpty(srOrderID) && !srOrderID.equalsIgnoreCase("null")) {

                        bundlerupee.putString(AppsConstant.URL, UrlBuilder.getUrl(Services.RETRY_PAYMENT));
                        bundlerupee.putString(AppsConstant.METHOD, AppsConstant.POST);
                        bundlerupee.putString(AppsConstant.PARAMS, ParameterBuilder.
                                getRetryPayment(mDatarupee, srOrderID));
                        loaderMethodmCheck = LoaderMethod.RETRY_PAYMENT;
                        mContext = CashCardScreenFragment.this;
                    } else {
                        bundlerupee.putString(AppsConstant.URL, UrlBuilder.getUrl(Services.CREATE_ORDER));
                        bundlerupee.putString(AppsConstant.METHOD, AppsConstant.POST);
                        bundlerupee.putString(AppsConstant.PARAMS, ParameterBuilder.getCreateOrder(mDatarupee));
                        loaderMethodmCheck = LoaderMethod.CREATE_ORDER;
                        mContext = CashCardScreenFragment.this;
                    }
                    // The request is sent through this fragment, so its reply comes back to
                    // onResponseReceive below.
                    mContext.requestServer(bundlerupee, loaderMethodmCheck);
                }
            }
        });

        return v;
    }

    public void moveToThankUPage() {
        Bundle mDataBundleListerner = new Bundle();
        mDataBundleListerner.putString("orderId", createOrderInfo.getOrderId());
        mDataBundleListerner.putString("Option", options.getPaymentOption());
        // The method is fixed as "COD"; the option text comes from the payment options.
        mDataBundleListerner.putString("Method", "COD");
        Fragment mFragment = new ThankyouScreenFragment();
        mFragment.setArguments(mDataBundleListerner);
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fTransaction = fragmentManager.beginTransaction();
        fTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
        fTransaction.replace(R.id.flMiddle, mFragment);
        fTransaction.addToBackStack(null);
        fTransaction.commit();
    }

    @Override
    public void onResponseReceive(LoaderMethod loaderMethod, Object paramObject) {
        // Create and retry replies are handled the same way. A reply that is not a CreateOrderInfo
        // is ignored, and the screen stays put.
        if (loaderMethod == LoaderMethod.CREATE_ORDER || loaderMethod == LoaderMethod.RETRY_PAYMENT) {
            if (paramObject instanceof CreateOrderInfo) {
                createOrderInfo = (CreateOrderInfo) paramObject;
                moveToThankUPage();
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        GoogleAnalyticsTracker.getInstance().trackScreen(getActivity(), getString(R.string.sn_cash_card));
        // The screen view is recorded in both trackers.
        FireBaseAnalyticsTracker.getInstance().trackScreen(getActivity(), getString(R.string.sn_cash_card));
    }

    @Override
    public void onStart() {
        ((BaseActivity) getActivity()).tvTitle.setText(VersionUtils.getString(getActivity(), R.string.payment));
        ((BaseActivity) getActivity()).tvPageInfo.setText("4/4");
        // The title and step text are set just before super.onStart runs.
        super.onStart();
    }
}
