/*
 * Shows the signed-in user's account screen: name, phone and email are filled from Preferences at
 * once, then replaced by server data held in the accountDetail field. Details are requested
 * through requestServer when nothing is cached or AppsConstant.isAccountDataChanged is set, and
 * the result arrives in onResponseReceive, which stores it and calls SetAccountDetails. Each menu
 * row replaces the flMiddle container with another fragment and adds the change to the back stack,
 * so returning here rebuilds the view and rechecks the cache. Logout posts the login id and
 * decrypted token, then shows the server's reply and calls the activity's performLogOut after a
 * short delay. onResume restores the toolbar and records the screen in two analytics trackers.
 */
package ae.zalnevan;

import ae.brisarex.AppsConstant;
import ae.brisarex.FireBaseAnalyticsTracker;
import ae.brisarex.GoogleAnalyticsTracker;
import ae.brisarex.Preferences;
import ae.brisarex.Services;
import ae.brivilia.BaseActivity;
import ae.brivilia.R;
import ae.obritor.AccountDetail;
import ae.beldelix.ColorGenerator;
import ae.beldelix.ProtectedConfigFile;
import ae.beldelix.TextDrawable;
import ae.talrero.LoaderMethod;
import ae.talrero.ParameterBuilder;
import ae.talrero.UrlBuilder;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

