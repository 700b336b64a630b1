/*
 * Builds the URL-encoded form bodies (key=value pairs joined by "&") that the app sends to its
 * server for login, password, address, cart, reminder, account and order calls, and turns
 * payment-gateway results (PayU JSON, a PayPal confirmation, a Paytm Bundle, Mobikwik fields, a
 * PayFort map) into the same form. Every method is public and static, and the class keeps no
 * fields, so calls need no set-up or order. Values go through StringUtils.encode while most keys
 * are literals. Some builders read stored user data from Preferences or the catalog from
 * GlobalVariable. getAddOn and getNoAddOn also clear selection flags on the product list they are
 * given.
 */
package ae.talrero;

import ae.brisarex.Preferences;
import ae.obritor.AccountDetail;
import ae.obritor.AddressDetail;
import ae.obritor.CreateOrderDetail;
import ae.obritor.CreateOrderInfo;
import ae.obritor.DateDetail;
import ae.obritor.DeliveryProductDetail;
import ae.obritor.PayfortDetails;
import ae.obritor.ProductDetail;
import ae.obritor.ReminderDetail;
import ae.beldelix.CalenderUtils;
import ae.beldelix.Logger;

import android.os.Bundle;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.paypal.android.sdk.payments.PaymentConfirmation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import static ae.beldelix.StringUtils.encode;

public class ParameterBuilder {

	/**
	 * Takes the login id from Preferences under USERLOGINID, defaulting to "" when nothing is
	 * stored. newPassword fills both newPassword and newPasswordVerify, so any mismatch between
	 * what the user typed twice must be caught before this call.
	 */
	public static String ChangePassword(String password, String newPassword, Preferences preferences)
	{
		return "userLoginId" + "=" + encode(preferences.getStringFromPreference(Preferences.USERLOGINID, "")) + "&" + "currentPassword" + "=" +
				encode(password) + "&" + "newPassword" + "="+encode(newPassword)+"&" + "newPasswordVerify" + "="+encode(newPassword);
	}
	
	/**
	 * Only the product's stored quantity is sent, clamped to 1..9 into a local, so the
	 * DeliveryProductDetail itself is not changed. adonQty is sent as itemIndex, not as a
	 * quantity.
	 */
	public static String UpadteAddonqty(DeliveryProductDetail productDetail, int adonQty)
	{
		// Quantity is clamped to 1..9 for the request only
		int quantity = productDetail.getQuantity();
		if (quantity >9)
			quantity = 9;
		else if (quantity < 1)
			quantity = 1;
		
		
		// The id and the clamped quantity are joined with "_" and encoded as one value. For
		// example, product "P7" with quantity 12 gives productId_quantity=P7_9, and quantity 0
		// gives P7_1.
		return "productId_quantity"+ "=" + encode(productDetail.getProductId() + "_" +quantity) + "&itemIndex"+ "=" + encode(adonQty+"");
	}

	/**
	 * The party id comes from Preferences under USERID, defaulting to "". postalAddress,
	 * contactMechPurpse, stateProvinceGeoId and countryGeoId ("ARE") are fixed, whatever country
	 * code the address holds. The address email travels as attnName. Unlike getEditAddress, this
	 * sends no address2 or telecom fields.
	 */
	public static String getAddAddress(AddressDetail addressDetail, Preferences preference)
	{

		return "partyId" + "=" + encode(preference.getStringFromPreference(Preferences.USERID, ""))
				+"&"+"postalAddress"+"="+encode("noPartyPostal")
				+"&"+"contactMechPurpse"+"="+encode("SHIPPING_LOCATION")
				+"&"+"stateProvinceGeoId"+"="+encode("_NA_")
				+"&"+"toName"+"="+encode(addressDetail.getToName())
				+"&"+"address"+"="+encode(addressDetail.getAddress1())
				+"&"+"city"+"="+encode(addressDetail.getCity())
				+"&"+"countryGeoId"+"="+encode("ARE")
				+"&"+"postalcode"+"="+encode(addressDetail.getPostalCode())
				+"&"+"countryCode"+"="+encode(addressDetail.getCountryCode())
				+"&"+"phone"+"="+encode(addressDetail.getPhone())
				+"&"+"attnName"+"="+encode(addressDetail.getAddressemail());
	}

