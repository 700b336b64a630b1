/*
 * Converts an order-tracking response into one TrackOrderDetail for a sub-order. On status 200 it
 * reads data.subOrderDetails and fills, in this order, the status dates, delivery details, order
 * dates, price details, product items, recipient, shipment delivery proof, and plain fields such
 * as ids, status and reason. A status other than 200 returns null. An exception returns the object
 * with whatever was set before the failure, because the catch leaves mResult as it is.
 */
package ae.norbevik;

import ae.obritor.PriceDetail;
import ae.obritor.RecipientDetail;
import ae.obritor.ShipmentDeliveryDetail;
import ae.obritor.ShippingDetail;
import ae.obritor.SubOrderStatusDetail;
import ae.obritor.TrackOrderDetail;
import ae.beldelix.CalenderUtils;
import ae.beldelix.Logger;

import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TrackOrderDetailParser extends BaseParser {
	String response="";
	TrackOrderDetail mResult;
		boolean isSuccess = false;
		public TrackOrderDetailParser(String response) {
			this.response=response;
		}

		
		public TrackOrderDetail Parse()
		{
			try 
			{
				 // A new object is made on each call, so two results never share state.
				 mResult = new TrackOrderDetail();
				JSONObject jSONObject = new JSONObject(response);
				
				int statusCode=parseInt(jSONObject, "status");
				
				if (statusCode == 200)
				{
					JSONObject jsonData =parseJSONObject(jSONObject, "data"); 
					JSONObject jsonSubOrderDetails=parseJSONObject(jsonData, "subOrderDetails");
					// Every status date passes through
					// CalenderUtils.getTrackOrderStatusDateFromDate before it is stored. The key
					// OutForDeliveryStatusDate starts with a capital letter, unlike the other
					// keys.
					mResult.setOutForDeliveryStatusDate(CalenderUtils.getTrackOrderStatusDateFromDate(parseString(jsonSubOrderDetails, "OutForDeliveryStatusDate")));
					mResult.setDeliveredDate(CalenderUtils.getTrackOrderStatusDateFromDate(parseString(jsonSubOrderDetails, "deliveredDate")));
					JSONObject jsonSubOrderDetailsDeliveryDetails=parseJSONObject(jsonSubOrderDetails, "deliveryDetails");
					ShippingDetail deliveryDetail = new ShippingDetail();
					// The estimated date and the method type are stored exactly as received,
					// unlike the times below.
					deliveryDetail.setEstimatedDeliveryDate(parseString(jsonSubOrderDetailsDeliveryDetails, "estimatedDeliveryDate"));
					deliveryDetail.setShipmentMethodType(parseString(jsonSubOrderDetailsDeliveryDetails, "shipmentMethodType"));
					// Times are reformatted from HH:mm:ss to HH:mm; for example, 14:30:00 becomes
					// 14:30.
					deliveryDetail.setStartTime(CalenderUtils.getDateinGivenFormate(parseString(jsonSubOrderDetailsDeliveryDetails, "startTime"), "HH:mm:ss", "HH:mm"));
					deliveryDetail.setEndTime(CalenderUtils.getDateinGivenFormate(parseString(jsonSubOrderDetailsDeliveryDetails, "endTime"), "HH:mm:ss", "HH:mm")+"");
					mResult.setDeliveryDetail(deliveryDetail);
					mResult.setOrderDate(CalenderUtils.getTrackOrderStatusDateFromDate(parseString(jsonSubOrderDetails, "orderDate")));
					mResult.setLastUpdatedStamp(CalenderUtils.getTrackOrderStatusDateFromDate(parseString(jsonSubOrderDetails, "lastUpdatedStamp")));
					mResult.setOrderStatusDate(CalenderUtils.getTrackOrderStatusDateFromDate(parseString(jsonSubOrderDetails, "orderStatusDate")));
					
					JSONObject jsonObjectPriceDetails = parseJSONObject(jsonSubOrderDetails, "priceDetails");
					PriceDetail priceDetail = new PriceDetail();
					// The server names map to PriceDetail setters as follows: shippingSharges to
					// the shipping total, totalAmount to the grand total, and totalDiscount to the
					// discount amount.
					priceDetail.setOrderShippingTotal(parseString(jsonObjectPriceDetails, "shippingSharges"));
					priceDetail.setOrderGrandTotal(parseString(jsonObjectPriceDetails, "totalAmount"));
					priceDetail.setTotalDiscountAmount(parseString(jsonObjectPriceDetails, "totalDiscount"));
					// The inherited getOrderAmountDetails receives the priceDetail filled just
					// above, so this call must come after those three setters.
					priceDetail.setPrices(getOrderAmountDetails(priceDetail,true));
					mResult.setPriceDetails(priceDetail);
					JSONArray  jsonArrayProductDetails =parseJSONArray(jsonSubOrderDetails, "productDetails");
					ArrayList<SubOrderStatusDetail> statusDetails = new ArrayList<SubOrderStatusDetail>(); 
					// Gives one SubOrderStatusDetail per product entry, in array order, with
					// quantity read as an int. An empty array gives an empty list.
					for (int i = 0; i < jsonArrayProductDetails.length(); i++)
					{
						JSONObject jsonProductDetail = jsonArrayProductDetails.getJSONObject(i);
						SubOrderStatusDetail subOrderStatusDetail = new SubOrderStatusDetail();
						subOrderStatusDetail.setItemStatus(parseString(jsonProductDetail, "itemStatus"));
						subOrderStatusDetail.setPrice(parseString(jsonProductDetail, "price"));
						subOrderStatusDetail.setProductImageURL(parseString(jsonProductDetail, "productImageURL"));
						subOrderStatusDetail.setProductName(parseString(jsonProductDetail, "productName"));
						subOrderStatusDetail.setQuantity(parseInt(jsonProductDetail, "quantity"));
						statusDetails.add(subOrderStatusDetail);
					}
					mResult.setProductDetails(statusDetails);
					// Only the first address line, contact number, name and postal code of the
					// recipient are copied.
					JSONObject jsonObjRecipientDetail = parseJSONObject(jsonSubOrderDetails, "recipientDetails");
					RecipientDetail recipientDetail = new RecipientDetail();
					recipientDetail.setAddress1(parseString(jsonObjRecipientDetail, "recipientAddress1"));
					recipientDetail.setRecipientNumber(parseString(jsonObjRecipientDetail, "recipientContactNumber"));
					recipientDetail.setRecipientName(parseString(jsonObjRecipientDetail, "recipientName"));
					recipientDetail.setPostalCode(parseString(jsonObjRecipientDetail, "recipientPostalCode"));
					mResult.setRecipientDetails(recipientDetail);
					JSONObject jsonObjShipmentDeliveryDetail = parseJSONObject(jsonSubOrderDetails, "shipmentDeliveryDetails");
					ShipmentDeliveryDetail shipmentDeliveryDetail = new ShipmentDeliveryDetail();
					JSONArray jsonArrayPodPhoto = parseJSONArray(jsonObjShipmentDeliveryDetail, "podPhoto");
					ArrayList<String> podPhotoList = new ArrayList<String>();
					// podPhoto holds plain strings, which are copied in order; an empty array
					// gives an empty list.
					for (int i = 0; i < jsonArrayPodPhoto.length(); i++)
					{
						podPhotoList.add(jsonArrayPodPhoto.getString(i));
					}
					shipmentDeliveryDetail.setPodPhoto(podPhotoList);
					shipmentDeliveryDetail.setReceiverName(parseString(jsonObjShipmentDeliveryDetail, "receiverName"));
					shipmentDeliveryDetail.setReceiverRating(parseString(jsonObjShipmentDeliveryDetail, "receiverRating"));
					shipmentDeliveryDetail.setSign(parseString(jsonObjShipmentDeliveryDetail, "sign"));
					mResult.setShipmentDeliveryDetails(shipmentDeliveryDetail);
					// proStatus is read as a boolean and stored as the express-product flag.
					mResult.setExpressProduct(parseBoolean(jsonSubOrderDetails, "proStatus"));
					mResult.setSubOrderStatus(parseString(jsonSubOrderDetails, "subOrderStatus"));
					mResult.setTrackingIdNumber(parseString(jsonSubOrderDetails, "trackingIdNumber"));
					mResult.setSubOrderId(parseString(jsonSubOrderDetails, "subOrderId"));
 					mResult.setReason(parseString(jsonSubOrderDetails, "reason"));
					mResult.setOrderId(parseString(jsonSubOrderDetails, "orderId"));
				}else 
				{
					// Callers must handle null on any status other than 200. An exception, in
					// contrast, still returns a non-null object.
					mResult=null;
					Crashlytics.log(1,""+ getClass().getName(),"Error while reading response JSON from response parser"+response);

				}
			}catch (Exception e) {
				Logger.e("Log", e);
				Crashlytics.log(1,""+ TrackOrderDetailParser.class.getName(),"Error while reading response JSON from response parser"+response);
				Crashlytics.logException(e);
			}
			return mResult;
		}

}
