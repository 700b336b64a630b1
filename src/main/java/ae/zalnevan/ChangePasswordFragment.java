/*
 * Lets the user change their password. onCreateView inflates a form with three password fields and
 * a save button. The button's click handler checks the fields in order and marks the first one
 * that fails with focus and an error. Only when every check passes does it post the old and new
 * passwords through requestServer, tagged CHANGE_PASS. The reply comes back through
 * onResponseReceive, which shows a String result as a toast and clears all three fields.
 */
package ae.zalnevan;

import ae.brisarex.AppsConstant;
import ae.brisarex.FireBaseAnalyticsTracker;
import ae.brisarex.GoogleAnalyticsTracker;
import ae.brisarex.Services;
import ae.obtevo.PasswordEditText;
import ae.brivilia.R;
import ae.beldelix.ValidationUtils;
import ae.beldelix.VersionUtils;
import ae.talrero.LoaderMethod;
import ae.talrero.ParameterBuilder;
import ae.talrero.UrlBuilder;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

public class ChangePasswordFragment extends BaseFragment {

    /**
     * These fields are assigned in onCreateView, so the click handler and onResponseReceive can
     * only use them once the view has been created.
     */
    private PasswordEditText etOldPassword, etNewPassword, etRetypePassword;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_account_change_password, container, false);
        Button btnReset = (Button) view.findViewById(R.id.btnSave);


        etOldPassword = (PasswordEditText) view.findViewById(R.id.etOldPassword);
        etNewPassword = (PasswordEditText) view.findViewById(R.id.etNewPassword);
        etRetypePassword = (PasswordEditText) view.findViewById(R.id.etRetypePassword);
        etOldPassword.setBackground(VersionUtils.getDrawable(getBaseActivity(), R.drawable.sender_da_bg));
        etNewPassword.setBackground(VersionUtils.getDrawable(getBaseActivity(), R.drawable.sender_da_bg));
        etRetypePassword.setBackground(VersionUtils.getDrawable(getBaseActivity(), R.drawable.sender_da_bg));
        setPageTitle(VersionUtils.getString(getBaseActivity(), R.string.change_password));

        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // editText stays null unless a check fails, and the else-if chain stops at the
                // first failure, so each click marks at most one field.
                PasswordEditText editText = null;
                // The three empty-field branches leave this as an empty string, so those fields
                // get focus and an empty error text rather than a message.
                String error = "";
                if (TextUtils.isEmpty(etOldPassword.getText())) {
                    etOldPassword.requestFocus();
                    editText = etOldPassword;
                } else if (TextUtils.isEmpty(etNewPassword.getText())) {
                    etNewPassword.requestFocus();
                    editText = etNewPassword;
                } else if (TextUtils.isEmpty(etRetypePassword.getText())) {
                    etRetypePassword.requestFocus();
                    editText = etRetypePassword;
                } else if (!etNewPassword.getText().toString().equals(etRetypePassword.getText().toString())) {
                    error = "Please enter same new password not matched";
                        etRetypePassword.requestFocus();
                    editText = etRetypePassword;
                }  else if(!ValidationUtils.isValidPassword(etNewPassword.getText().toString())){
                    error = "Password must be at least 6 characters and must contain atleast 1 digit.";
                    etNewPassword.requestFocus();
                    editText = etNewPassword;
                }

                // A non-null field means some check failed, and no request is sent for that click.
                if(editText != null){
                    editText.setError(error);
                } else {

                    String oldPass = etOldPassword.getText().toString();
                    String newPass = etNewPassword.getText().toString();
                    Bundle bundleData = new Bundle();
                    bundleData.putString(AppsConstant.URL, UrlBuilder.getUrl(Services.CHANGE_PASSWORD));
                    bundleData.putString(AppsConstant.METHOD, AppsConstant.POST);
                    // The parameter string is built from both passwords together with the
                    // preferences object this fragment inherits.
                    bundleData.putString(AppsConstant.PARAMS, ParameterBuilder.ChangePassword(oldPass, newPass, preferences));
                    requestServer(bundleData, LoaderMethod.CHANGE_PASS);
                }
            }
        });
        return view;
    }

    @Override
    public void onResponseReceive(LoaderMethod methodName, Object object) {
        // Replies under other tags are ignored, and a CHANGE_PASS reply that is not a String
        // leaves the fields as typed.
        if (methodName == LoaderMethod.CHANGE_PASS) {
            if(object instanceof String){
                Toast.makeText(getActivity(), "'"+object+"'", Toast.LENGTH_LONG).show();
                etOldPassword.setText("");
                etNewPassword.setText("");
                etRetypePassword.setText("");
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The same screen name is reported to both analytics trackers each time the fragment
        // resumes.
        GoogleAnalyticsTracker.getInstance().trackScreen(getActivity(), getString(R.string.sn_change_password));
        FireBaseAnalyticsTracker.getInstance().trackScreen(getActivity(), getString(R.string.sn_change_password));
    }
}
