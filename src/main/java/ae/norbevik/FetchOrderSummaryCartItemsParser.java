/*
 * Builds an OrderSummaryDetail from a cart JSON response. Each "data" entry adds a product
 * ORDERITEM, one ORDERITEM per add-on, and then an ORDERDELIVERY entry with shipping and recipient
 * details. After the loop, that list and a computed price detail are stored on the summary. The
 * constructor parses the JSON up front; on malformed input it only logs, leaving response null.
 * Many fields are read with strict getters, so one missing key aborts the parse. The summary is
 * then returned without any item list, because the list is set only after every entry succeeds.
 */
package ae.norbevik;

import ae.obritor.OrderDeliveryDetail;
import ae.obritor.OrderItemDetail;
import ae.obritor.OrderProductDetail;
import ae.obritor.OrderSummaryDetail;
import ae.obritor.PriceDetail;
import ae.obritor.RecipientDetail;
import ae.obritor.ShippingDetail;
import ae.beldelix.CalenderUtils;
import ae.beldelix.Logger;

import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FetchOrderSummaryCartItemsParser extends BaseParser {

	JSONObject response;
	/**
	 * This summary is returned as-is when "data" is empty or parsing fails, so callers get an
	 * object without items or price detail rather than null.
	 */
	OrderSummaryDetail mResults = new OrderSummaryDetail();

	public FetchOrderSummaryCartItemsParser(String response) {

		try {
			this.response = new JSONObject(response);
		} catch (JSONException e) {
			Logger.e("Log", e);
		}

	}

	public OrderSummaryDetail Parse() {

		try {

			ArrayList<OrderItemDetail> orderItemDetailList = new ArrayList<OrderItemDetail>();
			PriceDetail priceDetail = new PriceDetail();

			String success = parseString(response, "status");

			// The status is matched as the string "200", not as a number.
			if (success.equalsIgnoreCase("200")) {
				JSONArray dataArray = parseJSONArray(response, "data");
				if (dataArray == null || dataArray.length() <= 0) {
					return mResults;
				}
				for (int i = 0; i < dataArray.length(); i++) {

					JSONObject dataArrayObj = dataArray.getJSONObject(i);
					OrderItemDetail orderItemDetail = new OrderItemDetail();

					orderItemDetail.setCartItemIndex(parseInt(dataArrayObj,
							"cartItemIndex"));
					orderItemDetail
							.setProductPrimaryCategoryId(dataArrayObj
									.getString("productPrimaryCategoryId"));

					OrderDeliveryDetail orderDeliveryDetail = new OrderDeliveryDetail();
					ShippingDetail ShippingDetail = new ShippingDetail();
					ShippingDetail.setShipmentMethodType(dataArrayObj
							.getString("shippingMethodName"));
					ShippingDetail.setEstimatedDeliveryDate(CalenderUtils.getOrderSummaryDate(
							(dataArrayObj.getString("deliveryDate"))));
					ShippingDetail.setStartTime(dataArrayObj
							.getString("startTimeSlot"));
					ShippingDetail.setEndTime(dataArrayObj
							.getString("endTimeSlot"));
					ShippingDetail.setSupplierName(parseString(dataArrayObj,
							"supplierPartyId"));
					orderDeliveryDetail.setShippingDetail(ShippingDetail);

					RecipientDetail recipientDetail = new RecipientDetail();

					String selectedMechId = null;
					if (dataArrayObj.has("selectedPostalContactMechId"))
						selectedMechId = dataArrayObj
								.getString("selectedPostalContactMechId");

					String postalAddress = dataArrayObj
							.getString("selectedPostalAddress");

					// selectedPostalAddress is a JSON string, not an object. Both an empty value
					// and the literal text "null" mean no address.
					if (!TextUtils.isEmpty(postalAddress)
							&& !postalAddress.equalsIgnoreCase("null")) {

						JSONObject selectedPostalAddress = new JSONObject(postalAddress);

						// Once an address is present, selectedTelecomNumber must exist, or
						// getJSONObject throws and the parse aborts.
						JSONObject selectedTelecomNumber = dataArrayObj.getJSONObject("selectedTelecomNumber");
						
						// Recipient fields are filled only when the selected mech id equals the
						// address's own contactMechId. Otherwise an empty RecipientDetail is still
						// attached.
						if (selectedMechId != null
								&&  !selectedMechId.equals("null")
								&& selectedMechId.equals(selectedPostalAddress.getString("contactMechId"))) {

							recipientDetail.setAddress1(selectedPostalAddress.getString("address1"));
							recipientDetail.setRecipientName(selectedPostalAddress.getString("toName"));
							recipientDetail.setRecipientAttnName(selectedPostalAddress.getString("attnName"));
							recipientDetail.setCity(selectedPostalAddress.getString("city"));
							recipientDetail.setCountryGeoId(selectedPostalAddress
									.getString("countryGeoId"));
							recipientDetail.setPostalCode(selectedPostalAddress.getString("postalCode"));
							recipientDetail.setCountryGeoName(parseString(dataArrayObj, "countryName"));
							recipientDetail.setRecipientCountryCode(selectedTelecomNumber.getString("countryCode"));
							recipientDetail.setRecipientNumber(selectedTelecomNumber.getString("contactNumber"));
							
							
						}

					}

					orderDeliveryDetail.setRecipientDetail(recipientDetail);

					orderItemDetail
							.setItemType(OrderItemDetail.ORDERDELIVERY);
					orderItemDetail.setOrderDeliveryDetail(orderDeliveryDetail);

					OrderItemDetail orderItemdetail = new OrderItemDetail();
					orderItemdetail.setItemType(OrderItemDetail.ORDERITEM);

					OrderProductDetail orderProductDetail = new OrderProductDetail();
					orderItemdetail.setCartItemIndex(dataArrayObj.getInt("cartItemIndex"));

					orderProductDetail.setProductId(parseString(dataArrayObj,
							"productId"));
					orderProductDetail.setProductName(dataArrayObj
							.getString("productName"));
					orderProductDetail.setQuantity(dataArrayObj.getInt("quantity"));
					orderProductDetail.setPrice(dataArrayObj
							.getDouble("itemSubTotal"));
					orderItemdetail
							.setProductPrimaryCategoryId(dataArrayObj
									.getString("productPrimaryCategoryId"));
					orderProductDetail.setLargeImageUrl(dataArrayObj
							.getJSONObject("productImage").getString("path"));
					orderItemdetail.setOrderItemDetail(orderProductDetail);
					// singleItem is true only when the response has exactly one data entry. It is
					// set on the product entry alone.
					boolean singleItem = (dataArray.length() == 1) ? true
							: false;
					orderItemdetail.setSingleItem(singleItem);
					orderItemdetail.setAddOns(false);
					
					// Only the product entry gets a cart name here; i = 0 gives "Gift 1". The
					// add-on and delivery entries are left without one.
					String cartName ="Gift " + (i + 1);
					
					orderItemdetail.setCartName(cartName);

					orderItemDetailList.add(orderItemdetail);

					JSONArray dataAddonJsonArray = parseJSONArray(
							dataArrayObj, "productAddonList");
					if ((dataAddonJsonArray != null)
							&& (dataAddonJsonArray.length() > 0)) {

						for (int j = 0; j < dataAddonJsonArray.length(); j++) {

							JSONObject addOnObj = dataAddonJsonArray
									.getJSONObject(j);

							OrderItemDetail orderItemDetailAddOn = new OrderItemDetail();
							orderItemDetailAddOn
									.setItemType(OrderItemDetail.ORDERITEM);
							orderItemDetailAddOn.setCartItemIndex(addOnObj
									.getInt("itemIndex"));
							orderItemDetailAddOn.setProductPrimaryCategoryId(dataArrayObj.getString("productPrimaryCategoryId"));

							OrderProductDetail orderProductDetailAddOns = new OrderProductDetail();
							// Add-on prices come from "price" and are read leniently, while the
							// main product uses the strict getDouble on "itemSubTotal".
							orderProductDetailAddOns.setPrice(parseDouble(addOnObj,"price"));
							orderProductDetailAddOns.setLargeImageUrl(parseString(addOnObj,"productImageUrl"));
							orderProductDetailAddOns.setProductName(parseString(addOnObj,"productName"));
							orderProductDetailAddOns.setProductId(parseString(addOnObj,"productId"));
							orderProductDetailAddOns.setQuantity(parseInt(addOnObj,"quantity"));
							orderItemDetailAddOn.setOrderItemDetail(orderProductDetailAddOns);

							orderItemDetailAddOn.setAddOns(true);
							orderItemDetailList.add(orderItemDetailAddOn);
						}

					}
					orderItemDetailList.add(orderItemDetail);
				}
				

				mResults.setOrderItemDetail(orderItemDetailList);
				// The price detail is filled through the inherited getOrderAmountDetails with a
				// false flag. This runs only after every data entry has parsed.
				priceDetail.setPrices(getOrderAmountDetails(priceDetail, false));
				mResults.setPriceDetail(priceDetail);
			} else {
				// A non-200 status returns a fresh empty summary, not null.
				mResults = new OrderSummaryDetail();
				Crashlytics.log(1,
						"" + this.getClass().getName(),
						"Error while reading response JSON from response parser"
								+ response);
				return mResults;
			}

		} catch (Exception e) {
			Logger.e("Log", e);
			Crashlytics.log(1,
					"" + FetchOrderSummaryCartItemsParser.class.getName(),
					"Error while reading response JSON from response parser"
							+ response);
			Crashlytics.logException(e);
		}

		return mResults;
	}

}
