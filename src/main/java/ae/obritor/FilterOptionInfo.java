/*
 * Holds the mutable state of one product-listing query: catalog, currency, category, sort order,
 * tag filters, delivery location/date/price, and several status flags. Callers fill it through
 * setters and read it through getters, many of which replace a null or empty value with a default,
 * so readers seldom see null for those fields. isFilterApplied reads the raw fields to decide
 * whether any user filter is in effect. Nothing is synchronized, so instances are not meant for
 * concurrent writers.
 */
package ae.obritor;

import android.text.TextUtils;

public class FilterOptionInfo {
	private String catalogId = "uae";
	private String currencyUomId= "AED";
	private String category_id;
	private String category_Name="";
	private String pageType;
	private String sortFields;
	private String sortFieldsName ="";
	private String qs;
	private String productTypeTagsSelectedText;
	private String occasionTagsSelectedText;
	private String recipientTagsSelectedText;
	private String OCCASION_TAGS;
	private String RECIPIENT_TAGS;
	private String PRODUCT_TYPE_TAGS;
	private String productListHeader ="";
	private String currentCatalogId= "uae";
	private String pincode= "";
	private String latlong = "";
	private String deliverydate, localityname, price;
	private boolean getSuggestedProduct =false;
	private int ListCurrentViewSize =0;

	/**
	 * Package-private, so classes in ae.obritor can also set these flags directly and skip the
	 * setters.
	 */
	boolean isFilter = false;
	boolean isSearch = false;
	boolean isGiftFinder = false;
	boolean hasError = false;
	boolean isServiceStarted = false;
	
	public FilterOptionInfo() {

	}
	
	public String getCatalogId() {
		// The default is written back into the field, so later reads see "uae" too. Only the
		// returned copy is lowercased: after setCatalogId("UAE") this returns "uae" while the
		// field keeps "UAE".
		if(TextUtils.isEmpty(catalogId))
			catalogId = "uae";
		return catalogId.toLowerCase();
	}
	public String getCategoryId() {
		return category_id;
	}
	public String getCategoryName() {
		return category_Name;
	}
	public String getCurrencyUomId() {
		// Unlike getCatalogId, the default is returned but not stored, so the field stays empty.
		if(TextUtils.isEmpty(currencyUomId))
			return "AED";
		return currencyUomId;
	}
	
	public String getCurrentCatalogId() {
		if(TextUtils.isEmpty(currentCatalogId))
			currentCatalogId = "uae";
		return currentCatalogId.toLowerCase();
	}
	
	public int getCurrentListViewSize() {
		return ListCurrentViewSize;
	}
	
	public String getDeliverydate() {
		if(TextUtils.isEmpty(deliverydate))
			return "";
		return deliverydate;
	}
	
	public boolean getGetSuggestedProduct() {
		return getSuggestedProduct;
	}
	
	public boolean getHasError() {
		return hasError;
	}
	
	public boolean getIsFilter() {
		return isFilter;
	}
	
	public boolean getIsGiftFinder() {
		return isGiftFinder;
	}
	public boolean getIsSearch() {
		return isSearch;
	}
	
	public boolean getIsServiceStarted() {
		return isServiceStarted;
	}
	
	public String getLatlong() {
		// Returns the raw field, which is "" by default but becomes null if a caller sets null.
		return latlong;
	}
	
	public String getLocalityname() {
		if(TextUtils.isEmpty(localityname))
			return "";
		return localityname;
	}
	public String getOCCASION_TAGS() {
		return OCCASION_TAGS;
	}
	public String getOccasionTagsSelectedText() {
		return occasionTagsSelectedText;
	}
	public String getPRODUCT_TYPE_TAGS() {
		if(TextUtils.isEmpty(PRODUCT_TYPE_TAGS))
			return "";
		return PRODUCT_TYPE_TAGS;
	}
	
	public String getPageType() {
		if(TextUtils.isEmpty(pageType))
			return "";
		return pageType;
	}
	
	public String getPincode() {
		return pincode;
	}
	
	public String getPrice() {
		if(TextUtils.isEmpty(price))
			return "";
		return price;
	}
	
	public String getProductListHeaders() {
		return productListHeader;
	}

	public String getProductTypeTagsSelectedText() {
		return productTypeTagsSelectedText;
	}
	
	public String getQs() {
		return qs;
	}
	public String getRECIPIENT_TAGS() {
		if(TextUtils.isEmpty(RECIPIENT_TAGS))
			return "";
		return RECIPIENT_TAGS;
	}
	public String getRecipientTagsSelectedText() {
		return recipientTagsSelectedText;
	}
	public String getSortFields() {
		if(TextUtils.isEmpty(sortFields))
			return "";
		return sortFields;
	}
	
	public String getSortFieldsName() {
		if(TextUtils.isEmpty(sortFieldsName))
			return "";
		return sortFieldsName;
	}
	
