/*
 * Runs the checkout flow. It either shows SignInScreenFragment or routes a signed-in user by the
 * "nextPage" extra: 10 opens delivery details, and 12 posts a retry-order request. The reply to
 * that request opens the payment options, the thank-you screen, or the dashboard. The toolbar
 * arrow and the back key share the same per-fragment rules: sub-screens of the sign-in view step
 * back inside the fragment, and leaving the flow may relaunch DashBoardActivity with CLEAR_TOP and
 * then finish. Payment results with request code 102 are passed on to fortCallback.
 */
package ae.brivilia;

import ae.brisarex.Preferences;
import ae.brisarex.Services;
import ae.zalnevan.DeliveryDetailFragment;
import ae.zalnevan.PaymentOptionFragment;
import ae.zalnevan.SignInScreenFragment;
import ae.zalnevan.ThankyouScreenFragment;
import ae.obritor.RetryOrderDetail;
import ae.beldelix.VersionUtils;
import ae.talrero.GlobalVariable;
import ae.talrero.LoaderMethod;
import ae.talrero.ParameterBuilder;
import ae.talrero.UrlBuilder;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.payfort.fort.android.sdk.base.callbacks.FortCallBackManager;

public class CheckOutActivity extends ServerSupportActivity {

    public static int loginStatus;
    /**
     * Set from the "RestartHomePage" extra. Only the text "RestartHomePage", ignoring case, makes
     * the back paths relaunch the dashboard; the empty default never matches.
     */
    public String RestartHomePage = "";

    /**
     * Gets results for request code 102 in onActivityResult. While it is null, those results are
     * dropped.
     */
    public   FortCallBackManager fortCallback = null;

