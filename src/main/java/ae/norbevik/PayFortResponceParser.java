/*
 * Reads a payment response with status 22 into a details object. Access code, merchant identifier,
 * signature, device id, SDK token and language are all taken straight from the top level, not from
 * a data object. Any other status, or a JSON error, returns null.
 */
package ae.norbevik;

import ae.obritor.PayfortDetails;
import ae.beldelix.Logger;

import com.crashlytics.android.Crashlytics;

import org.json.JSONException;
import org.json.JSONObject;

public class PayFortResponceParser extends BaseParser {

    private String response = "";

    public PayFortResponceParser(String response) {

        this.response = response;

    }

    public PayfortDetails Parse() {
        // Null unless status is 22, so callers treat null as failure.
        PayfortDetails payfortDetails = null;

        try {

            JSONObject jsonObject = new JSONObject(response);
            int statuscode = parseInt(jsonObject, "status");
            switch (statuscode) {
                // Success here is status 22, not the 200 checked by the other parsers; changing it
                // would send status-22 responses to the default branch and return null.
                case 22: {
                    payfortDetails = new PayfortDetails();
                    payfortDetails.setAccess_code(parseString(jsonObject, "access_code"));
                    payfortDetails.setMerchant_identifier(parseString(jsonObject, "merchant_identifier"));
                    payfortDetails.setSignature(parseString(jsonObject, "signature"));
                    payfortDetails.setDevice_id(parseString(jsonObject, "device_id"));
                    payfortDetails.setSdk_token(parseString(jsonObject, "sdk_token"));
                    payfortDetails.setLanguage(parseString(jsonObject, "language"));
                    break;
                }
                default: {

                    Crashlytics.log(1, "" + getClass().getName(), "Error while reading response JSON from response parser" + response);
                    break;
                }

            }

        } catch (JSONException e) {
            Logger.e("Log", e);
            Crashlytics.log(1, "" + PayFortResponceParser.class.getName(), "Error while reading response JSON from response parser" + response);
            Crashlytics.logException(e);

        }
        return payfortDetails;
    }
}
