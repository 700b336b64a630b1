/*
 * One row of a cart list, tagged by itemType. It has a slot for a DeliveryProductDetail and a slot
 * for a CartShippingDetail, plus the row's cart index and cart name.
 */
package ae.obritor;

public class CartItemDetail {
	private int itemType, cartItemIndex;
	/**
	 * Defaults to false until setSingleProductInCart is called.
	 */
	private boolean isSingleProductInCart;
	private String cartName;
	/**
	 * Static, non-final tag values; a fresh row has itemType 0, which matches neither tag.
	 */
	public static int ORDERITEM = 1, ORDERDELIVERY = 2;
	private CartShippingDetail deliveryDetail;
	private DeliveryProductDetail itemDetail;

	public int getCartItemIndex() {
		return cartItemIndex;
	}

	public String getCartName() {
		return cartName;
	}

	public CartShippingDetail getDeliveryDetail() {
		return deliveryDetail;
	}

	public DeliveryProductDetail getItemDetail() {
		return itemDetail;
	}

	public int getItemType() {
		return itemType;
	}

	public boolean getSingleProductInCart() {
		return isSingleProductInCart;
	}

	public void setCartItemIndex(int cartItemIndex) {
		this.cartItemIndex = cartItemIndex;
	}

	public void setCartName(String cartName) {
		this.cartName = cartName;
	}

	public void setDeliveryDetail(CartShippingDetail deliveryDetail) {
		this.deliveryDetail = deliveryDetail;
	}

	public void setItemDetail(DeliveryProductDetail itemDetail) {
		this.itemDetail = itemDetail;
	}

	public void setItemType(int itemType) {
		this.itemType = itemType;
	}

	public void setSingleProductInCart(boolean isYes) {
		isSingleProductInCart = isYes;
	}
}
