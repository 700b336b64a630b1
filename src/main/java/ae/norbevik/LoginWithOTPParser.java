/*
 * Handles an OTP login response much like LoginParser, but it is gated on the presence of a "data"
 * key rather than on a status code, and it does not write ISSIGNUP. Parse returns true only when
 * both the top-level JSESSIONID and data's customerId are non-empty. The second commit also
 * persists userLoginId.
 */
package ae.norbevik;

import ae.brisarex.AppsConstant;
import ae.brisarex.Preferences;
import ae.beldelix.Logger;
import ae.beldelix.ProtectedConfigFile;

import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;

import org.json.JSONObject;

public class LoginWithOTPParser extends BaseParser {

	private String response = "";
	private boolean mResult = false;
	private Preferences preferences;

	public LoginWithOTPParser(String response,Preferences preferences) {
		this.response = response;
		this.preferences = preferences;
	}

	public boolean Parse() {
		try {
			JSONObject sentLoginObject = new JSONObject(response);

			// Without a "data" key nothing is saved and false is returned. A status field is never
			// consulted.
			if (sentLoginObject.has("data")) {
				JSONObject dataObject = parseJSONObject(sentLoginObject,"data");
				String sessionID = parseString(sentLoginObject, "JSESSIONID");
				String userId = parseString(dataObject, "customerId");
				
				if (!(TextUtils.isEmpty(sessionID))) {
					preferences.saveStringInPreference(Preferences.SESSIONTOCKEN,sessionID);
				}

				if (!(TextUtils.isEmpty(userId))) {
					preferences.saveStringInPreference(Preferences.USERID,userId);
				}

				if (!(TextUtils.isEmpty(sessionID))
						&& !(TextUtils.isEmpty(userId))) {
					preferences.saveBooleanInPreference(Preferences.ISLOGIN,true);
					// mResult is set before the token handling. If encryption or a later read
					// throws, the method still returns true, even though the later saves are left
					// uncommitted.
					mResult = true;
				}


				preferences.saveStringInPreference(Preferences.LOGINMODE,AppsConstant.FNPLOGIN);
				
				String accessToken = parseString(dataObject, "fnpAccessToken");
				
				if(!(TextUtils.isEmpty(accessToken)))
					preferences.saveStringInPreference(Preferences.USERLOGINTOKEN,ProtectedConfigFile.encrypt(accessToken));
				
				preferences.commitPreference();
				
				if(!(TextUtils.isEmpty(accessToken)))
					preferences.saveStringInPreference(Preferences.USERLOGINTOKEN,ProtectedConfigFile.encrypt(accessToken));


				String loginID = parseString(dataObject, "userLoginId");

				if(!(TextUtils.isEmpty(accessToken)))
					preferences.saveStringInPreference(Preferences.USERLOGINID,loginID);
				
				preferences.commitPreference();

			} 
		} catch (Exception e) {
			Logger.e("Log", e);
			// the response holds session and access tokens, so it is not logged
			Crashlytics.log(1,"" + LoginWithOTPParser.class.getName(),"Error while reading response JSON from response parser");
			Crashlytics.logException(e);
		}

		return mResult;
	}

}
