/*
 * Reads the outcome of applying or removing a coupon into a map with Status and Message keys.
 * Status is 200 for a status 200 reply, with the successMessage, and 500 otherwise, with the
 * errorMessage. strType only chooses which preset failure message is used.
 */
package ae.norbevik;

import ae.beldelix.Logger;
import ae.talrero.LoaderMethod;

import com.crashlytics.android.Crashlytics;

import java.util.HashMap;

import org.json.JSONObject;

public class ApplyRemoveCouponParser extends BaseParser {
    private String response = "";
    private LoaderMethod strType;
    private HashMap<String,String> mResult=new HashMap<String, String>();

    public ApplyRemoveCouponParser(String response,LoaderMethod strType) {
        this.response = response;
        this.strType=strType;
    }

    public HashMap<String,String> Parse(){
        // These are preset failure values. Both branches below overwrite them, and any exception
        // replaces the whole map with null.
        mResult.put("Status","500");
        if (strType== LoaderMethod.APPLY_COUPON_CODE)
        mResult.put("Message", "Unable to Apply code. Please try again.");
        else
        mResult.put("Message","Unable to Remove code. Please try again.");

        try
        {
            JSONObject holderJSONObject = new JSONObject(response);
            int status = parseInt(holderJSONObject, "status");
            // A missing status parses as 0 and so lands in the failure branch.
            if (status == 200) {
                mResult.put("Status","200");
                mResult.put("Message",parseString(holderJSONObject,"successMessage"));


            } else{
                mResult.put("Status","500");
                mResult.put("Message",parseString(holderJSONObject,"errorMessage"));

            }
        }catch (Exception e){
            mResult=null;
            Logger.e("Log", e);
            Crashlytics.log(1, ApplyRemoveCouponParser.class.getName(),"Error while reading response JSON from response parser" + response);
            Crashlytics.logException(e);
        }
        return mResult;
    }

}
