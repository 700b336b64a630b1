/*
 * Turns a delivery-details JSON response into one flat list of DeliveryItemDetail rows. Each entry
 * of the "data" array adds, in this order, an ORDERITEM row for the main product, one ORDERITEM
 * row per add-on, and one ORDERDELIVERY row that carries delivery information and the candidate
 * postal addresses. All rows from one entry share the cart name "Gift N". For example, two entries
 * where only the first has one add-on give five rows: Gift 1 item, Gift 1 add-on, Gift 1 delivery,
 * Gift 2 item, Gift 2 delivery. A non-success status returns null, and an empty "data" array
 * returns an empty list.
 */
package ae.norbevik;

import ae.obritor.AddressDetail;
import ae.obritor.DeliveryInformationDetail;
import ae.obritor.DeliveryItemDetail;
import ae.obritor.DeliveryProductDetail;
import ae.beldelix.CalenderUtils;
import ae.beldelix.Logger;

import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DeliveryItemDetailParser extends BaseParser {

	private String response = "";
	/**
	 * Parse appends to this list without clearing it, so a second call on the same instance adds
	 * its rows after those of the first. It is also the returned list, so an exception midway
	 * returns the rows added before the failure.
	 */
	private ArrayList<DeliveryItemDetail> mResults = new ArrayList<DeliveryItemDetail>();

	public DeliveryItemDetailParser(String response) {
		this.response = response;
	}

	public ArrayList<DeliveryItemDetail> Parse() {
		try {
			JSONObject dataJsonObject = new JSONObject(response);
			String success = parseString(dataJsonObject, "responseStatus");
			// The status is compared case-insensitively with "success". Any other value takes the
			// else branch, which returns null rather than an empty list.
			if (success.equalsIgnoreCase("success")) {
				JSONArray dataJsonArray = parseJSONArray(dataJsonObject,
						"data");
				// A missing or empty "data" array returns a fresh empty list and logs the raw
				// response to Crashlytics.
				if (dataJsonArray == null || dataJsonArray.length() <= 0) {
					mResults = new ArrayList<DeliveryItemDetail>();
					Crashlytics.log(1,
							"" + this.getClass().getName(),
							"Error while reading response JSON from response parser"
									+ response);
					return mResults;
				}

				for (int giftIndex = 0; giftIndex < dataJsonArray.length(); giftIndex++) {
										
					String cartName = "";

					JSONObject deliveryObj = dataJsonArray.getJSONObject(giftIndex);

					DeliveryItemDetail itemObj = new DeliveryItemDetail();

					// The cart name is 1-based: giftIndex 0 gives "Gift 1". The add-on and
					// delivery rows of the same entry reuse this name.
					cartName = "Gift " + (giftIndex + 1);
					itemObj.setCartName(cartName);
					itemObj.setType(DeliveryItemDetail.ORDERITEM);
					itemObj.setCartItemIndex(parseInt(deliveryObj, "cartItemIndex"));
					itemObj.setProductPrimaryCategoryId(parseString(deliveryObj, "productPrimaryCategoryId"));
					boolean isSingleCartItem = (dataJsonArray.length() == 1)? true:false;
					itemObj.setSingleCartItem(isSingleCartItem);
					
					
					DeliveryProductDetail deliveryProductDetail = new DeliveryProductDetail();
					deliveryProductDetail.setProductId(parseString(deliveryObj, "productId"));
					deliveryProductDetail.setProductName(parseString(deliveryObj, "productName"));
					deliveryProductDetail.setQuantity(parseInt(deliveryObj, "quantity"));
					// The main product's price comes from "itemSubTotal", while add-on prices come
					// from "unitPrice".
					deliveryProductDetail.setPrice(parseDouble(deliveryObj, "itemSubTotal"));
					JSONObject productImageObj = parseJSONObject(deliveryObj, "productImage");
					deliveryProductDetail.setLargeImageUrl(parseString(productImageObj, "path"));
					deliveryProductDetail.setIsAddOns(false);
					
					itemObj.setDeliveryProductDetail(deliveryProductDetail);
					mResults.add(itemObj);

					// Add-on rows take their index from the add-on's own "itemIndex" but their
					// category id from the parent entry.
					JSONArray dataAddonJsonArray = parseJSONArray(deliveryObj, "productAddonList");
					if ((dataAddonJsonArray != null) && (dataAddonJsonArray.length() > 0)) {
						for (int i = 0; i < dataAddonJsonArray.length(); i++) {
							JSONObject AddonObj = dataAddonJsonArray.getJSONObject(i);
							DeliveryItemDetail itemObjAddons = new DeliveryItemDetail();
							itemObjAddons.setCartName(cartName);
							itemObjAddons.setType(DeliveryItemDetail.ORDERITEM);
							itemObjAddons.setCartItemIndex(parseInt(AddonObj, "itemIndex"));
							itemObjAddons.setProductPrimaryCategoryId(parseString(deliveryObj,"productPrimaryCategoryId"));
							isSingleCartItem =(dataJsonArray.length() == 1)? true : false;
							itemObjAddons.setSingleCartItem(isSingleCartItem);
							
							DeliveryProductDetail deliveryProductDetailAddons = new DeliveryProductDetail();
							deliveryProductDetailAddons.setIsAddOns(true);
							deliveryProductDetailAddons.setLargeImageUrl(parseString(AddonObj,"productImageUrl"));
							deliveryProductDetailAddons.setProductName(parseString(AddonObj,"productName"));
							deliveryProductDetailAddons.setProductId(parseString(AddonObj,"productId"));
							deliveryProductDetailAddons.setQuantity(parseInt(AddonObj,"quantity"));
							deliveryProductDetailAddons.setPrice(parseDouble(AddonObj,"unitPrice"));

							itemObjAddons.setDeliveryProductDetail(deliveryProductDetailAddons);
							mResults.add(itemObjAddons);
						}
					}

					// The delivery row is appended only after all add-ons, so within a gift it
					// always comes last.
					DeliveryItemDetail deliveryObjDelivery = new DeliveryItemDetail();
					deliveryObjDelivery.setCartName(cartName);
					deliveryObjDelivery.setType(DeliveryItemDetail.ORDERDELIVERY);
					deliveryObjDelivery.setCartItemIndex(parseInt(deliveryObj,"cartItemIndex"));
					deliveryObjDelivery.setProductPrimaryCategoryId(parseString(deliveryObj,"productPrimaryCategoryId"));
					isSingleCartItem = (dataJsonArray.length() == 1)? true: false;
					deliveryObjDelivery.setSingleCartItem(isSingleCartItem);
					
					DeliveryInformationDetail deliveryInformationDetail = new DeliveryInformationDetail();

					deliveryInformationDetail.setShowCakeMsgBox(parseString(deliveryObj, "showCakeMsgBox"));
					deliveryInformationDetail.setCakeMessage(parseString(deliveryObj, "cakeMsg"));
					deliveryInformationDetail.setCardMessage(parseString(deliveryObj, "cardMsg"));
					deliveryInformationDetail.setSendernameCard(parseString(deliveryObj, "sendername_card"));
					deliveryInformationDetail.setRecipientnameCard(parseString(deliveryObj, "recipientname_card"));
					deliveryInformationDetail.setWishCard(parseString(deliveryObj, "wish_card"));
					deliveryInformationDetail.setOccasion(parseString(deliveryObj, "occasion"));
					deliveryInformationDetail.setPersonalizedImageUrl(parseString(deliveryObj, "personalizedImageUrl"));
					deliveryInformationDetail.setPersonalizedText(parseString(deliveryObj, "personalizedText"));
					deliveryInformationDetail.setCountryGeoId(parseString(deliveryObj, "countryGeoId"));
					deliveryInformationDetail.setShippingMethodName(parseString(deliveryObj, "shippingMethodName"));
					deliveryInformationDetail.setCity(parseString(deliveryObj,"city"));
					deliveryInformationDetail.setCountryName(parseString(deliveryObj,"countryName"));
					// Unlike the other fields, deliveryDate is read with getString, which throws
					// when the key is absent. That aborts the whole parse and leaves only the rows
					// already added.
					deliveryInformationDetail.setDeliveryDate(CalenderUtils.getOrderSummaryDate(deliveryObj.getString("deliveryDate")));
					deliveryInformationDetail.setStartTimeSlot(parseString(deliveryObj,"startTimeSlot"));
					deliveryInformationDetail.setEndTimeSlot(parseString(deliveryObj,"endTimeSlot"));
					deliveryInformationDetail.setSupplierPartyId(parseString(deliveryObj,"supplierPartyId"));
					deliveryInformationDetail.setPinCode(parseString(deliveryObj, "pinCode"));

					String selectedPostalContactMechId = parseString(deliveryObj, "selectedPostalContactMechId");
					JSONArray relevantPostalAddressArray = parseJSONArray(deliveryObj,"relevantPostalAddressList");
					JSONObject postalTelecomNumberObj = parseJSONObject(deliveryObj, "postalTelecomNumbers");

					ArrayList<AddressDetail> addressDetailList = new ArrayList<AddressDetail>();
					// This default carries only the entry's pin code and city. It stays the
					// selected address when relevantPostalAddressList is missing or empty.
					AddressDetail selectedAddressDetail  = new AddressDetail();
					selectedAddressDetail.setPostalCode(deliveryInformationDetail.getPinCode());
					selectedAddressDetail.setCity(deliveryInformationDetail.getCity());
					
					if (relevantPostalAddressArray != null && relevantPostalAddressArray.length() > 0) {

						for (int j = 0; j < relevantPostalAddressArray.length(); j++) {
							JSONObject postalAddressObj = relevantPostalAddressArray.getJSONObject(j);
							AddressDetail addressDetail = new AddressDetail();
							addressDetail.setAddress1(parseString(postalAddressObj,"address1"));
							addressDetail.setAddress2(parseString(postalAddressObj,"address2"));
							addressDetail.setAddressemail(parseString(postalAddressObj, "attnName"));
							addressDetail.setToName(parseString(postalAddressObj, "toName"));
							addressDetail.setCity(parseString(postalAddressObj, "city"));
							addressDetail.setContactMechId(parseString(postalAddressObj,"contactMechId"));
							addressDetail.setCountryGeoId(parseString(postalAddressObj,"countryGeoId"));
							addressDetail.setPostalCode(parseString(postalAddressObj, "postalCode"));
							addressDetail.setCountryGeoName(deliveryInformationDetail.getCountryName());

							// Phone details are looked up in postalTelecomNumbers under the key
							// equal to this address's contactMechId. An address with no match
							// keeps no phone data.
							JSONObject telecomNumberObj = parseJSONObject(postalTelecomNumberObj,addressDetail.getContactMechId());
							if (telecomNumberObj != null) {
								addressDetail.setTelecomNumberDetail(parseString(telecomNumberObj, "contactMechId"));
								addressDetail.setCountryCode(parseString(telecomNumberObj,"countryCode"));
								addressDetail.setPhone(parseString(telecomNumberObj, "contactNumber"));
							}
							
							// The first address is selected by default. Any later address whose
							// contactMechId matches selectedPostalContactMechId replaces it, and
							// because the loop continues, the last match wins. Example: ids A, B,
							// C with B selected gives position 1 and address B. With no match, the
							// result is position 0 and address A.
							if(j == 0 || addressDetail.getContactMechId().equalsIgnoreCase(selectedPostalContactMechId)){
								deliveryInformationDetail.setSelectionPosition(j);
								selectedAddressDetail = addressDetail;
							}

							addressDetailList.add(addressDetail);
						}

					}

					deliveryInformationDetail.setAddressDetailList(addressDetailList);
					deliveryInformationDetail.setAddressDetail(selectedAddressDetail);
					// With at least one address the type is SELECTEDADDRESS and the selected mech
					// id is recorded. With none, the type is NEWADDRESS and the mech id is left
					// unset.
					int selection = (addressDetailList.size() > 0) ? DeliveryInformationDetail.SELECTEDADDRESS
							: DeliveryInformationDetail.NEWADDRESS;
							
							if(addressDetailList.size() > 0){
								deliveryInformationDetail.setSelectedMechID(selectedAddressDetail.getContactMechId());
							}
							
					deliveryInformationDetail.setSelectionType(selection);
					
					deliveryObjDelivery.setDeliveryInformationDetail(deliveryInformationDetail);
					mResults.add(deliveryObjDelivery);
				}
				
			} else {
				// a non-success status yields null
				mResults = null;
				Crashlytics.log(1,
						"" + this.getClass().getName(),
						"Error while reading response JSON from response parser"
								+ response);
				return mResults;
			}
		} catch (Exception e) {
			Logger.e("Log", e);
			Crashlytics.log(1,
					"" + DeliveryItemDetailParser.class.getName(),
					"Error while reading response JSON from response parser"
							+ response);
			Crashlytics.logException(e);
		}
		return mResults;
	}
}
