/*
 * Builds the request URLs for the app's web services. Each builder starts from getUrl, which joins
 * Services.DomainUrl with a service name. Most builders then parse that into an android
 * Uri.Builder, append percent-encoded query parameters and return the builder's string form.
 * Several builders read shared state from the GlobalVariable singleton, such as the current
 * filter's catalog and category ids and the per-list paging indexes, so that state must be set
 * before they are called. getSampleUrl and getDeleteUrl join plain strings instead, so their parts
 * are not encoded.
 */
package ae.talrero;

import ae.brisarex.Services;
import ae.obritor.FilterOptionInfo;

import android.net.Uri;
import android.text.TextUtils;

public class UrlBuilder {

	/**
	 * Page size sent as viewSize by getSimilerProduct; it is a string because query values are
	 * appended as strings.
	 */
	public static final String SIMILAR_PRODUCT_SIZE = "4";

	/**
	 * Joins domain, id and extra with a literal '?' and no encoding, so extra must already be a
	 * valid query string; id "a" with extra "x=1" gives DomainUrl + "a?x=1".
	 */
	public static String getSampleUrl(String id, String extra){
		return Services.DomainUrl + id + "?" + extra;
	}

	public static String getUserLogin(String id, String emailAddress)
	{
		// Pattern shared by most builders: parse the service URL, append each pair, which
		// Uri.Builder percent-encodes (an '@' in an address becomes %40), then return the
		// builder's toString.
		Uri.Builder uriBuilder = Uri.parse(getUrl(id)).buildUpon();
		uriBuilder.appendQueryParameter("emailAddress", emailAddress);
		uriBuilder.build();
		return uriBuilder.toString();
	}

	public static String getApplyUrl(String id, String promoCodeId)
	{
		Uri.Builder uriBuilder = Uri.parse(getUrl(id)).buildUpon();
		uriBuilder.appendQueryParameter("productPromoCodeId", promoCodeId);
		uriBuilder.build();
		return uriBuilder.toString();
	}

	/**
	 * Appends a bare marker rather than a key-value pair, with no encoding: id "x" and name "cart"
	 * give DomainUrl + "x?DELETE_cart".
	 */
	public static String getDeleteUrl(String id, String name)
	{
		return getUrl(id) + "?DELETE_" + name;
	}

	public static String getCustomer(String id, String customerId)
	{
		Uri.Builder uriBuilder = Uri.parse(getUrl(id)).buildUpon();
		uriBuilder.appendQueryParameter("customerId", customerId);
		uriBuilder.build();
		return uriBuilder.toString();
	}

	public static String getSupportCityAndCountry(String id)
	{
		Uri.Builder uriBuilder = Uri.parse(getUrl(id)).buildUpon();
		// The catalog is fixed to "uae" here rather than read from the current filter.
		uriBuilder.appendQueryParameter("catalogId", "uae");
		uriBuilder.build();
		return uriBuilder.toString();
	}

