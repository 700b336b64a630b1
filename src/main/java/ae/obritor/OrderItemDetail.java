/*
 * Describes one entry in an order list, which can carry a product detail, a delivery detail, or
 * both, plus add-on and single-item flags, a primary category id, a cart name and a cart index.
 * The class only stores values and does not check that itemType agrees with which detail object is
 * set.
 */
package ae.obritor;

public class OrderItemDetail {
	/**
	 * ORDERITEM and ORDERDELIVERY are plain static ints, so any code can reassign them.
	 */
	public static int ORDERITEM = 1;
	
	public static int ORDERDELIVERY = 2;
	
	/**
	 * A plain int with no range check; any value passed to setItemType is kept, whether or not it
	 * matches ORDERITEM or ORDERDELIVERY.
	 */
	private int itemType;

	private OrderProductDetail orderItemDetail;

	private OrderDeliveryDetail orderDeliveryDetail;

	private boolean isSingleItem;

	private String productPrimaryCategoryId;

	private String cartName;

	private boolean isAddOns;
	
	/**
	 * Stays 0 until setCartItemIndex is called, so 0 is the default for entries whose index was
	 * never set.
	 */
	private int cartItemIndex = 0;

	

	public int getCartItemIndex() {
		return cartItemIndex;
	}

	public String getCartName() {
		return cartName;
	}

	public int getItemType() {
		return itemType;
	}

	public OrderDeliveryDetail getOrderDeliveryDetail() {
		return orderDeliveryDetail;
	}

	public OrderProductDetail getOrderItemDetail() {
		return orderItemDetail;
	}

	public String getProductPrimaryCategoryId() {
		return productPrimaryCategoryId;
	}

	public boolean isAddOns() {
		return isAddOns;
	}

	public boolean isSingleItem() {
		return isSingleItem;
	}

	public void setAddOns(boolean isAddOns) {
		this.isAddOns = isAddOns;
	}

	public void setCartItemIndex(int cartItemIndex) {
		this.cartItemIndex = cartItemIndex;
	}

	public void setCartName(String cartName) {
		this.cartName = cartName;
	}

	public void setItemType(int itemType) {
		this.itemType = itemType;
	}

	public void setOrderDeliveryDetail(OrderDeliveryDetail orderDeliveryDetail) {
		this.orderDeliveryDetail = orderDeliveryDetail;
	}

	public void setOrderItemDetail(OrderProductDetail orderItemDetail) {
		this.orderItemDetail = orderItemDetail;
	}

	public void setProductPrimaryCategoryId(String productPrimaryCategoryId) {
		this.productPrimaryCategoryId = productPrimaryCategoryId;
	}

	public void setSingleItem(boolean isSingleItem) {
		this.isSingleItem = isSingleItem;
	}
}
