/*
 * Reads listPrice, price and isPricingRuleApplied from data into one KeyValueObject when status is
 * 200, and returns null for any other status.
 */
package ae.norbevik;

import ae.obritor.KeyValueObject;
import ae.beldelix.Logger;

import com.crashlytics.android.Crashlytics;

import org.json.JSONObject;

public class DateAndGeoPriceParser extends BaseParser{

	String response = "";
	KeyValueObject mResult = new KeyValueObject();

	public DateAndGeoPriceParser(String response) {
		this.response = response;
	}
	
	public KeyValueObject Parse() {
		try {
			JSONObject jobject = new JSONObject(response);
			mResult = new KeyValueObject();
			if(parseInt(jobject, "status") == 200){
				JSONObject dataObject = parseJSONObject(jobject, "data");
				mResult.setKey(parseString(dataObject,"listPrice"));
				mResult.setValue(parseString(dataObject,"price"));
				// The isPricingRuleApplied flag is carried as a string in the parent-id slot.
				mResult.setStrParentId(parseString(dataObject, "isPricingRuleApplied"));
			} else{
				mResult = null;
				Crashlytics.log(1, "" + getClass().getName(),"Error while reading response JSON from response parser" + response);
			}
		} catch (Exception e) {
			Logger.e("Log", e);
			Crashlytics.log(1, "" + DateAndGeoPriceParser.class.getName(),"Error while reading response JSON from response parser" + response);
			Crashlytics.logException(e);
		}
		// If the response cannot be parsed at all, the freshly constructed field value is returned
		// rather than null, so callers face two different failure results.
		return mResult;
	}
}
