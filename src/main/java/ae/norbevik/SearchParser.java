/*
 * Turns a JSON search-suggestion response, already parsed into a JSONObject, into one flat list of
 * key/value pairs. Parse checks the status and then gathers entries from three arrays under
 * data.categories through getSearchList, in a fixed order: occasion, then productType, then
 * recipient. Each pair holds an entry's category as its key and its label as its value. Parse does
 * not throw on a JSONException; it returns an empty list instead.
 */
package ae.norbevik;

import ae.obritor.KeyValueObject;
import ae.beldelix.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchParser extends BaseParser {
	/**
	 * Replaced by a new list on most paths through Parse, but a 200 response without categories
	 * returns this list unchanged, either as created here or from an earlier call.
	 */
	private ArrayList<KeyValueObject> mResults = new ArrayList<KeyValueObject>();
	private JSONObject response = null;
	public SearchParser(JSONObject response){
		this.response = response;
	}

	/**
	 * Returns an empty list when Key is absent. A JSONException from a bad entry is logged, and
	 * the entries read before it are kept.
	 */
	private ArrayList<KeyValueObject> getSearchList(JSONObject jsonObject,String Key){
		ArrayList<KeyValueObject> list = new ArrayList<KeyValueObject>();
		try {
			if(jsonObject.has(Key)){

				JSONArray jsonArray = parseJSONArray(jsonObject, Key);

				for(int i=0;i<jsonArray.length();i++){
					JSONObject objectInArray = jsonArray.getJSONObject(i);
					KeyValueObject object = new KeyValueObject();
					object.setValue(parseString(objectInArray, "label"));
					object.setKey(parseString(objectInArray, "category"));
					list.add(object);
				}
			}
		} catch (JSONException e) {
			Logger.e("Log", e);
		}
		return list;
	}

	public ArrayList<KeyValueObject> Parse(){
		try {
			int statusCode = parseInt(response, "status");
			if(statusCode==200){
				JSONObject jsonObject = parseJSONObject(response, "data");
				if(jsonObject.has("categories")){
					JSONObject categoriesObject = jsonObject.getJSONObject("categories");
					// Example: arrays of two, zero and one items give three pairs, with the two
					// occasion pairs first.
					mResults = new ArrayList<KeyValueObject>();
					ArrayList<KeyValueObject> list2 = getSearchList(categoriesObject, "occasion");
					ArrayList<KeyValueObject> list3 = getSearchList(categoriesObject, "productType");
					ArrayList<KeyValueObject> list4 = getSearchList(categoriesObject, "recipient");
					mResults.addAll(list2);
					mResults.addAll(list3);
					mResults.addAll(list4);
				}
			}else{
				// Any status other than 200 gives an empty list and a log line that contains the
				// whole response.
				mResults = new ArrayList<KeyValueObject>();
				Logger.e(this.getClass().getName()+"Error while reading response JSON from response parser" + response);
			}
		} catch (JSONException e) {
			mResults = new ArrayList<KeyValueObject>();
			Logger.e(SearchParser.class.getName()+"Error while reading response JSON from response parser" + response,e);
		}
		return mResults;
	}
}
