/*
 * Reads the access code, merchant identifier and signature from the data object of a status-200
 * response into a details object. Any other status, or a JSON error, yields null.
 */
package ae.norbevik;

import ae.obritor.PayfortDetails;
import ae.beldelix.Logger;

import com.crashlytics.android.Crashlytics;

import org.json.JSONException;
import org.json.JSONObject;

public class PayFortDetailParser extends BaseParser {

    private String response = "";

    public PayFortDetailParser(String response) {

        this.response = response;

    }

    public PayfortDetails Parse() {
        // Stays null unless the 200 branch runs, so null tells the caller the response could not
        // be used.
        PayfortDetails payfortDetails = null;

        try {

            JSONObject jsonObject = new JSONObject(response);
            int statuscode = parseInt(jsonObject, "status");
            switch (statuscode) {
                case 200: {
                    payfortDetails = new PayfortDetails();
                    jsonObject = parseJSONObject(jsonObject, "data");
                    payfortDetails.setAccess_code(parseString(jsonObject, "access_code"));
                    payfortDetails.setMerchant_identifier(parseString(jsonObject, "merchant_identifier"));
                    payfortDetails.setSignature(parseString(jsonObject, "signature"));
                    break;
                }
                default: {

                    Crashlytics.log(1, "" + getClass().getName(), "Error while reading response JSON from response parser" + response);
                    break;
                }

            }

        } catch (JSONException e) {
            // Only JSONException is caught here; any other exception thrown while parsing reaches
            // the caller.
            Logger.e("Log", e);
            Crashlytics.log(1, "" + PayFortDetailParser.class.getName(), "Error while reading response JSON from response parser" + response);
            Crashlytics.logException(e);

        }
        return payfortDetails;
    }
}