	/**
	 * filterOptionInfo must be non-null because it is dereferenced at once. Each non-empty tag
	 * filter becomes its own fq pair, so a filter with an occasion and a price set sends fq twice.
	 * TextUtils.isEmpty treats null and "" alike, so either one drops its parameter.
	 */
	public static String getProductListURL(String id, FilterOptionInfo filterOptionInfo)
	{
		Uri.Builder uriBuilder = Uri.parse(getUrl(id)).buildUpon();

		if (!TextUtils.isEmpty(filterOptionInfo.getOCCASION_TAGS())) uriBuilder.appendQueryParameter("fq", "OCCASION_TAGS:"+ filterOptionInfo.getOCCASION_TAGS());
		if (!TextUtils.isEmpty(filterOptionInfo.getPRODUCT_TYPE_TAGS())) uriBuilder.appendQueryParameter("fq", "PRODUCT_TYPE_TAGS:"+ filterOptionInfo.getPRODUCT_TYPE_TAGS());
		if (!TextUtils.isEmpty(filterOptionInfo.getRECIPIENT_TAGS())) uriBuilder.appendQueryParameter("fq", "RECIPIENT_TAGS:"+ filterOptionInfo.getRECIPIENT_TAGS());
		if (!TextUtils.isEmpty(filterOptionInfo.getDeliverydate())) uriBuilder.appendQueryParameter("fq", "deliveryDate:"+ filterOptionInfo.getDeliverydate());
		if (!TextUtils.isEmpty(filterOptionInfo.getLocalityname())) uriBuilder.appendQueryParameter("locality", filterOptionInfo.getLocalityname());
		// This flag is a boolean, so the parameter is sent only when it is true and never as
		// false.
		if (filterOptionInfo.getGetSuggestedProduct()) uriBuilder.appendQueryParameter("getSuggestedProduct", "true");
		if (!TextUtils.isEmpty(filterOptionInfo.getCurrencyUomId())) uriBuilder.appendQueryParameter("currencyUomId", filterOptionInfo.getCurrencyUomId());
		if (!TextUtils.isEmpty(filterOptionInfo.getPincode())) uriBuilder.appendQueryParameter("pincode", filterOptionInfo.getPincode());
		if (!TextUtils.isEmpty(filterOptionInfo.getLatlong())) uriBuilder.appendQueryParameter("latlon", filterOptionInfo.getLatlong());
		// view index of the product list page
		uriBuilder.appendQueryParameter("viewIndex", "" + GlobalVariable.getInstance().getViewIndex(GlobalVariable.PRODUCT));
		if (!TextUtils.isEmpty(filterOptionInfo.getSortFields())) uriBuilder.appendQueryParameter("sortFields", filterOptionInfo.getSortFields());

		// A search query takes precedence. When qs is set, categoryId is never sent and the
		// catalog goes under FNP_CURRENT_CATALOG_ID. Otherwise categoryId is sent unless it is
		// empty or the text "null" in any letter case.
		if (!TextUtils.isEmpty(filterOptionInfo.getQs()))
		{
			uriBuilder.appendQueryParameter("qs", filterOptionInfo.getQs());
			if (!TextUtils.isEmpty(filterOptionInfo.getCatalogId())) uriBuilder.appendQueryParameter("FNP_CURRENT_CATALOG_ID", filterOptionInfo.getCatalogId());

		}
		else if (!TextUtils.isEmpty(filterOptionInfo.getCategoryId()) && !filterOptionInfo.getCategoryId().equalsIgnoreCase("null"))
			uriBuilder.appendQueryParameter("categoryId", filterOptionInfo.getCategoryId());

		// The price filter is appended last, after the search or category choice, as
		// PRICE_AED:<value>.
		if (!TextUtils.isEmpty(filterOptionInfo.getPrice())) uriBuilder.appendQueryParameter("fq", "PRICE_AED:"+ filterOptionInfo.getPrice());

		uriBuilder.build();
		return uriBuilder.toString();
	}

	public static String getDeliveryDate(String id, String productId, String pinCode)
	{
		Uri.Builder uriBuilder = Uri.parse(getUrl(id)).buildUpon();
		uriBuilder.appendQueryParameter("productId", productId);
		uriBuilder.appendQueryParameter("pinCode", pinCode);
		uriBuilder.build();
		return uriBuilder.toString();
	}