	/**
	 * All thirteen arguments are Strings matched by position, so swapping two at a call site
	 * compiles silently. quantity is always sent as 1. The last three optional arguments, plus
	 * addCategoryId, add their keys only when non-empty.
	 */
	public static String getAddCart(String masterProductId, String addProdudtId, String addonPrice,String pinCode,String deliveryDate,String shippingMethodId,String timeslotId,String shippingCost,String fileName,String personalization,String countryCode,String addCategoryId,String mobile)
	{
		StringBuilder params = new StringBuilder();
		String catalog = GlobalVariable.getInstance().getFilterOption().getCatalogId();
		// A null or empty catalog id from the filter option falls back to "uae". The same value is
		// then sent as both catalogId and CURRENT_CATALOG_ID.
		if (TextUtils.isEmpty(catalog)) {
			catalog = "uae";
		}
		
		params.append("product_id" + "=" + encode(masterProductId));
		params.append("&" + "add_product_id" + "=" + encode(addProdudtId));
		params.append("&" + "price" + "=" + encode(addonPrice));
		params.append("&" + "quantity" + "=" + encode("1"));
		params.append("&" + "countryGeoId" + "=" + encode(countryCode));
		params.append("&" + "fnpSalesChannelEnumId" + "=" + encode("MOBILE_ANDROID"));
		params.append("&" + "pinCode" + "=" + encode(pinCode));
		params.append("&" + "itemDesiredDeliveryDate" + "=" + encode(deliveryDate));
		params.append("&" + "shippingMethodId" + "=" + encode(shippingMethodId));
		params.append("&" + "timeSlotId" + "=" + encode(timeslotId));
		params.append("&" + "catalogId" + "=" + encode(catalog));
		params.append("&" + "CURRENT_CATALOG_ID" + "=" + encode(catalog));

		// mobile wins when it is non-empty. For example, mobile "" with pinCode "12345" gives
		// deliveryLocation=12345.
		params.append("&" + "deliveryLocation" + "=" + encode(TextUtils.isEmpty(mobile) ? pinCode : mobile));
		params.append("&" + "shippingCost" + "=" + encode(shippingCost));
		
		// Empty optional values are left out entirely rather than sent as empty keys.
		if(!TextUtils.isEmpty(addCategoryId))
			params.append("&" + "add_category_id" + "=" + encode(addCategoryId));
		
		
		if(!TextUtils.isEmpty(personalization))
			params.append("&" + "personalizedText" + "=" + encode(personalization));
		
		if(!TextUtils.isEmpty(fileName))
			params.append("&" + "personalizedImage" + "=" + encode(fileName));
		
		return params.toString();
	}
	
	/**
	 * Starts from six fixed keys, then adds one addonProductId pair per selected add-on, in list
	 * order, so the key can repeat. Each value is "<productId>_<quantity>". For example, two
	 * selected items "A1" qty 2 and "B3" qty 1 give &addonProductId=A1_2&addonProductId=B3_1.
	 */
	public static String getAddOn(String productid, String pinCode, String deliverydate, String shippingmethodid, String timeslotid,ArrayList<ProductDetail> addOnDetails,String countryGeoId)
	{
		String temp="masterProductId" + "=" + encode(productid) + "&" + "pinCode" + "=" + encode(pinCode) +
				"&" + "itemDesiredDeliveryDate" + "=" + encode(deliverydate) +"&" + "shippingMethodId" +"=" +
				encode(shippingmethodid) + "&" + "timeSlotId" + "=" + encode(timeslotid) + "&" + "countryGeoId" + "=" +
				encode(countryGeoId);
		
		// A null or empty list yields only the base parameters.
		if (addOnDetails != null && addOnDetails.size() >0){
		
			for(ProductDetail pd:addOnDetails)
			{
				if (pd.getIsAddOnSelected()){
					temp=temp+"&"+ "addonProductId" + "=" + encode(pd.getProductId() + "_" +pd.getQuantity());
					// The flag is cleared as each item is used, so calling again with the same
					// list adds no add-ons.
					pd.setIsAddOnSelected(false);
				}
			}
		}
		
		return temp;
	}
	
