/*
 * Reads the order summary totals from data into a single PriceDetail, then fills its price
 * breakdown from those totals.
 */
package ae.norbevik;

import ae.obritor.PriceDetail;
import ae.beldelix.Logger;
import ae.beldelix.StringUtils;

import com.crashlytics.android.Crashlytics;

import org.json.JSONObject;

public class OrderSummaryParser extends BaseParser {

    String response = "";

    public OrderSummaryParser(String response) {
        this.response = response;
    }

    /**
     * Created once with the parser and returned even when parsing fails. Callers therefore get a
     * PriceDetail, never null, holding whatever fields were set before the exception.
     */
    PriceDetail mResult = new PriceDetail();

    public PriceDetail Parse() {

        JSONObject jsonObject;

        try {

            jsonObject = new JSONObject(response);

            jsonObject = parseJSONObject(jsonObject, "data");

            mResult.setPromoCode(parseString(jsonObject, "promoCode"));

            // Each amount is read as a string, run through StringUtils.getDouble and turned back
            // into text, so a double value of 50 is stored as "50.0".
            mResult.setOrderGrandTotal("" + StringUtils.getDouble(parseString(jsonObject, "orderGrandTotal")));

            mResult.setOrderShippingTotal("" + StringUtils.getDouble(parseString(jsonObject, "orderShippingTotal")));

            mResult.setOrderSubTotal("" + StringUtils.getDouble(parseString(jsonObject, "orderSubTotal")));

            mResult.setOrderTaxTotal("" + StringUtils.getDouble(parseString(jsonObject, "totalTaxAmount")));

            mResult.setTotalDiscountAmount("" + StringUtils.getDouble(parseString(jsonObject, "totalDiscountAmount")));

            mResult.setOrderTaxPercent(StringUtils.getDouble(parseString(jsonObject, "taxPercentage")) + "");

            mResult.setExclusiveTaxAmount(StringUtils.getDouble(parseString(jsonObject, "exclusiveTaxAmount")) + "");

            // getOrderAmountDetails is given mResult itself, so it must run after every amount
            // above has been set.
            mResult.setPrices(getOrderAmountDetails(mResult, false));

        } catch (Exception e) {
            Logger.e("Log", e);
            Crashlytics.log(1, "" + OrderSummaryParser.class.getName(), "Error while reading response JSON from response parser" + response);
            Crashlytics.logException(e);

        }

        return mResult;
    }


}
