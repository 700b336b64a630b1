package ae.norbevik;

import ae.beldelix.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This is occasion list parser class. this class parses occasion response json from server
 */
public class OccasionListParser extends BaseParser {

    String response;

    public OccasionListParser(String response) {

        this.response = response;
    }

    Map<String, String> mResult = new HashMap<String, String>();


    /**
     * This is call this method to do actual parsing
     */
    public Map<String, String> Parse() {

        JSONObject jsonObject;

        try {
            jsonObject = new JSONObject(response);

            jsonObject = parseJSONObject(jsonObject, "data");

            JSONArray jsonArrData = parseJSONArray(jsonObject, "occasionList");

            for (int i = 0; i < jsonArrData.length(); i++) {
                JSONObject object = jsonArrData.getJSONObject(i);
                mResult.put(parseString(object, "value"), parseString(object, "label"));
            }

        } catch (Exception e) {
            Logger.e("Error while reading response JSON from response parser" + response, e);
            return mResult;
        }

        return mResult;
    }


}
