/*
 * Builds a full order view from an order-detail response. The constructor parses the text once
 * into a JSONObject, and Parse walks data.allSubOrders only for status 200. The result is one flat
 * list: each sub-order contributes its product rows, each followed by its add-on rows, then a
 * single delivery row holding recipient, shipping and per-sub-order price details. After the loop
 * it sets the order status, and an order-level PriceDetail built from data totals and the
 * exclusive tax summed over all sub-orders. Any other status yields null.
 */
package ae.norbevik;

import ae.obritor.OrderDeliveryDetail;
import ae.obritor.OrderDetail;
import ae.obritor.OrderItemDetail;
import ae.obritor.OrderProductDetail;
import ae.obritor.OrderStatus;
import ae.obritor.PriceDetail;
import ae.obritor.RecipientDetail;
import ae.obritor.ShippingDetail;
import ae.beldelix.Logger;
import ae.beldelix.StringUtils;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailParser extends BaseParser {

    /**
     * Holds the parsed response; it stays null when the constructor's text is not valid JSON.
     */
    JSONObject response;
    /**
     * Null until a status-200 response reaches the sub-order loop, and set back to null by the
     * non-200 branch.
     */
    OrderDetail mResult;

    public OrderDetailParser(String response) {

        try {
            this.response = new JSONObject(response);
        } catch (JSONException e) {
            Logger.e(OrderDetailParser.class.getName() + "Error while reading response JSON from response parser" + response, e);
        }
    }


    public OrderDetail Parse() {

        try {

            int status = parseInt(response, "status");

            switch (status) {
                case 200: {


                    JSONObject dataObject = parseJSONObject(response, "data");

                    JSONArray allSubOrders = parseJSONArray(dataObject, "allSubOrders");
                    mResult = new OrderDetail();

                    JSONObject subOrderObject;

                    // Mixed list shared by every sub-order. For sub-orders A and B it holds A's
                    // items, A's delivery row, B's items, then B's delivery row, told apart by the
                    // item type set on each entry.
                    ArrayList<OrderItemDetail> arrListItemDetail = new ArrayList<>();

                    // Overwritten on each sub-order, so the order status ends up with the orderId
                    // of the last sub-order, or empty if there are none.
                    String orderId = "";
                    // Running sum of orderHeaderAmountDetails.exclusiveTaxAmount over every
                    // sub-order. After the loop it feeds the order-level subtotal and shipping
                    // figures.
                    double exclusiveTaxAmountTotal = 0;

                    for (int i = 0; i < allSubOrders.length(); i++) {
                        subOrderObject = allSubOrders.getJSONObject(i);

                        OrderDeliveryDetail orderDeliveryDetail = new OrderDeliveryDetail();
                        orderDeliveryDetail.setCurrentStatus(parseString(subOrderObject, "currentStatus"));
                        orderDeliveryDetail.setOrderId(parseString(subOrderObject, "orderId"));
                        orderId = orderDeliveryDetail.getOrderId();
                        orderDeliveryDetail.setSalesOrderId(parseString(subOrderObject, "salesOrderId"));
                        orderDeliveryDetail.setSubOrderId(parseString(subOrderObject, "subOrderId"));

                        // The recipient, shipping and price details built from these nested
                        // objects are attached only to this sub-order's delivery row, not to its
                        // item rows.
                        JSONObject recipientObject = parseJSONObject(subOrderObject, "recipientInfo");

                        RecipientDetail recipientDetail = new RecipientDetail();
                        recipientDetail.setAddress1(parseString(recipientObject, "address1"));
                        recipientDetail.setAddress2(parseString(recipientObject, "address2"));
                        recipientDetail.setCity(parseString(recipientObject, "city"));
                        recipientDetail.setCountryGeoId(parseString(recipientObject, "countryGeoId"));
                        recipientDetail.setCountryGeoName(parseString(recipientObject, "countryGeoName"));
                        recipientDetail.setPostalCode(parseString(recipientObject, "postalCode"));
                        recipientDetail.setRecipientAttnName(parseString(recipientObject, "recipientAttnName"));
                        recipientDetail.setRecipientName(parseString(recipientObject, "recipientName"));
                        recipientDetail.setRecipientCountryCode(parseString(recipientObject, "countryCode"));
                        recipientDetail.setRecipientNumber(parseString(recipientObject, "recipientNumber"));
                        recipientDetail.setState(parseString(recipientObject, "state"));
                        orderDeliveryDetail.setRecipientDetail(recipientDetail);

                        JSONObject shippingObject = parseJSONObject(subOrderObject, "shippingInfo");

                        ShippingDetail shippingDetail = new ShippingDetail();
                        shippingDetail.setEstimatedDeliveryDate(parseString(shippingObject, "estimatedDeliveryDate"));
                        shippingDetail.setShipmentMethodType(parseString(shippingObject, "shipmentMethodType"));
                        shippingDetail.setSupplierName(parseString(shippingObject, "supplierName"));
                        shippingDetail.setOrderDate(parseString(shippingObject, "orderDate"));

                        JSONObject timeSlotObject = parseJSONObject(shippingObject, "timeSlot");

                        shippingDetail.setEndTime(parseString(timeSlotObject, "endTime"));
                        shippingDetail.setStartTime(parseString(timeSlotObject, "startTime"));

                        orderDeliveryDetail.setShippingDetail(shippingDetail);

                        PriceDetail priceDetail = new PriceDetail();

                        JSONObject orderHeaderObject = parseJSONObject(subOrderObject, "orderHeaderAmountDetails");

                        // Per-sub-order amounts are stored as strings built from doubles, so a
                        // total of 150 is kept as "150.0".
                        priceDetail.setOrderSubTotal(parseDouble(orderHeaderObject, "totalAmount") + "");
                        priceDetail.setTotalDiscountAmount(parseDouble(orderHeaderObject, "totalDiscount") + "");
                        priceDetail.setOrderShippingTotal(parseDouble(subOrderObject, "shippingTotal") + "");
                        exclusiveTaxAmountTotal += parseDouble(orderHeaderObject, "exclusiveTaxAmount");
                        // The sub-order grand total is read from the key toatalAmountForSubOrder
                        // exactly as written, while the subtotal uses totalAmount.
                        priceDetail.setOrderGrandTotal(parseDouble(orderHeaderObject, "toatalAmountForSubOrder") + "");

                        orderDeliveryDetail.setPriceDetail(priceDetail);

                        JSONArray orderDetailArray = parseJSONArray(subOrderObject, "allOrderItems");
                        JSONObject orderItemObject;

                        // Reset for each sub-order. After the item loop it holds the vendorId of
                        // the last item, or stays empty when allOrderItems is empty, and that
                        // value goes on the delivery row.
                        String vendorId = "";
                        for (int j = 0; j < orderDetailArray.length(); j++) {

                            orderItemObject = orderDetailArray.getJSONObject(j);
                            vendorId = parseString(orderItemObject, "vendorId");

                            OrderItemDetail orderItemDetail = new OrderItemDetail();

                            OrderProductDetail orderProductDetail = new OrderProductDetail();
                            orderProductDetail.setLargeImageUrl(parseString(orderItemObject, "absoluteLargeImageUrl"));
                            orderProductDetail.setPrice(parseDouble(orderItemObject, "price"));
                            orderProductDetail.setProductId(parseString(orderItemObject, "productId"));
                            orderProductDetail.setBaseProductId(parseString(orderItemObject, "baseProductId"));
                            orderProductDetail.setProductCategoryId(parseString(orderItemObject, "productCategoryId"));
                            orderProductDetail.setPrimaryProductCategoryId(parseString(orderItemObject, "primaryProductCategoryId"));
                            orderProductDetail.setProductName(parseString(orderItemObject, "productName"));
                            orderProductDetail.setQuantity(parseInt(orderItemObject, "quantity"));
                            orderProductDetail.setSkuId(parseString(orderItemObject, "skuId"));

                            JSONArray featureSetArray = parseJSONArray(orderItemObject, "featureSet");

                            // Feature strings are joined with ", ": ["Red", "Large"] gives "Red,
                            // Large", and a single feature is kept unchanged.
                            String features = "";

                            for (int k = 0; k < featureSetArray.length(); k++) {
                                // While features is still empty the next value replaces it instead
                                // of being appended, so an empty first entry leaves no leading
                                // comma.
                                if (TextUtils.isEmpty(features))
                                    features = featureSetArray.getString(k);
                                else
                                    features += ", " + featureSetArray.getString(k);
                            }

                            orderProductDetail.setFeatureSet(features);

                            // Items and add-ons both use ORDERITEM; only the delivery row further
                            // down uses ORDERDELIVERY.
                            orderItemDetail.setItemType(OrderItemDetail.ORDERITEM);
                            orderItemDetail.setOrderItemDetail(orderProductDetail);

                            arrListItemDetail.add(orderItemDetail);

                            // Add-ons are added right after their parent item, so each item's
                            // add-ons follow it in the list before the next item.
                            JSONArray addOnArray = parseJSONArray(orderItemObject, "addons");

                            for (int l = 0; l < addOnArray.length(); l++) {
                                OrderItemDetail addOnItemDetail = new OrderItemDetail();

                                JSONObject addOnItemObject = addOnArray.getJSONObject(l);

                                OrderProductDetail addOnProductDetail = new OrderProductDetail();
                                addOnProductDetail.setLargeImageUrl(parseString(addOnItemObject, "absoluteLargeImageUrl"));
                                addOnProductDetail.setPrice(parseDouble(addOnItemObject, "price"));
                                addOnProductDetail.setProductId(parseString(addOnItemObject, "productId"));
                                // An add-on takes productCategoryId and primaryProductCategoryId
                                // from its parent item, and its skuId comes from the add-on's
                                // attrValue key.
                                addOnProductDetail.setProductCategoryId(parseString(orderItemObject, "productCategoryId"));
                                addOnProductDetail.setProductName(parseString(addOnItemObject, "productName"));
                                addOnProductDetail.setQuantity(parseInt(addOnItemObject, "quantity"));
                                addOnProductDetail.setSkuId(parseString(addOnItemObject, "attrValue"));
                                addOnProductDetail.setPrimaryProductCategoryId(parseString(orderItemObject, "primaryProductCategoryId"));
                                addOnItemDetail.setItemType(OrderItemDetail.ORDERITEM);
                                addOnItemDetail.setOrderItemDetail(addOnProductDetail);

                                arrListItemDetail.add(addOnItemDetail);
                            }

                        }

                        // This delivery row is added after all of this sub-order's items and
                        // add-ons, which puts it at the end of its sub-order's group.
                        OrderItemDetail orderItemDetail = new OrderItemDetail();

                        orderDeliveryDetail.setVendorId(vendorId);
                        orderItemDetail.setItemType(OrderItemDetail.ORDERDELIVERY);
                        orderItemDetail.setOrderDeliveryDetail(orderDeliveryDetail);
                        arrListItemDetail.add(orderItemDetail);
                    }

                    mResult.setSubOrderItemDetail(arrListItemDetail);

                    OrderStatus orderStatus = new OrderStatus();
                    orderStatus.setisPaymentReceived(parseBoolean(dataObject, "isPaymentReceived"));
                    orderStatus.setOrderStatus(parseString(dataObject, "orderStatus"));
                    orderStatus.setOrderId(orderId);

                    mResult.setOrderStatus(orderStatus);

                    PriceDetail finalPriceDetail = new PriceDetail();

                    finalPriceDetail.setOrderGrandTotal(parseDouble(dataObject, "orderTotal") + "");
                    finalPriceDetail.setTotalDiscountAmount(parseDouble(dataObject, "orderDiscount") + "");

                    // Shipping is derived, not read: orderTotal minus the summed exclusive tax,
                    // plus StringUtils.getDiscountValue of the discount. Suppose orderTotal is
                    // 120, the two sub-orders carry exclusive tax of 80 and 20, and the discount
                    // value is 10: the result is 120 - 100 + 10 = 30.
                    double orderShippingTotal = StringUtils.getDouble(finalPriceDetail.getOrderGrandTotal()) - exclusiveTaxAmountTotal + StringUtils.getDiscountValue(finalPriceDetail.getTotalDiscountAmount());

                    finalPriceDetail.setOrderShippingTotal(orderShippingTotal + "");

                    // The order subtotal is the summed exclusiveTaxAmount, not a data field; with
                    // the numbers above it is "100.0".
                    finalPriceDetail.setOrderSubTotal(exclusiveTaxAmountTotal + "");

                    // getOrderAmountDetails reads the PriceDetail it is given, so this call must
                    // come after the grand total, discount, shipping and subtotal are set.
                    finalPriceDetail.setPrices(getOrderAmountDetails(finalPriceDetail, false));

                    mResult.setPriceDetail(finalPriceDetail);

                    break;

                }
                default: {
                    // Any status other than 200 discards the result and returns null.
                    mResult = null;
                    Logger.e(getClass().getName() + "Error while reading response JSON from response parser" + response);
                    break;
                }
            }

        } catch (JSONException e) {
            // Only JSONException is caught. If one is thrown mid-loop, the OrderDetail built so
            // far is returned without its item list, status or price detail, because those are set
            // after the loop.
            Logger.e(OrderDetailParser.class.getName() + "Error while reading response JSON from response parser" + response, e);


        }

        return mResult;
    }

}
