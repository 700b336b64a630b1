/*
 * Converts a reminders response into ReminderDetail objects and records the list's complete size
 * in the shared GlobalVariable. Parse reads the entries only when the "status" string converts to
 * 200; any other status makes it return null. An exception returns the list as it stood, possibly
 * partly filled. The loader method given to the constructor picks whether the size is stored under
 * REMINDER or OCCASION.
 */
package ae.norbevik;

import ae.obritor.ReminderDetail;
import ae.beldelix.CalenderUtils;
import ae.beldelix.Logger;
import ae.beldelix.StringUtils;
import ae.talrero.GlobalVariable;
import ae.talrero.LoaderMethod;

import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RemindersParser extends BaseParser {

	private String response = "";
	/**
	 * Set to null on a non-200 status, so callers must handle a null result.
	 */
	private ArrayList<ReminderDetail> mResults = new ArrayList<ReminderDetail>();

	private LoaderMethod strType;

	/**
	 * Constructor
	 */
	public RemindersParser(String jsonString, LoaderMethod type) {
		this.strType = type;
		this.response = jsonString;
	}

	/** Method which is used to Parse the JSON response. */
	public ArrayList<ReminderDetail> Parse() {
		try {
			JSONObject jobj = new JSONObject(response);

			// "status" is read with getString, so a missing key throws into the catch instead of
			// taking the non-200 branch.
			int status = StringUtils.getInt(jobj.getString("status"));
			if (status == 200) {
				JSONObject data = parseJSONObject(jobj, "data");
				JSONArray remainders = parseJSONArray(data, "remainders");
				for (int index = 0; index < remainders.length(); index++) {
					JSONObject rem = remainders.getJSONObject(index);
					ReminderDetail temp = new ReminderDetail();
					temp.setReminderName(parseString(rem, "name"));
					temp.setReminderOccasion(parseString(rem, "occasion"));
					// The short display date is derived from the full one by reformatting
					// "dd-MM-yyyy" to "MMM, dd", so the full date must be set first.
					temp.setReminderDobFull(CalenderUtils.getDateFromTimeInMiliForRemider(parseString(rem, "occasionDate")));
					temp.setReminderDob(CalenderUtils.getDateinGivenFormate(temp.getReminderDobFull(), "dd-MM-yyyy", "MMM, dd"));
					temp.setReminderId(parseString(rem, "occasionReminderId"));
					temp.setReminderNotes(parseString(rem, "note"));
					mResults.add(temp);
				}
				// Any loader method other than REMINDER_LIST stores the size under OCCASION.
				if (strType == LoaderMethod.REMINDER_LIST) {
					GlobalVariable.getInstance().setCompleteSize(GlobalVariable.REMINDER, parseInt(data, "completeSize"));
				}
				else {
					GlobalVariable.getInstance().setCompleteSize(GlobalVariable.OCCASION, parseInt(data, "completeSize"));
				}
			}
			else {
				mResults = null;
				Crashlytics
						.log(1, getClass().getName(), "Error while reading response JSON from response parser"
								+ response);
			}

		}
		catch (Exception e) {
			Logger.e("Log", e);
			Crashlytics.log(1, RemindersParser.class.getName(), "Error while reading response JSON from response parser"
					+ response);
			Crashlytics.logException(e);
		}
		return mResults;
	}
}
