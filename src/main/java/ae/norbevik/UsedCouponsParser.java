/*
 * Turns a used-coupons JSON response into a list of UsedCouponDetail entries. On status 200 it
 * also stores the reported completeSize in GlobalVariable. The caller gets the list from Parse.
 */
package ae.norbevik;

import ae.obritor.UsedCouponDetail;
import ae.beldelix.Logger;
import ae.talrero.GlobalVariable;

import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class UsedCouponsParser extends BaseParser {

	String response = "";
	private ArrayList<UsedCouponDetail> mResults = new ArrayList<UsedCouponDetail>();
	
	public UsedCouponsParser(String response){
		this.response = response;
	}
	
	public ArrayList<UsedCouponDetail> Parse(){
		try {
			JSONObject jObject = new JSONObject(response);
			int status = parseInt(jObject, "status");
			// Only status 200 fills the list. Any other status returns null, while an exception
			// returns whatever entries were added before it was thrown.
			if(status == 200){
				JSONObject dataObject = parseJSONObject(jObject, "data");
				JSONArray array = parseJSONArray(dataObject, "relevantUsedCouponsList");
				for(int index = 0; index < array.length(); index ++){
					// Each array element yields one detail: totalDiscountAmount becomes the value
					// redeemed, orderId the order number and productPromoCodeId the coupon code.
					JSONObject object = array.getJSONObject(index);
					UsedCouponDetail detail = new UsedCouponDetail();
					detail.setValueRedeemed(parseString(object, "totalDiscountAmount"));
					detail.setOrderNo(parseString(object, "orderId"));
					detail.setCouponCode(parseString(object, "productPromoCodeId"));
					mResults.add(detail);
				}
				// USED is the page slot of the used coupons
				GlobalVariable.getInstance().setCompleteSize(GlobalVariable.USED, parseInt(dataObject, "completeSize"));
			}else{
				mResults = null;
				// The full response text is attached to the crash log to help explain the
				// unexpected status.
				Crashlytics.log(1, ""+getClass().getName(), "Error while reading response JSON from response parser"+response);
			}
		} catch (Exception e) {
			Logger.e("Log", e);
			Crashlytics.log(1, ""+UsedCouponsParser.class.getName(), "Error while reading response JSON from response parser"+response);
			Crashlytics.logException(e);
		}
		return mResults;
	}
}
