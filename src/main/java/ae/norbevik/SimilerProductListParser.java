/*
 * Builds a list of ProductDetail from data.productResults in a JSON string response, one object
 * per array entry, in array order. The price fields come from each entry's price object, and the
 * image alt text and path come from its productImage object. Failures are logged and reported to
 * Crashlytics rather than thrown.
 */
package ae.norbevik;

import ae.obritor.ProductDetail;
import ae.beldelix.Logger;

import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SimilerProductListParser extends BaseParser {
	String response = "";
	ArrayList<ProductDetail> mResults = new ArrayList<ProductDetail>();

	public SimilerProductListParser(String response) {
		this.response = response;
	}

	public ArrayList<ProductDetail> Parse() {
		try {
			// Reset on each call, so a second Parse does not append to the first result.
			mResults = new ArrayList<ProductDetail>();
			JSONObject json = new JSONObject(response);
			JSONObject jsonObjectdata=parseJSONObject(json, "data");
			JSONArray productDetail = parseJSONArray(jsonObjectdata, "productResults");

			for (int i = 0; i < productDetail.length(); i++) {
				JSONObject jsonObject = productDetail.getJSONObject(i);
				// Both nested objects are read with getJSONObject, so an entry without price or
				// productImage throws. The catch then returns the products parsed before that
				// entry; for example, a failure on the third entry returns two products.
				JSONObject jsonObjectPrice = jsonObject.getJSONObject("price");
				JSONObject jsonObjectImage = jsonObject
						.getJSONObject("productImage");

				ProductDetail object = new ProductDetail();
				object.setEarliestDate(parseString(jsonObject, "earliestDate"));
				object.setEarliestDay(parseString(jsonObject, "eariestDay"));
				// pos is read as an int, unlike the string fields around it.
				object.setPos(parseInt(jsonObject, "pos"));
				object.setPrice(parseString(jsonObjectPrice, "price"));
				object.setCurrencyUsed(parseString(jsonObjectPrice,"currencyUsed"));
				object.setListPrice(parseString(jsonObjectPrice, "listPrice"));
				object.setProductId(parseString(jsonObject, "productId"));
				object.setImgAltText(parseString(jsonObjectImage, "alt"));
				object.setImgPath(parseString(jsonObjectImage, "path"));
				object.setProductName(parseString(jsonObject, "productName"));
				mResults.add(object);

			}

		} catch (Exception e) {
			Logger.e("Log", e);
			Crashlytics.log(1,""+SimilerProductListParser.class.getName(),"Error while reading response JSON from response parser"+response);
			Crashlytics.logException(e);
		}
		return mResults;
	}
}