public class MyAccountFragment extends BaseFragment {
    private ImageView ivEditProfile, ivUserName;
    private TextView tvUserName, tvUserPhone, tvUserEmail;
    /**
     * Kept on the fragment instance rather than the view, so it survives onCreateView re-running
     * when the user comes back from a back-stack entry.
     */
    private AccountDetail accountDetail;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).tvTitle.setText(
                getString(R.string.sn_my_account));
        ((BaseActivity) getActivity()).toolbar.setNavigationIcon(
                R.drawable.backarrow_white);
        View view = inflater.inflate(R.layout.fragment_my_account_details, container, false);

        ivEditProfile = (ImageView) view.findViewById(R.id.ivEditProfile);
        tvUserName = (TextView) view.findViewById(R.id.tvUserName);
        tvUserPhone = (TextView) view.findViewById(R.id.tvUserPhone);
        tvUserEmail = (TextView) view.findViewById(R.id.tvUserEmail);
        ivUserName = (ImageView) view.findViewById(R.id.ivUserName);


        // Stored preference values are shown first so the screen isn't blank while the server
        // request is in flight.
        tvUserName.setText(((BaseActivity) getActivity()).preferences
                .getStringFromPreference(Preferences.USERNAME,""));
        tvUserPhone.setText(((BaseActivity) getActivity()).preferences
                .getStringFromPreference(Preferences.USERMOBILE,""));
        tvUserEmail.setText(((BaseActivity) getActivity()).preferences
                .getStringFromPreference(Preferences.USEREMAILID,""));

        // The avatar is a round badge holding the uppercased first letter, e.g. "sara" gives "S",
        // coloured from the full name so the same name always gets the same colour.
        if (((BaseActivity) getActivity()).preferences
                .getStringFromPreference(Preferences.USERNAME,"").length() >0) {
            TextDrawable drawable = TextDrawable.builder()
                    .round()
                    .build(String.valueOf(((BaseActivity) getActivity()).preferences
                            .getStringFromPreference(Preferences.USERNAME,"")
                            .toUpperCase().charAt(0)), ColorGenerator.MATERIAL.getColor(((BaseActivity) getActivity()).preferences
                            .getStringFromPreference(Preferences.USERNAME,"")));
            ivUserName.setImageDrawable(drawable);
        }

        // The shared flag is cleared before the request, so the next view creation reuses this
        // response unless other code sets the flag again.
        if (accountDetail == null || AppsConstant.isAccountDataChanged) {
            AppsConstant.isAccountDataChanged = false;
            Bundle bundle = new Bundle();
            // The request is a GET with empty params; its result comes back through
            // onResponseReceive tagged ACOUNT_DETAIL.
            bundle.putString(AppsConstant.URL, UrlBuilder.getUrl(
                    Services.CUSTOMER_ACCOUNT));
            bundle.putString(AppsConstant.METHOD, AppsConstant.GET);
            bundle.putString(AppsConstant.PARAMS, "");
            requestServer(bundle, LoaderMethod.ACOUNT_DETAIL);
        } else {
            SetAccountDetails();
        }

        ivEditProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Editing only opens once server details are loaded; the object goes to
                // EditAccountFragment as a Parcelable under the key "Data".
                if (accountDetail != null) {
                    Fragment fragment = new EditAccountFragment();
                    Bundle bundle= new Bundle();
                    bundle.putParcelable("Data",accountDetail);
                    fragment.setArguments(bundle);
                    // Same pattern for every row: slide animations, replace flMiddle, and
                    // addToBackStack(null) so Back returns to this screen.
                    FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                    fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
                    fragmentTransaction.replace(R.id.flMiddle, fragment);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                }

            }
        });

        TextView tvMyOrders = (TextView) view.findViewById(R.id.tvMyOrders);
        tvMyOrders.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                MyOrdersFragment myOrdersFragment = new MyOrdersFragment();
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
                fragmentTransaction.replace(R.id.flMiddle, myOrdersFragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();

            }
        });
        TextView tvUsedCoupons = (TextView) view.findViewById(R.id.tvUsedCoupons);
        TextView tvUnusedCoupons = (TextView) view.findViewById(R.id.tvUnusedCoupons);
        tvUsedCoupons.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UsedCouponListFragment myCouponsFragment = new UsedCouponListFragment();

                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
                fragmentTransaction.replace(R.id.flMiddle, myCouponsFragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();

            }
        });

        tvUnusedCoupons.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UnUsedCouponListFragment unUsedCouponListFragment = new UnUsedCouponListFragment();

                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
                fragmentTransaction.replace(R.id.flMiddle, unUsedCouponListFragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });

        TextView tvSavedAdress = (TextView) view.findViewById(R.id.tvSavedAdress);
        tvSavedAdress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddressListFragment addressFragment = new AddressListFragment();

                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
                fragmentTransaction.replace(R.id.flMiddle, addressFragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();

            }
        });
        TextView tvNewReminder = (TextView) view.findViewById(R.id.tvNewReminder);
        tvNewReminder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddEditReminderFragment addnewReminderFragment = new AddEditReminderFragment();
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
                fragmentTransaction.replace(R.id.flMiddle, addnewReminderFragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });
        TextView tvAllReminders = (TextView) view.findViewById(R.id.tvAllReminders);
        tvAllReminders.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReminderScreenFragment reminderScreenFragment = new ReminderScreenFragment();

                // Unlike the other rows, this transaction comes from the activity's support
                // fragment manager rather than getFragmentManager().
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
                fragmentTransaction.replace(R.id.flMiddle, reminderScreenFragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();

            }
        });

        ConstraintLayout cvChangePassword = (ConstraintLayout) view.findViewById(R.id.cvChangePassword);
        TextView tvChangePassword = (TextView) view.findViewById(R.id.tvChangePassword);
        TextView tvLog_out = (TextView) view.findViewById(R.id.tvLogOut);
        tvLog_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString(AppsConstant.URL, UrlBuilder.getUrl(Services.LOGOUT));
                bundle.putString(AppsConstant.METHOD, AppsConstant.POST);
                // Logout params pair the stored login id with the stored token, which is run
                // through ProtectedConfigFile.decrypt before sending.
                bundle.putString(AppsConstant.PARAMS, ParameterBuilder.getLogoutWithToken(((BaseActivity) getActivity()).preferences
                                .getStringFromPreference(Preferences.USERLOGINID,""),
                        ProtectedConfigFile.decrypt(((BaseActivity) getActivity()).preferences
                        .getStringFromPreference(Preferences.USERLOGINTOKEN,""))));
                // The POST result arrives in onResponseReceive tagged LOG_OUT.
                requestServer(bundle, LoaderMethod.LOG_OUT);
            }
        });

        // Change password is only offered when the stored login mode equals AppsConstant.FNPLOGIN,
        // ignoring case; otherwise both the container and the label are GONE.
        int visultyForChangePassword = ((BaseActivity) getActivity()).preferences
                .getStringFromPreference(Preferences.LOGINMODE, "").equalsIgnoreCase(AppsConstant.FNPLOGIN)?View.VISIBLE:View.GONE;
        cvChangePassword.setVisibility(visultyForChangePassword);
        tvChangePassword.setVisibility(visultyForChangePassword);
        tvChangePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChangePasswordFragment changePasswordFragment = new ChangePasswordFragment();
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
                fragmentTransaction.replace(R.id.flMiddle, changePasswordFragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });

        return view;
    }

    @Override
    public void onResponseReceive(final LoaderMethod loaderMethod, Object data) {

        // Only the two LoaderMethod values this fragment sends are handled; a payload of any other
        // type is ignored, so the screen keeps its current values.
        if (loaderMethod == LoaderMethod.ACOUNT_DETAIL) {
            if (data instanceof AccountDetail) {
                accountDetail = (AccountDetail) data;
                SetAccountDetails();
            }
        } else if (loaderMethod == LoaderMethod.LOG_OUT) {
            if (data instanceof String) {
                // The server's string reply is shown in quotes before the session is torn down.
                Toast.makeText(getActivity(), "'" + data + "'", Toast.LENGTH_LONG).show();
                // The Handler posts to the current thread's looper, and performLogOut runs 50 ms
                // later on the host BaseActivity.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ((BaseActivity) getActivity()).performLogOut();
                    }
                }, 50);
            }
        }
    }

    /**
     * Overwrites the preference placeholders with the server values and redraws the avatar from
     * the server's customer name.
     */
    public void SetAccountDetails(){
        if (accountDetail != null) {
            tvUserName.setText(accountDetail.getCustomerName());
            tvUserPhone.setText(accountDetail.getPhoneNum());
            tvUserEmail.setText(accountDetail.getEmailAddress());
        }

        // TextUtils.isEmpty rejects both null and "", so no badge is drawn for a missing name and
        // the previous badge stays.
        if (!TextUtils.isEmpty(accountDetail.getCustomerName())
                && accountDetail.getCustomerName().length() >0) {
            TextDrawable drawable = TextDrawable.builder()
                    .round()
                    .build(String.valueOf(accountDetail.getCustomerName().toUpperCase().charAt(0)),
                            ColorGenerator.MATERIAL.getColor(accountDetail.getCustomerName()));
            ivUserName.setImageDrawable(drawable );
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // If the search bar is showing, the toolbar is switched back to the menu options; the back
        // arrow is set in either case just below.
        if (getBaseActivity().llSearchOption.getVisibility() == View.VISIBLE) {
            getBaseActivity().toolbar.setNavigationIcon(
                    R.drawable.backarrow_white);
            ((BaseActivity) getActivity()).llMenuOption.setVisibility(View.VISIBLE);
            ((BaseActivity) getActivity()).llSearchOption.setVisibility(View.GONE);
        }
        ((BaseActivity) getActivity()).toolbar.setNavigationIcon(
                R.drawable.backarrow_white);

        // GA Tracking
        GoogleAnalyticsTracker.getInstance().trackScreen(getActivity(), getString(R.string.sn_my_account));

        // Firebase Analytics
        FireBaseAnalyticsTracker.getInstance().trackScreen(getActivity(), getString(R.string.sn_my_account));

    }
}