	public static String getProductDetails(String id, String productId, String pos)
	{
		// The catalog defaults to "uae" when the filter has none, but it is then blanked when the
		// filter's category is empty or "null". Catalog "" with category "cakes" sends
		// catalogId=uae&categoryId=cakes, while category "null" sends an empty catalogId and
		// categoryId=null.
		String catalog = GlobalVariable.getInstance().getFilterOption().getCatalogId();
		String catalogId = TextUtils.isEmpty(catalog) ? "uae" : catalog;
		String categoryId = GlobalVariable.getInstance().getFilterOption().getCategoryId();
		catalogId = TextUtils.isEmpty(categoryId) || categoryId.equalsIgnoreCase("null") ? "" : catalogId;

		Uri.Builder uriBuilder = Uri.parse(getUrl(id)).buildUpon();
		uriBuilder.appendQueryParameter("productId", productId);
		uriBuilder.appendQueryParameter("currencyUomId", "AED");
		uriBuilder.appendQueryParameter("catalogId", catalogId);
		uriBuilder.appendQueryParameter("categoryId", categoryId);
		// pos is sent only when it carries a value; empty, "null" and "0" are all dropped, so a
		// position of zero is never sent.
		if(!TextUtils.isEmpty(pos) && !pos.equalsIgnoreCase("null") && !pos.equalsIgnoreCase("0")){
			uriBuilder.appendQueryParameter("pos", pos);
		}
		uriBuilder.build();
		return uriBuilder.toString();
	}

	public static String getProductDetailsfromUrl(String id, String urlIdentifier)
	{
		// Unlike getProductDetails, the catalog keeps its "uae" default whatever the category is,
		// and the category itself becomes "" when it is empty or "null".
		String catalog = GlobalVariable.getInstance().getFilterOption().getCatalogId();
		String catalogId = TextUtils.isEmpty(catalog) ? "uae" : catalog;
		String category = GlobalVariable.getInstance().getFilterOption().getCategoryId();
		String categoryId = TextUtils.isEmpty(category) || category.equalsIgnoreCase("null") ? "" : category;

		Uri.Builder uriBuilder = Uri.parse(getUrl(id)).buildUpon();
		uriBuilder.appendQueryParameter("urlIdentifier", urlIdentifier);
		uriBuilder.appendQueryParameter("currencyUomId", "AED");
		uriBuilder.appendQueryParameter("catalogId", catalogId);
		uriBuilder.appendQueryParameter("categoryId", categoryId);
		uriBuilder.build();
		return uriBuilder.toString();
	}

	public static String getCurrencyConversionUrl(String id, String amount)
	{
		Uri.Builder uriBuilder = Uri.parse(getUrl(id)).buildUpon();
		// The target currency is fixed to USD; only the amount varies.
		uriBuilder.appendQueryParameter("toCurrency", "USD");
		uriBuilder.appendQueryParameter("amount", amount);
		uriBuilder.build();
		return uriBuilder.toString();
	}

	public static String getPaymentResponseUrl(String id, String checkOutPaymentId)
	{
		Uri.Builder uriBuilder = Uri.parse(getUrl(id)).buildUpon();
		uriBuilder.appendQueryParameter("checkOutPaymentId", checkOutPaymentId);
		uriBuilder.build();
		return uriBuilder.toString();
	}

	public static String getOccasionList(String id){
		Uri.Builder uriBuilder = Uri.parse(getUrl(id)).buildUpon();
		// Reads the catalog from the shared filter with no fallback, so the filter option must
		// already be set.
		uriBuilder.appendQueryParameter("catalogId", GlobalVariable.getInstance().getFilterOption().getCatalogId());
		uriBuilder.build();
		return uriBuilder.toString();
	}

	public static String getGiftType(String id)
	{
		Uri.Builder uriBuilder = Uri.parse(getUrl(id)).buildUpon();
		uriBuilder.appendQueryParameter("catalogId", GlobalVariable.getInstance().getFilterOption().getCatalogId());
		uriBuilder.build();
		return uriBuilder.toString();
	}

	public static String getOrderSummary(String id)
	{
		Uri.Builder uriBuilder = Uri.parse(getUrl(id)).buildUpon();
		uriBuilder.appendQueryParameter("checkoutpage", "ordersummary");
		uriBuilder.build();
		return uriBuilder.toString();
	}

