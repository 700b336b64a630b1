/*
 * Interprets a login response and records the session in Preferences. Parse returns true only when
 * status is 200 and both JSESSIONID and customerId are non-empty. The saves are committed once, at
 * the end of the 200 branch, so an exception before that commit leaves them uncommitted.
 */
package ae.norbevik;

import ae.brisarex.AppsConstant;
import ae.brisarex.Preferences;
import ae.beldelix.Logger;
import ae.beldelix.ProtectedConfigFile;

import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;

import org.json.JSONObject;

public class LoginParser extends BaseParser {

	private String response = "";
	private boolean mResult = false;
	private Preferences preferences;

	public LoginParser(String response, Preferences preferences) {
		this.response = response;
		this.preferences = preferences;
	}

	public boolean Parse() {
		try {
			JSONObject sentLoginObject = new JSONObject(response);
			int responseCode = parseInt(sentLoginObject, "status");
			if (responseCode == 200) {
				JSONObject dataObject = parseJSONObject(sentLoginObject,
						"data");
				// The session id is read from the top-level object, while customerId and the
				// access token are read from "data".
				String sessionID = parseString(sentLoginObject, "JSESSIONID");
				String userId = parseString(dataObject, "customerId");
				String accessToken = parseString(dataObject, "fnpAccessToken");

				if (!(TextUtils.isEmpty(sessionID))) {
					preferences.saveStringInPreference(
							Preferences.SESSIONTOCKEN, sessionID);
				}

				if (!(TextUtils.isEmpty(userId))) {
					preferences.saveStringInPreference(Preferences.USERID,
							userId);
				}

				// ISLOGIN and the true result need both values. A response with only one of them
				// still stores that value but reports failure.
				if (!(TextUtils.isEmpty(sessionID))
						&& !(TextUtils.isEmpty(userId))) {
					preferences.saveBooleanInPreference(Preferences.ISLOGIN,
							true);
					mResult = true;
				}
				// LOGINMODE and ISSIGNUP are written on every 200 response, whether or not the
				// login flag was set.
				preferences.saveStringInPreference(Preferences.LOGINMODE,
						AppsConstant.FNPLOGIN);
				preferences.saveBooleanInPreference(Preferences.ISSIGNUP,true);
				// The access token is stored only after passing through
				// ProtectedConfigFile.encrypt, and is skipped when empty.
				if(!(TextUtils.isEmpty(accessToken)))
					preferences.saveStringInPreference(Preferences.USERLOGINTOKEN,ProtectedConfigFile.encrypt(accessToken));
				preferences.commitPreference();

			} 
		} catch (Exception e) {
			Logger.e("Log", e);
			// the response holds session and access tokens, so it is not logged
			Crashlytics.log(
					1,
					"" + LoginParser.class.getName(),
					"Error while reading response JSON from response parser");
			Crashlytics.logException(e);
		}

		return mResult;
	}

}
