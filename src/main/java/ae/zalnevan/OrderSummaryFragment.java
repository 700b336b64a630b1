/*
 * Drives the order-summary step of checkout, shown in the toolbar as step 3 of 4. onCreate fetches
 * the cart items, and that response always triggers a price-detail fetch. A successful coupon
 * apply or removal fetches the price details again, and each refresh pushes the shared cartItems
 * object to the adapter. Proceed posts the cart update and branches on the server's answer. A
 * "confirm" answer creates the order and opens the thank-you screen, while any other string opens
 * the payment options as step 4 of 4. The keyboard listener tells the adapter when to show its
 * footer and how high the keyboard is.
 */
package ae.zalnevan;

import ae.rallazo.OrderSummaryAdapter;
import ae.brisarex.AppsConstant;
import ae.brisarex.FireBaseAnalyticsTracker;
import ae.brisarex.GoogleAnalyticsTracker;
import ae.brisarex.Preferences;
import ae.brisarex.Services;
import ae.obtevo.CustomLinearLayout;
import ae.brivilia.BaseActivity;
import ae.brivilia.R;
import ae.obritor.CreateOrderInfo;
import ae.obritor.OrderSummaryDetail;
import ae.obritor.PriceDetail;
import ae.beldelix.KeyboardUtils;
import ae.beldelix.VersionUtils;
import ae.talrero.LoaderMethod;
import ae.talrero.ParameterBuilder;
import ae.talrero.UrlBuilder;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;

public class OrderSummaryFragment extends BaseFragment {
    /**
     * Read by the Proceed handler and starts out true. When false, Proceed scrolls to the terms
     * row and shows an error instead of continuing.
     */
    public boolean isTermsSelected = true;
    private RecyclerView rvOrderItem;
    private OrderSummaryAdapter mAdapter;
    private Button btnProceed;
    /**
     * Starts as an empty object so the adapter and the Proceed handler have a non-null summary
     * before the first response arrives.
     */
    private OrderSummaryDetail cartItems = new OrderSummaryDetail();

    public void applyCoupon(String code) {
        Bundle bundle = new Bundle();
        bundle.putString(AppsConstant.URL, UrlBuilder.getApplyUrl(Services.APPLY_COUPON_CODE, code));
        bundle.putString(AppsConstant.METHOD, AppsConstant.GET);
        bundle.putString(AppsConstant.PARAMS, "");
        // The code is stored globally before the request is sent, and onCreateView clears it to an
        // empty string each time the view is built.
        AppsConstant.APPLIED_COUPON_CODE = code;
        requestServer(bundle, LoaderMethod.APPLY_COUPON_CODE);
    }

