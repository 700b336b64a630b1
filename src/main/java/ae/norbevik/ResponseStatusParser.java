/*
 * Returns the "responseStatus" field of a response whose "status" is 200. For any other status, or
 * when parsing throws, the result keeps its initial empty value. Exceptions are also logged and
 * reported to Crashlytics.
 */
package ae.norbevik;

import ae.beldelix.Logger;

import com.crashlytics.android.Crashlytics;

import org.json.JSONObject;

public class ResponseStatusParser extends BaseParser {

	String response = "";
	String mResult = "";

	/**
	 * Constructor
	 */
	public ResponseStatusParser(String jsonString) {
		this.response = jsonString;

	}

	/** Method which is used to Parse the JSON response. */
	public String Parse() {
		try {
			JSONObject jobj = new JSONObject(response);

			int status = parseInt(jobj, "status");
			if (status == 200) {
				mResult = parseString(jobj, "responseStatus");
			}
		}
		catch (Exception e) {
			Logger.e("Log", e);
			Crashlytics.log(1, ResponseStatusParser.class.getName(), "Error while reading response JSON from response parser"
					+ response);
			Crashlytics.logException(e);
		}
		return mResult;
	}
}