	public static String getMyOrderUrl(String id)
	{
		Uri.Builder uriBuilder = Uri.parse(getUrl(id)).buildUpon();
		// view index of the my orders page
		uriBuilder.appendQueryParameter("viewIndex", "" + GlobalVariable.getInstance().getViewIndex(GlobalVariable.ORDER));
		uriBuilder.build();
		return uriBuilder.toString();
	}

	/**
	 * Requests up to SIMILAR_PRODUCT_SIZE products and excludes the given product through a
	 * negated fq filter.
	 */
	public static String getSimilerProduct(String id, String categoryId, String productId, int unitPrice) {
		Uri.Builder uriBuilder = Uri.parse(getUrl(id)).buildUpon();
		uriBuilder.appendQueryParameter("viewSize", SIMILAR_PRODUCT_SIZE);
		uriBuilder.appendQueryParameter("fq", "!PRODUCT_ID:" + productId);
		// Keeps prices between 90% and 130% of unitPrice, computed as doubles: unitPrice 100 gives
		// PRICE_AED:[90.0 TO 130.0].
		uriBuilder.appendQueryParameter("fq", "PRICE_AED:[" + (((double) unitPrice) * .9) + " TO " + (((double) unitPrice) * 1.3) + "]");
		uriBuilder.appendQueryParameter("productId", productId);
		uriBuilder.appendQueryParameter("FNP_CURRENT_CATALOG_ID", GlobalVariable.getInstance().getFilterOption().getCatalogId());
		uriBuilder.build();
		return uriBuilder.toString();
	}

	public static String getOrderDetails(String id, String orderId){
		Uri.Builder uriBuilder = Uri.parse(getUrl(id)).buildUpon();
		uriBuilder.appendQueryParameter("orderId", orderId);
		uriBuilder.build();
		return uriBuilder.toString();
	}

	public static String getSubOrderDetails(String id, String orderId){
		Uri.Builder uriBuilder = Uri.parse(getUrl(id)).buildUpon();
		uriBuilder.appendQueryParameter("subOrderId", orderId);
		uriBuilder.build();
		return uriBuilder.toString();
	}

	public static String getCityList(String id, String catalogId) {
		Uri.Builder uriBuilder = Uri.parse(getUrl(id)).buildUpon();
		uriBuilder.appendQueryParameter("catalogId", catalogId);
		uriBuilder.build();
		return uriBuilder.toString();
	}

	public static String getShippingAndTimeSlot(String id, String productId, String pinCode, String deliveryDate, String geoId) {
		Uri.Builder uriBuilder = Uri.parse(getUrl(id)).buildUpon();
		uriBuilder.appendQueryParameter("productId", productId);
		uriBuilder.appendQueryParameter("pinCode", pinCode);
		uriBuilder.appendQueryParameter("deliveryDate", deliveryDate);
		// countryGeoId is optional and is omitted when geoId is empty; the other three parameters
		// are always appended.
		if(!TextUtils.isEmpty(geoId))
			uriBuilder.appendQueryParameter("countryGeoId", geoId);
		uriBuilder.build();
		return uriBuilder.toString();
	}

	public static String getDeliveryDateAndGeoPrice(String id, String userSelectedProductId, String geoId, String deliveryDate, String catalogId)
	{
		Uri.Builder uriBuilder = Uri.parse(getUrl(id)).buildUpon();

		uriBuilder.appendQueryParameter("productId", userSelectedProductId);
		uriBuilder.appendQueryParameter("geoId", geoId);
		uriBuilder.appendQueryParameter("currencyUomId", "AED");
		// deliveryDate and catalogId are optional, while productId, geoId and the AED currency are
		// always sent.
		if (!TextUtils.isEmpty(deliveryDate)) uriBuilder.appendQueryParameter("deliveryDate", deliveryDate);
		if (!TextUtils.isEmpty(catalogId)) uriBuilder.appendQueryParameter("catalogId", catalogId);
		uriBuilder.build();
		return uriBuilder.toString();
	}

