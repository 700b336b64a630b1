/*
 * Reads the data array of a city response into DestinationDetail items, with pincode as the id and
 * a lower-cased, capitalized city name. It repeats the city half of CityAndCountryParser, without
 * the country list.
 */
package ae.norbevik;

import ae.obritor.DestinationDetail;
import ae.beldelix.Logger;
import ae.beldelix.StringUtils;

import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CityDetailParser extends BaseParser{
	
	private String response = "";
	
	public CityDetailParser(String response) {
		this.response = response;
	}

	public ArrayList<DestinationDetail> Parse() {
		ArrayList<DestinationDetail> mResult = null;
		try {
			JSONObject jobject = new JSONObject(response);
			mResult = new ArrayList<DestinationDetail>();
			JSONArray cityArray = parseJSONArray(jobject, "data");
			for(int i = 0 ; i < cityArray.length(); i++) {
				DestinationDetail detail = new DestinationDetail();
					
				JSONObject resultObject = cityArray.getJSONObject(i);
				detail.setDestinationId(parseString(resultObject, "pincode"));
				detail.setDestinationName(StringUtils.capitalize(parseString(resultObject, "city").toLowerCase()));
					
				mResult.add(detail);
			}
		} catch (Exception e) {
			// Any exception replaces the partly filled list with null, so a caller sees either
			// every city or null.
			mResult = null;
			Logger.e("Log", e);
			Crashlytics.log(1, "" + CityDetailParser.class.getName(),"Error while reading response JSON from response parser" + response);
			Crashlytics.logException(e);
		}
		return mResult;
	}
}