	public boolean isFilterApplied(){
		
		// Only the product-type, occasion, delivery-date, price and locality fields are consulted
		// here. With all five empty, no filter is applied.
		if(TextUtils.isEmpty(PRODUCT_TYPE_TAGS) &&  TextUtils.isEmpty(OCCASION_TAGS)
				&& TextUtils.isEmpty(deliverydate) && TextUtils.isEmpty(price) && TextUtils.isEmpty(localityname)){
			return false;
		}else if(!TextUtils.isEmpty(OCCASION_TAGS) || !TextUtils.isEmpty(deliverydate) 
				|| !TextUtils.isEmpty(price) || !TextUtils.isEmpty(localityname)|| TextUtils.isEmpty(PRODUCT_TYPE_TAGS)
				|| (!PRODUCT_TYPE_TAGS.equalsIgnoreCase("gifts")))
			return true;
		return false;
	}
	
	public void setCatalogId(String catalogId) {
		this.catalogId = catalogId;
	}

	public void setCategoryId(String category_id) {
		// Drops one leading slash, so "/flowers" is stored as "flowers" and "//a" as "/a". The
		// isEmpty check comes first so that substring is never called on null or "". A null or
		// empty id is stored unchanged.
		if(!TextUtils.isEmpty(category_id) && (category_id.substring(0, 1)).equalsIgnoreCase("/"))
			category_id = category_id.substring(1);
		this.category_id = category_id;
	}
	public void setCategoryName(String category_Name) {
		this.category_Name = category_Name;
	}
	
	public void setCurrencyUomId(String currencyUomId) {
		this.currencyUomId = currencyUomId;
	}
	public void setCurrentCatalogId(String currentCatalogId) {
		
		// No lowercasing or defaulting here: getCurrentCatalogId applies both on read.
		this.currentCatalogId = currentCatalogId;
	}
	public void setCurrentListViewSize(int listCurrentViewSize) {
		ListCurrentViewSize = listCurrentViewSize;
	}
	/**
	 * Null or empty values are kept as-is. getDeliverydate turns them into "", and isFilterApplied
	 * treats them as no filter.
	 */
	public void setDeliverydate(String deliverydate) {
		this.deliverydate = deliverydate;
	}
	public void setGetSuggestedProduct(boolean getSuggestedProduct) {
		this.getSuggestedProduct = getSuggestedProduct;
	}
	public void setHasError(boolean hasError) {
		this.hasError = hasError;
	}
	public void setIsFilter(boolean isFilter) {
		this.isFilter = isFilter;
	}
	public void setIsGiftFinder(boolean isGiftFinder) {
		this.isGiftFinder = isGiftFinder;
	}
	public void setIsSearch(boolean isSearch) {
		this.isSearch = isSearch;
	}
	public void setIsServiceStarted(boolean isServiceStarted) {
		this.isServiceStarted = isServiceStarted;
	}
	public void setLatlong(String latlong) {
		this.latlong = latlong;
	}
	public void setLocalityname(String localityname) {
		this.localityname = localityname;
	}
	public void setOCCASION_TAGS(String OCCASION_TAGS) {
		this.OCCASION_TAGS= OCCASION_TAGS;
	}
	public void setOccasionTagsSelectedText(String occasionTagsSelectedText) {
		this.occasionTagsSelectedText = occasionTagsSelectedText;
	}
	public void setPRODUCT_TYPE_TAGS(String PRODUCT_TYPE_TAGS) {
		// Stored as given. The value "gifts" alone does not count as an applied filter in
		// isFilterApplied.
		this.PRODUCT_TYPE_TAGS = PRODUCT_TYPE_TAGS;
	}
	
	public void setPageType(String pageType) {
		this.pageType = pageType;
	}
	
	public void setPincode(String pincode) {
		this.pincode = pincode;
	}
	
	public void setPrice(String price) {
		this.price = price;
	}
	
	public void setProductListHeaders(String productListHeaders) {
		this.productListHeader = productListHeaders;
	}
	public void setProductTypeTagsSelectedText(String productTypeTagsSelectedText) {
		this.productTypeTagsSelectedText = productTypeTagsSelectedText;
	}
	
	public void setQs(String qs) {
		this.qs = qs;
	}
	
	public void setRECIPIENT_TAGS(String RECIPIENT_TAGS) {
		this.RECIPIENT_TAGS = RECIPIENT_TAGS;
	}
	public void setRecipientTagsSelectedText(String recipientTagsSelectedText) {
		this.recipientTagsSelectedText = recipientTagsSelectedText;
	}
	public void setSortFields(String sortFields) {
		this.sortFields = sortFields;
	}
	
	public void setSortFieldsName(String sortFieldsName) {
		this.sortFieldsName = sortFieldsName;
	}

}
