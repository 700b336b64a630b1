/*
 * Returns the data field of a currency-conversion response as a string when status is 200. On any
 * other status, or on a parse failure, it returns an empty string and logs the response.
 */
package ae.norbevik;

import ae.beldelix.Logger;

import com.crashlytics.android.Crashlytics;

import org.json.JSONObject;

public class CurrencyConversionParser extends BaseParser{

	private String response = "";
	private String mResult = "";
	public CurrencyConversionParser(String response) {
		this.response = response;
	}
	
	public String Parse() {
		try {
			JSONObject jobject = new JSONObject(response);
			if(parseInt(jobject, "status") == 200){
				// The data value is taken as text; no number parsing happens here.
				mResult = parseString(jobject,"data");
			} else{
				mResult = "";
				Crashlytics.log(1, "" + getClass().getName(),"Error while reading response JSON from response parser" + response);
			}
		} catch (Exception e) {
			Logger.e("Log", e);
			Crashlytics.log(1, "" + CurrencyConversionParser.class.getName(),"Error while reading response JSON from response parser" + response);
			Crashlytics.logException(e);
		}
		return mResult;
	}
}
