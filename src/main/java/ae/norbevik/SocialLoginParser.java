/*
 * Handles the reply to a social-network login, given the LoaderMethod that started it. When
 * responseStatus is success in any case, it saves the customer id, the email as login id, the
 * encrypted access token and the login mode to Preferences, then commits. Parse returns true only
 * when the customer id is non-empty. Any other status, or an exception, returns false.
 */
package ae.norbevik;

import ae.brisarex.AppsConstant;
import ae.brisarex.Preferences;
import ae.beldelix.Logger;
import ae.beldelix.ProtectedConfigFile;
import ae.talrero.LoaderMethod;

import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;

import org.json.JSONObject;

public class SocialLoginParser extends BaseParser {

	private String response = "";

	private boolean mResult = false;

	private Preferences preferences;

	/**
	 * The flow that produced this response; it is used only to choose the login mode that gets
	 * saved.
	 */
	LoaderMethod method;

	public SocialLoginParser(String response, Preferences preferences,
			LoaderMethod method) {
		this.response = response;
		this.preferences = preferences;
		this.method = method;
	}

	public boolean Parse() {

		try {

			JSONObject json = new JSONObject(response);
			String responseStatus = parseString(json, "responseStatus");

			if (responseStatus.equalsIgnoreCase("success")) {

				JSONObject loginObject = parseJSONObject(json, "data");
				String userId = parseString(loginObject, "customerId");
				String userLoginId = parseString(loginObject, "email");
				String mAccessToken = parseString(loginObject, "fnpAccessToken");
				
				if (!TextUtils.isEmpty(userId))
				{
					preferences.saveStringInPreference(Preferences.USERID, userId);
				}
				if (!TextUtils.isEmpty(userLoginId))
				{
					preferences.saveStringInPreference(Preferences.USERLOGINID,userLoginId);
				}
				// Only the encrypted token is stored. An empty token leaves any token stored
				// earlier in place.
				if (!TextUtils.isEmpty(mAccessToken))
				{
					String mEncrypted=ProtectedConfigFile.encrypt(mAccessToken);
					preferences.saveStringInPreference(Preferences.USERLOGINTOKEN,mEncrypted);
				}
				// Any method other than FACEBOOK_LOGIN is recorded as the Google Plus mode.
				preferences.saveStringInPreference(Preferences.LOGINMODE,method == LoaderMethod.FACEBOOK_LOGIN ? AppsConstant.FACEBOOKLOGIN: AppsConstant.GOOGLEPLUSLOGIN);
				preferences.commitPreference();
				// The commit has already run, so the login mode and any non-empty values stay
				// saved even when the result is false.
				if (!TextUtils.isEmpty(userId))
				{
					mResult = true;
				}
			}
		} catch (Exception e) {
			Logger.e("Log", e);
			Crashlytics.log(1,""+SocialLoginParser.class.getName(),"Error while reading response JSON from response parser");
			Crashlytics.logException(e);
		}
		return mResult;
	}
}
