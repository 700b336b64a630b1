package ae.obritor;

/**
 * One product line of an order: an ordered product or one of its add-ons. Filled by
 * OrderDetailParser and FetchOrderSummaryCartItemsParser; shown by the order summary and thank-you
 * screens and reported to analytics. Strings stay null and numbers 0 until set.
 */
public class OrderProductDetail {
	private String productId;
	private String baseProductId;
	private String skuId;
	private String productName;
	private String largeImageUrl;
	private String featureSet;
	private String productCategoryId;
	private String primaryProductCategoryId;
	private double price;
	private int quantity;

	/**
	 * The product's features joined with ", ", e.g. "Red, Large"; empty or null when there are none.
	 */
	public String getFeatureSet() {
		return featureSet;
	}

	public String getLargeImageUrl() {
		return largeImageUrl;
	}

	/**
	 * The amount the server sends for this line: an order item's "price", a cart line's
	 * "itemSubTotal".
	 */
	public double getPrice() {
		return price;
	}

	public String getProductCategoryId() {
		return productCategoryId;
	}

	public String getProductId() {
		return productId;
	}

	public String getProductName() {
		return productName;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setBaseProductId(String baseProductId) {
		this.baseProductId = baseProductId;
	}

	public void setFeatureSet(String featureSet) {
		this.featureSet = featureSet;
	}

	public void setLargeImageUrl(String largeImageUrl) {
		this.largeImageUrl = largeImageUrl;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public void setPrimaryProductCategoryId(String primaryProductCategoryId) {
		this.primaryProductCategoryId = primaryProductCategoryId;
	}

	public void setProductCategoryId(String productCategoryId) {
		this.productCategoryId = productCategoryId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public void setSkuId(String skuId) {
		this.skuId = skuId;
	}
}
