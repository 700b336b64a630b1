/*
 * Reads the sender-profile response into a SenderDetail and stores the sender's email and phone in
 * Preferences. The object is filled only when responseStatus is success, compared without regard
 * to case. Otherwise the empty SenderDetail created with the parser is returned, and the response
 * is logged to Crashlytics. On an exception, the object is returned with the fields set before the
 * failure.
 */
package ae.norbevik;

import ae.brisarex.Preferences;
import ae.obritor.SenderDetail;
import ae.beldelix.Logger;

import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;

import org.json.JSONObject;

public class SenderParser extends BaseParser {

	String response = "";

	SenderDetail mResult = new SenderDetail();
	private Preferences preferences;

	public SenderParser(String response, Preferences preferences) {
		this.response = response;
		this.preferences = preferences;
	}

	/**
	 * Returns the same mResult instance on every call, and each call overwrites its fields.
	 */
	public SenderDetail Parse() {

		try {

			JSONObject json = new JSONObject(response);
			String responseStatus = parseString(json, "responseStatus");
			
			if (responseStatus.equalsIgnoreCase("success")) {

				JSONObject loginObject = parseJSONObject(json, "data");
				mResult.setSenderId(parseString(loginObject, "senderId"));
				mResult.setSenderName(parseString(loginObject, "senderName"));
				mResult.setEmailAddress(parseString(loginObject, "emailAddress"));
				mResult.setPrimaryContactNumber(parseString(loginObject, "primaryContactNumber"));
				mResult.setPrimaryCountryCode(parseString(loginObject, "primaryCountryCode"));
                // An empty value, or the literal text "null" in any case, is not saved, so an
                // email stored earlier stays in place.
                if(!TextUtils.isEmpty(mResult.getEmailAddress()))
                {
					if(!mResult.getEmailAddress().equalsIgnoreCase("null"))
					preferences.saveStringInPreference(Preferences.SENDER_EMAIL, mResult.getEmailAddress());
                }
                // The phone uses the same rule: empty or literal "null" leaves the stored phone
                // untouched.
                if(!TextUtils.isEmpty(mResult.getPrimaryContactNumber()))
                {
					if(!mResult.getPrimaryContactNumber().equalsIgnoreCase("null"))
					preferences.saveStringInPreference(Preferences.SENDER_PHONE, mResult.getPrimaryContactNumber());
				}
				// One commit covers both saves above. It runs even when neither value was saved.
				preferences.commitPreference();

			}
			else
			{
				Crashlytics.log(1, "" + getClass().getName(), "Error while reading response JSON from response parser" + response);
			}
		} catch (Exception e) {
			Logger.e("Log", e);
			Crashlytics.log(1, "" + SenderParser.class.getName(), "Error while reading response JSON from response parser" + response);
			Crashlytics.logException(e);
		}
		return mResult;
	}
}
