/*
 * Lets the user edit an address passed in through the fragment arguments and sends the changes to
 * the server. onCreate reads the address and loads the country-code list from preferences, asking
 * the server for it only when the stored list is missing or empty. onCreateView binds the input
 * fields, fills them through setdata and wires the save button. Save checks the fields in order,
 * copies their text back into the same address object and posts an edit request. onResponseReceive
 * closes the screen when the edit response arrives and keeps any country-code list that comes
 * back.
 */
package ae.zalnevan;

import ae.brisarex.AppsConstant;
import ae.brisarex.FireBaseAnalyticsTracker;
import ae.brisarex.GoogleAnalyticsTracker;
import ae.brisarex.Preferences;
import ae.brisarex.Services;
import ae.obtevo.TypingErrorEditText;
import ae.brivilia.BaseActivity;
import ae.brivilia.R;
import ae.obritor.AddressDetail;
import ae.obritor.KeyValueObject;
import ae.beldelix.ObjectSerializer;
import ae.beldelix.StringUtils;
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
import android.widget.TextView;

import java.util.ArrayList;

public class EditAddressFragment extends BaseFragment {

    /**
     * Read from the "Data" argument in onCreate. Save writes the edited values back into this same
     * object before building the request parameters.
     */
    private AddressDetail objAddressDetail;
    //Views
    private TypingErrorEditText etReciepientName, etAddress, etCityName, etMobileNo, etEmailId;
    //String
    private String strReciepientName, strAddress, strCityName, strMobileNo, strEmailId;
    private TextView tvCountryCode;
    /**
     * Replaced in onCreate by the list stored in preferences, and again by a country-code response
     * from the server.
     */
    private ArrayList<KeyValueObject> countryCode = new ArrayList<KeyValueObject>();
    /**
     * Used for display and for phone validation. Starts at the default and is replaced in
     * onCreateView by the address's own code when that is non-empty.
     */
    private String countrycode = AppsConstant.DEFAULTCCODE;

    public EditAddressFragment() {

    }

