/*
 * Lets the user pick add-on products for a gift and then continues to the cart or to checkout.
 * onCreateView reads the gift and delivery details from the arguments, sets up a two-column grid
 * and requests the add-on list. Each button posts the add-on choice to the cart service. That
 * reply triggers a next-step request, and its reply opens the cart page or the checkout page and
 * finishes this activity. The nextPage argument picks the chain: "AddToCart" leads to the cart,
 * and another value leads to checkout. cartItems, built from the selected add-ons, is sent to
 * Firebase analytics at the end when it is not empty.
 */
package ae.zalnevan;

import ae.rallazo.PersonaliseAdapter;
import ae.brisarex.AppsConstant;
import ae.brisarex.FireBaseAnalyticsTracker;
import ae.brisarex.GoogleAnalyticsTracker;
import ae.brisarex.Services;
import ae.brivilia.CartPageActivity;
import ae.brivilia.CheckOutActivity;
import ae.brivilia.R;
import ae.obritor.DeliveryItemDetail;
import ae.obritor.DeliveryProductDetail;
import ae.obritor.GiftDetail;
import ae.obritor.ProductDetail;
import ae.beldelix.StringUtils;
import ae.talrero.LoaderMethod;
import ae.talrero.ParameterBuilder;
import ae.talrero.UrlBuilder;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class AddOnListFragment extends BaseFragment {

    /**
     * Grid adapter; it starts empty and is refreshed when the add-on list arrives.
     */
    private PersonaliseAdapter mAdapter;
    /**
     * Add-on products from the ADDON_LIST reply; entries flagged by getIsAddOnSelected count as
     * chosen, and the whole list is passed to both add-on requests.
     */
    private ArrayList<ProductDetail>addOnList = new ArrayList<>();
    /**
     * Analytics items for the selected add-ons, rebuilt on each continue click and reported after
     * the next-step reply.
     */
    private ArrayList<DeliveryItemDetail> cartItems;
    /**
     * Kept as a field so onResponseReceive can click it when no add-ons come back.
     */
    private Button continue_btn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.more_gifts, container, false);
        cartItems = new ArrayList<>();
        // The arguments must be set; these values are captured by the click listeners and by the
        // add-on list request below.
        final GiftDetail productInfo = (GiftDetail) getArguments().getParcelable("DATA");
        final String countryGeoId = getArguments()
                .getString("countryGeoId");
        final String selecteProductId = getArguments()
                .getString("selecteProductId");
        final String matchedPincode = getArguments()
                .getString("matchedPincode");
        final String selectedDate = getArguments()
                .getString("selectedDate");
        final String shippingMethodId = getArguments()
                .getString("shippingMethodId");
        final String timeslotId = getArguments().getString(
                "timeslotId");

        final String NextPage = getArguments().getString(
                "nextPage");
        RecyclerView mainGrid = v.findViewById(R.id.rvProductsList);
        mAdapter = new PersonaliseAdapter(this, new ArrayList<>());
        GridLayoutManager layoutManager = new GridLayoutManager(getBaseActivity(), 2);
        mainGrid.setLayoutManager(layoutManager);
        mainGrid.setAdapter(mAdapter);

        Button btn_noThanks = v.findViewById(R.id.btnNoThanks);

        // Posts the no-add-on request with the same delivery details; its reply follows the same
        // next-step chain as continue.
        btn_noThanks.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Bundle addAddOnBundle = new Bundle();
                addAddOnBundle.putString(AppsConstant.URL, UrlBuilder.getUrl(Services.ADD_ADDON_TO_CART));
                addAddOnBundle.putString(AppsConstant.METHOD, AppsConstant.POST);
                addAddOnBundle.putString(AppsConstant.PARAMS, ParameterBuilder.getNoAddOn(selecteProductId, matchedPincode, selectedDate, shippingMethodId, timeslotId, addOnList, countryGeoId));
                LoaderMethod method;
                if (NextPage.equalsIgnoreCase("AddToCart")){
                    method =  LoaderMethod.ADD_ADDON_ADDTOCART;
                } else {
                    method = LoaderMethod.ADD_ADDON_BUYNOW;
                }

                requestServer(addAddOnBundle, method);
            }
        });

        continue_btn = v.findViewById(R.id.continue_btn);
        continue_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reset on each click so repeated clicks do not pile up items.
                cartItems = new ArrayList<>();
                ArrayList<ProductDetail> selectedAddOnList = new ArrayList<>();
                String productIds= "";
                if (addOnList != null && addOnList.size() > 0) {
                    for (ProductDetail deatil : addOnList) {
                        // For each selected add-on, an analytics item is built with the gift's
                        // primary category id and the add-on's id, name and price.
                        if (deatil.getIsAddOnSelected()) {
                            selectedAddOnList.add(deatil);
                            if (!TextUtils.isEmpty(productIds)) {
                                productIds = productIds + ",";
                            }
                            productIds = productIds + deatil.getProductId();
                            DeliveryItemDetail item = new DeliveryItemDetail();
                            DeliveryProductDetail objDeliveryProduct = new DeliveryProductDetail();
                            objDeliveryProduct.setProductId(deatil.getProductId());
                            objDeliveryProduct.setProductName(deatil.getProductName());
                            item.setProductPrimaryCategoryId(productInfo.getPrimaryProductCategoryId());
                            // The price is turned into text and parsed back to a double by
                            // StringUtils.getDouble.
                            objDeliveryProduct.setPrice(StringUtils.getDouble(deatil.getPrice() + ""));
                            item.setDeliveryProductDetail(objDeliveryProduct);
                            cartItems.add(item);
                        }
                    }
                }

                Bundle addAddOnBundle = new Bundle();
                addAddOnBundle.putString(AppsConstant.URL, UrlBuilder.getUrl(Services.ADD_ADDON_TO_CART));
                addAddOnBundle.putString(AppsConstant.METHOD, AppsConstant.POST);
                // The whole addOnList is sent, selected or not.
                addAddOnBundle.putString(AppsConstant.PARAMS, ParameterBuilder.getAddOn(selecteProductId, matchedPincode, selectedDate, shippingMethodId, timeslotId, addOnList, countryGeoId));
                LoaderMethod method;
                // Comparing from the constant side means a missing nextPage simply selects buy
                // now.
                if ("AddToCart".equalsIgnoreCase(NextPage)){
                    method = LoaderMethod.ADD_ADDON_ADDTOCART;
                } else {
                    method =  LoaderMethod.ADD_ADDON_BUYNOW;
                }
                requestServer(addAddOnBundle, method);
            }
        });

        Bundle addOnListBundle = new Bundle();
        // The add-on list is requested for the product, pincode, shipping method, the gift's
        // primary category and the time slot.
        addOnListBundle.putString(AppsConstant.URL, UrlBuilder.getAddOnList(Services.PRODUCT_ADDONS, selecteProductId, matchedPincode, shippingMethodId, productInfo.getPrimaryProductCategoryId(), timeslotId));
        addOnListBundle.putString(AppsConstant.METHOD, AppsConstant.GET);
        addOnListBundle.putString(AppsConstant.PARAMS, "");
        requestServer(addOnListBundle, LoaderMethod.ADDON_LIST);
        return v;
    }

    @Override
    public void onResponseReceive(LoaderMethod method, Object response) {
        if (method == LoaderMethod.ADDON_LIST) {
            if (response instanceof ArrayList) {
                ArrayList<ProductDetail> arrProducts = (ArrayList<ProductDetail>) response;
                // A non-empty list is shown and waits for the user; an empty list, or a reply of
                // another type, leads to the automatic continue click, which selects nothing, so
                // cartItems stays empty and no addToCart event is sent.
                if (arrProducts.size() > 0) {
                    addOnList = arrProducts;
                    mAdapter.refresh(addOnList);
                    return;
                }
            }
            // No add-ons available: continue without any selection
            continue_btn.performClick();
        } else if (method == LoaderMethod.ADD_ADDON_BUYNOW) {
            // Both add-on replies send the same empty POST to the next-step service; only the
            // loader method differs, so that reply knows whether to open the cart or checkout.
            Bundle nextPageBundle = new Bundle();
            nextPageBundle.putString(AppsConstant.URL, UrlBuilder.getUrl(Services.UPDATE_CART_AND_GET_NEXT));
            nextPageBundle.putString(AppsConstant.METHOD, AppsConstant.POST);
            nextPageBundle.putString(AppsConstant.PARAMS, "");
            requestServer(nextPageBundle, LoaderMethod.UPDATE_NEXT_BUYNOW);
        } else if (method == LoaderMethod.ADD_ADDON_ADDTOCART) {
            Bundle nextPageBundle = new Bundle();
            nextPageBundle.putString(AppsConstant.URL, UrlBuilder.getUrl(Services.UPDATE_CART_AND_GET_NEXT));
            nextPageBundle.putString(AppsConstant.METHOD, AppsConstant.POST);
            nextPageBundle.putString(AppsConstant.PARAMS, "");
            requestServer(nextPageBundle, LoaderMethod.UPDATE_NEXT_ADDTOCART);
        } else if (method == LoaderMethod.UPDATE_NEXT_ADDTOCART) {
            // Cart chain: shows a toast, reports the items if there are any, opens the cart page
            // and finishes this activity.
            Toast.makeText(getFragmentActivity(), "ProductDetail added successfully to cart.", Toast.LENGTH_LONG).show();
            if (cartItems != null && cartItems.size() > 0) {
                FireBaseAnalyticsTracker.getInstance().addToCart(getBaseActivity(), cartItems);
            }
            Intent cartPageActivity = new Intent(getContext(), CartPageActivity.class);
            startActivity(cartPageActivity);
            getFragmentActivity().overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
            getFragmentActivity().finish();
        } else if (method == LoaderMethod.UPDATE_NEXT_BUYNOW){
            // The next-step reply is expected to be a String; "deliveryaddress" in any case is
            // stored in AppsConstant.nextPage, and CheckOutActivity.loginStatus is set to 0 before
            // checkout opens.
            String result = (String) response;
            if (!TextUtils.isEmpty(result)) {
                if (result.equalsIgnoreCase("deliveryaddress")) {
                    AppsConstant.nextPage = result;
                    CheckOutActivity.loginStatus = 0;
                }
            }

            if (cartItems != null && cartItems.size() > 0) {
                FireBaseAnalyticsTracker.getInstance().addToCart(getBaseActivity(), cartItems);
            }
            Intent checkOutActivity = new Intent(getContext(), CheckOutActivity.class);
            startActivity(checkOutActivity);
            getFragmentActivity().overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
            getFragmentActivity().finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both trackers record the same add-on gifts screen name.
        GoogleAnalyticsTracker.getInstance().trackScreen(getFragmentActivity(), getString(R.string.sn_addon_gifts));
        FireBaseAnalyticsTracker.getInstance().trackScreen(getFragmentActivity(), getString(R.string.sn_addon_gifts));
    }
}
