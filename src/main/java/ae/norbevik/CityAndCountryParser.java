/*
 * Builds a map holding two lists of DestinationDetail from one response. Cities come from the data
 * array and are stored under AppsConstant.CITYLIST. Countries come from the COUNTRY_LIST object
 * and are stored under AppsConstant.COUNTRYLIST. Any exception discards both lists and returns
 * null, so callers get either the full map or null.
 */
package ae.norbevik;

import ae.brisarex.AppsConstant;
import ae.obritor.DestinationDetail;
import ae.beldelix.Logger;
import ae.beldelix.StringUtils;

import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class CityAndCountryParser extends BaseParser{
	
	private String response = "";
	
	public CityAndCountryParser(String response) {
		this.response = response;
	}

	public HashMap<String, ArrayList<DestinationDetail>> Parse() {
		HashMap<String, ArrayList<DestinationDetail>> mResult = null;
		try {
			JSONObject jobject = new JSONObject(response);
			mResult = new HashMap<String, ArrayList<DestinationDetail>>();
			JSONArray cityArray = parseJSONArray(jobject, "data");
				ArrayList<DestinationDetail> cityResult = new ArrayList<DestinationDetail>();
				for(int i=0; i<cityArray.length(); i++) {
					DestinationDetail detail = new DestinationDetail();
					
					JSONObject resultObject = cityArray.getJSONObject(i);
					detail.setDestinationId(parseString(resultObject, "pincode"));
					// The pincode becomes the id. The city text is lower-cased before
					// StringUtils.capitalize, so every casing in the response is normalised the
					// same way.
					detail.setDestinationName(StringUtils.capitalize(parseString(resultObject, "city").toLowerCase()));
					
					cityResult.add(detail);
				}
				mResult.put(AppsConstant.CITYLIST, cityResult);
				
				JSONObject countryObj = parseJSONObject(jobject, "COUNTRY_LIST");
				// COUNTRY_LIST is an object whose keys become ids and whose string values become
				// names. List order follows the key iterator, with no sorting.
				Iterator<String> keys = countryObj.keys();
				ArrayList<DestinationDetail> countryResult = new ArrayList<DestinationDetail>();
				while(keys.hasNext()) {
					DestinationDetail detail = new DestinationDetail();
					
					String key = keys.next();
					detail.setDestinationId(key);
					detail.setDestinationName(parseString(countryObj, key));
					
					countryResult.add(detail);
				}
				
				mResult.put(AppsConstant.COUNTRYLIST, countryResult);
		} catch (Exception e) {
			mResult = null;
			Logger.e("Log", e);
			Crashlytics.log(1, "" + CityAndCountryParser.class.getName(),"Error while reading response JSON from response parser" + response);
			Crashlytics.logException(e);
		}
		return mResult;
	}
}
