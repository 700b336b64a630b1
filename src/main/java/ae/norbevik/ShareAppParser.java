/*
 * Returns the string in the top-level data field of the response; if parsing throws, it logs the
 * error, reports it to Crashlytics and returns the empty string.
 */
package ae.norbevik;

import ae.beldelix.Logger;

import com.crashlytics.android.Crashlytics;

import org.json.JSONObject;

public class ShareAppParser extends BaseParser {
    String response="";
    String mResult =  "";
    
     public ShareAppParser(String response) {
		this.response=response;
	}
    
     public String Parse(){
    	 try {
				JSONObject json = new JSONObject(response);
				mResult=parseString(json, "data");
				
    	    } catch (Exception e) {
				Logger.e("Log", e);
				Crashlytics.log(1,""+ShareAppParser.class.getName(),"Error while reading response JSON from response parser"+response);
				Crashlytics.logException(e);
			}
		return  mResult;
    	 
     }
}
