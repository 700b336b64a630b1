/*
 * Maps an order-creation response to a CreateOrderInfo. It returns null when the data object is
 * null and there is no top-level orderId, or when the JSON fails to parse; both cases are logged
 * to Crashlytics.
 */
package ae.norbevik;

import ae.obritor.CreateOrderInfo;
import ae.beldelix.Logger;

import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;

import org.json.JSONObject;

public class CreateOrderParser extends BaseParser{

	private String response = "";
	private CreateOrderInfo mResult;
	public CreateOrderParser(String response) {
		this.response = response;
	}

	public CreateOrderInfo Parse() {
		try {
			JSONObject jobject = new JSONObject(response);
			
			JSONObject dataObject = parseJSONObject(jobject, "data");
			if(dataObject != null){
				mResult = new CreateOrderInfo();
				// The top-level orderId is set first. It is replaced below by data.orderId only
				// when that field is present and non-empty; for example, top-level "A" with
				// data.orderId "" keeps "A".
				mResult.setOrderId(parseString(jobject,"orderId"));
				mResult.setAmexRequestData(parseString(jobject,"amexRequestData"));
				
				mResult.setFurl(parseString(dataObject,"Furl"));
				mResult.setSurl(parseString(dataObject,"Surl"));
				mResult.setProcessAmount(parseDouble(dataObject, "processAmount"));
				mResult.setProductInfo(parseString(dataObject,"productInfo"));
				mResult.setTxnId(parseString(dataObject,"TxnId"));
				if(dataObject.has("orderId") && !TextUtils.isEmpty(parseString(dataObject,"orderId"))) {
					mResult.setOrderId(parseString(dataObject,"orderId"));
				}
			} else if(jobject.has("orderId")){
				mResult = new CreateOrderInfo();
				mResult.setOrderId(parseString(jobject,"orderId"));
			} else{
				Crashlytics.log(1, "" + getClass().getName(),"Error while reading response JSON from response parser" + response);
			}
		} catch (Exception e) {
			Logger.e("Log", e);
			Crashlytics.log(1, "" + CreateOrderParser.class.getName(),"Error while reading response JSON from response parser" + response);
			Crashlytics.logException(e);
		}
		return mResult;
	}
}
