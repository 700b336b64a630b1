/*
 * Lists the available payment methods for an order and routes the user to the screen for the one
 * they pick. On creation it reads the price and order id from its arguments and sends two GET
 * requests through requestServer. Replies come back in onResponseReceive, told apart by their
 * LoaderMethod. The payment-methods reply fills the RecyclerView through its adapter. The sender
 * reply only copies stored email and phone values into payment preferences. The adapter calls
 * moveToPaymentPage with the chosen entry, which forwards price, order id and that entry to the
 * matching detail fragment.
 */
package ae.zalnevan;

import ae.rallazo.PaymentTypeAdapter;
import ae.brisarex.AppsConstant;
import ae.brisarex.FireBaseAnalyticsTracker;
import ae.brisarex.GoogleAnalyticsTracker;
import ae.brisarex.Preferences;
import ae.brisarex.Services;
import ae.brivilia.BaseActivity;
import ae.brivilia.R;
import ae.obritor.PaymentTypeDetail;
import ae.beldelix.StringUtils;
import ae.beldelix.VersionUtils;
import ae.talrero.LoaderMethod;
import ae.talrero.UrlBuilder;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class PaymentOptionFragment extends BaseFragment {


        /**
         * Shared with the adapter built in onCreateView; a reply is either appended here or
         * replaces this reference, then handed to the adapter with refresh.
         */
        private ArrayList<PaymentTypeDetail> options = new ArrayList<>();
        private PaymentTypeAdapter paymenttypes;
        /**
         * Both start empty so that missing arguments leave blank strings rather than null; both
         * are passed on unchanged to the next payment screen.
         */
        private String srOrderID = "", srPrice = "";

        /**
         * Both requests go out with an empty parameter string, and the order in which their
         * replies arrive is not fixed; each reply is handled by its own branch of
         * onResponseReceive.
         */
        private void loadPaymentOption() {
                Bundle bundle = new Bundle();
                bundle.putString(AppsConstant.URL, UrlBuilder.getUrl(Services.PAYMENT_METHODS));
                bundle.putString(AppsConstant.METHOD, AppsConstant.GET);
                bundle.putString(AppsConstant.PARAMS, "");
                requestServer(bundle, LoaderMethod.PAYMENT_METHODS);

                //Load current sender info
                Bundle bundls = new Bundle();
                // This request's reply only updates preferences and does not touch the view.
                bundls.putString(AppsConstant.URL, UrlBuilder.getUrl(Services.GET_CURRENT_SENDER_INFO));
                bundls.putString(AppsConstant.METHOD, AppsConstant.GET);
                bundls.putString(AppsConstant.PARAMS, "");
                requestServer(bundls, LoaderMethod.FETCH_SENDER);


        }

        /**
         * Chooses the target fragment by an exact, case-sensitive match on the option label:
         * "Credit Card" and "Debit Card" share one screen, while "COD" and "PayPal" each have
         * their own. Any other label leaves fragment null, so the tap does nothing. Price, order
         * id and the entry travel under the keys "Price", "OrderID" and "Options", which the
         * PayPal screen reads back by the same names.
         */
        public void moveToPaymentPage(PaymentTypeDetail paymentTypeDetail) {
                Fragment fragment = null;
                Bundle bundle = new Bundle();
                bundle.putString("Price", srPrice);
                bundle.putString("OrderID", srOrderID);
                switch (paymentTypeDetail.getPaymentOption()) {
                        case "Credit Card":
                                fragment = new CreditDebitScreenFragment();
                                bundle.putParcelable("Options", paymentTypeDetail);
                                break;

                        case "Debit Card":
                                fragment = new CreditDebitScreenFragment();
                                bundle.putParcelable("Options", paymentTypeDetail);
                                break;

                        case "COD":
                                fragment = new CashCardScreenFragment();
                                bundle.putParcelable("Options", paymentTypeDetail);
                                break;
                        case "PayPal":
                                fragment = new PaypalScreenFragment();
                                bundle.putParcelable("Options", paymentTypeDetail);
                                break;
                }

                // The replace into flMiddle is added to the back stack, so Back returns to this
                // list.
                if (fragment != null) {
                        fragment.setArguments(bundle);
                        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                        ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
                        ft.replace(R.id.flMiddle, fragment);
                        ft.addToBackStack(null);
                        ft.commit();
                }
        }

        public PaymentOptionFragment() {
                // Required empty public constructor
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                // Each key is checked on its own, so a bundle holding only one of them keeps the
                // empty default for the other.
                if (getArguments() != null) {
                        if (getArguments().containsKey("Price"))
                                srPrice = getArguments().getString("Price");
                        if (getArguments().containsKey("OrderID"))
                                srOrderID = getArguments().getString("OrderID");
                }

                // Requests are sent from onCreate, before any view exists, while paymenttypes is
                // only assigned in onCreateView.
                loadPaymentOption();


        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
                // Inflate the layout for this fragment
                View rootView = inflater.inflate(R.layout.payment, container, false);
                RecyclerView paymentsList = (RecyclerView) rootView.findViewById(R.id.payments_list);
                // The adapter receives this fragment so that its item clicks can reach
                // moveToPaymentPage.
                paymenttypes = new PaymentTypeAdapter(this, options);
                paymentsList.setAdapter(paymenttypes);


                TextView tvText = (TextView) rootView.findViewById(R.id.tvPayableAmount);

                // Builds an HTML snippet so the amount can be drawn in its own color; StringUtils
                // formats srPrice without a currency and "AED" is added by hand in front of it.
                String res = "Total Amount Payable: <font color='#e53333'> AED " + StringUtils.getPriceWithOutCurency(srPrice) + "</font>";
                tvText.setText(Html.fromHtml(res), TextView.BufferType.SPANNABLE);

                return rootView;
        }


        @Override
        public void onDestroy() {
                super.onDestroy();

        }

        @Override
        public void onResponseReceive(LoaderMethod method, Object object) {
                // Email and phone are read from the sender preferences and fall back to the
                // logged-in user's values when they are empty or the literal text "null". For
                // example, if SENDER_EMAIL holds "null", the USEREMAILID value is used instead. If
                // both sources are blank, PAYMENT_EMAIL is left as it was.
                if (method == LoaderMethod.FETCH_SENDER) {
                        String userMail = ((BaseActivity) getActivity()).preferences.getStringFromPreference(Preferences.SENDER_EMAIL, "");
                        String senderPhone = ((BaseActivity) getActivity()).preferences.getStringFromPreference(Preferences.SENDER_PHONE, "");

                        // To handle login case, in login case sender start with null value
                        if(TextUtils.isEmpty(userMail) || userMail.equalsIgnoreCase("null"))
                                userMail=((BaseActivity) getActivity()).preferences.getStringFromPreference(Preferences.USEREMAILID,"");

                        if(TextUtils.isEmpty(senderPhone) || senderPhone.equalsIgnoreCase("null"))
                                senderPhone=((BaseActivity) getActivity()).preferences.getStringFromPreference(Preferences.USERMOBILE,"");

                        if(!TextUtils.isEmpty(userMail)&&!userMail.equalsIgnoreCase("null"))
                                ((BaseActivity) getActivity()).preferences.saveStringInPreference(Preferences.PAYMENT_EMAIL, userMail);
                        if(!TextUtils.isEmpty(senderPhone)&&!senderPhone.equalsIgnoreCase("null"))
                                ((BaseActivity) getActivity()).preferences.saveStringInPreference(Preferences.PAYMENT_PHONE, senderPhone);

                        ((BaseActivity) getActivity()).preferences.commitPreference();

                } else if (method == LoaderMethod.PAYMENT_METHODS) {
                        // Replies that are not a list are ignored. If options already has entries,
                        // the new list is appended, so a second reply adds to the first. Otherwise
                        // the field takes the received list itself. Either way, refresh hands the
                        // current list to the adapter.
                        if (object instanceof ArrayList) {
                                if (options != null && options.size() > 0)
                                        options.addAll((ArrayList) object);
                                else
                                        options = (ArrayList) object;
                                paymenttypes.refresh(options);
                        }
                }
        }

        @Override
        public void onResume() {
                super.onResume();
                // Reports this screen to both analytics trackers every time the fragment resumes.
                GoogleAnalyticsTracker.getInstance().trackOrderPayment(getActivity(), getString(R.string.sn_payment_page));
                FireBaseAnalyticsTracker.getInstance().trackScreen(getActivity(), getString(R.string.sn_payment_page));

        }

        /**
         * Sets the host's title and the "4/4" step text; the casts assume the host activity is a
         * BaseActivity.
         */
        @Override
        public void onStart() {
                ((BaseActivity) getActivity()).tvTitle.setText(VersionUtils.getString(getActivity(), R.string.payment));
                ((BaseActivity) getActivity()).tvPageInfo.setText("4/4");
                super.onStart();
        }
}