	/**
	 * Builds the same base string as getAddOn but never adds add-on ids. Its only use of the list
	 * is to clear every selected flag, so the result matches getAddOn with nothing selected.
	 */
	public static String getNoAddOn(String productid, String pinCode, String deliverydate, String shippingmethodid, String timeslotid,ArrayList<ProductDetail> addOnDetails,String countryGeoId)
	{
		String temp="masterProductId" + "=" + encode(productid) + "&" + "pinCode" + "=" + encode(pinCode) +
				"&" + "itemDesiredDeliveryDate" + "=" + encode(deliverydate) +"&" + "shippingMethodId" +"=" +
				encode(shippingmethodid) + "&" + "timeSlotId" + "=" + encode(timeslotid) + "&" + "countryGeoId" + "=" +
				encode(countryGeoId);
		
		if (addOnDetails != null && addOnDetails.size() >0){
		
			for(ProductDetail pd:addOnDetails)
			{
				if (pd.getIsAddOnSelected()){
					pd.setIsAddOnSelected(false);
				}
			}
		}
		
		return temp;
	}
	
	public static String getAddReminder(ReminderDetail reminderDetail,DateDetail birthdate,String partyid) {

		String temp;

		// When a reminder id is present it leads the string, so the server gets an existing
		// reminder to update. Otherwise the body starts at name.
		if (!TextUtils.isEmpty(reminderDetail.getReminderId())) {
			temp="occasionReminderId"+"="+encode(reminderDetail.getReminderId())+"&"+"name" +"="+encode(reminderDetail.getReminderName())+"&";
		}else {
			temp="name" +"="+encode(reminderDetail.getReminderName())+"&";
		}

		// Both branches end their prefix with "&", so this tail joins cleanly. year comes last,
		// with no trailing separator.
		temp=temp
				+"partyId" + "=" + encode(partyid)+"&"
				+"occasion"+"="+encode(reminderDetail.getReminderOccasion())+"&"
				+"note"+"="+encode(reminderDetail.getReminderNotes())+"&"
				+"day"+"="+encode(birthdate.getDay())+"&"
				+ "month"+"="+encode(CalenderUtils.getDateinGivenFormate(birthdate.getMonth(), "MM", "MMM"))+"&"
				+"year"+"="+encode(birthdate.getYear());
		
		return temp;
	}
	
	/**
	 * The phone number is appended last, after the password. The order of pairs does not change
	 * their meaning in a form body.
	 */
	public static String getSignUp(String loginToken, String userName, String firstName,String countryCode ,String phonenumber, String password)
	{
		String temp="logintoken" + "=" + encode(loginToken)
				+ "&" + "USERNAME" + "=" + encode(userName)
				+ "&" + "USER_FIRST_NAME" + "=" + encode(firstName)
				+ "&" + "countryCode" + "=" + encode(countryCode)
				+ "&" + "signUpPassword" + "=" + encode(password);

		temp+= "&" + "CUSTOMER_MOBILE_CONTACT"+"="+encode(phonenumber);

		return temp;
	}
	
	/**
	 * The email is sent under the key USERNAME, the same key sendOtp uses for a mobile number.
	 */
	public static String getForgotPassword(String email)
	{
		return "USERNAME" + "=" + encode(email);
	}
	
	/**
	 * Unlike the other builders, this encodes the keys as well as the values. HashMap iteration
	 * order is unspecified, so the order of pairs can vary between runs. An empty map gives "".
	 */
	public static String getPostDataString(HashMap<String, String> params) {
		StringBuilder result = new StringBuilder();
		// The first flag keeps a "&" from leading the string, so a separator goes only between
		// pairs.
		boolean first = true;
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (first)
				first = false;
			else
				result.append("&");

			result.append(encode(entry.getKey()));
			result.append("=");
			result.append(encode(entry.getValue()));
		}

