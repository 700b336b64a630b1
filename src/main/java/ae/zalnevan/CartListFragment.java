/*
 * Shows the cart and lets the user remove items, change add-on quantities and go on to checkout.
 * onCreate requests the cart before the view exists and starts with an empty CartDetail, and
 * onCreateView builds the adapter over that placeholder. Each server reply lands in
 * onResponseReceive. A cart reply switches between the cart and empty-cart layouts and refreshes
 * the adapter. A successful delete or quantity update asks for the cart again, and the proceed
 * reply opens CheckOutActivity. DeleteCartItem and UpdateCartItem identify items by their cart
 * item index.
 */
package ae.zalnevan;

import ae.rallazo.CartProductListAdapter;
import ae.brisarex.AppsConstant;
import ae.brisarex.FireBaseAnalyticsTracker;
import ae.brisarex.GoogleAnalyticsTracker;
import ae.brisarex.Services;
import ae.brivilia.CheckOutActivity;
import ae.brivilia.DashBoardActivity;
import ae.brivilia.R;
import ae.obritor.CartDetail;
import ae.obritor.CartItemDetail;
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
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

public class CartListFragment extends BaseFragment {

    private RecyclerView orderList;
    private LinearLayout llCart;
    private LinearLayout llNoCart;
    private CartProductListAdapter orderListAdapter;
    /**
     * The cart currently shown; an empty CartDetail when there are no items.
     */
    private CartDetail detail;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cartview, container, false);
        orderList = (RecyclerView) view.findViewById(R.id.orderList);
        llCart = (LinearLayout) view.findViewById(R.id.llCart);
        llNoCart = (LinearLayout) view.findViewById(R.id.llNoCart);
        Button btnProceed = (Button) view.findViewById(R.id.btnProceed);
        Button btnNo = (Button) view.findViewById(R.id.btnShopNo);

        setProductList();
        // Proceed posts UPDATE_CART_AND_GET_NEXT with empty parameters; the UPDATE_NEXT branch of
        // onResponseReceive handles the reply.
        btnProceed.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putString(AppsConstant.URL, UrlBuilder.getUrl(Services.UPDATE_CART_AND_GET_NEXT));
            bundle.putString(AppsConstant.METHOD, AppsConstant.POST);
            bundle.putString(AppsConstant.PARAMS, "");
            requestServer(bundle, LoaderMethod.UPDATE_NEXT);
        });
        btnNo.setOnClickListener(v -> {
            Intent go = new Intent(getActivity(), DashBoardActivity.class);
            // With FLAG_ACTIVITY_CLEAR_TOP, an existing DashBoardActivity in the task is brought
            // forward, and the activities above it are closed.
            go.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(go);
        });
        return view;
    }

    private void setProductList() {
        // The adapter gets this fragment and the current detail, and is later updated through
        // refresh in updateCartPage.
        orderListAdapter = new CartProductListAdapter(this, detail);
        orderList.setAdapter(orderListAdapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = new Bundle();
        bundle.putString(AppsConstant.URL, UrlBuilder.getUrl(Services.VIEW_CART));
        bundle.putString(AppsConstant.METHOD, AppsConstant.GET);
        bundle.putString(AppsConstant.PARAMS, "");
        // The cart request goes out before detail is assigned; the reply goes through
        // updateCartPage, which replaces detail.
        requestServer(bundle, LoaderMethod.CART_LIST);
        detail = new CartDetail();
    }

    @Override
    public void onResponseReceive(LoaderMethod loaderMethod, Object object) {
        if (loaderMethod == LoaderMethod.CART_LIST) {
            if (object instanceof CartDetail) {
                CartDetail cartDetail = (CartDetail) object;
                // Only status 200 counts as a cart. Any other object type or status falls through
                // to an empty cart at the next step.
                if (cartDetail.getStatusCode() == 200) {
                    updateCartPage(cartDetail);
                    return;
                }
            }
            updateCartPage(new CartDetail());
        } else if (loaderMethod == LoaderMethod.DELETE_CART) {
            // The delete reply must be a non-empty message String. Otherwise nothing happens, with
            // no toast and no reload; if it is, the message is shown and the cart is fetched
            // again.
            if (!(object instanceof String)) {
                return;
            }
            String message = (String) object;
            if (TextUtils.isEmpty(message)) {
                return;
            }
            Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
            Bundle bundle = new Bundle();
            bundle.putString(AppsConstant.URL, UrlBuilder.getUrl(Services.VIEW_CART));
            bundle.putString(AppsConstant.METHOD, AppsConstant.GET);
            bundle.putString(AppsConstant.PARAMS, "");
            requestServer(bundle, LoaderMethod.CART_LIST);
        } else if (loaderMethod == LoaderMethod.UPDATE_ADDON_QTY) {
            // The quantity reply must be Boolean true before the cart is reloaded.
            if (!(object instanceof Boolean) || !(Boolean) object) {
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putString(AppsConstant.URL, UrlBuilder.getUrl(Services.VIEW_CART));
            bundle.putString(AppsConstant.METHOD, AppsConstant.GET);
            bundle.putString(AppsConstant.PARAMS, "");
            requestServer(bundle, LoaderMethod.CART_LIST);
        } else if (loaderMethod == LoaderMethod.UPDATE_NEXT) {
            if (object instanceof String) {
                String message = (String) object;
                if (!TextUtils.isEmpty(message)) {
                    // A case-insensitive "deliveryaddress" sets the static AppsConstant.nextPage
                    // and CheckOutActivity.loginStatus before the activity starts. Other messages
                    // leave them unchanged.
                    if (message.equalsIgnoreCase("deliveryaddress")) {
                        AppsConstant.nextPage = message;
                        CheckOutActivity.loginStatus=0;
                    }
                }
            }
            // CheckOutActivity starts on every UPDATE_NEXT reply, whatever message came back.
            Intent cash = new Intent(getContext(), CheckOutActivity.class);
            startActivity(cash);
            getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }

    }

    private void updateCartPage(CartDetail cartDetail) {
        // A null or empty item vector shows the empty-cart layout. The adapter is refreshed only
        // in the non-empty branch.
        if (cartDetail.getVecsItem() == null || cartDetail.getVecsItem().size() <= 0) {
            detail = new CartDetail();
            llCart.setVisibility(View.GONE);
            llNoCart.setVisibility(View.VISIBLE);
        } else {
            llCart.setVisibility(View.VISIBLE);
            llNoCart.setVisibility(View.GONE);
            detail = cartDetail;
            orderListAdapter.refresh(this.detail);

        }
    }

    public void DeleteCartItem(CartItemDetail item) {
        Bundle bundle = new Bundle();
        // The cart item index is turned into a String and passed to UrlBuilder.getDeleteUrl, and
        // the delete is sent as a GET.
        bundle.putString(AppsConstant.URL, UrlBuilder.getDeleteUrl(Services.DELETE_CART_ITEM,
                "" + item.getCartItemIndex()));
        bundle.putString(AppsConstant.METHOD, AppsConstant.GET);
        bundle.putString(AppsConstant.PARAMS, "");
        requestServer(bundle, LoaderMethod.DELETE_CART);
    }

    public void UpdateCartItem(CartItemDetail item) {
        Bundle bundle = new Bundle();
        bundle.putString(AppsConstant.URL, UrlBuilder.getUrl(Services.UPDATE_ADDON_QUANTITY_PRODUCT));
        bundle.putString(AppsConstant.METHOD, AppsConstant.POST);
        // The parameters come from the item's detail and its cart item index; the reply is handled
        // in the UPDATE_ADDON_QTY branch.
        bundle.putString(AppsConstant.PARAMS, ParameterBuilder.UpadteAddonqty(item.getItemDetail(), item.getCartItemIndex()));
        requestServer(bundle, LoaderMethod.UPDATE_ADDON_QTY);
    }

    @Override
    public void onResume() {
        super.onResume();
        GoogleAnalyticsTracker.getInstance().trackScreen(getActivity(), getString(R.string.sn_cart_view));
        // The cart screen view is recorded in both trackers.
        FireBaseAnalyticsTracker.getInstance().trackScreen(getActivity(), getString(R.string.sn_cart_view));
    }
}
