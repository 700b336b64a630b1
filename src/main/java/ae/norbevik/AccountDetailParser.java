/*
 * Turns an account-details response into an AccountDetail and copies five of its fields into
 * Preferences. Parse reads the top-level status, and only 200 leads on to data.customer. Every
 * field is read with the BaseParser helpers, so a missing key gives an empty string rather than an
 * error. The country code, customer id, name, email and birth date are saved as each is read, and
 * commitPreference runs once after all fields are set. A non-200 status or a JSONException yields
 * null and is logged to Crashlytics together with the raw response.
 */
package ae.norbevik;

import ae.brisarex.Preferences;
import ae.obritor.AccountDetail;
import ae.beldelix.Logger;

import com.crashlytics.android.Crashlytics;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountDetailParser extends BaseParser {

    private String response = "";
    private Preferences preferences;

    public AccountDetailParser(String response, Preferences preferences) {
        this.response = response;
        this.preferences = preferences;
    }

    /**
     * Returns null both for a non-200 status and for malformed JSON, so the caller cannot tell the
     * two cases apart from the result alone.
     */
    public AccountDetail Parse() {
        AccountDetail accountDetail = null;
        try {
            JSONObject holderJSONObject = new JSONObject(response);
            int status = parseInt(holderJSONObject, "status");
            if (status == 200) {
                accountDetail = new AccountDetail();
                // If data or customer is absent, parseJSONObject gives null and every parseString
                // below returns an empty string. A 200 reply with no customer therefore still
                // yields an AccountDetail of empty fields, and those empty values are saved to
                // Preferences.
                holderJSONObject = parseJSONObject(parseJSONObject(holderJSONObject, "data"), "customer");

                accountDetail.setCountryCode(parseString(holderJSONObject, "countryCode"));
                preferences.saveStringInPreference(Preferences.USERCONTRYCODE, accountDetail.getCountryCode());//user data save in sharedpreference
                accountDetail.setCustomerId(parseString(holderJSONObject, "customerId"));
                preferences.saveStringInPreference(Preferences.USERID, accountDetail.getCustomerId());//user data save in sharedpreference
                accountDetail.setCustomerName(parseString(holderJSONObject, "customerName"));
                preferences.saveStringInPreference(Preferences.USERNAME, accountDetail.getCustomerName());//user data save in sharedpreference
                accountDetail.setEmailAddress(parseString(holderJSONObject, "emailAddress"));
                preferences.saveStringInPreference(Preferences.USEREMAILID, accountDetail.getEmailAddress());//user data save in sharedpreference
                accountDetail.setDateOfBirth(parseString(holderJSONObject, "dateOfBirth"));
                preferences.saveStringInPreference(Preferences.USERBIRTHDAY, accountDetail.getDateOfBirth());//user data save in sharedpreference
                accountDetail.setAddress(parseString(holderJSONObject, "address"));
                accountDetail.setAnniversaryDate(parseString(holderJSONObject, "anniversaryDate"));
                accountDetail.setCity(parseString(holderJSONObject, "city"));
                accountDetail.setCountryName(parseString(holderJSONObject, "countryName"));
                accountDetail.setGender(parseString(holderJSONObject, "gender"));
                accountDetail.setPhoneNum(parseString(holderJSONObject, "phoneNum"));
                accountDetail.setPostalCode(parseString(holderJSONObject, "postalCode"));
                accountDetail.setCountryGeoId(parseString(holderJSONObject, "countryGeoId"));
                accountDetail.setPostalAddress(parseString(holderJSONObject, "postalAddress"));

                // Reached only when every field above was read without an exception; a
                // JSONException thrown part way skips this call.
                preferences.commitPreference();
            } else {
                Crashlytics.log(1,""+getClass().getName(), "Error while reading response JSON from response parser" + response);
            }
        } catch (JSONException e) {
            accountDetail = null;
            Logger.e("Log", e);
            Crashlytics.log(1, AccountDetailParser.class.getName(),"Error while reading response JSON from response parser" + response);
            Crashlytics.logException(e);
        }

        return accountDetail;
    }
}
