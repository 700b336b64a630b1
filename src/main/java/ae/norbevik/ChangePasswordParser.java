/*
 * Extracts one message from a change-password response. With status 200 it returns the
 * data.successMessage text, otherwise the first entry of errorMessage, and an empty string if the
 * JSON cannot be read.
 */
package ae.norbevik;

import ae.beldelix.Logger;

import com.crashlytics.android.Crashlytics;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordParser extends BaseParser{
	
	private String response = "";
	private String mResult = "";

	public ChangePasswordParser(String response) {
		this.response = response;
	}

	public String Parse() {
		try {
			JSONObject jobject = new JSONObject(response);
	
			if(parseInt(jobject, "status") == 200){
				
				JSONObject dataObject = parseJSONObject(jobject, "data");
				mResult = parseString(dataObject, "successMessage");
				
			} else{
				JSONArray errorArray = parseJSONArray(jobject, "errorMessage");
				// An empty errorMessage array makes getString(0) throw; that exception is caught
				// and the result stays empty.
				mResult  = errorArray.getString(0);	
			}
			
		} catch (JSONException e) {
			Logger.e("Log", e);
			Crashlytics.log(1, "" + ChangePasswordParser.class.getName(),"Error while reading response JSON from response parser" + response);
			Crashlytics.logException(e);
		}
		return mResult;
	}
}
