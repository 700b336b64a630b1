/*
 * Reports whether a JSON string response carries status 200; any other status, or text that fails
 * to parse, gives false after the error is logged and reported to Crashlytics.
 */
package ae.norbevik;

import ae.beldelix.Logger;

import com.crashlytics.android.Crashlytics;

import org.json.JSONObject;

public class StatusParser extends BaseParser {

   String response = "";
   boolean mResult = false;
   
   public StatusParser(String response) {
	   this.response = response;
	}
   public boolean Parse()
   {
	   try {
		JSONObject jSONObject = new JSONObject(response);
		   int statusCode=parseInt(jSONObject, "status");
		   if(statusCode == 200)
			   mResult = true;
	} catch (Exception e) {
		Logger.e("Log", e);
		Crashlytics.log(1,""+StatusParser.class.getName(),"Error while reading response JSON from response parser"+response);
		Crashlytics.logException(e);
	}
	   return mResult;
   }
	
}
