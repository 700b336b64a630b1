/*
 * Reads the "data" object of an image-upload response and returns a KeyValueObject whose key is
 * "imageUrl" and whose value is "errorMsg". On an exception it logs and returns mResult with
 * whatever was set before the failure.
 */
package ae.norbevik;

import ae.obritor.KeyValueObject;
import ae.beldelix.Logger;

import com.crashlytics.android.Crashlytics;

import org.json.JSONObject;

public class ImageUploadParser  extends BaseParser {
	String response = "";
	KeyValueObject mResult  =new KeyValueObject();
	
	public ImageUploadParser(String response) {
		this.response = response;
	}
	
	public KeyValueObject Parse()
	{
		try {
			JSONObject imageObject = new JSONObject(response);
			JSONObject data = parseJSONObject(imageObject, "data");
			String imageName = parseString(data, "imageUrl");
			mResult.setKey(imageName);
			String msg = parseString(data, "errorMsg");
			mResult.setValue(msg);
			
		} catch (Exception e) {
			Logger.e("Log", e);
			Crashlytics.log(1, "" + ImageUploadParser.class.getName(), "Error while reading response JSON from response parser" + response);
			Crashlytics.logException(e);
		}
		
		return mResult;
	}
}
