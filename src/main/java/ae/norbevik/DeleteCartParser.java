/*
 * Returns the top-level successMessage of a delete-cart response when status is 200, and an empty
 * string otherwise.
 */
package ae.norbevik;

import ae.beldelix.Logger;

import com.crashlytics.android.Crashlytics;

import org.json.JSONObject;

public class DeleteCartParser extends BaseParser {
    
	String response = "";
	String mResult = "";
	
	public DeleteCartParser(String response) {
		this.response = response;
	}
	
	public String Parse() {
		try {
			JSONObject jobject = new JSONObject(response);
			int status = parseInt(jobject, "status");
			if(status == 200) {
				// getString throws when successMessage is absent; the catch below then leaves the
				// empty string as the result.
				mResult = jobject.getString("successMessage");
			}
			
		} catch (Exception e) {
			Logger.e("Log", e);
			Crashlytics.log(1, "" + DeleteCartParser.class.getName(),"Error while reading response JSON from response parser" + response);
			Crashlytics.logException(e);
		}
		return mResult;
	}
}
