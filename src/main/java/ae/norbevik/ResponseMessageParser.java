/*
 * Picks the user-facing message from a response: "successMessage" when "status" is 200, otherwise
 * "errorMessage". Both are read with getString, so a missing key throws. The exception is logged
 * and reported to Crashlytics, and the initial empty result is returned.
 */
package ae.norbevik;

import ae.beldelix.Logger;

import com.crashlytics.android.Crashlytics;

import org.json.JSONObject;

public class ResponseMessageParser extends BaseParser {

	String response = "";
	String mResult = "";

	/**
	 * Constructor
	 */
	public ResponseMessageParser(String jsonString) {
		this.response = jsonString;

	}

	/** Method which is used to Parse the JSON response. */
	public String Parse() {
		try {
			JSONObject jobj = new JSONObject(response);

			int status = parseInt(jobj, "status");
			if (status == 200) {
				mResult = jobj.getString("successMessage");
			}
			else {
				mResult = jobj.getString("errorMessage");
			}
		}
		catch (Exception e) {
			Logger.e("Log", e);
			Crashlytics.log(1, ResponseMessageParser.class.getName(), "Error while reading response JSON from response parser"
					+ response);
			Crashlytics.logException(e);
		}
		return mResult;
	}
}
