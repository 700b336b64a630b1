package ae.norbevik;

import ae.beldelix.Logger;

import com.crashlytics.android.Crashlytics;

import org.json.JSONObject;

/**
 * This is order status parser class. this class used to parse order status response json from server
 */
public class OrderSummaryStatusParser extends BaseParser {

    String response = "";

    public OrderSummaryStatusParser(String response) {
        this.response = response;
    }

    String mResult = "";

    /**
     * This is call this method to do actual parsing
     */
    public String Parse() {

        JSONObject jsonObject;

        try {
            jsonObject = new JSONObject(response);


            String responseStatus = parseString(jsonObject, "responseStatus");

            if (responseStatus.equalsIgnoreCase("success"))
                mResult = parseString(jsonObject, "nextPage");
            else {
                mResult = "";
                Crashlytics.log(1, "" + getClass().getName(), "Error while reading response JSON from response parser" + response);
            }
        } catch (Exception e) {
            Logger.e("Log", e);
            Crashlytics.log(1, "" + OrderSummaryStatusParser.class.getName(), "Error while reading response JSON from response parser" + response);
            Crashlytics.logException(e);

        }

        return mResult;
    }


}
