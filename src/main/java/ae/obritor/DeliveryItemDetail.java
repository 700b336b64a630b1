package ae.obritor;

/**
 * The Class DeliveryItemDetail.
 */
public class DeliveryItemDetail {

    /** item type is used to indicate type of item. */
    private int type;

    /** value stored is true, if product cart item is single product. */
    private boolean isSingleCartItem;

    /** The type to indicate ORDERITEM. */
    public static int ORDERITEM = 1;

    /** The type to indicate ORDERDELIVERY. */
    public static int ORDERDELIVERY = 2;

    /** The product detail. */
    private DeliveryProductDetail deliveryProductDetail = new DeliveryProductDetail();

    /** The product delivery information. */
    private DeliveryInformationDetail deliveryInformationDetail = new DeliveryInformationDetail();

    /** The cart name. */
    private String cartName = "";

    /** The cart item index. */
    private int cartItemIndex;

    /** The product primary category id. */
    private String productPrimaryCategoryId = "";

    /**
     * Gets the cart item index.
     * 
     * @return the cart item index
     */
    public int getCartItemIndex() {
        return cartItemIndex;
    }

    /**
     * Gets the cart name.
     * 
     * @return the cartName
     */
    public String getCartName() {
        return cartName;
    }

    /**
     * Gets the delivery information.
     * 
     * @return the delivery information
     */
    public DeliveryInformationDetail getDeliveryInformationDetail() {
        // Returns the held instance, which starts non-null. setDeliveryInformationDetail(null)
        // would make this return null.
        return deliveryInformationDetail;
    }

    /**
     * Gets the delivery product detail.
     * 
     * @return the delivery product detail
     */
    public DeliveryProductDetail getDeliveryProductDetail() {
        // Returns the held instance, which starts non-null. setDeliveryProductDetail(null) would
        // make this return null.
        return deliveryProductDetail;
    }

    /**
     * Gets the product primary category id.
     * 
     * @return the product primary category id
     */
    public String getProductPrimaryCategoryId() {
        // This is independent of the productPrimaryCategoryId kept in DeliveryInformationDetail.
        return productPrimaryCategoryId;
    }

    /**
     * Gets the type of the item, like ORDERITEM or ORDERDELIVERY.
     * 
     * @return the type
     */
    public int getType() {
        // Starts as 0, which matches neither ORDERITEM (1) nor ORDERDELIVERY (2) until setType is
        // called.
        return type;
    }

    /**
     * Gets the value true if the cart item is a single product.
     * 
     * @return the checks if is single cart item
     */
    public boolean isSingleCartItem() {
        // Starts as false until setSingleCartItem is called.
        return isSingleCartItem;
    }

    /**
     * Sets the cart item index.
     * 
     * @param cartItemIndex
     *            the new cart item index
     */
    public void setCartItemIndex(int cartItemIndex) {
        this.cartItemIndex = cartItemIndex;
    }

    /**
     * Sets the cart name.
     * 
     * @param cartName
     *            the new cart name
     */
    public void setCartName(String cartName) {
        this.cartName = cartName;
    }

    /**
     * Sets the delivery information.
     * 
     * @param deliveryInformationDetail
     *            the new delivery information
     */
    public void setDeliveryInformationDetail(DeliveryInformationDetail deliveryInformationDetail) {
        this.deliveryInformationDetail = deliveryInformationDetail;
    }

    /**
     * Sets the delivery product detail.
     * 
     * @param deliveryProductDetail
     *            the new delivery product detail
     */
    public void setDeliveryProductDetail(DeliveryProductDetail deliveryProductDetail) {
        this.deliveryProductDetail = deliveryProductDetail;
    }

    /**
     * Sets the product primary category id.
     * 
     * @param productPrimaryCategoryId
     *            the new product primary category id
     */
    public void setProductPrimaryCategoryId(String productPrimaryCategoryId) {
        this.productPrimaryCategoryId = productPrimaryCategoryId;
    }

    /**
     * Sets the value true if the cart item is a single product.
     * 
     * @param isSingleCartItem
     *            the new single cart item
     */
    public void setSingleCartItem(boolean isSingleCartItem) {
        this.isSingleCartItem = isSingleCartItem;
    }

    /**
     * Method used to set the type of product cart item.
     * 
     * @param type
     *            the new type
     */
    public void setType(int type) {
        // Any int is stored. Nothing restricts it to ORDERITEM or ORDERDELIVERY.
        this.type = type;
    }

}
