/*
 * Shows the order confirmation screen after checkout. On creation it asks the server for the
 * details of the order named by the orderId argument. When the reply reaches onResponseReceive, it
 * fills the list adapter, shows a rate-the-app dialog once, and reports either a completed
 * purchase or a payment failure to both analytics trackers. The reply can arrive before or after
 * the view exists, so both onCreateView and onResponseReceive push orderDetail into the adapter
 * when it is set. retryPayment and setEditableReminder are public navigation methods: one starts
 * checkout again for an order, the other opens the reminder editor.
 */
package ae.zalnevan;

import ae.rallazo.ThankYouPageAdapter;
import ae.brisarex.AppsConstant;
import ae.brisarex.FireBaseAnalyticsTracker;
import ae.brisarex.GoogleAnalyticsTracker;
import ae.brisarex.Services;
import ae.brivilia.BaseActivity;
import ae.brivilia.CheckOutActivity;
import ae.brivilia.R;
import ae.obritor.OrderDetail;
import ae.obritor.ReminderDetail;
import ae.beldelix.VersionUtils;
import ae.talrero.LoaderMethod;
import ae.talrero.UrlBuilder;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class ThankyouScreenFragment extends BaseFragment {

    private ThankYouPageAdapter orderListAdapter;
    private OrderDetail orderDetail ;
    private boolean isShowPopUp;
    /**
     * Option stays "" when the argument is missing. It is handed to the adapter and also stands in
     * as the payment method for analytics.
     */
    private String Option="";
    private String Method="";
    private String orderId="";

    private void setOrderDetails() {
        orderListAdapter.refresh(orderDetail);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments()!=null){
            // getString returns null when the key is absent, so orderId keeps its "" default only
            // when there are no arguments at all.
            orderId=getArguments().getString("orderId");
        }
        if (getArguments() != null && getArguments().containsKey("Option")) {
            Option = getArguments().getString("Option");
        }
        if (getArguments() != null && getArguments().containsKey("Method")) {
            Method = getArguments().getString("Method");
        }
        // Set once per fragment creation and cleared after the first reply, so a repeated reply to
        // the same instance does not show the dialog again.
        isShowPopUp=true;

        // A GET request with empty params; its result comes back asynchronously in
        // onResponseReceive under LoaderMethod.ORDER_DEATILS.
        Bundle bundle = new Bundle();
        bundle.putString(AppsConstant.URL, UrlBuilder.getOrderDetails(Services.ORDER_DETAIL,orderId));
        bundle.putString(AppsConstant.METHOD, AppsConstant.GET);
        bundle.putString(AppsConstant.PARAMS, "");
        requestServer(bundle, LoaderMethod.ORDER_DEATILS);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_thankyou_page, container, false);

        RecyclerView orderList = (RecyclerView) view.findViewById(R.id.orderList);
        // The adapter starts with an empty OrderDetail so the list can be attached before the
        // server reply; setOrderDetails later replaces its contents through refresh.
        orderListAdapter = new ThankYouPageAdapter(this,new OrderDetail(),Option);
        orderList.setLayoutManager(new LinearLayoutManager(getContext()));
        orderList.setAdapter(orderListAdapter);
        // Covers the case where the reply arrived before this view was built, or the view is
        // rebuilt; otherwise onResponseReceive fills the list.
        if (orderDetail != null) {
            setOrderDetails();
        }
        return view;
    }

    @Override
    public void onResponseReceive(LoaderMethod method, Object object) {
        // Any other loader method, or a reply that is not an OrderDetail, is ignored, so nothing
        // is shown or tracked.
        if (method == LoaderMethod.ORDER_DEATILS && object instanceof OrderDetail) {
            orderDetail = (OrderDetail) object;
            setOrderDetails();
            if(isShowPopUp){
                ((BaseActivity) getActivity()).showCustomDialog(getActivity(), "Rate The App",
                        "Like our App? Let us know. Rate us on the playstore.", "Rate Now", "No Thanks",
                        false, AppsConstant.APP_RATE);
                isShowPopUp=false;
            }

            // Example: Option "COD" gives PaymentMethod "COD", while an empty Option gives "_NA_",
            // which is then passed to the failure tracker.
            String PaymentMethod;
            if (!TextUtils.isEmpty(Option)) {
                PaymentMethod = Option;
            } else {
                PaymentMethod = "_NA_";
            }

            // Counts as a purchase when the order status says payment was received, or when the
            // method is cash on delivery in any letter case. For example, Option "cod" with
            // payment not yet received is still tracked as a transaction.
            if ((orderDetail.getOrderStatus().getisPaymentReceived() == true) || ("COD".equalsIgnoreCase(PaymentMethod))) {
                GoogleAnalyticsTracker.getInstance().trackTransaction(getBaseActivity(), getString(R.string.sn_thank_you_page), orderDetail);
                FireBaseAnalyticsTracker.getInstance().eCommercePurchase(getBaseActivity(), orderDetail,getString(R.string.sn_thank_you_page));
            } else {
                GoogleAnalyticsTracker.getInstance().trackScreen(getBaseActivity(), getString(R.string.sn_payment_fail_page));
                FireBaseAnalyticsTracker.getInstance().orderFailure(getBaseActivity(), orderDetail,getString(R.string.sn_payment_fail_page),PaymentMethod);
            }

        }
    }



    @Override
    public void onResume() {
        super.onResume();
        FireBaseAnalyticsTracker.getInstance().trackScreen(getActivity(),getString(R.string.sn_thank_you_page));
    }



    /**
     * Sets the host's title and the "4/4" step indicator before the framework start. The casts
     * require the host activity to be a BaseActivity.
     */
    @Override
    public void onStart() {
        ((BaseActivity) getActivity()).tvTitle.setText(VersionUtils.getString(getActivity(),R.string.order_detail));
        ((BaseActivity) getActivity()).tvPageInfo.setText("4/4");
        super.onStart();
    }

    /**
     * Carries RestartHomePage over from the current CheckOutActivity, if that is the host, so the
     * new checkout keeps it. The order id is passed under the key given in nextPageKey.
     */
    public void retryPayment(String orderId) {
        String RastartHomePage="";
        if(getBaseActivity() instanceof CheckOutActivity){
            RastartHomePage=((CheckOutActivity)getBaseActivity()).RestartHomePage;
        }
        Intent intent = new Intent(getBaseActivity(), CheckOutActivity.class);
        if(!TextUtils.isEmpty(RastartHomePage)){
            intent.putExtra("RestartHomePage",RastartHomePage);
        }
        intent.putExtra("nextPage", 12);
        intent.putExtra("nextPageValue", orderId);
        intent.putExtra("nextPageKey","orderIdParam");
        overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
        startActivity(intent);
        // finish after startActivity closes the current screen, so back does not return to this
        // confirmation.
        finish();
    }

    /**
     * A null reminder opens the editor without "Data". The editor replaces the flMiddle container
     * and is added to the back stack, so back returns here.
     */
    public void setEditableReminder(ReminderDetail reminder) {

        Fragment nextFragment =new AddEditReminderFragment();
        FragmentManager fragmentManager = getFragmentManager();
        Bundle bundle = new Bundle();
        if(reminder!=null) {
            bundle.putParcelable("Data", reminder);
        }
        bundle.putInt("nextPage", 17);
        nextFragment.setArguments(bundle);
        FragmentTransaction fragmentTransaction1 = fragmentManager.beginTransaction();
        fragmentTransaction1.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
        fragmentTransaction1.replace(R.id.flMiddle, nextFragment);
        fragmentTransaction1.addToBackStack(null);
        fragmentTransaction1.commit();
    }
}
