/*
 * Reads a retry-order result from the "data" object into a RetryOrderDetail. The status code is
 * read inside "data", not at the top level as the other parsers here do. Status 200 fills the
 * success flag, amount and order id. Any other status fills the failure flag and the error
 * message.
 */
package ae.norbevik;

import ae.obritor.RetryOrderDetail;
import ae.beldelix.Logger;

import com.crashlytics.android.Crashlytics;

import org.json.JSONObject;

public class RetryOrderParser extends BaseParser {

	String response = "";
	/** Declaring RetryOrderDetail reference object. */
	RetryOrderDetail mResult;

	public RetryOrderParser(String jsonString) {
		this.response = jsonString;

	}

	public RetryOrderDetail Parse() {
		try {
			JSONObject json = parseJSONObject(new JSONObject(response), "data");
			// If building the JSON object throws before this line, mResult is never assigned and
			// Parse returns null.
			mResult = new RetryOrderDetail();
			int status = parseInt(json, "status");
			if (status == 200) {
				mResult.setIsSuccess(true);
				mResult.setProcessAmount(parseDouble(json, "amount"));
				mResult.setOrderId(parseString(json, "orderId"));
			}
			else {
				mResult.setIsSuccess(false);
				mResult.setErrorMessage(parseString(json, "errorMessage"));
			}

		}
		catch (Exception e) {
			Logger.e("Log", e);
			Crashlytics.log(1, RetryOrderParser.class.getName(), "Error while reading response JSON from response parser"
					+ response);
			Crashlytics.logException(e);
		}

		return mResult;
	}
}
