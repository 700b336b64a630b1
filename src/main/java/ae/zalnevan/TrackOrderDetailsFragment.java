/*
 * Shows tracking details for one sub-order. onCreate requests the sub-order named by the
 * suborderId argument, and onCreateView binds every view and both list adapters. onResponseReceive
 * stores the TrackOrderDetail and, if the fragment is attached, SetOrderDetails fills in the
 * recipient, delivery, prices, identifiers and a three-step progress timeline. The reply can
 * arrive before or after the view is built, so onCreateView also calls SetOrderDetails when
 * orderInfo is already set. A reply that is not a TrackOrderDetail shows a toast and leaves the
 * screen by popping the back stack.
 */
package ae.zalnevan;

import ae.rallazo.OrderChargesAdapter;
import ae.rallazo.ProductListTrackAdapter;
import ae.brisarex.AppsConstant;
import ae.brisarex.FireBaseAnalyticsTracker;
import ae.brisarex.GoogleAnalyticsTracker;
import ae.brisarex.Services;
import ae.brivilia.R;
import ae.obritor.RecipientDetail;
import ae.obritor.TrackOrderDetail;
import ae.beldelix.CalenderUtils;
import ae.beldelix.ImageHelper;
import ae.beldelix.Logger;
import ae.beldelix.StringUtils;
import ae.beldelix.VersionUtils;
import ae.talrero.LoaderMethod;
import ae.talrero.UrlBuilder;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class TrackOrderDetailsFragment extends BaseFragment {

    private ProductListTrackAdapter mAdapter;
    /**
     * Null until the server reply arrives. SetOrderDetails dereferences it without a check, so it
     * must only run once this is set.
     */
    private TrackOrderDetail orderInfo;
    /**
     * Bound in onCreateView. SetOrderDetails writes to all of them, so it needs the view to have
     * been created first.
     */
    private TextView tvRecipientName,tvAddressDetails,tvCityDetails,tvMobileDetails,tvDeliveryDate,
            tvDeliveryTime,tvDeliveryMode,tvOrderCreateDate,tvOrderProcessDate,tvOrderDeliveryDate,
            tvOrderCreateLebel,tvOrderProcessLebel,tvOrderDeliveryLebel,tvOrderId,tvSubOrderId,
            tvTrackId,tvRecieverName;
    private ProgressBar pbOrderProcess;
    private ImageView ivProgressBarMarker,ivRecieverSign,ivPodPhotos;
    private String suborderId;
    private OrderChargesAdapter orderChargesAdapter;
    private ConstraintLayout cvShipmentDetails;
    private RatingBar ratingBar;

    /**
     * Copies orderInfo into the views. It first fills the product and price lists and the text
     * fields, then picks the progress-bar state and marker position from the sub-order status, and
     * finally shows the proof-of-delivery panel for delivered express products.
     */
    private void SetOrderDetails() {

        // Normally created in onCreateView; this fallback only matters if the method runs before
        // that.
        if(mAdapter==null) {
            mAdapter = new ProductListTrackAdapter(getBaseActivity(), new ArrayList<>());
        }
        mAdapter.refresh(orderInfo.getProductDetails());

        tvRecipientName.setText(orderInfo.getRecipientDetails().getRecipientName());
        tvAddressDetails.setText(orderInfo.getRecipientDetails().getAddress1());
        tvMobileDetails.setText(getMobileDetails(orderInfo.getRecipientDetails()));
        tvCityDetails.setText(getCityName(orderInfo.getRecipientDetails()));
        tvDeliveryDate.setText(CalenderUtils.getTrackOrderDate(orderInfo.getDeliveryDetail().getEstimatedDeliveryDate()));
        tvDeliveryMode.setText(orderInfo.getDeliveryDetail().getShipmentMethodType());
        // For example, start "10:00" and end "14:00" produce "10:00-14:00 hrs".
        tvDeliveryTime.setText(orderInfo.getDeliveryDetail().getStartTime() + "-"+orderInfo.getDeliveryDetail().getEndTime() + " hrs");
        orderChargesAdapter.refresh(orderInfo.getPriceDetails().getPrices());

        // TextUtils.isEmpty is true for both null and "", so the tracking line is hidden in either
        // case.
        if(TextUtils.isEmpty(orderInfo.getTrackingIdNumber())){
            tvTrackId.setVisibility(View.GONE);
        }else{
            tvTrackId.setVisibility(View.VISIBLE);
            tvTrackId.setText("AWD No "+orderInfo.getTrackingIdNumber());
        }
        tvSubOrderId.setText("SO -"+orderInfo.getSubOrderId());
        tvOrderId.setText("OR -"+orderInfo.getOrderId());

        // The marker's layout params are changed inside the switch and applied afterward. The cast
        // requires the marker's parent to be a FrameLayout.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) ivProgressBarMarker.getLayoutParams();

        // The match is exact and case-sensitive, and a null status throws NullPointerException in
        // a String switch. In-transit statuses give 50% progress with a centered marker.
        // "Delivered" gives 100% in green with the marker at the end, and attempted deliveries
        // give 100% in red at the end. Any other status gives 0% with only the first step shown,
        // labelled with the raw status.
        switch (orderInfo.getSubOrderStatus()){
            case "Ready to be Shipped":
            case "Shipped":
            case "Dispatched":
            case "Lost In Transit":
            case "Out For Delivery": {
                pbOrderProcess.setProgress(50);
                tvOrderCreateDate.setText(orderInfo.getOrderDate() + " Hrs");
                // While in transit, the middle date is the last update stamp and the third is the
                // formatted estimated delivery date.
                tvOrderProcessDate.setText(orderInfo.getLastUpdatedStamp() + " Hrs");
                tvOrderDeliveryDate.setText(CalenderUtils.getTrackOrderStatusDate(orderInfo.getDeliveryDetail().getEstimatedDeliveryDate())+ " Hrs");
                tvOrderCreateDate.setVisibility(View.VISIBLE);
                tvOrderProcessDate.setVisibility(View.VISIBLE);
                tvOrderDeliveryDate.setVisibility(View.VISIBLE);
                tvOrderCreateLebel.setText("Ordered");
                tvOrderProcessLebel.setText("Out For Delivery");
                tvOrderDeliveryLebel.setText("To be Delivered");
                tvOrderCreateLebel.setVisibility(View.VISIBLE);
                tvOrderProcessLebel.setVisibility(View.VISIBLE);
                tvOrderDeliveryLebel.setVisibility(View.VISIBLE);
                ivProgressBarMarker.setVisibility(View.VISIBLE);
                params.gravity = Gravity.CENTER;
                break;
            }
            case "Delivered":{
                pbOrderProcess.setProgress(100);
                tvOrderCreateDate.setText(orderInfo.getOrderDate() + " Hrs");
                tvOrderProcessDate.setText(orderInfo.getOutForDeliveryStatusDate() + " Hrs");
                tvOrderDeliveryDate.setText(orderInfo.getDeliveredDate() + " Hrs");
                tvOrderCreateDate.setVisibility(View.VISIBLE);
                tvOrderProcessDate.setVisibility(View.VISIBLE);
                tvOrderDeliveryDate.setVisibility(View.VISIBLE);
                tvOrderCreateLebel.setText("Ordered");
                tvOrderProcessLebel.setText("Out For Delivery");
                tvOrderDeliveryLebel.setText("Delivered On");
                tvOrderCreateLebel.setVisibility(View.VISIBLE);
                tvOrderProcessLebel.setVisibility(View.VISIBLE);
                tvOrderDeliveryLebel.setVisibility(View.VISIBLE);
                // Delivered steps are colored green. Nothing resets these colors, so a view reused
                // with another status keeps the last color set.
                tvOrderDeliveryLebel.setTextColor(VersionUtils.getColor(getBaseActivity(),R.color.thanku_price_green));
                tvOrderDeliveryDate.setTextColor(VersionUtils.getColor(getBaseActivity(),R.color.thanku_price_green));
                ivProgressBarMarker.setVisibility(View.VISIBLE);
                params.gravity = Gravity.END;
                break;
            }
            case "Delivery Attempted":
            case "Attempted":{
                pbOrderProcess.setProgress(100);
                tvOrderCreateDate.setText(orderInfo.getOrderDate() + " Hrs");
                tvOrderProcessDate.setText(orderInfo.getOutForDeliveryStatusDate() + " Hrs");
                // Attempted deliveries also read getDeliveredDate for the third step, but label it
                // "Attempted" and color it red.
                tvOrderDeliveryDate.setText(orderInfo.getDeliveredDate() + " Hrs");
                tvOrderCreateDate.setVisibility(View.VISIBLE);
                tvOrderProcessDate.setVisibility(View.VISIBLE);
                tvOrderDeliveryDate.setVisibility(View.VISIBLE);
                tvOrderCreateLebel.setText("Ordered");
                tvOrderProcessLebel.setText("Out For Delivery");
                tvOrderDeliveryLebel.setText("Attempted");
                tvOrderCreateLebel.setVisibility(View.VISIBLE);
                tvOrderProcessLebel.setVisibility(View.VISIBLE);
                tvOrderDeliveryLebel.setVisibility(View.VISIBLE);
                tvOrderDeliveryLebel.setTextColor(VersionUtils.getColor(getBaseActivity(),R.color.thanku_price_red));
                tvOrderDeliveryDate.setTextColor(VersionUtils.getColor(getBaseActivity(),R.color.thanku_price_red));
                ivProgressBarMarker.setVisibility(View.VISIBLE);
                params.gravity = Gravity.END;
                break;
            }
            default:
                tvOrderCreateDate.setText(orderInfo.getOrderDate() + " Hrs");
                pbOrderProcess.setProgress(0);
                tvOrderCreateDate.setVisibility(View.VISIBLE);
                tvOrderProcessDate.setVisibility(View.GONE);
                tvOrderDeliveryDate.setVisibility(View.GONE);
                // For unmatched statuses, the first label shows the status text itself instead of
                // "Ordered".
                tvOrderCreateLebel.setText(orderInfo.getSubOrderStatus());
                tvOrderCreateLebel.setVisibility(View.VISIBLE);
                tvOrderProcessLebel.setVisibility(View.GONE);
                tvOrderDeliveryLebel.setVisibility(View.GONE);
                ivProgressBarMarker.setVisibility(View.VISIBLE);
                params.gravity = Gravity.START;
        }

        // Required for the gravity change above to take effect on the marker.
        ivProgressBarMarker.setLayoutParams(params);

       // The status check here ignores case, unlike the switch above. The receiver panel appears
       // only when the product is express and the status reads "delivered".
       if(orderInfo.getExpressProduct() && orderInfo.getSubOrderStatus().equalsIgnoreCase("Delivered")) {
           cvShipmentDetails.setVisibility(View.VISIBLE);
           TrackOrderDetail order = orderInfo;
           tvRecieverName.setText(order.getShipmentDeliveryDetails().getReceiverName());
           ImageHelper.getInstance().setImageAndFitInView(getBaseActivity(), ivRecieverSign, order.getShipmentDeliveryDetails().getSign());
           // The rating arrives as a string and is converted with StringUtils.getInt before being
           // given to the RatingBar.
           int rating=StringUtils.getInt(order.getShipmentDeliveryDetails().getReceiverRating());
           ratingBar.setRating(rating);
           // The first proof-of-delivery photo is shown as a thumbnail. Tapping it opens a gallery
           // with the whole list, read from orderInfo at tap time.
           if(order.getShipmentDeliveryDetails().getPodPhoto()!=null && order.getShipmentDeliveryDetails().getPodPhoto().size()>0){
               ivPodPhotos.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View v) {
                       ImageGallaryFragment imageGalleryFragment=new ImageGallaryFragment();
                       imageGalleryFragment.ImageList=orderInfo.getShipmentDeliveryDetails().getPodPhoto();
                       imageGalleryFragment.show(getFragmentManager(), "");
                   }
               });
               ImageHelper.getInstance().setImageAndFitInView(getBaseActivity(), ivPodPhotos, order.getShipmentDeliveryDetails().getPodPhoto().get(0));
           }
       }
       else{
           cvShipmentDetails.setVisibility(View.GONE);
       }
    }

    /**
     * Returns the capitalized city, or "" when the city is null or empty, so the text view never
     * receives null from here.
     */
    private String getCityName(RecipientDetail recipientDetail) {
        String city = recipientDetail.getCity();
        if (!TextUtils.isEmpty(city)) {
            city = StringUtils.capitalize(recipientDetail.getCity());
        } else {
            city = "";
        }
        return city;
    }

    private String getMobileDetails(RecipientDetail recipientDetail) {
        // Formats the recipient number with the R.string.phone resource template.
        return getBaseActivity().getString(R.string.phone, recipientDetail.getRecipientNumber());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // suborderId stays null if it is not among the arguments. The request uses it as given,
        // and the reply comes back under LoaderMethod.TRACKORDER_DETAIL.
        super.onCreate(savedInstanceState);
        if(getArguments()!=null){
            suborderId=getArguments().getString("suborderId");
        }
        Bundle bundle = new Bundle();
        bundle.putString(AppsConstant.URL, UrlBuilder.getSubOrderDetails(Services.TRACK_ORDER,suborderId));
        bundle.putString(AppsConstant.METHOD, AppsConstant.GET);
        bundle.putString(AppsConstant.PARAMS, "");
        requestServer(bundle, LoaderMethod.TRACKORDER_DETAIL);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_track_order_details, container, false);
        tvRecipientName=(TextView)view.findViewById(R.id.tvRecipientName);
        tvAddressDetails=(TextView)view.findViewById(R.id.tvAddressDetails);
        tvCityDetails=(TextView)view.findViewById(R.id.tvCityDetails);
        tvMobileDetails=(TextView)view.findViewById(R.id.tvMobileDetails);
        RecyclerView rlProductsList = (RecyclerView) view.findViewById(R.id.rvProductsList);
        tvDeliveryDate=(TextView) view.findViewById(R.id.tvDeliveryDate);
        tvDeliveryTime=(TextView) view.findViewById(R.id.tvDeliveryTime);
        tvDeliveryMode=(TextView) view.findViewById(R.id.tvDeliveryMode);

        tvOrderCreateDate=(TextView) view.findViewById(R.id.tvOrderCreateDate);
        tvOrderProcessDate=(TextView) view.findViewById(R.id.tvOrderProcessDate);
        tvOrderDeliveryDate=(TextView) view.findViewById(R.id.tvOrderDeliveryDate);

        tvOrderCreateLebel=(TextView) view.findViewById(R.id.tvOrderCreateLebel);
        tvOrderProcessLebel=(TextView) view.findViewById(R.id.tvOrderProcessLebel);
        tvOrderDeliveryLebel=(TextView) view.findViewById(R.id.tvOrderDeliveryLebel);

        pbOrderProcess=(ProgressBar) view.findViewById(R.id.pbOrderProcess);
        ivProgressBarMarker=(ImageView) view.findViewById(R.id.ivProgressBarMarker);
        tvOrderId=(TextView) view.findViewById(R.id.tvOrderId);
        tvSubOrderId=(TextView) view.findViewById(R.id.tvSubOrderId);
        tvTrackId=(TextView) view.findViewById(R.id.tvTrackId);
        cvShipmentDetails = (ConstraintLayout)view.findViewById(R.id.cvShipmentDetails);
        tvRecieverName = (TextView)view.findViewById(R.id.tvRecieverName);
        ivRecieverSign=(ImageView) view.findViewById(R.id.ivRecieverSign);
        ivPodPhotos=(ImageView) view.findViewById(R.id.ivPodPhotos);
        ratingBar=(RatingBar) view.findViewById(R.id.ratingBar);


        // A fresh empty adapter is made each time the view is created; SetOrderDetails refreshes
        // it with the products.
        mAdapter = new ProductListTrackAdapter(getBaseActivity(), new ArrayList<>());
        RecyclerView rvPrice=(RecyclerView) view.findViewById(R.id.rvPrice);
        orderChargesAdapter=new OrderChargesAdapter(OrderChargesAdapter.TO,new ArrayList<>());
        rvPrice.setAdapter(orderChargesAdapter);
        // Nested scrolling is turned off on both lists, so they move with their scrolling parent
        // rather than scrolling on their own.
        rlProductsList.setHasFixedSize(true);
        rlProductsList.setNestedScrollingEnabled(false);
        rvPrice.setHasFixedSize(true);
        rvPrice.setNestedScrollingEnabled(false);
        setPageTitle(VersionUtils.getString(getBaseActivity(), R.string.sn_track_order));
        rlProductsList.setAdapter(mAdapter);
        // Handles a reply that arrived while no view was attached, since onResponseReceive skips
        // drawing when the fragment is not added.
        if (orderInfo != null) {
            SetOrderDetails();
        }
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResponseReceive(LoaderMethod method, Object object) {
        switch (method) {
            case TRACKORDER_DETAIL: {
                // The data is stored even when the fragment is not added, so the next onCreateView
                // can draw it.
                if (object instanceof TrackOrderDetail) {
                    orderInfo = (TrackOrderDetail) object;
                    if (isAdded()) {
                        SetOrderDetails();
                    }
                }else {
                    // Any reply that is not a TrackOrderDetail is treated as an invalid order
                    // number.
                    Toast.makeText(getBaseActivity(), "Please enter valid order no", Toast.LENGTH_LONG).show();
                    // Leaving through the back stack can throw. In that case the error is logged
                    // and the activity's back handling is used instead.
                    try {
                        if (getFragmentManager() != null) {
                            getFragmentManager().popBackStack();
                        }
                    } catch (Exception e) {
                        Logger.e("TrackOrderDetail", e);
                        getBaseActivity().onBackPressed();
                    }
                }
            }
            break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logs this screen to both trackers on every resume, including when returning from another
        // screen.
        GoogleAnalyticsTracker.getInstance().trackScreen(getBaseActivity(), getString(R.string.sn_track_order_details));
        FireBaseAnalyticsTracker.getInstance().trackScreen(getBaseActivity(), getString(R.string.sn_track_order_details));
    }
}
