/*
 * Turns the "giftTypeList" array under "data" into KeyValueObject pairs, with each entry's "value"
 * as the key and its "label" as the value. On any exception Parse logs it, reports it to
 * Crashlytics and returns the pairs added before the failure.
 */
package ae.norbevik;

import ae.obritor.KeyValueObject;
import ae.beldelix.Logger;

import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductTypeListParser extends BaseParser {

	String response = "";
	ArrayList<KeyValueObject> mResults = new ArrayList<KeyValueObject>();

	/**
	 * Constructor
	 */
	public ProductTypeListParser(String jsonString) {
		this.response = jsonString;

	}

	/** Method which is used to Parse the JSON response. */
	public ArrayList<KeyValueObject> Parse() {
		try {
			// Reset on each call, so calling Parse again on the same instance does not pile up
			// duplicate entries.
			mResults = new ArrayList<KeyValueObject>();
			JSONObject jobj = new JSONObject(response);
			JSONObject jobj2 = parseJSONObject(jobj, "data");
			JSONArray categories = parseJSONArray(jobj2, "giftTypeList");
			for (int index = 0; index < categories.length(); index++) {
				KeyValueObject res = new KeyValueObject();
				res.setValue(parseString(categories.getJSONObject(index), "label"));
				res.setKey(parseString(categories.getJSONObject(index), "value"));
				mResults.add(res);
			}
		}
		catch (Exception e) {
			Logger.e("Log", e);
			Crashlytics.log(1, ProductTypeListParser.class.getName(), "Error while reading response JSON from response parser" + response);
			Crashlytics.logException(e);
		}
		return mResults;
	}
}
