/*
 * Builds a same-day delivery message pair from the "data" object. The key is
 * CalenderUtils.getTimeDiffinMinute applied to "currentTimestamp" and "cutoffTimestamp". The value
 * is CalenderUtils.getDeliveryDateName of "deliveryDate".
 */
package ae.norbevik;

import ae.obritor.KeyValueObject;
import ae.beldelix.CalenderUtils;
import ae.beldelix.Logger;

import com.crashlytics.android.Crashlytics;

import org.json.JSONObject;

public class SameDayMessageParser extends BaseParser {

	String response = "";
	

	/**
	 * Constructor
	 */
	public SameDayMessageParser(String jsonString) {
		this.response = jsonString;

	}

	/** Method which is used to Parse the JSON response. */
	public KeyValueObject  Parse() {
		// Created before the try block, so a parse failure still returns a non-null object whose
		// fields may be unset.
		KeyValueObject object = new KeyValueObject();
		try {

			JSONObject jobj = new JSONObject(response);
			jobj = parseJSONObject(jobj, "data");
			object.setKey(CalenderUtils.getTimeDiffinMinute(parseString(jobj, "currentTimestamp"), parseString(jobj,
					"cutoffTimestamp")));
			object.setValue(CalenderUtils.getDeliveryDateName(parseString(jobj, "deliveryDate")));
			

		}
		catch (Exception e) {
			Logger.e("Log", e);
			Crashlytics.log(1, SameDayMessageParser.class.getName(), "Error while reading response JSON from response parser"
					+ response);
			Crashlytics.logException(e);
		}
		return object;
	}
}
