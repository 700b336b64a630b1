/*
 * Handles the sign-up response. On status 200 it stores the session token, customer id, login
 * mode, sign-up flag and an encrypted access token in Preferences, then commits them. Parse
 * returns true only when both the session token and the customer id are non-empty, and that is
 * also the only case where the login flag is set. Any other status, or an exception, returns false
 * after reporting to Crashlytics.
 */
package ae.norbevik;

import ae.brisarex.AppsConstant;
import ae.brisarex.Preferences;
import ae.beldelix.Logger;
import ae.beldelix.ProtectedConfigFile;

import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;

import org.json.JSONObject;

public class SignUpParser extends BaseParser {

	String response = "";

	Boolean mResult = false;

	Preferences preferences;

	public SignUpParser(String response, Preferences preferences) {
		this.response = response;
		this.preferences = preferences;
	}
	public boolean Parse() {

		try {
			JSONObject json = new JSONObject(response);
			int statusCode = parseInt(json, "status");
			if(statusCode==200){
			JSONObject jsonObject = parseJSONObject(json, "data");
			// The session token is read from the top level of the response, not from data like the
			// other values.
			String sessionToken = parseString(json, "JSESSIONID");
			String userId=parseString(jsonObject, "customerId");
			if(!TextUtils.isEmpty(sessionToken))
				preferences.saveStringInPreference(Preferences.SESSIONTOCKEN, sessionToken);
			
			if(!TextUtils.isEmpty(userId))
				preferences.saveStringInPreference(Preferences.USERID, userId);
           
			if(!TextUtils.isEmpty(sessionToken) && !TextUtils.isEmpty(userId)){
				preferences.saveBooleanInPreference(Preferences.ISLOGIN, true);
				mResult = true;
			}
			// The login mode and sign-up flag are saved even when Parse will return false.
			preferences.saveStringInPreference(Preferences.LOGINMODE,AppsConstant.FNPLOGIN);
			preferences.saveBooleanInPreference(Preferences.ISSIGNUP, true);

			String mAccessToken = parseString(jsonObject, "fnpAccessToken");
				
				// Only the encrypted form is stored. An empty token leaves any token stored
				// earlier untouched.
				if (!TextUtils.isEmpty(mAccessToken)){
					String mEncrypted =ProtectedConfigFile.encrypt(mAccessToken);
					preferences.saveStringInPreference(Preferences.USERLOGINTOKEN, mEncrypted);
				}
			preferences.commitPreference();
			}else
				Crashlytics.log(1,""+ getClass().getName(),"Error while reading response JSON from response parser");
		} catch (Exception e) {
			Logger.e("Log", e);
			Crashlytics.log(1,""+ SignUpParser.class.getName(),"Error while reading response JSON from response parser");
			Crashlytics.logException(e);
		}
		return mResult;
	}
}
