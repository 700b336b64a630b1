/*
 * Checks that a vendor response's data field is JSON object text and returns it unchanged as a
 * string.
 */
package ae.norbevik;

import ae.beldelix.Logger;

import com.crashlytics.android.Crashlytics;

import org.json.JSONObject;

public class VendorDataParser extends BaseParser {

	String response = "";
	String mResult = "";
	
	public VendorDataParser(String response) {
		this.response = response;
	}

	public String Parse() {
		try {
			JSONObject jObject = new JSONObject(response);
			int status = parseInt(jObject, "status");
			if (status == 200) {
				String data = parseString(jObject, "data");
				// This object is built only to validate the text. If it fails, the exception skips
				// the assignment below and "" is returned.
				new JSONObject(data);
				mResult = data;
			} else {
				mResult = "";
				Crashlytics.log(1, "" + getClass().getName(), "Error while reading response JSON from response parser" + response);
			}
		} catch (Exception e) {
			Logger.e("Log", e);
			Crashlytics.log(1, "" + VendorDataParser.class.getName(), "Error while reading response JSON from response parser" + response);
			Crashlytics.logException(e);
		}
		return mResult;
	}
}
