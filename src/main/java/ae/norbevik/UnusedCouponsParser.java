/*
 * Reads a list of unused coupons from a JSON string response into UnUsedCouponDetail objects, each
 * holding the promo code id and the amount. On status 200 it also stores the reported completeSize
 * in the shared GlobalVariable under UNUSED. A status other than 200 returns null. An exception
 * returns the coupons read before it.
 */
package ae.norbevik;

import ae.obritor.UnUsedCouponDetail;
import ae.beldelix.Logger;
import ae.talrero.GlobalVariable;

import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class UnusedCouponsParser extends BaseParser{

	String response = "";

	/**
	 * Created once with the parser and appended to on each call, so calling Parse twice on one
	 * instance returns every coupon twice.
	 */
	private ArrayList<UnUsedCouponDetail> mResults = new ArrayList<UnUsedCouponDetail>();

	public UnusedCouponsParser(String response) {
		this.response = response;
	}

	public ArrayList<UnUsedCouponDetail> Parse() {
		try {

			JSONObject json = new JSONObject(response);
			int statusCode = parseInt(json, "status");
			if(statusCode==200){
            // getJSONObject throws when data is missing, so control goes to the catch and the list
            // is returned with no coupons added.
            JSONObject jsonObject = json.getJSONObject("data");
            JSONArray couponList = parseJSONArray(jsonObject, "relevantUnusedCouponsList");

            
			for (int i = 0; i < couponList.length(); i++) {

				JSONObject jsonObjectCoupon = couponList.getJSONObject(i);
				UnUsedCouponDetail couponDetail = new UnUsedCouponDetail();
				couponDetail.setCouponCode(parseString(jsonObjectCoupon,"productPromoCodeId"));
				couponDetail.setValueRedeeme(parseString(jsonObjectCoupon,"amount"));
				mResults.add(couponDetail);

			}
		    // Runs only after every coupon has been read, so an exception inside the loop leaves
		    // the stored size unchanged.
		    GlobalVariable.getInstance().setCompleteSize(GlobalVariable.UNUSED, parseInt(jsonObject, "completeSize"));
			}else
			{
				mResults = null;
				Crashlytics.log(1,""+ getClass().getName(),"Error while reading response JSON from response parser"+response);
			}


		} catch (Exception e) {
			Logger.e("Log", e);
			Crashlytics.log(1,""+ UnusedCouponsParser.class.getName(),"Error while reading response JSON from response parser"+response);
			Crashlytics.logException(e);
		}
		return mResults;
	}
}
