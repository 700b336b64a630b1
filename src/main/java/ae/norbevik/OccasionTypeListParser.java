/*
 * Reads data.occasionList from a server response into a list of key/value pairs, in array order,
 * taking each entry's "value" as the key and its "label" as the value.
 */
package ae.norbevik;

import ae.obritor.KeyValueObject;
import ae.beldelix.Logger;

import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This is occasion list parser class. this class parses occasion response json from server
 */
public class OccasionTypeListParser extends BaseParser {

    String response = "";

    public OccasionTypeListParser(String response) {

        this.response = response;
    }

    ArrayList<KeyValueObject> mResult = new ArrayList<KeyValueObject>();

    /**
     * This is call this method to do actual parsing
     */
    public ArrayList<KeyValueObject> Parse() {

        JSONObject jsonObject;

        try {
            // A fresh list on each call keeps repeated calls from adding to earlier results. An
            // exception returns whatever entries were added before it.
            mResult = new ArrayList<KeyValueObject>();
            jsonObject = new JSONObject(response);


            jsonObject = parseJSONObject(jsonObject, "data");

            JSONArray jsonArrData = parseJSONArray(jsonObject, "occasionList");

            for (int i = 0; i < jsonArrData.length(); i++) {

                KeyValueObject keyValueObject = new KeyValueObject();

                // Note the swap: the JSON label becomes the object's value and the JSON value
                // becomes its key.
                keyValueObject.setValue(parseString(jsonArrData.getJSONObject(i), "label"));

                keyValueObject.setKey(parseString(jsonArrData.getJSONObject(i), "value"));

                mResult.add(keyValueObject);
            }

        } catch (Exception e) {
            Logger.e("Log", e);
            Crashlytics.log(1, "" + OccasionTypeListParser.class.getName(), "Error while reading response JSON from response parser" + response);
            Crashlytics.logException(e);
            return mResult;
        }

        return mResult;
    }


}
