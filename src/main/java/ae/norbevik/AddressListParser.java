/*
 * Builds the list of saved addresses from a response and records its paging counters in the shared
 * GlobalVariable instance. Parse requires status 200 and reads each element of data.addressList
 * into an AddressDetail. It then stores completeSize, viewIndex and viewSize under the ADDRESS
 * slot. Any exception, not only JSON ones, makes the result null and is logged with the raw
 * response.
 */
package ae.norbevik;

import ae.obritor.AddressDetail;
import ae.beldelix.Logger;
import ae.talrero.GlobalVariable;

import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddressListParser extends BaseParser {
    private String response = "";
    private ArrayList<AddressDetail> mResults = new ArrayList<AddressDetail>();

    public AddressListParser(String response) {
        this.response = response;
    }

    public ArrayList<AddressDetail> Parse() {
        try {
            JSONObject holderJSONObject = new JSONObject(response);

            int status = parseInt(holderJSONObject, "status");

            if (status == 200) {
                holderJSONObject = parseJSONObject(holderJSONObject, "data");
                // Keeps the data object because holderJSONObject is reassigned to each address
                // inside the loop. The paging counters are read from this saved reference
                // afterwards.
                JSONObject dataJSONObject = holderJSONObject;

                JSONArray mArrayDetail = parseJSONArray(holderJSONObject, "addressList");

                for (int i = 0; i < mArrayDetail.length(); i++) {
                    holderJSONObject = mArrayDetail.getJSONObject(i);

                    AddressDetail mAreAddressDetail = new AddressDetail();

                    mAreAddressDetail.setAddress1(parseString(holderJSONObject, "address"));
                    mAreAddressDetail.setCity(parseString(holderJSONObject, "city"));

                    mAreAddressDetail.setCountryCode(parseString(holderJSONObject, "countryCode"));
                    // The postal code comes from the lower-case postalcode key, unlike the
                    // camel-case keys around it.
                    mAreAddressDetail.setPostalCode(parseString(holderJSONObject, "postalcode"));
                    mAreAddressDetail.setToName(parseString(holderJSONObject, "toName"));
                    mAreAddressDetail.setCountryGeoName(parseString(holderJSONObject, "countryGeoName"));
                    mAreAddressDetail.setPhone(parseString(holderJSONObject, "phone"));
                    mAreAddressDetail.setCountryCode(mAreAddressDetail.getCountryCode());
                    mAreAddressDetail.setPhone(mAreAddressDetail.getPhone());
                    mAreAddressDetail.setPostalAddress(parseString(holderJSONObject, "postalAddress"));
                    mAreAddressDetail.setTeleNumber(parseString(holderJSONObject, "telecomNumber"));
                    // The email field of the address is filled from the attnName key.
                    mAreAddressDetail.setAddressemail(parseString(holderJSONObject, "attnName"));
                    mAreAddressDetail.setAddress2(parseString(holderJSONObject, "address2"));
                    mAreAddressDetail.setCountryGeoId(parseString(holderJSONObject, "countryGeoId"));

                    mResults.add(mAreAddressDetail);

                }
                // Runs only after every address was read, so an exception in the loop leaves the
                // counters in GlobalVariable as they were. A missing counter key stores 0.
                GlobalVariable.getInstance().setCompleteSize(GlobalVariable.ADDRESS, parseInt(dataJSONObject, "completeSize"));
                GlobalVariable.getInstance().setViewIndex(GlobalVariable.ADDRESS, parseInt(dataJSONObject, "viewIndex"));
                GlobalVariable.getInstance().setViewSize(GlobalVariable.ADDRESS, parseInt(dataJSONObject, "viewSize"));


            } else {

                // A non-200 status returns null rather than an empty list, so an empty list only
                // comes from a successful reply with no addresses.
                mResults = null;
                Crashlytics.log(1,""+getClass().getName(),"Error while reading response JSON from response parser" + response);
            }
        } catch (Exception e) {
            mResults = null;
            Logger.e("Log", e);
           Crashlytics.log(1, AddressListParser.class.getName(),"Error while reading response JSON from response parser" + response);
        Crashlytics.logException(e);
}
        return mResults;
    }

}
