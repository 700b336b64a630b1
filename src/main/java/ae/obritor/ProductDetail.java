/*
 * Holds one product as shown and ordered: ids, name, image, prices, quantity, delivery and
 * supplier data, counters and add-on flags, and can be sent between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor handle the same nineteen values in the same
 * order, three ints among the strings, so a field added to one must go at the same position in the
 * other. pos, itemIndex, the sales-view flag and both add-on flags are not parcelled and come back
 * at their defaults. getDiscount derives a percentage off from listPrice and price.
 */
package ae.obritor;

import ae.beldelix.StringUtils;

import android.os.Parcel;
import android.os.Parcelable;

public class ProductDetail implements Parcelable {
	private String earliestDate = "";
	private String earliestDay = "";
	private String currencyUsed = "";
	private String listPrice = "";
	private String price = "";
	/**
	 * Defaults to 0 and is not parcelled, so a copy rebuilt by CREATOR always has 0 here whatever
	 * the source held.
	 */
	private int pos = 0;
		private String productId = "";
	private String primaryProductCategoryId = "";
	private String imgAltText = "";
	private String imgPath = "";
	private String productName = "";
	private int productView = 0;
	private int productSale = 0;
	private int quantity = 0;
	private boolean isSalesviewEnable = false;
	private String deliveryDate = "";
	/**
	 * Defaults to false; isAddOn has no initializer and so also starts false. Neither flag travels
	 * through the Parcel.
	 */
	private boolean isAddOnseleceted = false;
	private boolean isAddOn;
	private String pincode="";
	private String shippingMethodName="";
	/**
	 * Not parcelled and has no initializer, so it starts at 0, also in copies rebuilt from a
	 * Parcel.
	 */
	private int itemIndex;


	public String getDeliveryLocation() {
		return deliveryLocation;
	}

	public void setDeliveryLocation(String deliveryLocation) {
		this.deliveryLocation = deliveryLocation;
	}

	public String getDeliveryTime() {
		return deliveryTime;
	}

	public void setDeliveryTime(String deliveryTime) {
		this.deliveryTime = deliveryTime;
	}

	/**
	 * Package-private with no initializer, so both start as null, unlike the string fields above
	 * that start as ""; they are the last two values in the Parcel order.
	 */
	String deliveryLocation;
	String deliveryTime;


	public String getSupplierPartyId() {
		return supplierPartyId;
	}

	public void setSupplierPartyId(String supplierPartyId) {
		this.supplierPartyId = supplierPartyId;
	}

	/**
	 * Declared after its accessors but still starts as ""; the Parcel constructor can overwrite it
	 * with null if null was written.
	 */
	private String supplierPartyId="";


	public String getShippingMethodName() {
		return shippingMethodName;
	}

	public void setShippingMethodName(String shippingMethodName) {
		this.shippingMethodName = shippingMethodName;
	}

	public String getPincode() {
		return pincode;
	}

	public void setPincode(String pincode) {
		this.pincode = pincode;
	}





	public ProductDetail() {
	}

	/**
	 * Reads in exactly the order writeToParcel writes; readString and readInt take the next value
	 * with no tags, so swapping two reads puts each value into the other's field and a mismatched
	 * read count shifts every later field.
	 */
	public ProductDetail(Parcel source) {
		setCurrencyUsed(source.readString());
		setEarliestDate(source.readString());
		setEarliestDay(source.readString());
		setListPrice(source.readString());
		setPrice(source.readString());
		setProductId(source.readString());
		setPrimaryProductCategoryId(source.readString());
		setImgAltText(source.readString());
		setImgPath(source.readString());
		setProductName(source.readString());
		setProductView(source.readInt());
		setProductSale(source.readInt());
		setQuantity(source.readInt());
		setDeliveryDate(source.readString());
		setPincode(source.readString());
		setShippingMethodName(source.readString());
		setSupplierPartyId(source.readString());
		setDeliveryLocation(source.readString());
		setDeliveryTime(source.readString());




	}

	@Override
	public int describeContents() {

		// Returns 0 because no field holds a file descriptor.
		return 0;
	}

	public String getCurrencyUsed() {
		return currencyUsed;
	}

	public String getDeliveryDate() {
		return deliveryDate;
	}

