/*
 * Collects the data.deliveryDates strings into a list when the response has status 200.
 */
package ae.norbevik;

import ae.beldelix.Logger;

import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DeliveryDateListParser extends BaseParser{

	String response = "";
	ArrayList<String> mResults = null;
	
	public DeliveryDateListParser(String response) {
		this.response = response;
	}
	
	public ArrayList<String> Parse() {
		try {
			JSONObject jobject = new JSONObject(response);
			if(parseInt(jobject, "status") == 200){
				JSONObject dataObject = parseJSONObject(jobject, "data");
				JSONArray dateArray = parseJSONArray(dataObject,"deliveryDates");
				// The list is created only for a non-empty array. A null or empty array, a non-200
				// status and a parse failure before this point all return null. An element error
				// after the list is created returns the dates read so far, possibly none.
				if(dateArray != null && dateArray.length() > 0){
					mResults = new ArrayList<>();
					for(int i=0;i<dateArray.length(); i++){
						mResults.add(dateArray.getString(i));
					}
				}
			} else{
				mResults = null;
				Crashlytics.log(1, "" + getClass().getName(),"Error while reading response JSON from response parser" + response);
			}
		} catch (Exception e) {
			Logger.e("Log", e);
			Crashlytics.log(1, "" + DeliveryDateListParser.class.getName(),"Error while reading response JSON from response parser" + response);
			Crashlytics.logException(e);
		}
		return mResults;
	}
}
