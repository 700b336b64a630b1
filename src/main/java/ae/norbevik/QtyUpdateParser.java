/*
 * Reads the top-level "isSuccess" flag of a quantity update response. If the text is not valid
 * JSON, the error is logged and reported to Crashlytics and Parse returns false, the initial value
 * of mResult.
 */
package ae.norbevik;

import ae.beldelix.Logger;

import com.crashlytics.android.Crashlytics;

import org.json.JSONObject;

public class QtyUpdateParser extends BaseParser {

	String response = "";
	boolean mResult = false;

	/**
	 * Constructor
	 */
	public QtyUpdateParser(String jsonString) {
		this.response = jsonString;

	}

	/** Method which is used to Parse the JSON response. */
	public boolean Parse() {
		try {
			JSONObject jobj = new JSONObject(response);

			mResult = parseBoolean(jobj, "isSuccess");

		}
		catch (Exception e) {
			Logger.e("Log", e);
			Crashlytics.log(1, QtyUpdateParser.class.getName(), "Error while reading response JSON from response parser" + response);
			Crashlytics.logException(e);
		}
		return mResult;
	}
}
