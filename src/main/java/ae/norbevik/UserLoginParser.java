/*
 * Reads the emailAddressExists flag and the login token from a login response into a map. Parse
 * returns this map.
 */
package ae.norbevik;

import ae.beldelix.Logger;

import com.crashlytics.android.Crashlytics;

import java.util.HashMap;

import org.json.JSONObject;

public class UserLoginParser extends BaseParser {

	String response = "";
	HashMap<String, String> mResult = new HashMap<String, String>();
	
	public UserLoginParser(String response){
		this.response = response;
	}
	
	public HashMap<String, String> Parse(){
		try {
			JSONObject jObject = new JSONObject(response);
			// No status is checked here. Any JSON that has a data object is read.
			JSONObject dataObject = parseJSONObject(jObject, "data");
			mResult.put("emailAddressExists", parseString(dataObject, "emailAddressExists"));
			mResult.put("logintoken", parseString(dataObject, "logintoken"));
		} catch (Exception e) {
			Logger.e("Log", e);
			// the response may carry the login token, so it is not sent to the crash log
			Crashlytics.log(1, ""+UserLoginParser.class.getName(), "Error while reading response JSON from response parser");
			Crashlytics.logException(e);
		}
		// After an exception the map may hold one entry or none.
		return mResult;
	}
}