	public static String getSameDayDelyveryUrl(String id)
	{
		Uri.Builder uriBuilder = Uri.parse(getUrl(id)).buildUpon();
		uriBuilder.appendQueryParameter("catalogId", "uae");
		uriBuilder.build();
		return uriBuilder.toString();
	}

	public static String getRemoveCode(String id, String promoCode)
	{
		Uri.Builder uriBuilder = Uri.parse(getUrl(id)).buildUpon();
		uriBuilder.appendQueryParameter("promoCode", promoCode);
		uriBuilder.build();
		return uriBuilder.toString();
	}

	public static String getAddOnList(String id, String productId, String pinCode, String shippingMethod, String productType, String timeSlotId)
	{
		Uri.Builder uriBuilder = Uri.parse(getUrl(id)).buildUpon();
		uriBuilder.appendQueryParameter("productId", productId);
		uriBuilder.appendQueryParameter("pinCode", pinCode);
		uriBuilder.appendQueryParameter("shippingMethod", shippingMethod);
		uriBuilder.appendQueryParameter("productType", productType);
		uriBuilder.appendQueryParameter("timeSlotId",timeSlotId);
		// Only the first item is addressed, since itemIndex is always 0.
		uriBuilder.appendQueryParameter("itemIndex", "0");
		uriBuilder.appendQueryParameter("catalogId", GlobalVariable.getInstance().getFilterOption().getCatalogId());
		uriBuilder.build();
		return uriBuilder.toString();
	}

	public static String getSDKProcessForPayFort(String id, String uuid) {
		Uri.Builder uriBuilder = Uri.parse(getUrl(id)).buildUpon();
		uriBuilder.appendQueryParameter("deviceId", uuid);
		uriBuilder.build();
		return uriBuilder.toString();
	}

	/**
	 * Returns the service URL unchanged; the empty-string prefix only turns the expression into
	 * string concatenation.
	 */
	public static String getAppNotificationUrl(String id){return "" + getUrl(id);}

	public static String getBestSellingCategoryAndProducts(String id){
		Uri.Builder uriBuilder = Uri.parse(getUrl(id)).buildUpon();
		uriBuilder.appendQueryParameter("catalogId", "uae");
		// Asks for four products per category; the count is written here directly rather than
		// taken from SIMILAR_PRODUCT_SIZE.
		uriBuilder.appendQueryParameter("noOfProductsPerCategory", "4");
		uriBuilder.appendQueryParameter("currencyUomId", "AED");
		uriBuilder.build();
		return uriBuilder.toString();
	}

	public static String getBanners(String id)
	{
		Uri.Builder uriBuilder = Uri.parse(getUrl(id)).buildUpon();
		uriBuilder.appendQueryParameter("contentId", "app_banners");
		uriBuilder.build();
		return uriBuilder.toString();
	}

	/**
	 * listViewIndex selects which paging counter in GlobalVariable to read, as PRODUCT and ORDER
	 * do in the builders above.
	 */
	public static String getList(String id, int listViewIndex)
	{
		Uri.Builder uriBuilder = Uri.parse(getUrl(id)).buildUpon();
		uriBuilder.appendQueryParameter("viewIndex", "" + GlobalVariable.getInstance().getViewIndex(listViewIndex));
		uriBuilder.build();
		return uriBuilder.toString();
	}

	public static String getCategory(String id)
	{
		Uri.Builder uriBuilder = Uri.parse(getUrl(id)).buildUpon();
		// This builder checks the shared filter for null and, when it is missing, sends no
		// catalogId at all.
		if (GlobalVariable.getInstance().getFilterOption() != null)
			uriBuilder.appendQueryParameter("catalogId", GlobalVariable.getInstance().getFilterOption().getCatalogId());

		uriBuilder.build();
		return uriBuilder.toString();
	}

	/**
	 * Root of every builder: plain concatenation of Services.DomainUrl and the service name, with
	 * no separator inserted between them.
	 */
	public static String getUrl(String serviceName)
	{
		return Services.DomainUrl + serviceName;
	}
}
