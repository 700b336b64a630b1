/*
 * Reads the total cart quantity from data.carttotalquantity of a response. No status is checked,
 * and a missing data object or key gives 0.
 */
package ae.norbevik;

import ae.beldelix.Logger;

import com.crashlytics.android.Crashlytics;

import org.json.JSONException;
import org.json.JSONObject;

public class CartCountParser extends BaseParser {
    /**
     * Starts at 0, so a JSONException on a fresh instance returns 0, the same value as an empty
     * cart.
     */
    private int mResult;
    private String response = "";

    public CartCountParser(String response) {
        this.response = response;
    }

    public int Parse() {
        try {
            JSONObject holderJSONObject = new JSONObject(response);
            holderJSONObject = parseJSONObject(holderJSONObject, "data");
            mResult = parseInt(holderJSONObject, "carttotalquantity");
        } catch (JSONException e) {
            Logger.e("Log", e);
            Crashlytics.log(1, CartCountParser.class.getName(),"Error while reading response JSON from response parser" + response);
        Crashlytics.logException(e);
        }

        return mResult;
    }
}