    /**
     * Touches the input fields, so it must run only after onCreateView has bound them. A null
     * address leaves every field blank.
     */
    private void setdata() {
        if (objAddressDetail != null) {
            etReciepientName.setText(objAddressDetail.getToName());
            etAddress.setText(objAddressDetail.getAddress1());
            etCityName.setText(StringUtils.capitalize(objAddressDetail.getCity()));
            // An address that already has a city gets a locked, grey city field. Without a city,
            // the user must type one, because save rejects an empty city.
            if (!TextUtils.isEmpty(objAddressDetail.getCity())) {
                etCityName.setEnabled(false);
                etCityName.setBackground(VersionUtils.getDrawable(
                        getBaseActivity(),
                        R.drawable.gray_rectngl_shaddow_bg_h));
            } else {
                etCityName.setEnabled(true);
                etCityName.setBackground(VersionUtils.getDrawable(
                        getBaseActivity(),
                        R.drawable.sender_da_bg));
            }
            etMobileNo.setText(objAddressDetail.getPhone());
            etEmailId.setText(objAddressDetail.getAddressemail());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            objAddressDetail = getArguments().getParcelable("Data");
        }
        countryCode = new ArrayList<KeyValueObject>();
        // The fallback is the serialized empty list. A missing preference therefore deserializes
        // to an empty list, which triggers the fetch below.
        countryCode = (ArrayList<KeyValueObject>) ObjectSerializer.deserialize(((BaseActivity) getActivity()).preferences.getStringFromPreference(Preferences.COUNTRYCODELIST, ObjectSerializer.serialize(countryCode)));
        // The null test covers a stored value that fails to deserialize.
        if (countryCode == null || countryCode.size() == 0) {
            countryCode = new ArrayList<KeyValueObject>();
            Bundle parameter = new Bundle();
            parameter.putString(AppsConstant.URL, UrlBuilder.getUrl(Services.GETALLCOUNTRYCODES));
            parameter.putString(AppsConstant.METHOD, AppsConstant.GET);
            parameter.putString(AppsConstant.PARAMS, "");
            // The result arrives later in onResponseReceive under COUNTRY_CODE.
            requestServer(parameter, LoaderMethod.COUNTRY_CODE);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_edit_address, container, false);
        etReciepientName = (TypingErrorEditText) rootView.findViewById(R.id.etReciepientName);
        etAddress = (TypingErrorEditText) rootView.findViewById(R.id.etAddress);
        etCityName = (TypingErrorEditText) rootView.findViewById(R.id.etCityName);
        etMobileNo = (TypingErrorEditText) rootView.findViewById(R.id.etMobileNo);
        etEmailId = (TypingErrorEditText) rootView.findViewById(R.id.etEmailId);
        Button btnSave = (Button) rootView.findViewById(R.id.btnSave);
        tvCountryCode = (TextView) rootView.findViewById(R.id.tvCountryCode);
        setPageTitle(VersionUtils.getString(getBaseActivity(), R.string.edit_address));

        // For example, an address holding a non-empty code replaces AppsConstant.DEFAULTCCODE. A
        // null address or an empty code keeps the default.
        if (objAddressDetail != null && !TextUtils.isEmpty(objAddressDetail.getCountryCode()))
            countrycode = objAddressDetail.getCountryCode();
        tvCountryCode.setText(countrycode);


        // Every field first gets the editable background. setdata runs after this so that its grey
        // background for a locked city field is not overwritten here.
        etReciepientName.setBackground((VersionUtils.getDrawable(
                getBaseActivity(),
                R.drawable.sender_da_bg)));
        etAddress.setBackground((VersionUtils.getDrawable(
                getBaseActivity(),
                R.drawable.sender_da_bg)));
        etCityName.setBackground((VersionUtils.getDrawable(
                getBaseActivity(),
                R.drawable.sender_da_bg)));
        etMobileNo.setBackground((VersionUtils.getDrawable(
                getBaseActivity(),
                R.drawable.sender_da_bg)));
        etEmailId.setBackground((VersionUtils.getDrawable(
                getBaseActivity(),
                R.drawable.sender_da_bg)));

        tvCountryCode.setBackground((VersionUtils.getDrawable(
                getBaseActivity(),
                R.drawable.gray_rectngl_shaddow_bg_h)));

        setdata();

        btnSave.setOnClickListener(v -> {

            // Starts from the displayed code. A KeyValueObject tag on the code view overrides it
            // with that object's key, and this value is what gets saved.
            String Country_code = countrycode;

            if (tvCountryCode.getTag() != null && tvCountryCode.getTag() instanceof KeyValueObject) {
                Country_code = ((KeyValueObject) tvCountryCode.getTag()).getKey();
            }

            // Checks stop at the first failing field, which takes focus. An empty error string
            // marks the field without showing message text. Email is never checked, so it may be
            // left blank.
            if (TextUtils.isEmpty(etReciepientName.getText())) {
                etReciepientName.requestFocus();
                etReciepientName.setError("");
            } else if (TextUtils.isEmpty(etAddress.getText())) {
                etAddress.requestFocus();
                etAddress.setError("");
            } else if (TextUtils.isEmpty(etCityName.getText())) {
                etCityName.requestFocus();
                etCityName.setError("");
            } else if (TextUtils.isEmpty(etMobileNo.getText())) {
                etMobileNo.requestFocus();
                etMobileNo.setError("");
            } else if (!ValidationUtils.isValidPhoneNumber(countrycode, etMobileNo.getText().toString())) {
                etMobileNo.requestFocus();
                etMobileNo.setError("Please enter valid mobile no");
            } else {

                strReciepientName = etReciepientName.getText().toString();
                strAddress = etAddress.getText().toString();
                strCityName = etCityName.getText().toString();
                strMobileNo = etMobileNo.getText().toString();
                strEmailId = etEmailId.getText().toString();

                // Mutates the address object taken from the arguments, so the new values stay on
                // that object whatever the server replies.
                objAddressDetail.setToName(strReciepientName);
                objAddressDetail.setAddress1(strAddress);
                objAddressDetail.setCity(strCityName);
                objAddressDetail.setCountryCode(Country_code);
                objAddressDetail.setPhone(strMobileNo);
                objAddressDetail.setAddressemail(strEmailId);

                Bundle parameter = new Bundle();
                parameter.putString(AppsConstant.URL, UrlBuilder.getUrl(Services.EDIT_ADDRESS));
                parameter.putString(AppsConstant.METHOD, AppsConstant.POST);
                parameter.putString(AppsConstant.PARAMS, ParameterBuilder.getEditAddress(objAddressDetail, preferences));
                // The reply is routed to onResponseReceive as ADDRESS_EDIT.
                requestServer(parameter, LoaderMethod.ADDRESS_EDIT);
            }
        });
        return rootView;
    }

    @Override
    public void onResponseReceive(final LoaderMethod which, final Object response) {
        if (which == LoaderMethod.ADDRESS_EDIT) {
            // The response content is not inspected. Any ADDRESS_EDIT reply pops this fragment off
            // the back stack.
            getFragmentManager().popBackStack();
        } else if (which == LoaderMethod.COUNTRY_CODE) {
            // Only an ArrayList replaces the list. Any other response leaves the current list as
            // it is.
            if (response instanceof ArrayList)
                countryCode = (ArrayList<KeyValueObject>) response;

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning to this screen reports it again to both trackers
        // under the same screen name.
        GoogleAnalyticsTracker.getInstance().trackScreen(getActivity(),
                getString(R.string.sn_edit_address));

        FireBaseAnalyticsTracker.getInstance().trackScreen(getActivity(),
                getString(R.string.sn_edit_address));
    }
}
