/*
 * Flattens data.allCountryCodes, an array of objects, into KeyValueObject pairs. When the list is
 * non-empty, it stores the serialized list in the Preferences passed to the constructor, under
 * COUNTRYCODELIST. The stored copy is refreshed only when at least one pair was read.
 */
package ae.norbevik;

import ae.brisarex.Preferences;
import ae.obritor.KeyValueObject;
import ae.beldelix.Logger;
import ae.beldelix.ObjectSerializer;

import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class CountryCodeListParser extends BaseParser {

	private String response = "";
	private ArrayList<KeyValueObject> mResult = new ArrayList<>();
	private Preferences preferences;

	public CountryCodeListParser(String response, Preferences preferences) {
		this.response = response;
		this.preferences = preferences;
	}
	
	public ArrayList<KeyValueObject> Parse() {
        try {
        	JSONObject jobject = new JSONObject(response);
			JSONObject dataObject = parseJSONObject(jobject, "data");
			mResult = new ArrayList<>();
			JSONArray responseArray = parseJSONArray(dataObject, "allCountryCodes");
			for(int i=0; i<responseArray.length();i++){
				JSONObject o = responseArray.getJSONObject(i);
				Iterator<String> keys = o.keys();
				while(keys.hasNext()){
					KeyValueObject keyValueObj = new KeyValueObject();
					String key = keys.next();
					// Each JSON key is stored as the value and each JSON value as the key. For
					// example, an entry {"k":"v"} calls setKey with "v" and setValue with "k".
					keyValueObj.setValue(key);
					keyValueObj.setKey(parseString(responseArray.getJSONObject(i),key));
					mResult.add(keyValueObj);
				}
			}
        } catch (Exception e) {
        	Logger.e("Log", e);
        	Crashlytics.log(1, "" + CountryCodeListParser.class.getName(),"Error while reading response JSON from response parser" + response);
        	Crashlytics.logException(e);
        }
        // After a caught exception the list may still hold the pairs read before the failure, and
        // those pairs are saved too.
        if(mResult != null && mResult.size() > 0){
        	preferences.saveStringInPreference(Preferences.COUNTRYCODELIST, ObjectSerializer.serialize(mResult));
        }
        return mResult;
    }
}
