/*
 * Collects the "label" of each entry in the "occasionList" array under "data", in response order.
 * Each Parse call starts a new list. On an exception the error is logged and reported to
 * Crashlytics, and the labels gathered so far are returned.
 */
package ae.norbevik;

import ae.beldelix.Logger;

import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReminderOccasionListParser extends BaseParser {

	String response = "";
	ArrayList<String> mResults = new ArrayList<String>();

	/**
	 * Constructor
	 */
	public ReminderOccasionListParser(String jsonString) {
		this.response = jsonString;

	}

	/** Method which is used to Parse the JSON response. */
	public ArrayList<String> Parse() {
		try {
			mResults = new ArrayList<String>();
			JSONObject jobj = new JSONObject(response);
			JSONObject jobj2 = parseJSONObject(jobj, "data");
			JSONArray categories = parseJSONArray(jobj2, "occasionList");
			// Only "label" is kept; any other field of an entry is dropped.
			for (int index = 0; index < categories.length(); index++) {
				mResults.add(parseString(categories.getJSONObject(index), "label"));
			}
		}
		catch (Exception e) {
			Logger.e("Log", e);
			Crashlytics.log(1, ReminderOccasionListParser.class.getName(), "Error while reading response JSON from response parser"
					+ response);
			Crashlytics.logException(e);
		}
		return mResults;
	}

}
