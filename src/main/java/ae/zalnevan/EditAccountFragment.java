/*
 * Lets the user edit an account profile, with fields filled from the AccountDetail passed in the
 * fragment arguments under "Data". onCreate requests the supported country list, and also the
 * phone country codes when preferences hold no cached list. onResponseReceive stores each result
 * in the list fields that the picker dialogs in onCreateView read when clicked. Each picker keeps
 * the chosen item in its view's tag, and the save handler reads those tags together with the field
 * texts. Save checks the fields in a fixed order, builds a new AccountDetail and two DateDetail
 * objects, and posts them; the EDITACCOUNT response flags the account as changed and goes back.
 */
package ae.zalnevan;

import ae.brisarex.AppsConstant;
import ae.brisarex.CustomBuilder;
import ae.brisarex.CustomDatePickerDialog;
import ae.brisarex.FireBaseAnalyticsTracker;
import ae.brisarex.GoogleAnalyticsTracker;
import ae.brisarex.Preferences;
import ae.brisarex.Services;
import ae.obtevo.CustomInputText;
import ae.obtevo.TypingErrorEditText;
import ae.brivilia.BaseActivity;
import ae.brivilia.R;
import ae.obritor.AccountDetail;
import ae.obritor.DateDetail;
import ae.obritor.DestinationDetail;
import ae.obritor.KeyValueObject;
import ae.beldelix.CalenderUtils;
import ae.beldelix.FNPUtil;
import ae.beldelix.ObjectSerializer;
import ae.beldelix.ValidationUtils;
import ae.beldelix.VersionUtils;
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
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

public class EditAccountFragment extends BaseFragment {


    /**
     * The account being edited, taken from the arguments in onCreate. It fills the fields, and on
     * save it supplies the customer id, postal address and postal code, which no field edits.
     */
    private AccountDetail accountDetail;
    /**
     * Phone country codes for the code picker, filled from the preferences cache or from the
     * COUNTRY_CODE response; onCreate replaces this initial list.
     */
    private ArrayList<KeyValueObject> countryCodes = new ArrayList<>();
    private TypingErrorEditText etUserName;
    private TypingErrorEditText etEmailId;
    private TypingErrorEditText etMobileNo;
    private CustomInputText etBirthDay;
    private CustomInputText etAnniversaryDay;
    private TypingErrorEditText etAddress;
    private TypingErrorEditText etCityName;
    private TextView tvCountryCode;
    /**
     * Countries for the country picker. The list stays empty until a DESTINTION_LIST response
     * arrives with a non-empty map.
     */
    private ArrayList<DestinationDetail> countryNames = new ArrayList<>();
    private CustomInputText etCountry;
    private CustomInputText etUserGender;

    public EditAccountFragment() {
    }

    /**
     * Gender choices for the gender picker, replaced by FNPUtil.getGenderList() in onCreateView.
     */
    private ArrayList<String> genders = new ArrayList<>();


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        countryCodes = new ArrayList<>();
        // The fallback passed to the preference read is the serialized empty list. The
        // null-or-empty check below then decides whether the codes must be fetched from the
        // server.
        countryCodes = (ArrayList<KeyValueObject>) ObjectSerializer.deserialize(((BaseActivity) getActivity()).preferences.getStringFromPreference(Preferences.COUNTRYCODELIST, ObjectSerializer.serialize(countryCodes)));
        Bundle bundle = new Bundle();
        // The country list is requested on every creation, with no cache, and onResponseReceive
        // stores it in countryNames.
        bundle.putString(AppsConstant.URL, UrlBuilder.getSupportCityAndCountry(Services.SUPPORTED_CITY_AND_COUNTRY));
        bundle.putString(AppsConstant.METHOD, AppsConstant.GET);
        bundle.putString(AppsConstant.PARAMS, "");
        requestServer(bundle, LoaderMethod.DESTINTION_LIST);

