/*
 * Copies the user's profile fields from a JSON response into Preferences and reports whether that
 * worked. On status 200 it stores the names, email and phone, then calls commitPreference. Parse
 * returns true only when every one of those steps finishes without an exception.
 */
package ae.norbevik;

import ae.brisarex.Preferences;
import ae.beldelix.Logger;

import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;

import org.json.JSONObject;

public class UserDetailParser extends BaseParser{

	String response = "";
	boolean mResult = false;
	Preferences preferences;
	
	public UserDetailParser(String response, Preferences preferences){
		this.response = response;
		this.preferences = preferences;
	}
	
	public boolean Parse(){
		try {
			JSONObject jObject = new JSONObject(response);
			int status = parseInt(jObject, "status");
			if(status == 200){
				JSONObject dataObject = parseJSONObject(jObject, "data");
				// TextUtils.isEmpty counts both null and "" as empty. In that case USERNAME is
				// just the first name and USERLASTNAME is not written at all.
				if(TextUtils.isEmpty(parseString(dataObject, "lastName"))){
					preferences.saveStringInPreference(Preferences.USERFIRSTNAME, parseString(dataObject, "firstName"));
					preferences.saveStringInPreference(Preferences.USERNAME, parseString(dataObject, "firstName"));
				}else{
					preferences.saveStringInPreference(Preferences.USERFIRSTNAME, parseString(dataObject, "firstName"));
					preferences.saveStringInPreference(Preferences.USERLASTNAME, parseString(dataObject, "lastName"));
					// For example, firstName "Ana" and lastName "Ruiz" give a USERNAME of "Ana
					// Ruiz".
					preferences.saveStringInPreference(Preferences.USERNAME, parseString(dataObject, "firstName") + " " + parseString(dataObject, "lastName"));
				}
				preferences.saveStringInPreference(Preferences.USEREMAILID, parseString(dataObject, "emailAddress"));
				preferences.saveStringInPreference(Preferences.USERMOBILE, parseString(dataObject, "phoneNum"));
					
				// The commit runs only after all the saves above. An exception partway through
				// skips both the commit and the true result.
				preferences.commitPreference();
				
				mResult = true;
			}
		} catch (Exception e) {
			Logger.e("Log", e);
			Crashlytics.log(1, ""+UserDetailParser.class.getName(), "Error while reading response JSON from response parser"+response);
			Crashlytics.logException(e);
		}
		return mResult;
	}
}
