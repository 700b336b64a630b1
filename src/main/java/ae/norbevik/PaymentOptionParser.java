/*
 * Turns the data array of a payment-options response into a tree of payment type entries. Parse
 * hands the array to getPaymentOptions, which builds one entry per element. It then calls itself
 * on each element's options array, so nested choices become child lists. Entries with one excluded
 * paymentOption value are dropped at every level.
 */
package ae.norbevik;

import ae.brisarex.Preferences;
import ae.obritor.PaymentTypeDetail;
import ae.beldelix.Logger;

import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is PaymentOptionParser Parser Class
 */

public class PaymentOptionParser extends BaseParser {

    private String response = "";

    public PaymentOptionParser(String response, Preferences preferences) {
        this.response = response;

    }

    /**
     * Starts as an empty list, so a failure in Parse before getPaymentOptions returns still gives
     * an empty list rather than null.
     */
    private ArrayList<PaymentTypeDetail> mResults = new ArrayList<PaymentTypeDetail>();

    public ArrayList<PaymentTypeDetail> Parse() {

        JSONObject jsonData;

        try {

            jsonData = new JSONObject(response);

            JSONArray paymentsTypesArray = parseJSONArray(jsonData, "data");

            mResults = getPaymentOptions(paymentsTypesArray);

        } catch (Exception e) {

            Logger.e("Log", e);
            Crashlytics.log(1, "PaymentOption PAGE", "Error while reading response JSON while getting product details" + e.toString());

        }

        return mResults;
    }


    public ArrayList<PaymentTypeDetail> getPaymentOptions(JSONArray paymentsTypesArray) {

        ArrayList<PaymentTypeDetail> paymentsListArray = new ArrayList<PaymentTypeDetail>();

        try {

            for (int i = 0; i < paymentsTypesArray.length(); i++) {

                PaymentTypeDetail paymentTypeDetail = new PaymentTypeDetail();

                JSONObject jsonpayments = paymentsTypesArray.getJSONObject(i);

                paymentTypeDetail.setBankCode(parseString(jsonpayments, "bankCode"));
                paymentTypeDetail.setLogoUrl(parseString(jsonpayments, "logoUrl"));
                paymentTypeDetail.setPaymentMethodId(parseString(jsonpayments, "paymentMethodId"));
                paymentTypeDetail.setPaymentOption(parseString(jsonpayments, "paymentOption"));
                paymentTypeDetail.setPaymentType(parseString(jsonpayments, "paymentType"));

                // getString coerces the options value to text, so a nested array becomes its JSON
                // text and a JSON null becomes "null". A missing key throws and ends this level's
                // loop.
                String options = jsonpayments.getString("options");

                // Nested options are parsed recursively
                paymentTypeDetail.setOptions(!TextUtils.isEmpty(options) && !options.equalsIgnoreCase("null") ?
                        getPaymentOptions(new JSONArray(options)) : new ArrayList<PaymentTypeDetail>());

                // The filter runs after the nested options are built, so a dropped entry's
                // children are dropped with it.
                if (!paymentTypeDetail.getPaymentOption().equalsIgnoreCase("Amex"))
                    paymentsListArray.add(paymentTypeDetail);

            }

        } catch (JSONException e) {

            // A JSONException ends only the current level and returns the entries added so far. A
            // failing nested call still lets its parent entry and later siblings be parsed.
            Logger.e("Log", e);
            Crashlytics.log(1, "" + PaymentOptionParser.class.getName(), "Error while reading response JSON from response parser" + response);
            Crashlytics.logException(e);

        }

        return paymentsListArray;

    }

}
