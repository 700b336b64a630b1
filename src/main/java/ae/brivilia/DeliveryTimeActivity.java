/*
 * Lets the user pick a shipping method and time slot for one product and returns the choice to the
 * caller. initialize reads the product, pin code and date from the intent and requests the methods
 * and slots for them. The reply fills ExpShippingMethodAdapter and preselects the first method and
 * its first slot. The adapter's callbacks, through ItemSelectionListener, update the chosen
 * fields, and the proceed button sends them back with RESULT_OK.
 */
package ae.brivilia;

import ae.rallazo.ExpShippingMethodAdapter;
import ae.brisarex.AppsConstant;
import ae.brisarex.FireBaseAnalyticsTracker;
import ae.brisarex.GoogleAnalyticsTracker;
import ae.brisarex.Services;
import ae.evberex.ItemSelectionListener;
import ae.obritor.GiftDetail;
import ae.obritor.ShippingMethodDetail;
import ae.obritor.TimeSlotDetail;
import ae.beldelix.CalenderUtils;
import ae.beldelix.FNPUtil;
import ae.talrero.LoaderMethod;
import ae.talrero.UrlBuilder;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class DeliveryTimeActivity extends ServerSupportActivity implements ItemSelectionListener {


    LinearLayout view;
    RecyclerView rvShippingMethod;
    private ExpShippingMethodAdapter mExpTimeSlotAdapter;

    /**
     * Read from the "selectedProduct" extra. It may be null, and the request then sends empty
     * strings for the product id and the last URL argument.
     */
    GiftDetail productInfo;
    ArrayList<String> arrCal;
    /**
     * Filled by the setSelected methods and sent back as result extras. startTime and endTime hold
     * "HH:mm" strings.
     */
    String shippingMethodId, shippingMethodName, timeslotId, startTime, endTime, matchedPinCode, shippingPrice;

    /**
     * Stays empty until a non-empty TIME_SLOT reply replaces it. The selection callbacks index
     * into it with selectedShippingMethodPos.
     */
    ArrayList<ShippingMethodDetail> shippingList = new ArrayList<>();
    String selectedDate = "";
    /**
     * timeSlot and shippingMethod stay "" until the user picks a slot or a method. Preselecting on
     * load does not set them.
     */
    String timeSlot = "";
    String shippingMethod = "";
    /**
     * Index of the current method in shippingList. It starts at 0, which is the method preselected
     * when the list loads.
     */
    private int selectedShippingMethodPos = 0;


    /**
     * Overloads the framework's setResult. The "shipingMethod" key is written exactly as it stands
     * here.
     */
    private void setResult() {
        Intent intent = new Intent();
        intent.putExtra("shippingMethodId", shippingMethodId);
        intent.putExtra("shippingMethodName", shippingMethodName);
        intent.putExtra("shippingPrice", shippingPrice);
        intent.putExtra("timeslotId", timeslotId);
        intent.putExtra("startTime", startTime);
        intent.putExtra("endTime", endTime);
        intent.putExtra("timeslot", timeSlot);
        intent.putExtra("shipingMethod", shippingMethod);
        // The "dates" extra is added only when arrCal is non-null and has at least one entry.
        if (arrCal != null && arrCal.size() > 0)
            intent.putExtra("dates", arrCal);
        setResult(RESULT_OK, intent);
        finish();
    }


    /**
     * Updates only the method fields. The time-slot fields keep their old values until
     * setSelectedTimeSlot runs.
     */
    private void setSelectedShippingMethod(ShippingMethodDetail shippingMethodDetail) {
        shippingMethodId = shippingMethodDetail.getShippingMethodId();
        shippingMethodName = shippingMethodDetail.getShippingMethodName();
        shippingPrice = shippingMethodDetail.getPrice();
    }


    private void setSelectedDetails(ShippingMethodDetail shippingMethodDetail, TimeSlotDetail timeSlotDetail) {
        shippingMethodId = shippingMethodDetail.getShippingMethodId();
        shippingMethodName = shippingMethodDetail.getShippingMethodName();
        shippingPrice = shippingMethodDetail.getPrice();
        timeslotId = timeSlotDetail.getTimeslotId();
        // The times are reformatted from "HH:mm:ss" to "HH:mm", for example "09:30:00" becomes
        // "09:30".
        startTime = CalenderUtils.getDate(timeSlotDetail.getStartTime(), "HH:mm:ss", "HH:mm");
        endTime = CalenderUtils.getDate(timeSlotDetail.getEndTime(), "HH:mm:ss", "HH:mm");
    }

    private void setSelectedTimeSlot(TimeSlotDetail timeSlotDetail) {
        timeslotId = timeSlotDetail.getTimeslotId();
        startTime = CalenderUtils.getDate(timeSlotDetail.getStartTime(), "HH:mm:ss", "HH:mm");
        endTime = CalenderUtils.getDate(timeSlotDetail.getEndTime(), "HH:mm:ss", "HH:mm");
    }

    @Override

    public void initialize() {
        view = (LinearLayout) layoutInflater.inflate(R.layout.activity_delivery_timeslot, null);
        llMiddle.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (toolbar != null) {
            toolbar.setNavigationIcon(R.drawable.backarrow_white);
        }
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Sets the class loader first, so the Parcelable extra can be rebuilt as GiftDetail with
        // the app's classes.
        getIntent().setExtrasClassLoader(getClassLoader());
        productInfo = getIntent().getParcelableExtra("selectedProduct");
        matchedPinCode = getIntent().getStringExtra("matchedPincode");

        ivIcon.setVisibility(View.VISIBLE);
        ivIcon.setImageResource(R.drawable.fnpsquare_logo);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(getString(R.string.selected_shipping_method));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        rvShippingMethod = findViewById(R.id.rvShippingMethod);
        Button btnProceedDelivery = (Button)findViewById(R.id.btnProceedDelivery);
        btnProceedDelivery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult();
            }
        });

        Bundle bundle = new Bundle();
        rvShippingMethod.setVisibility(View.VISIBLE);
        selectedDate = getIntent().getStringExtra("Datepicked");
        // The GET URL carries the product id, the "matchedPincode" extra and the "Datepicked"
        // extra. The reply comes back to onResponseReceive as TIME_SLOT.
        bundle.putString(AppsConstant.URL, UrlBuilder.getShippingAndTimeSlot(Services.SHIPPING_AND_TIME_SLOT, productInfo != null ? productInfo.getProductId() : "", matchedPinCode, selectedDate, productInfo != null ? "ARE" : ""));
        bundle.putString(AppsConstant.METHOD, AppsConstant.GET);
        bundle.putString(AppsConstant.PARAMS, "");
        requestServer(bundle, LoaderMethod.TIME_SLOT);
        rvShippingMethod.setLayoutManager(new LinearLayoutManager(this));
        rvShippingMethod.setItemAnimator(new DefaultItemAnimator());
        // Starts with an empty list and position 0, and is filled by refresh when the reply
        // arrives.
        mExpTimeSlotAdapter = new ExpShippingMethodAdapter(this, new ArrayList<ShippingMethodDetail>(), this, 0);
        rvShippingMethod.setAdapter(mExpTimeSlotAdapter);

    }




    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    @Override
    public void onResponseReceive(LoaderMethod method, Object object) {
        switch (method) {
            case TIME_SLOT:
                // An empty list, or any object that isn't an ArrayList, shows a toast and closes
                // the activity with no result set.
                if (object instanceof ArrayList && ((ArrayList) object).size() > 0) {
                    shippingList = (ArrayList<ShippingMethodDetail>) object;
                    ShippingMethodDetail shippingMethodDetail = shippingList.get(0);
                    setSelectedShippingMethod(shippingMethodDetail);
                    // Assumes the first method has at least one time slot, and takes slot 0 as the
                    // default choice.
                    setSelectedTimeSlot(shippingMethodDetail.getTimeSlotsList().get(0));
                    // Builds comma-separated "name:price" pairs. For example, methods A at 10 and
                    // B at 25 give "A:10,B:25".
                    StringBuilder sb = new StringBuilder();
                    for (int i=0; i < shippingList.size(); i++) {
                        ShippingMethodDetail shippingMethodDetail1 = shippingList.get(i);
                        if (i != 0) {
                            sb.append(",");
                        }
                        sb.append(shippingMethodDetail1.getShippingMethodName());
                        sb.append(":");
                        sb.append(shippingMethodDetail1.getPrice());
                    }
                    GoogleAnalyticsTracker.getInstance().trackScreen(this, getString(R.string.sn_choose_shipping));
                    FireBaseAnalyticsTracker.getInstance().trackScreen(this, getString(R.string.sn_choose_shipping));
                    // Redraws the list with the current method index, which is 0 after a fresh
                    // load.
                    mExpTimeSlotAdapter.refresh(shippingList, selectedShippingMethodPos);
                } else {
                    Toast.makeText(this, "No Time Slot Available", Toast.LENGTH_LONG).show();
                    finish();
                }

                break;
            default:
                break;
        }
    }

    @Override
    public void onTimeSlotSelected(int pos) {
        // Stores the picked slot as the child position on the current method, so each method keeps
        // its own slot choice.
        shippingList.get(selectedShippingMethodPos).setChildPosition(pos);
        mExpTimeSlotAdapter.refreshSelected(shippingList, selectedShippingMethodPos);
        ShippingMethodDetail shippingMethodDetail = shippingList.get(selectedShippingMethodPos);
        setSelectedShippingMethod(shippingMethodDetail);
        // timeSlot is derived from the whole slot list of the current method, and the chosen slot
        // is then read back through getChildPosition.
        timeSlot = FNPUtil.getTimeSlot(shippingMethodDetail.getTimeSlotsList());
        setSelectedTimeSlot(shippingMethodDetail.getTimeSlotsList().get(shippingMethodDetail.getChildPosition()));

    }

    @Override
    public void onShippingMethodSelected(int selectedChildPos) {
        // The new method's slot comes from its own saved child position, so switching back to a
        // method restores its earlier slot.
        this.selectedShippingMethodPos = selectedChildPos;
        ShippingMethodDetail shippingMethodDetail = shippingList.get(selectedShippingMethodPos);
        setSelectedShippingMethod(shippingMethodDetail);
        // shippingMethod is computed from the full shippingList, not just the chosen entry.
        shippingMethod = FNPUtil.getShippingMethod(shippingList);
        timeSlot = FNPUtil.getTimeSlot(shippingMethodDetail.getTimeSlotsList());
        setSelectedTimeSlot(shippingMethodDetail.getTimeSlotsList().get(shippingMethodDetail.getChildPosition()));

    }
}