    public void removeCoupon(String code) {
        Bundle bundle = new Bundle();
        bundle.putString(AppsConstant.URL, UrlBuilder.getRemoveCode(Services.REMOVE_COUPON_CODE, code));
        bundle.putString(AppsConstant.METHOD, AppsConstant.GET);
        bundle.putString(AppsConstant.PARAMS, "");
        // Only a response with Status "200" triggers a price refresh; any other answer leaves the
        // screen as it is.
        requestServer(bundle, LoaderMethod.REMOVE_COUPON_CODE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = new Bundle();
        bundle.putString(AppsConstant.URL, UrlBuilder.getOrderSummary(Services.GETORDERSUMMARYCARTITEMS));
        bundle.putString(AppsConstant.METHOD, AppsConstant.GET);
        bundle.putString(AppsConstant.PARAMS, "");
        requestServer(bundle, LoaderMethod.GET_ORDERSUMMARY_CART_ITEMS);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Resetting here means a coupon applied during an earlier view of this screen is not
        // carried into a new one.
        AppsConstant.APPLIED_COUPON_CODE = "";
        View view = inflater.inflate(R.layout.fragment_order_summary, container, false);
        final LinearLayout llParent = view.findViewById(R.id.llParent);
        rvOrderItem = view.findViewById(R.id.rvOrderItem);
        btnProceed = view.findViewById(R.id.btnProceed);
        mAdapter = new OrderSummaryAdapter(this, cartItems);
        rvOrderItem.setAdapter(mAdapter);
        KeyboardUtils.addKeyboardToggleListener(getBaseActivity(),
                new KeyboardUtils.SoftKeyboardToggleListener() {
                    @Override
                    public void onToggleSoftKeyboard(boolean isVisible) {
                        if (isVisible) {
                            // Measurement runs 150 ms after the keyboard is reported as shown,
                            // while hiding posts the footer change after only 5 ms.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Rect r = new Rect();
                                    llParent.getRootView().getWindowVisibleDisplayFrame(r);
                                    int[] location = {0, 0};
                                    llParent.getRootView().getLocationOnScreen(location);
                                    // Keyboard height is the parent height minus the visible frame
                                    // height plus the root view's screen y. For example, a height
                                    // of 1800, a frame from 0 to 1000 and y 0 give 800.
                                    int keyboardHeight = (llParent.getHeight() - r.bottom + r.top) + location[1];
                                    mAdapter.footerVisibility(true, keyboardHeight);
                                }
                            }, 150);
                        } else {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mAdapter.footerVisibility(false, 0);
                                }
                            }, 5);
                        }
                    }
                });

        btnProceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Proceed does nothing when the cart has no items.
                if (cartItems.getOrderItemDetail() != null && cartItems.getOrderItemDetail().size() > 0) {
                    if (isTermsSelected) {
                        Bundle bundle = new Bundle();
                        bundle.putString(AppsConstant.URL, UrlBuilder.getUrl(Services.UPDATE_CART_AND_GET_NEXT));
                        bundle.putString(AppsConstant.METHOD, AppsConstant.POST);
                        // The update is posted with the "ordersummary" parameter, and the String
                        // reply is handled under UPDATE_CART_AND_GET_NEXT.
                        bundle.putString(AppsConstant.PARAMS, ParameterBuilder.getUpdateCart("ordersummary"));
                        requestServer(bundle, LoaderMethod.UPDATE_CART_AND_GET_NEXT);
                    } else {
                        // The terms checkbox lives in the row after the last item, at position
                        // equal to the item count. With 3 items, the list scrolls to position 3.
                        rvOrderItem.getLayoutManager().scrollToPosition(cartItems.getOrderItemDetail().size());
                        // The 1000 ms delay gives the scroll time to bind that row before
                        // ErrorMessageFocus looks for it.
                        rvOrderItem.postDelayed(new ErrorMessageFocus(cartItems.getOrderItemDetail().size(), R.id.cllTermsCheck, "Please select terms & conditions"), 1000);
                    }
                }
            }
        });
        return view;
    }

    /**
     * Focuses a view inside a given adapter row and sets an error message on it when the view is a
     * CustomLinearLayout.
     */
    private class ErrorMessageFocus implements Runnable {
        private View viewElement;
        private int viewElementid;
        private String message;
        private int position;

        ErrorMessageFocus(int position, int viewId, String error) {
            this.viewElementid = viewId;
            this.message = error;
            this.position = position;
        }

        @Override
        public void run() {
            RecyclerView.ViewHolder holder = rvOrderItem.findViewHolderForAdapterPosition(position);
            // If the row is not bound at run time, the holder is null and nothing is shown.
            if (holder != null) {
                viewElement = holder.itemView.findViewById(viewElementid);
                viewElement.requestFocus();
                if (viewElement instanceof CustomLinearLayout) {
                    ((CustomLinearLayout) viewElement).setError(message);
                }
            }
        }
    }


    @Override
    public void onResponseReceive(LoaderMethod loaderMethod, Object httpResponse) {
        Bundle bundle;
        switch (loaderMethod) {
            case GET_ORDERSUMMARY_CART_ITEMS:
                // A response of any other type replaces cartItems with an empty summary but does
                // not refresh the adapter.
                if (httpResponse instanceof OrderSummaryDetail) {
                    cartItems = (OrderSummaryDetail) httpResponse;
                    mAdapter.refresh(cartItems);
                } else {
                    cartItems = new OrderSummaryDetail();
                }
                // Proceed is visible only when the cart has at least one item.
                if (cartItems.getOrderItemDetail() != null && cartItems.getOrderItemDetail().size() > 0) {
                    btnProceed.setVisibility(View.VISIBLE);
                } else {
                    btnProceed.setVisibility(View.GONE);
                }
                // The price-detail fetch runs after every cart-items response, whether or not it
                // succeeded.
                bundle = new Bundle();
                bundle.putString(AppsConstant.URL, UrlBuilder.getUrl(Services.CART_SUMMARY_AMOUNT_DETAIL));
                bundle.putString(AppsConstant.METHOD, AppsConstant.GET);
                bundle.putString(AppsConstant.PARAMS, "");
                requestServer(bundle, LoaderMethod.CART_SUMMARY_AMOUNT_DETAIL);
                break;

            case CART_SUMMARY_AMOUNT_DETAIL:
                if (httpResponse instanceof PriceDetail) {
                    // The price is attached to the shared cartItems object, so the adapter refresh
                    // shows items and totals together.
                    cartItems.setPriceDetail((PriceDetail) httpResponse);
                    mAdapter.refresh(cartItems);
                    GoogleAnalyticsTracker.getInstance().trackOrderSummary(getActivity(), getString(R.string.sn_order_summary), cartItems.getPriceDetail());
                }
                break;
            case APPLY_COUPON_CODE:
                if (httpResponse instanceof HashMap) {
                    HashMap map = (HashMap) httpResponse;
                    // A missing Status or any value other than "200" counts as failure. The list
                    // scrolls to the footer row, and the break leaves the switch without
                    // refreshing prices.
                    if (!map.containsKey("Status") || !((String) map.get("Status")).equalsIgnoreCase("200")) {
                        rvOrderItem.getLayoutManager().scrollToPosition(cartItems.getOrderItemDetail().size());
                        mAdapter.Refresh(true);
                        break;
                    }
                    bundle = new Bundle();
                    bundle.putString(AppsConstant.URL, UrlBuilder.getUrl(Services.CART_SUMMARY_AMOUNT_DETAIL));
                    bundle.putString(AppsConstant.METHOD, AppsConstant.GET);
                    bundle.putString(AppsConstant.PARAMS, "");
                    requestServer(bundle, LoaderMethod.CART_SUMMARY_AMOUNT_DETAIL);
                }
                break;
            case REMOVE_COUPON_CODE:
                if (httpResponse instanceof HashMap) {
                    HashMap map = (HashMap) httpResponse;
                    // Unlike the apply case, a failed removal gets no scroll or adapter refresh.
                    if (map.containsKey("Status") && ((String) map.get("Status")).equalsIgnoreCase("200")) {
                        bundle = new Bundle();
                        bundle.putString(AppsConstant.URL, UrlBuilder.getUrl(Services.CART_SUMMARY_AMOUNT_DETAIL));
                        bundle.putString(AppsConstant.METHOD, AppsConstant.GET);
                        bundle.putString(AppsConstant.PARAMS, "");
                        requestServer(bundle, LoaderMethod.CART_SUMMARY_AMOUNT_DETAIL);
                    }
                }
                break;
            case UPDATE_CART_AND_GET_NEXT:
                if (httpResponse instanceof String) {
                    // The reply is compared case-insensitively. Only "confirm" creates the order,
                    // posting the user id stored in preferences, with an empty string when none is
                    // stored.
                    if (((String) httpResponse).equalsIgnoreCase("confirm")) {
                        bundle = new Bundle();
                        bundle.putString(AppsConstant.URL, UrlBuilder.getUrl(Services.CREATE_ORDER));
                        bundle.putString(AppsConstant.METHOD, AppsConstant.POST);
                        bundle.putString(AppsConstant.PARAMS, ParameterBuilder.getCreateOrder(((BaseActivity) getActivity()).preferences.
                                getStringFromPreference(Preferences.USERID, "")));
                        requestServer(bundle, LoaderMethod.CREATE_ORDER);

                    } else {
                        final FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                        final Fragment fragment = new PaymentOptionFragment();

                        Bundle bundle1 = new Bundle();
                        // Price is null when no price detail has arrived yet.
                        bundle1.putString("Price", cartItems.getPriceDetail() != null ? cartItems.getPriceDetail().getOrderGrandTotal() : null);
                        fragment.setArguments(bundle1);
                        transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
                        transaction.replace(R.id.flMiddle, fragment);
                        transaction.addToBackStack(null);
                        transaction.commit();
                        ((BaseActivity) getActivity()).tvTitle.setText("Payment");
                        ((BaseActivity) getActivity()).tvPageInfo.setText("4/4");
                    }
                }
                break;
            case CREATE_ORDER:
                // Only a CreateOrderInfo reply records the checkout analytics and opens the
                // thank-you screen with the order id.
                if (httpResponse instanceof CreateOrderInfo) {
                    CreateOrderInfo orderInfo = (CreateOrderInfo) httpResponse;
                    FireBaseAnalyticsTracker.getInstance().addPaymentInfo(getBaseActivity());
                    FireBaseAnalyticsTracker.getInstance().beganCheckOut(getBaseActivity(), orderInfo.getOrderId(), "" + orderInfo.getProcessAmount());
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("orderId", orderInfo.getOrderId());
                    final FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                    final Fragment fragment = new ThankyouScreenFragment();
                    fragment.setArguments(bundle1);
                    transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
                    transaction.replace(R.id.flMiddle, fragment);
                    transaction.addToBackStack(null);
                    transaction.commit();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        FireBaseAnalyticsTracker.getInstance().trackScreen(getActivity(), getString(R.string.sn_order_summary));
    }

    @Override
    public void onStart() {
        super.onStart();
        ((BaseActivity) getActivity()).tvTitle.setText(VersionUtils.getString(getActivity(), R.string.sn_order_summary));
        ((BaseActivity) getActivity()).tvPageInfo.setText("3/4");
    }

    public void showTermsDeclamer() {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        InfoDialogFragment fragment = new InfoDialogFragment();
        // The disclaimer is shown as a dialog with the tag "dialog", using a transaction from this
        // fragment's fragment manager.
        fragment.show(transaction, "dialog");
    }


}