    @Override
    public void initialize() {

        LinearLayout view = (LinearLayout) layoutInflater.inflate(R.layout.layout_middle, null);
        llMiddle.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Intent intent = getIntent();
        if (intent.hasExtra("RestartHomePage")) {
            RestartHomePage = intent.getStringExtra("RestartHomePage");
        }
        tvTitle.setText(VersionUtils.getString(CheckOutActivity.this, R.string.sign_in));
        ivIcon.setImageResource(R.drawable.fnpsquare_logo);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setGravity(Gravity.CENTER);
         ivHelp.setVisibility(View.VISIBLE);
        tvPageInfo.setVisibility(View.VISIBLE);
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        // With no "nextPage" extra the flow defaults to 10, delivery details. If the extra is
        // present, getIntExtra still falls back to 0 when it can't read an int.
        int nextPage = 0;
        String nextPageValue ="";
        String nextPageKey ="";
        if (intent.hasExtra("nextPage")) {
            nextPage = intent.getIntExtra("nextPage", 0);
        }else {
            nextPage = 10;
        }
        if (intent.hasExtra("nextPageValue")) {
            nextPageValue = intent.getStringExtra("nextPageValue");
        }
        if (intent.hasExtra("nextPageKey")) {
            nextPageKey = intent.getStringExtra("nextPageKey");
        }
        ivHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel: +971500000000"));
                if (callIntent.resolveActivity(getPackageManager()) != null) {
                    startActivity(Intent.createChooser(callIntent, "Please select one to call"));
                }

            }
        });


        // A stored user id that is empty or equals "empty" in any case counts as signed out. The
        // sign-in fragment gets nextPage, nextPageValue and nextPageKey so it can pick the same
        // route once sign-in succeeds.
        if (TextUtils.isEmpty(preferences.getStringFromPreference(Preferences.USERID, "")) || preferences.getStringFromPreference(Preferences.USERID, "").equalsIgnoreCase("empty")) {
            tvTitle.setText(VersionUtils.getString(CheckOutActivity.this, R.string.sign_in));
            Bundle bundle = new Bundle();
            bundle.putInt("nextPage", nextPage);
            bundle.putString("nextPageValue", nextPageValue);
            bundle.putString("nextPageKey", nextPageKey);
            SignInScreenFragment fragment = new SignInScreenFragment();
            fragment.setArguments(bundle);
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // add, not replace, and no back-stack entry, so the sign-in screen sits at the bottom
            // of flMiddle.
            fragmentTransaction.add(R.id.flMiddle, fragment);
            fragmentTransaction.commit();
        } else {

            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            Bundle bundle = new Bundle();

            // Only 10 and 12 are handled. Any other value shows no fragment here.
            switch (nextPage) {
                case 10:
                    tvTitle.setText(VersionUtils.getString(CheckOutActivity.this, R.string.delivery_details));
                    fragmentTransaction.replace(R.id.flMiddle, new DeliveryDetailFragment());
                    // The back-stack entry makes getBackStackEntryCount at least 1 while delivery
                    // details are shown.
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                    break;
                case 12:
                    // Case 12 shows no fragment. The screen stays empty until onResponseReceive
                    // gets the RETRY_ORDER_INFO reply built from nextPageKey and nextPageValue.
                    bundle.putString("URL", UrlBuilder.getUrl(Services.RETRY_ORDER_INFO));
                    bundle.putString("METHOD", "POST");
                    bundle.putString("PARAMS", ParameterBuilder.getRetryOrderInfo(nextPageKey, nextPageValue));
                    requestServer(bundle, LoaderMethod.RETRY_ORDER_INFO);
                    break;
            }


        }
        if (toolbar != null) {
            toolbar.setNavigationIcon(R.drawable.backarrow_white);
            // Runs after the switch, so the action-bar title is always set to "Sign In". tvTitle
            // keeps the text chosen above.
            getSupportActionBar().setTitle("Sign In");
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same decisions as onBackPressed, except the last branch calls onBackPressed
                    // itself. The finish() call at the end runs only for branches that don't
                    // return: the sign-in fallback and both delivery-detail cases.
                    Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.flMiddle);
                    if (fragment instanceof SignInScreenFragment) {
                        SignInScreenFragment signInScreenFragment = (SignInScreenFragment) fragment;
                        // The OTP view steps back inside the fragment. The sign-up or password
                        // view returns to the first sign-in view, and the activity stays open in
                        // both cases.
                        if (signInScreenFragment.llOtpScreen.getVisibility() == View.VISIBLE) {
                            signInScreenFragment.onBackonOtpScreen();
                            return;
                        } else if (signInScreenFragment.llSignUpScreen.getVisibility() == View.VISIBLE || signInScreenFragment.llPassword.getVisibility() == View.VISIBLE) {
                            signInScreenFragment.initialScreen();
                            return;
                        } else if (RestartHomePage.equalsIgnoreCase("RestartHomePage")) {
                            Intent intent = new Intent(CheckOutActivity.this, DashBoardActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                    } else if (fragment instanceof DeliveryDetailFragment) {
                        DeliveryDetailFragment fragment1 = (DeliveryDetailFragment) fragment;
                        // With cart items still listed, the dashboard is opened only when
                        // RestartHomePage asks for it. Otherwise the activity just finishes.
                        if (fragment1.deliveryDetailAdapter != null && fragment1.deliveryDetailAdapter.getCartItems() != null && fragment1.deliveryDetailAdapter.getCartItems().size() > 0) {
                            if (RestartHomePage.equalsIgnoreCase("RestartHomePage")) {
                                Intent intent = new Intent(CheckOutActivity.this, DashBoardActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            }
                        } else {
                            // When the cart is empty, the catalog id in the global filter is
                            // cleared before the dashboard is relaunched.
                            GlobalVariable.getInstance().getFilterOption().setCatalogId("");
                            Intent intent = new Intent(CheckOutActivity.this, DashBoardActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                    } else if (fragment instanceof ThankyouScreenFragment) {
                        // Returns without finish(), so this activity stays in the task below the
                        // dashboard unless CLEAR_TOP removes it.
                        GlobalVariable.getInstance().getFilterOption().setCatalogId("");
                        Intent intent = new Intent(CheckOutActivity.this, DashBoardActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        return;

                    } else {
                        onBackPressed();
                        return;
                    }
                    finish();
                }

            });
        }
    }


    @Override
    public void onResponseReceive(LoaderMethod method, Object object) {
        FragmentManager fragmentManager;
        FragmentTransaction fragmentTransaction;
        Intent intent;

        switch (method) {
            case RETRY_ORDER_INFO:
                // A successful reply with an amount above zero still needs payment. For example,
                // 150.0 gives the Price string "150.0", because of the double-to-string
                // concatenation.
                if (object instanceof RetryOrderDetail && ((RetryOrderDetail) object).getIsSuccess() && ((RetryOrderDetail) object).getProcessAmount() > 0.00) {
                    String orderId = ((RetryOrderDetail) object).getOrderId();
                    String price = ((RetryOrderDetail) object).getProcessAmount()+"";
                    fragmentManager = getSupportFragmentManager();
                    Bundle bundle = new Bundle();
                    bundle.putString("OrderID", orderId);
                    bundle.putString("Price", price);
                    PaymentOptionFragment paymentOptionFragment = new PaymentOptionFragment();
                    paymentOptionFragment.setArguments(bundle);
                    // Pops the top back-stack entry synchronously, if there is one, before the
                    // payment fragment replaces flMiddle and pushes its own entry.
                    fragmentManager.popBackStackImmediate();
                    fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
                    fragmentTransaction.replace(R.id.flMiddle, paymentOptionFragment);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();

                } else if (object instanceof RetryOrderDetail && ((RetryOrderDetail) object).getIsSuccess()) {
                    String orderId = ((RetryOrderDetail) object).getOrderId();
                    Bundle bundle = new Bundle();
                    // A successful reply with nothing left to pay goes straight to the thank-you
                    // screen. The bundle key here is "orderId", not "OrderID" as in the payment
                    // bundle.
                    bundle.putString("orderId", orderId);
                    ThankyouScreenFragment thankyouScreenFragment = new ThankyouScreenFragment();
                    thankyouScreenFragment.setArguments(bundle);
                    fragmentManager = getSupportFragmentManager();
                    fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
                    fragmentTransaction.replace(R.id.flMiddle, thankyouScreenFragment);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();


                } else {
                    if (object instanceof RetryOrderDetail) {
                        // Only a RetryOrderDetail carries an error message to show. For any other
                        // object, the user is sent to the dashboard silently.
                        Toast.makeText(CheckOutActivity.this, ((RetryOrderDetail) object).getErrorMessage(), Toast.LENGTH_LONG).show();
                        intent = new Intent(CheckOutActivity.this, DashBoardActivity.class);

                    } else {
                        intent = new Intent(CheckOutActivity.this, DashBoardActivity.class);
                    }
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    // finish() follows startActivity, so this activity is removed even when the
                    // dashboard was not already in the task.
                    finish();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent;
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.flMiddle);
        if (fragment instanceof SignInScreenFragment) {
            SignInScreenFragment signInScreenFragment = (SignInScreenFragment) fragment;
            if (signInScreenFragment.llOtpScreen.getVisibility() == View.VISIBLE) {
                signInScreenFragment.onBackonOtpScreen();
                return;
            } else if (signInScreenFragment.llSignUpScreen.getVisibility() == View.VISIBLE || signInScreenFragment.llPassword.getVisibility() == View.VISIBLE) {
                signInScreenFragment.initialScreen();
                return;
            } else if (RestartHomePage.equalsIgnoreCase("RestartHomePage")) {
                intent = new Intent(CheckOutActivity.this, DashBoardActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        } else if (fragment instanceof DeliveryDetailFragment) {
            DeliveryDetailFragment fragment1 = (DeliveryDetailFragment) fragment;
            if (fragment1.deliveryDetailAdapter != null && fragment1.deliveryDetailAdapter.getCartItems() != null && fragment1.deliveryDetailAdapter.getCartItems().size() > 0) {
                if (RestartHomePage.equalsIgnoreCase("RestartHomePage")) {
                    intent = new Intent(CheckOutActivity.this, DashBoardActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            } else {
                GlobalVariable.getInstance().getFilterOption().setCatalogId("");
                intent = new Intent(CheckOutActivity.this, DashBoardActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        } else if (fragment instanceof ThankyouScreenFragment) {
            // Returns without finish(), the same as the toolbar handler for the thank-you screen.
            GlobalVariable.getInstance().getFilterOption().setCatalogId("");
            intent = new Intent(CheckOutActivity.this, DashBoardActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            return;

        } else {
            // With more than one entry, for example delivery details plus payment options, the
            // default back pops the top entry. With one or none, the activity is closed.
            if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
                super.onBackPressed();
                return;
            } else {
                if (RestartHomePage.equalsIgnoreCase("RestartHomePage")) {
                    intent = new Intent(CheckOutActivity.this, DashBoardActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }
        }
        finish();
    }




    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 102 is forwarded, and only after the super call has delivered the
        // result to the fragments.
        if (requestCode == 102) {
            if (fortCallback != null) {
                fortCallback.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
