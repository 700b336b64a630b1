/*
 * Flattens the product add-on groups of a response into one list of ProductDetail. Parse requires
 * status 200 and walks data.addonDetails.addonsList. For each group it appends every entry of that
 * group's products array in order, keeping the id, name, price and image path. A non-200 status or
 * a JSONException returns null, while a 200 reply with no groups returns an empty list.
 */
package ae.norbevik;

import ae.obritor.ProductDetail;
import ae.beldelix.Logger;

import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddonListParser extends BaseParser {
    private String response = "";
    /**
     * Parse appends to this field rather than to a local list, so a second successful Parse on one
     * instance adds the same products again.
     */
    private ArrayList<ProductDetail> mResults = new ArrayList<ProductDetail>();

    public AddonListParser(String response) {
        this.response = response;
    }

    public ArrayList<ProductDetail> Parse() {
        try {
            JSONObject holderJSONObject = new JSONObject(response);
            int status = parseInt(holderJSONObject, "status");
            if (status == 200) {
                holderJSONObject = parseJSONObject(holderJSONObject, "data");
                holderJSONObject = parseJSONObject(holderJSONObject, "addonDetails");
                JSONArray mArrayDetail = parseJSONArray(holderJSONObject, "addonsList");

                Logger.e("YES  no ");
                for (int i = 0; i < mArrayDetail.length(); i++) {
                    // getJSONObject throws if an element is not an object. The catch below then
                    // turns the whole result into null, dropping any products already collected.
                    holderJSONObject = mArrayDetail.getJSONObject(i);
                    JSONArray products = parseJSONArray(holderJSONObject, "products");
                    Logger.e("YES  Message ");
                    for (int j = 0; j < products.length(); j++) {
                        holderJSONObject = products.getJSONObject(j);
                        ProductDetail mAreProductDetail = new ProductDetail();

                        mAreProductDetail.setProductId(parseString(holderJSONObject, "productId"));
                        mAreProductDetail.setProductName(parseString(holderJSONObject, "productName"));
                        mAreProductDetail.setPrice(parseString(holderJSONObject, "price"));

                        // A missing absoluteImageUrl gives null here, which yields an empty image
                        // path rather than an error.
                        JSONObject jsonStatus = parseJSONObject(holderJSONObject, "absoluteImageUrl");
                        mAreProductDetail.setImgPath(parseString(jsonStatus, "path"));

                        mResults.add(mAreProductDetail);
                    }
                }
            } else {
                mResults = null;
                Crashlytics.log(1,getClass().getName(),"Error while reading response JSON from response parser" + response);
            }
        } catch (JSONException e) {
            mResults = null;
            Logger.e("Log", e);
             Crashlytics.log(1,AddonListParser.class.getName(),"Error while reading response JSON from response parser" + response);
        Crashlytics.logException(e);
        }

        return mResults;
    }
}