        // Codes are fetched only when the cache gives nothing. The list is first reset to empty,
        // so the code picker is not handed null while the request is pending.
        if (countryCodes == null || countryCodes.size() == 0) {
            Bundle args = new Bundle();
            countryCodes = new ArrayList<>();
            args.putString(AppsConstant.URL, UrlBuilder.getUrl(Services.GETALLCOUNTRYCODES));
            args.putString(AppsConstant.METHOD, AppsConstant.GET);
            args.putString(AppsConstant.PARAMS, "");
            requestServer(args, LoaderMethod.COUNTRY_CODE);
        }
        // The arguments must hold an AccountDetail under "Data", because onCreateView reads it
        // without a null check.
        accountDetail = getArguments().getParcelable("Data");

    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.fragment_edit_account_details, container, false);

        Button btnSave = (Button) view.findViewById(R.id.btnSave);
        etUserName = (TypingErrorEditText) view.findViewById(R.id.etUserName);
        tvCountryCode = (TextView) view.findViewById(R.id.tvCountryCode);
        etEmailId = (TypingErrorEditText) view.findViewById(R.id.etEmailId);
        etMobileNo = (TypingErrorEditText) view.findViewById(R.id.etMobileNo);

        etUserGender = (CustomInputText) view.findViewById(R.id.etUserGender);
        etBirthDay = (CustomInputText) view.findViewById(R.id.etBirthDay);
        etAnniversaryDay = (CustomInputText) view.findViewById(R.id.etAnniversaryDay);
        etAddress = (TypingErrorEditText) view.findViewById(R.id.etAddress);
        etCityName = (TypingErrorEditText) view.findViewById(R.id.etCityName);
        etCountry = (CustomInputText) view.findViewById(R.id.etCountry);

        setPageTitle(VersionUtils.getString(getBaseActivity(), R.string.edit_profile));

        etUserName.setText(accountDetail.getCustomerName());
        tvCountryCode.setText(accountDetail.getCountryCode());
        // Until a code is picked from the list, the tag is a plain String. The save handler reads
        // the key of a KeyValueObject tag or a non-empty String tag, and otherwise uses
        // AppsConstant.DEFAULTCCODE.
        tvCountryCode.setTag(accountDetail.getCountryCode());
        etEmailId.setText(accountDetail.getEmailAddress());
        etMobileNo.setText(accountDetail.getPhoneNum());
        // A gender code of "M" or "F" (any case) becomes Male or Female. Any other code leaves the
        // text empty and sets an Integer -1 tag, which the gender picker then gets as its
        // preselected item. getGender() must not return null here.
        etUserGender.setTag(accountDetail.getGender().equalsIgnoreCase("M") ? "Male" : (accountDetail.getGender().equalsIgnoreCase("F") ? "Female" : -1));
        etUserGender.setText(accountDetail.getGender().equalsIgnoreCase("M") ? "Male" : (accountDetail.getGender().equalsIgnoreCase("F") ? "Female" : ""));

        // Each date is kept twice: the text in display form and the tag in the form the date
        // picker uses. For example, "1990-03-15" shows as "15 March 1990" and is tagged
        // "15-03-1990".
        etBirthDay.setText(CalenderUtils.getDate(accountDetail.getDateOfBirth(), "yyyy-MM-dd", "dd MMMM yyyy"));
        etBirthDay.setTag(CalenderUtils.getDate(accountDetail.getDateOfBirth(), "yyyy-MM-dd", "dd-MM-yyyy"));

        etAnniversaryDay.setText(CalenderUtils.getDate(accountDetail.getAnniversaryDate(), "yyyy-MM-dd", "dd MMMM yyyy"));
        etAnniversaryDay.setTag(CalenderUtils.getDate(accountDetail.getAnniversaryDate(), "yyyy-MM-dd", "dd-MM-yyyy"));

        etAddress.setText(accountDetail.getAddress());
        etCityName.setText(accountDetail.getCity());
        etCountry.setText(accountDetail.getCountryName());
        // A country built from the account's geo id and name. It gives the country picker a
        // preselection and gives save a geo id even if the user never picks a country.
        DestinationDetail destinationDetail = new DestinationDetail();
        destinationDetail.setDestinationId(accountDetail.getCountryGeoId());
        destinationDetail.setDestinationName(accountDetail.getCountryName());

        etUserName.setBackground(VersionUtils.getDrawable(getBaseActivity(), R.drawable.sender_da_bg));
        etEmailId.setBackground(VersionUtils.getDrawable(getBaseActivity(), R.drawable.sender_da_bg));
        etMobileNo.setBackground(VersionUtils.getDrawable(getBaseActivity(), R.drawable.sender_da_bg));
        etUserGender.setBackground(VersionUtils.getDrawable(getBaseActivity(), R.drawable.sender_da_bg));
        etBirthDay.setBackground(VersionUtils.getDrawable(getBaseActivity(), R.drawable.sender_da_bg));
        etAnniversaryDay.setBackground(VersionUtils.getDrawable(getBaseActivity(), R.drawable.sender_da_bg));
        etAddress.setBackground(VersionUtils.getDrawable(getBaseActivity(), R.drawable.sender_da_bg));
        etCityName.setBackground(VersionUtils.getDrawable(getBaseActivity(), R.drawable.sender_da_bg));
        etCountry.setBackground(VersionUtils.getDrawable(getBaseActivity(), R.drawable.sender_da_bg));
        etCountry.setTag(destinationDetail);

        // The picker opens at the date in the tag. A picked date updates both the tag (dd-MM-yyyy)
        // and the display text, so the two stay in step.
        etBirthDay.setOnClickListener(v -> {

            final CustomDatePickerDialog dialog = new CustomDatePickerDialog(getBaseActivity(), getString(R.string.select_date_of_birth), (String) etBirthDay.getTag());
            dialog.setOnDateSetListener((datePicker, newDate) -> {
                etBirthDay.setText(CalenderUtils.getDate(newDate, "dd-MM-yyyy", "dd MMMM yyyy"));
                etBirthDay.setTag(newDate);
            });
            dialog.show();

        });

        // Uses the same text-and-tag scheme for the anniversary date, which save does not require.
        etAnniversaryDay.setOnClickListener(v -> {

            final CustomDatePickerDialog dialog = new CustomDatePickerDialog(getBaseActivity(), getString(R.string.select_date_of_anniversary), (String) etAnniversaryDay.getTag());
            dialog.setOnDateSetListener((datePicker, newDate) -> {
                etAnniversaryDay.setText(CalenderUtils.getDate(newDate, "dd-MM-yyyy", "dd MMMM yyyy"));
                etAnniversaryDay.setTag(newDate);
            });
            dialog.show();

        });


        // The current tag is passed as the preselected item; it is either the account's String
        // code or a KeyValueObject picked earlier. A new pick replaces the tag with the
        // KeyValueObject and shows its value.
        tvCountryCode.setOnClickListener(v -> {
            // setup the alert builder
            CustomBuilder builder = new CustomBuilder(getBaseActivity(), getString(R.string.select_country_code), true);

            // add a list
            builder.setSingleChoiceItems(countryCodes, tvCountryCode.getTag(), (dialog, item) -> {
                builder.dismiss();

                tvCountryCode.setTag(item);
                tvCountryCode.setText(((KeyValueObject) item).getValue());
            });

            // create and show the alert dialog
            builder.show();

        });



        // countryNames is read when the view is clicked, so a list that arrives after the view was
        // built is still used. The picked DestinationDetail replaces the tag, and save casts that
        // tag to read the geo id.
        etCountry.setOnClickListener(v -> {
            // setup the alert builder
            CustomBuilder builder = new CustomBuilder(getBaseActivity(), "Select Country", true);

            // add a list
            builder.setSingleChoiceItems(countryNames, etCountry.getTag(), (dialog, item) -> {
                builder.dismiss();

                etCountry.setTag(item);
                etCountry.setText(((DestinationDetail) item).getDestinationName());
            });

            // create and show the alert dialog
            builder.show();

        });

        // The picked String becomes both the tag and the text, and save derives the gender code
        // from the text.
        genders = FNPUtil.getGenderList();
        etUserGender.setOnClickListener(v -> {
            // setup the alert builder
            CustomBuilder builder = new CustomBuilder(getBaseActivity(), "Select Gendar", true);

            // add a list
            builder.setSingleChoiceItems(genders, etUserGender.getTag(), (dialog, item) -> {
                builder.dismiss();

                etUserGender.setTag(item);
                etUserGender.setText(((String) item));
            });

            // create and show the alert dialog
            builder.show();

        });

        // Resolves the phone country code first, because the phone check below needs it, and then
        // checks the fields and sends the request.
        btnSave.setOnClickListener(view1 -> {

            // This default applies unless the tag holds a picked KeyValueObject or the account's
            // code.
            String phoneCCode = AppsConstant.DEFAULTCCODE;

            if (tvCountryCode.getTag() != null && tvCountryCode.getTag() instanceof KeyValueObject) {
                phoneCCode = ((KeyValueObject) tvCountryCode.getTag()).getKey();
            } else if (tvCountryCode.getTag() instanceof String && !TextUtils.isEmpty((String) tvCountryCode.getTag())) {
                phoneCCode = (String) tvCountryCode.getTag();
            }

            // Checks run in this order and stop at the first failure, which focuses that field and
            // sets an error on it; the anniversary is never checked. The phone number is checked
            // against the phoneCCode resolved above.
            if (TextUtils.isEmpty(etUserName.getText())) {
                etUserName.requestFocus();
                etUserName.setError("");
            } else if (TextUtils.isEmpty(etMobileNo.getText())) {
                etMobileNo.requestFocus();
                etMobileNo.setError("");

            } else if (!ValidationUtils.isValidPhoneNumber(phoneCCode, etMobileNo.getText().toString())) {
                etMobileNo.requestFocus();
                etMobileNo.setError("Please enter valid mobile no");

            } else if (TextUtils.isEmpty(etEmailId.getText())) {
                etEmailId.requestFocus();
                etEmailId.setError("");

            } else if (!ValidationUtils.isValidEmail(etEmailId.getText().toString())) {
                etEmailId.requestFocus();
                etEmailId.setError(getString(R.string.please_enter_valid_email_id));

            } else if (TextUtils.isEmpty(etBirthDay.getText())) {
                etBirthDay.requestFocus();
                etBirthDay.setError("");

            } else if (TextUtils.isEmpty(etUserGender.getText())) {
                etUserGender.requestFocus();
                etUserGender.setError("");

            } else if (TextUtils.isEmpty(etAddress.getText())) {
                etAddress.requestFocus();
                etAddress.setError("");

            } else if (TextUtils.isEmpty(etCityName.getText())) {
                etCityName.requestFocus();
                etCityName.setError("");

            } else if (TextUtils.isEmpty(etCountry.getText())) {
                etCountry.requestFocus();
                etCountry.setError("");
            } else {

                // Edited fields come from the views, and the fields no view edits are copied from
                // the loaded account.
                AccountDetail eAccountDetail = new AccountDetail();

                eAccountDetail.setCustomerName(etUserName.getText().toString());
                eAccountDetail.setCustomerId(accountDetail.getCustomerId());
                eAccountDetail.setPostalAddress(accountDetail.getPostalAddress());
                eAccountDetail.setCountryCode(phoneCCode);
                eAccountDetail.setPhoneNum(etMobileNo.getText().toString());
                eAccountDetail.setEmailAddress(etEmailId.getText().toString());
                // The text "Male" in any case gives "M", and any other text gives "F".
                eAccountDetail.setGender(etUserGender.getText().toString().equalsIgnoreCase("Male") ? "M" : "F");

                DateDetail dob = new DateDetail();
                // The date is parsed from the display text, not the tag. For example, "15 March
                // 1990" gives day "15", month "03" and year "1990".
                String dobDate = etBirthDay.getText().toString().trim();
                dob.setDay(CalenderUtils.getDate(dobDate, "dd MMMM yyyy", "dd"));
                dob.setMonth(CalenderUtils.getDate(dobDate, "dd MMMM yyyy", "MM"));
                dob.setYear(CalenderUtils.getDate(dobDate, "dd MMMM yyyy", "yyyy"));

                // When the anniversary is empty, doa is sent with no fields set.
                DateDetail doa = new DateDetail();
                if (!TextUtils.isEmpty(etAnniversaryDay.getText())) {
                    String doaDate = etAnniversaryDay.getText().toString().trim();
                    doa.setDay(CalenderUtils.getDate(doaDate, "dd MMMM yyyy", "dd"));
                    doa.setMonth(CalenderUtils.getDate(doaDate, "dd MMMM yyyy", "MM"));
                    doa.setYear(CalenderUtils.getDate(doaDate, "dd MMMM yyyy", "yyyy"));
                }

                eAccountDetail.setAddress(etAddress.getText().toString());
                eAccountDetail.setCity(etCityName.getText().toString());
                eAccountDetail.setPostalCode(accountDetail.getPostalCode());
                eAccountDetail.setPostalAddress(accountDetail.getPostalAddress());
                eAccountDetail.setCountryName(etCountry.getText().toString());
                // The tag is either the country built in onCreateView or a DestinationDetail
                // picked from countryNames.
                eAccountDetail.setCountryGeoId(((DestinationDetail) etCountry.getTag()).getDestinationId());

                Bundle args = new Bundle();
                args.putString(AppsConstant.URL, UrlBuilder.getUrl(Services.CUSTOMER));
                args.putString(AppsConstant.METHOD, AppsConstant.POST);
                // The result is handled in onResponseReceive under the EDITACCOUNT id.
                args.putString(AppsConstant.PARAMS, ParameterBuilder.getEditAccount(eAccountDetail, dob, doa));
                requestServer(args, LoaderMethod.EDITACCOUNT);

            }

        });

        return view;
    }

    @Override
    public void onResponseReceive(LoaderMethod id, Object o) {
        // Any EDITACCOUNT result, String or not, sets the changed flag and leaves the screen; a
        // String result is first shown as a toast wrapped in single quotes.
        if (id == LoaderMethod.EDITACCOUNT) {
            if (o instanceof String) {
                Toast.makeText(getActivity(), "'" + o + "'", Toast.LENGTH_LONG).show();
            }
            AppsConstant.isAccountDataChanged = true;
            getActivity().onBackPressed();

        } else if (id == LoaderMethod.COUNTRY_CODE && o instanceof ArrayList) {
            // Replaces the list wholesale. The code picker reads this field when clicked, so it
            // sees the new list.
            countryCodes = (ArrayList<KeyValueObject>) o;

        } else if (id == LoaderMethod.DESTINTION_LIST && o instanceof HashMap) {
            HashMap<String, ArrayList<DestinationDetail>> map = (HashMap<String, ArrayList<DestinationDetail>>) o;
            // An empty map leaves countryNames as it was; otherwise countryNames takes the
            // COUNTRYLIST entry.
            if (map.size() > 0) {
                countryNames = map.get(AppsConstant.COUNTRYLIST);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logs the screen view with both trackers under the same screen name each time the
        // fragment resumes.
        GoogleAnalyticsTracker.getInstance().trackScreen(getActivity(), getString(R.string.sn_edit_accounts));
        FireBaseAnalyticsTracker.getInstance().trackScreen(getActivity(), getString(R.string.sn_edit_accounts));
    }
}
