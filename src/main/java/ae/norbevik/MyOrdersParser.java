/*
 * Turns an orders-list response into one flat list of rows, one row per product in each sub-order.
 * Parse reads the top-level status, and only 200 leads into data.subOrdersList. There the
 * sub-order's shared fields are copied into a new row for every entry of its productList, so a
 * sub-order with three products yields three rows with the same ids, status and dates. After the
 * loop it stores data.completeSize in the global state. Any other status gives null, and an
 * exception returns the rows added so far.
 */
package ae.norbevik;

import ae.obritor.SubOrderDetail;
import ae.beldelix.CalenderUtils;
import ae.beldelix.Logger;
import ae.talrero.GlobalVariable;

import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyOrdersParser extends BaseParser {

    String response = "";

    public MyOrdersParser(String response) {
        this.response = response;
    }

    /**
     * Parse appends rows to this list and returns it; the non-200 branch replaces it with null
     * instead.
     */
    private ArrayList<SubOrderDetail> mResults = new ArrayList<SubOrderDetail>();

    public ArrayList<SubOrderDetail> Parse() {

        JSONObject jsonObject;

        try {

            jsonObject = new JSONObject(response);

            int status = parseInt(jsonObject, "status");

            switch (status) {
                case 200: {

                    JSONObject dataObject = parseJSONObject(jsonObject, "data");
                    JSONArray arrMyOrder = parseJSONArray(dataObject, "subOrdersList");

                    JSONObject subOrder;
                    JSONArray products;
                    SubOrderDetail subOrderDetail;
                    JSONObject areas;
                    for (int i = 0; i < arrMyOrder.length(); i++) {

                        subOrder = arrMyOrder.getJSONObject(i);
                        products = parseJSONArray(subOrder, "productList");

                        // A sub-order with an empty productList adds no row at all, so it does not
                        // appear in the result.
                        for (int j = 0; j < products.length(); j++) {

                            areas = products.getJSONObject(j);

                            subOrderDetail = new SubOrderDetail();
                            subOrderDetail.setProductImageURL(parseString(areas, "productImageURL"));
                            subOrderDetail.setProductName(parseString(areas, "productName"));
                            subOrderDetail.setReason(parseString(subOrder, "reason"));
                            subOrderDetail.setRecipientName(parseString(subOrder, "recipientName"));
                            subOrderDetail.setOrderId(parseString(subOrder, "orderId"));
                            subOrderDetail.setSubOrderId(parseString(subOrder, "subOrderId"));
                            subOrderDetail.setSubOrderStatus(parseString(subOrder, "subOrderStatus"));

                            // Fall back from delivered date to last update, then to order date
                            String lastUpdatedDate = parseString(subOrder, "deliveredDate");
                            if (TextUtils.isEmpty(lastUpdatedDate))
                                lastUpdatedDate = parseString(subOrder, "lastUpdatedStamp");
                            if (TextUtils.isEmpty(lastUpdatedDate))
                                lastUpdatedDate = parseString(subOrder, "orderDate");
                            // CalenderUtils.getMyOrderDateFromDate formats the chosen fallback.
                            // With deliveredDate empty and lastUpdatedStamp set, the row shows the
                            // last update. With both empty it shows the order date, the same
                            // source as setOrderDate below.
                            subOrderDetail.setLastUpdatedStamp(CalenderUtils.getMyOrderDateFromDate(lastUpdatedDate));
                            subOrderDetail.setOrderDate(CalenderUtils.getMyOrderDateFromDate(parseString(subOrder, "orderDate")));

                            mResults.add(subOrderDetail);

                        }

                    }

                    // Stores "completeSize" under slot ORDER of the global state. This runs only
                    // after every row was read, so an exception in the loop skips it.
                    GlobalVariable.getInstance().setCompleteSize(GlobalVariable.ORDER, parseInt(dataObject, "completeSize"));

                    break;

                }
                default: {
                    // A non-200 status returns null, so callers must tell null (failed response)
                    // apart from an empty list (no orders).
                    mResults = null;
                    Crashlytics.log(1, "" + getClass().getName(), "Error while reading response JSON from response parser" + response);
                    break;
                }
            }

        } catch (Exception e) {
            // Any exception ends parsing, including a missing key inside the loop. Rows already
            // added stay in mResults and are returned, and mResults is not set to null on this
            // path.
            Logger.e("Log", e);
            Crashlytics.log(1, "" + MyOrdersParser.class.getName(), "Error while reading response JSON from response parser" + response);
            Crashlytics.logException(e);

        }

        return mResults;
    }


}