		return result.toString();
	}
	
	/**
	 * Keys are appended as they are, without encoding. Each value is stringified through "" +
	 * value, so a null value becomes the text "null". Pair order follows the given map's keySet.
	 */
	public static String getPayFortResponse(Map<String, Object> params) {
		StringBuilder result = new StringBuilder();
		
		for (String key: params.keySet()) {
			// A non-empty result means at least one pair is already written, since each pair adds
			// at least "=". A "&" is therefore needed before the next one.
			if (!TextUtils.isEmpty(result)) {
				result.append("&");
			}
			result.append(key + "=" + encode("" + params.get(key)));
		}
		
		return result.toString();
	}
	
	/**
	 * Builds the JSON by hand rather than with JSONObject. service_command is fixed to SDK_TOKEN
	 * and language to "en". The other values go in verbatim between quotes, so they must hold no
	 * quote or backslash for the text to stay valid JSON.
	 */
	public static String getCreatePayFortTocken(PayfortDetails payfortDetail,String deviceId) {
		
		
		return "{\"service_command\" : \"SDK_TOKEN\" ," +
				"\"access_code\" : \"" + payfortDetail.getAccess_code() + "\", " + 
				"\"merchant_identifier\" : \"" + payfortDetail.getMerchant_identifier() + "\"," + 
				"\"device_id\" : \"" + deviceId + "\", \"language\" : \"en\", " + 
				"\"signature\" : \"" + payfortDetail.getSignature() + "\"}";
}

	/**
	 * Writes partyId, checkoutpage, pg and checkOutPaymentId, then one amount pair whose key
	 * embeds getAmount_Type() unencoded. The card, bank and token fields follow in a fixed order,
	 * each only when non-empty. For example, type "wallet" and amount "150" give
	 * &wallet_amount=150 when pg is cash in any letter case, and &amount_wallet=150 otherwise.
	 */
	public static String getCreateOrder(CreateOrderDetail createOrder)
	{
		StringBuilder params = new StringBuilder();
		params.append("partyId" + "=" + encode(createOrder.getPartyId()));
		params.append("&" + "checkoutpage" + "=" + encode(createOrder.getCheckoutpage()));
		params.append("&" + "pg" + "=" + encode(createOrder.getPg()));
		params.append("&" + "checkOutPaymentId" + "=" + encode(createOrder.getCheckOutPaymentId()));
		
		// Cash orders send "<type>_amount", other gateways "amount_<type>"
		if ("CASH".equalsIgnoreCase(createOrder.getPg()))
			params.append("&" + createOrder.getAmount_Type() + "_amount=" + encode(createOrder.getAmount() + ""));
		else
			params.append("&amount_" + createOrder.getAmount_Type() + "=" + encode(createOrder.getAmount() + ""));
		
		// Empty card fields are omitted, so a gateway payment that needs no card sends only the
		// base fields and amount.
		if (!TextUtils.isEmpty(createOrder.getCreditCardStatus())) 
			params.append("&" + "creditCardStatus" + "=" + encode(createOrder.getCreditCardStatus()));
		
		if (!TextUtils.isEmpty(createOrder.getCcnum())) 
			params.append("&" + "ccnum" + "=" + encode(createOrder.getCcnum()));
		
		if (!TextUtils.isEmpty(createOrder.getCardNumber())) 
			params.append("&" + "cardNumber" + "=" + encode(createOrder.getCardNumber()));
		
		if (!TextUtils.isEmpty(createOrder.getNameOnCard())) 
			params.append("&" + "nameOnCard" + "=" + encode(createOrder.getNameOnCard()));
		
		if (!TextUtils.isEmpty(createOrder.getExpiryMonth())) 
			params.append("&" + "expiryMonth" + "=" + encode(createOrder.getExpiryMonth()));
		
		if (!TextUtils.isEmpty(createOrder.getExpiryYear())) 
			params.append("&" + "expiryYear" + "=" + encode(createOrder.getExpiryYear()));
		
		if (!TextUtils.isEmpty(createOrder.getCvv())) 
			params.append("&" + "cvv" + "=" + encode(createOrder.getCvv()));
		
		if (!TextUtils.isEmpty(createOrder.getBankCode()))
			params.append("&" + "bankCode" + "=" + encode(createOrder.getBankCode()));
		
		if (!TextUtils.isEmpty(createOrder.getToken()))
			params.append("&" + "token" + "=" + encode(createOrder.getToken()));
		
		
		
		return params.toString();
	}

    /**
     * This one-argument overload sends just the party id with checkoutpage fixed to
     * "ordersummary". It has no payment or amount fields.
     */
    public static String getCreateOrder(String partyId)
    {
        return "partyId" + "=" + encode(partyId) + "&" + "checkoutpage" + "=" + encode("ordersummary");
    }

	/**
	 * Mirrors getCreateOrder field for field, adding orderId after checkOutPaymentId. A field
	 * added to one of the two builders needs adding to the other to keep retries consistent.
	 */
	public static String getRetryPayment(CreateOrderDetail createOrder, String orderId)
	{
		StringBuilder params = new StringBuilder();
		params.append("partyId" + "=" + encode(createOrder.getPartyId()));
		params.append("&" + "checkoutpage" + "=" + encode(createOrder.getCheckoutpage()));
		params.append("&" + "pg" + "=" + encode(createOrder.getPg()));
		params.append("&" + "checkOutPaymentId" + "=" + encode(createOrder.getCheckOutPaymentId()));
		params.append("&" + "orderId" + "=" + encode(orderId));
		
		// Cash orders send "<type>_amount", other gateways "amount_<type>"
		if ("CASH".equalsIgnoreCase(createOrder.getPg()))
			params.append("&" + createOrder.getAmount_Type() + "_amount=" + encode(createOrder.getAmount() + ""));
		else
			params.append("&amount_" + createOrder.getAmount_Type() + "=" + encode(createOrder.getAmount() + ""));
		
		if (!TextUtils.isEmpty(createOrder.getCreditCardStatus())) 
			params.append("&" + "creditCardStatus" + "=" + encode(createOrder.getCreditCardStatus()));
		
		if (!TextUtils.isEmpty(createOrder.getCcnum())) 
			params.append("&" + "ccnum" + "=" + encode(createOrder.getCcnum()));
		
		if (!TextUtils.isEmpty(createOrder.getCardNumber())) 
			params.append("&" + "cardNumber" + "=" + encode(createOrder.getCardNumber()));
		
		if (!TextUtils.isEmpty(createOrder.getNameOnCard())) 
			params.append("&" + "nameOnCard" + "=" + encode(createOrder.getNameOnCard()));
		
		if (!TextUtils.isEmpty(createOrder.getExpiryMonth())) 
			params.append("&" + "expiryMonth" + "=" + encode(createOrder.getExpiryMonth()));
		
		if (!TextUtils.isEmpty(createOrder.getExpiryYear())) 
			params.append("&" + "expiryYear" + "=" + encode(createOrder.getExpiryYear()));
		
		if (!TextUtils.isEmpty(createOrder.getCvv())) 
			params.append("&" + "cvv" + "=" + encode(createOrder.getCvv()));
		
		if (!TextUtils.isEmpty(createOrder.getBankCode()))
			params.append("&" + "bankCode" + "=" + encode(createOrder.getBankCode()));
		
		if (!TextUtils.isEmpty(createOrder.getToken()))
			params.append("&" + "token" + "=" + encode(createOrder.getToken()));
		
		return params.toString();
	}
    
	public static String getRetryOrderInfo(String encodesData) {
		// The single encoded blob is sent under the key encryptedData.
		return "encryptedData"+"="+encode(encodesData);
	}

	/**
	 * name is used as the key without encoding, so the caller must pass a key that is already
	 * form-safe.
	 */
	public static String getRetryOrderInfo(String name, String value) {
		return name+"="+encode(value);
	}
	
	public static String getRetryOrderInfoOrderId(String str) {
		return "orderIdParam"+"="+encode(str);
	}

	public static String getDeleteReminder(String reminderId) {
		return "occasionReminderId" +"="+encode(reminderId);
	}

	/**
	 * The cid argument is sent as the checkoutpage value.
	 */
	public static String getUpdateCart(String cid) {
		return "checkoutpage" +"="+encode(cid);
	}

	public static String getVendor(String vendorId,String customerId) {
		return "vendorId" +"="+encode(vendorId)+"&"+"customerId" +"="+encode(customerId);
	}
		
	
	/**
	 * Differs from getAddAddress by sending the address's own postalAddress and countryGeoId
	 * instead of fixed values. It also adds address2, telecomNumber and a fixed telecomPurposeId
	 * of PHONE_SHIPPING.
	 */
	public static String getEditAddress(AddressDetail addressDetail, Preferences preference)
	{

		return "partyId" + "=" + encode(preference.getStringFromPreference(Preferences.USERID, ""))
				+"&"+"postalAddress"+"="+encode(addressDetail.getPostalAddress())
				+"&"+"contactMechPurpse"+"="+encode("SHIPPING_LOCATION")
				+"&"+"stateProvinceGeoId"+"="+encode("_NA_")
				+"&"+"toName"+"="+encode(addressDetail.getToName())
				+"&"+"address"+"="+encode(addressDetail.getAddress1())
				+"&"+"address2"+"="+encode(addressDetail.getAddress2())
				+"&"+"city"+"="+encode(addressDetail.getCity())
				+"&"+"countryGeoId"+"="+encode(addressDetail.getCountryGeoId())
				+"&"+"postalcode"+"="+encode(addressDetail.getPostalCode())
				+"&"+"countryCode"+"="+encode(addressDetail.getCountryCode())
				+"&"+"phone"+"="+encode(addressDetail.getPhone())
				+"&"+"attnName"+"="+encode(addressDetail.getAddressemail())
				+"&"+"telecomNumber"+"="+encode(addressDetail.getTeleNumber())
				+"&"+"telecomPurposeId" + "="+encode("PHONE_SHIPPING");
	}

	public static String getDeleteAddress(String postalAddress)
	{

		return "postalAddress" +"="+encode(postalAddress);
	}

	/**
	 * Sends the customer, contact and birthdate fields unconditionally, the anniversary only when
	 * complete, then the address fields and two fixed purpose ids.
	 */
	public static String getEditAccount(AccountDetail account, DateDetail birthdate, DateDetail anniversaryDate)
	{
		StringBuilder params = new StringBuilder();
		params.append("customerId"+"="+encode(account.getCustomerId()));
		params.append("&"+"customerName"+"="+encode(account.getCustomerName()));
		params.append("&"+"countryCode"+"="+encode(account.getCountryCode()));
		params.append("&"+"phone"+"="+encode(account.getPhoneNum()));
		params.append("&"+"email"+"="+encode(account.getEmailAddress()));
		params.append("&"+"gender"+"="+encode(account.getGender()));
		params.append("&"+"day"+"="+encode(birthdate.getDay()));
		// The birth month goes through the same MM/MMM CalenderUtils call as getAddReminder.
		params.append("&"+"month"+"="+encode(CalenderUtils.getDateinGivenFormate(birthdate.getMonth(), "MM", "MMM")));
		params.append("&"+"year"+"="+encode(birthdate.getYear()));
		
		// All three anniversary parts must be non-empty, or all three anniversary keys are left
		// out. For example, day "12" with an empty month sends no anniversary at all.
		if (!TextUtils.isEmpty(anniversaryDate.getDay()) && !TextUtils.isEmpty(anniversaryDate.getMonth()) && !TextUtils.isEmpty(anniversaryDate.getYear()))
		{
			params.append("&"+"anniversaryDay"+"="+encode(anniversaryDate.getDay()));
			params.append("&"+"anniversaryMonth"+"="+encode(CalenderUtils.getDateinGivenFormate(anniversaryDate.getMonth(), "MM", "MMM")));
			params.append("&"+"anniversaryYear"+"="+encode(anniversaryDate.getYear()));
		}
		
		params.append("&"+"address"+"="+encode(account.getAddress()));
		params.append("&"+"city"+"="+encode(account.getCity()));
		params.append("&"+"postalAddress"+"="+encode(account.getPostalAddress()));
		params.append("&"+"countryGeoId"+"="+encode(account.getCountryGeoId()));
		params.append("&"+"postalcode"+"="+encode(account.getPostalCode()));
		
		
		// The purposes are fixed to the primary location and phone, unlike the shipping purposes
		// the address builders send.
		params.append("&"+"contactMechPurpse"+"="+encode("PRIMARY_LOCATION"));
		params.append("&"+"telecomPurposeId"+"="+encode("PRIMARY_PHONE"));
		return params.toString();
	}

	public static String sendOtp(String mobileNum) {
		return "USERNAME" + "=" + encode(mobileNum);
	}

	/**
	 * The OTP goes alongside the same USERNAME key that sendOtp uses for the mobile number.
	 */
	public static String getLoginWithOtp(String mobileNum,String otp)
	{
		return "USERNAME"+ "=" + encode(mobileNum) + "&" + "OTP" + "=" + encode(otp);
	}

	public static String getLoginWithToken(String id,String token)
	{
		return  "userLoginId" + "=" + encode(id) + "&" + "fnpAccessToken"+ "=" + encode(token);
	}

	/**
	 * Builds a string identical to getLoginWithToken's. Only the endpoint it is posted to tells
	 * login from logout.
	 */
	public static String getLogoutWithToken(String id,String token)
	{
		return  "userLoginId"+ "=" + encode(id) + "&" + "fnpAccessToken"+ "=" + encode(token);
	}
	
	/**
	 * Parses the gateway's JSON reply and copies every field into a form body. Six keys are
	 * renamed by case-insensitive match, and all other keys pass through unencoded. If the reply
	 * is not valid JSON, the error is logged and whatever was built so far is returned, which is
	 * "" when parsing fails at the start.
	 */
	public static String getPayUmoneyResponse(String response) {
		StringBuilder params = new StringBuilder();
		
		try {
			JSONObject object = new JSONObject(response);
			Iterator<?> keys = object.keys();
			
			while (keys.hasNext()) {
				String key = (String) keys.next();
				// The builder's emptiness decides the separator, so no "&" leads the first pair.
				if (!TextUtils.isEmpty(params)) {
					params.append("&");
				}
				
				// Renames one key at a time. For example, {"id":"42","bank_ref_no":"7"} gives
				// mihpayid=42&bank_ref_num=7, in the order the JSON keys iterate.
				if (key.equalsIgnoreCase("id")) {
					params.append("mihpayid=" + encode(object.getString(key)));
				}else 
				if (key.equalsIgnoreCase("bank_ref_no")) {
					params.append("bank_ref_num=" + encode(object.getString(key)));
				}else 
				if (key.equalsIgnoreCase("error_code")) {
					params.append("error=" + encode(object.getString(key)));
				}else 
				if (key.equalsIgnoreCase("Error_Message")) {
					params.append("error_Message=" + encode(object.getString(key)));
				}else 
				if (key.equalsIgnoreCase("merchant_hash")) {
					params.append("card_merchant_param=" + encode(object.getString(key)));
				}else 
				if (key.equalsIgnoreCase("card_token")) {
					params.append("cardToken=" + encode(object.getString(key)));
				}else {
					params.append(key + "=" + encode(object.getString(key)));
				}
					
			}
			
		}catch (JSONException ex) {
			Logger.e("Log", ex);
			Crashlytics.log(1, "Get PayU Response", "Error while encoding Get PayU Response" + ex.toString());
		}
		
		return params.toString();
	}
	
	/**
	 * Fields come from three sources: the "response" and "client" objects of toJSONObject(), and the object
	 * returned by getPayment().toJSONObject(). Fields missing from these are omitted, while item_number, shipping and
	 * payer_status are always fixed values. A JSONException stops the build, and the partial
	 * string is returned.
	 */
	public static String getPayPalResponse(PaymentConfirmation response,CreateOrderInfo orderInfo,Preferences preferences) {
		StringBuilder params = new StringBuilder();
		
		try {
			
			// getJSONObject throws if there is no "response" object, and then nothing is appended
			// and "" is returned.
			JSONObject jsonObject = response.toJSONObject().getJSONObject("response");
			
			// Each optional field is checked with has(), so a missing one is skipped rather than
			// causing an exception.
			if (jsonObject.has("create_time")) {
				params.append("payment_date="+encode(jsonObject.getString("create_time")));
			}
			
			if (jsonObject.has("state")){
				params.append("&payment_status="+encode(jsonObject.getString("state")));
			}
			
			if (jsonObject.has("id")){
				params.append("&txn_id="+encode(jsonObject.getString("id")));
			}
			
			// From here on, amount and currency come from the payment object instead of the
			// response object.
			jsonObject = response.getPayment().toJSONObject();
			
			if (jsonObject.has("amount")){
				params.append("&mc_gross="+encode(jsonObject.getString("amount")));
			}
			
			if (jsonObject.has("currency_code")){
				params.append("&mc_currency="+encode(jsonObject.getString("currency_code")));
			}
			
			// The order id is embedded in fixed text. For example, order id "1001" gives item_name
			// "Order #1001 From Sample Gift Shop".
			params.append("&item_name="+encode("Order #" + orderInfo.getOrderId() + " From Sample Gift Shop"));
			// The name and payment email come from Preferences, each defaulting to "" when not
			// stored.
			params.append("&first_name="+encode(preferences.getStringFromPreference(Preferences.USERFIRSTNAME, "")));
			params.append("&last_name="+encode(preferences.getStringFromPreference(Preferences.USERLASTNAME, "")));
			params.append("&custom="+encode(preferences.getStringFromPreference(Preferences.PAYMENT_EMAIL, "")));
			params.append("&invoice="+encode(orderInfo.getTxnId()));
			params.append("&payer_status="+encode("verified"));
			
			// "client" is read after the earlier fields are written, so if it is absent the
			// exception ends the build here and item_number and shipping are never appended.
			jsonObject = response.toJSONObject().getJSONObject("client");
			
			if (jsonObject.has("product_name")){
				params.append("&payment_type="+encode(jsonObject.getString("product_name")));
			}
			
			params.append("&item_number="+encode("0"));
			params.append("&shipping="+encode("0"));
		}catch (JSONException ex) {
			Logger.e("Log", ex);
			Crashlytics.log(1, "Get PayPal Response", "Error while encoding Get PayPal Response" + ex.toString());
		}
		
		return params.toString();
	}
	
	/**
	 * Writes the five Mobikwik result fields in a fixed order, each value encoded.
	 */
	public static String getMobikwik(String order_id,String statuscode,String statusmessage,String amount,String refid) {
		StringBuilder params = new StringBuilder();
		
		params.append("orderid=" + encode(order_id));
		params.append("&statuscode=" + encode(statuscode));
		params.append("&statusmessage=" + encode(statusmessage));
		params.append("&amount=" + encode(amount));
		params.append("&refid=" + encode(refid));
		
		return params.toString();
	}
	
	/**
	 * Copies every Bundle entry as key=value, in the Bundle's keySet order. Keys are not encoded,
	 * and each value is turned into text with toString. An empty Bundle gives "".
	 */
	public static String getPayTMResponse(Bundle bundle) {
		Set<String>	keys = bundle.keySet();
		StringBuilder	params = new StringBuilder();
		
		for (String key: keys) {
			// As in the other response builders, "&" is added only once something has been
			// written.
			if (!TextUtils.isEmpty(params)) {
				params.append("&");
			}
			
			params.append(key + "=" + encode(bundle.get(key).toString()));
		}
		
		return params.toString();
	}
}