	/**
	 * Converts both price strings through StringUtils.getDouble and divides only when the list
	 * price exceeds the price, so equal or lower list prices give 0 rather than a negative
	 * percentage; if getDouble yields 200 for listPrice and 150 for price, the result is (200 -
	 * 150) * 100 / 200 = 25.0.
	 */
	public double getDiscount() {
		return StringUtils.getDouble(getListPrice()) > StringUtils.getDouble(getPrice()) ? (StringUtils.getDouble(getListPrice()) - StringUtils.getDouble(getPrice())) * 100 / StringUtils.getDouble(getListPrice()) : 0;
	}

	public String getEarliestDate() {
		return earliestDate;
	}

	public String getEarliestDay() {
		return earliestDay;
	}

	public String getImgAltText() {
		return imgAltText;
	}

	public String getImgPath() {
		return imgPath;
	}

	public boolean getIsAddOn() {
		return isAddOn;
	}

	public boolean getIsAddOnSelected() {
		return isAddOnseleceted;
	}

	public boolean getIsSalesviewEnable() {
		return isSalesviewEnable;
	}

	public int getItemIndex() {
		return itemIndex;
	}

	public String getListPrice() {
		return listPrice;
	}

	public int getPos() {
		return pos;
	}

	public String getPrice() {
		return price;
	}

	public String getPrimaryProductCategoryId() {
		return primaryProductCategoryId;
	}

	public String getProductId() {
		return productId;
	}

	public String getProductName() {
		return productName;
	}

	public int getProductSale() {
		return productSale;
	}

	public int getProductView() {
		return productView;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setCurrencyUsed(String currencyUsed) {
		this.currencyUsed = currencyUsed;
	}

	public void setDeliveryDate(String deliveryDate) {
		this.deliveryDate = deliveryDate;
	}

	public void setEarliestDate(String earliestDate) {
		this.earliestDate = earliestDate;
	}

	public void setEarliestDay(String earliestDay) {
		this.earliestDay = earliestDay;
	}

	public void setImgAltText(String imgAltText) {
		this.imgAltText = imgAltText;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}

	public void setIsAddOn(boolean isAddOn) {
		this.isAddOn = isAddOn;
	}

	public void setIsAddOnSelected(boolean isAddOnseleceted) {
		this.isAddOnseleceted = isAddOnseleceted;
	}

	public void setIsSalesviewEnable(boolean isSalesviewEnable) {
		this.isSalesviewEnable = isSalesviewEnable;
	}

	public void setItemIndex(int itemIndex) {
		this.itemIndex = itemIndex;
	}

	public void setListPrice(String listPrice) {
		this.listPrice = listPrice;
	}

	public void setPos(int pos) {
		this.pos = pos;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setPrimaryProductCategoryId(String primaryProductCategoryId) {
		this.primaryProductCategoryId = primaryProductCategoryId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public void setProductSale(int productSale) {
		this.productSale = productSale;
	}

	public void setProductView(int productView) {
		this.productView = productView;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes the same nineteen values in the order the Parcel constructor reads them, with the
		// three ints placed between productName and deliveryDate.
		dest.writeString(getCurrencyUsed());
		dest.writeString(getEarliestDate());
		dest.writeString(getEarliestDay());
		dest.writeString(getListPrice());
		dest.writeString(getPrice());
		dest.writeString(getProductId());
		dest.writeString(getPrimaryProductCategoryId());
		dest.writeString(getImgAltText());
		dest.writeString(getImgPath());
		dest.writeString(getProductName());
		dest.writeInt(getProductView());
		dest.writeInt(getProductSale());
		dest.writeInt(getQuantity());
		dest.writeString(getDeliveryDate());
		dest.writeString(getPincode());
		dest.writeString(getShippingMethodName());
		dest.writeString(getSupplierPartyId());
		dest.writeString(getDeliveryLocation());
		dest.writeString(getDeliveryTime());

	}

	/**
	 * Android calls createFromParcel to rebuild an instance through the Parcel constructor and
	 * newArray to allocate typed arrays.
	 */
	public static final Creator<ProductDetail> CREATOR = new Creator<ProductDetail>() {
		@Override
		public ProductDetail createFromParcel(Parcel source) {
			return new ProductDetail(source);
		}

		@Override
		public ProductDetail[] newArray(int size) {
			return new ProductDetail[size];
		}
	};
}
