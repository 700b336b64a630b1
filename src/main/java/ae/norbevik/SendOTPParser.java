/*
 * Reads the reply to a one-time-password send request into a string map for the caller. When data
 * is present, it records responseStatus as Success, the userLoginId, and a Message that tells
 * where the code went, built from the email and the masked phone. Without data, it records
 * responseStatus as Failed. An exception is logged and reported to Crashlytics, and the map is
 * returned with whatever was put before the failure.
 */
package ae.norbevik;

import ae.beldelix.Logger;
import ae.beldelix.StringUtils;

import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;

import java.util.HashMap;

import org.json.JSONObject;

public class SendOTPParser extends BaseParser{

		String response="";
	    /**
	     * Created once with the parser, so a second Parse call writes over the same keys.
	     */
	    HashMap<String, String> mResults =  new HashMap<String, String>();
	    public SendOTPParser(String response) {
			this.response=response;
		}
	    public HashMap<String, String> Parse(){
	    	try {
				JSONObject jsonObject = new JSONObject(response);
	    	  if(jsonObject.has("data"))
	          {//Getting object data
				  JSONObject jsonData = parseJSONObject(jsonObject, "data");
				  String sEmailId = parseString(jsonData, "email");
				  String sPhoneNumber = parseString(jsonData, "phoneNumber");
				  if (!TextUtils.isEmpty(sPhoneNumber)){
					  // mask all but the last four digits
					  sPhoneNumber = StringUtils.replaceAllExceptLastFour(sPhoneNumber,"x");
				  }
				  // Put before the Message branches, so it is present in every case where data
				  // exists.
				  mResults.put("userLoginId",parseString(jsonData, "userLoginId"));

				  String sMessage;
				  mResults.put("responseStatus", "Success");
	    		  if (!TextUtils.isEmpty(sEmailId) && !TextUtils.isEmpty(sPhoneNumber)){
					  sMessage = sEmailId + " & " + sPhoneNumber;
					  mResults.put("Message",sMessage);
				  }
				  else if (!TextUtils.isEmpty(sEmailId)){
					  sMessage = sEmailId;
					  mResults.put("Message",sMessage);
				  }
				  else if(!TextUtils.isEmpty(sPhoneNumber)){
					  sMessage = sPhoneNumber;
					  mResults.put("Message",sMessage);
				  }else {
					  sMessage = "registered email & Phone.";
					  mResults.put("Message",sMessage);
				  }
	          }
	    	  else
	    		  mResults.put("responseStatus", "Failed");
	    	   
	    	} catch (Exception e) {
				Logger.e("Log", e);
				Crashlytics.log(1,""+SendOTPParser.class.getName(),"Error while reading response JSON from response parser"+response);
				Crashlytics.logException(e);
			}
	    	
	    
	    	return  mResults;
	    }

	}
