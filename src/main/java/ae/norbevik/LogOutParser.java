/*
 * Reads "successMessage" from a logout response and then clears the stored preferences. The
 * clearing runs even when the JSON fails to parse, in which case an empty string is returned.
 */
package ae.norbevik;

import ae.brisarex.Preferences;
import ae.beldelix.Logger;

import com.crashlytics.android.Crashlytics;

import org.json.JSONException;
import org.json.JSONObject;

public class LogOutParser extends BaseParser {

	private String response = "";
	private String mResult = "";
	private Preferences preferences;


	public LogOutParser(String response,Preferences preferences) {
		this.response = response;
		this.preferences = preferences;
	}

	public String Parse() {
		try {
			JSONObject sentLogOutObject = new JSONObject(response);
			mResult = parseString(sentLogOutObject, "successMessage");
			
		} catch (JSONException e) {
			Logger.e("Log", e);
			Crashlytics.log(1, "" + LogOutParser.class.getName(),"Error while reading response JSON from response parser"+ response);
			Crashlytics.logException(e);
		}

		preferences.clearPreferences();

		// FIRST_LOGIN is read with a default of true. Whenever it reads true it is written back as
		// false and committed, so it reads false after this method.
		if (preferences.getbooleanFromPreference(Preferences.FIRST_LOGIN, true)) {
			preferences.saveBooleanInPreference(Preferences.FIRST_LOGIN, false);
			preferences.commitPreference();
		}
		
		return mResult;
	}
}
