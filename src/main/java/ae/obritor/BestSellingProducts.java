/*
 * Describes one list entry that productType marks as a category, subcategory or product, using the
 * codes 0, 1 and 2.
 */
package ae.obritor;

public class BestSellingProducts {
	/**
	 * Static but not final, so these codes can be reassigned at run time.
	 */
	static public int CATGORY = 0, SUBCATEGORY = 1, PRODUCT = 2;
	/**
	 * Starts at 0, the CATGORY code, until setProductType is called.
	 */
	private int productType = 0;
	private String productImageURL = "", ProductCategryId = "", ProductName = "";
	/**
	 * Starts as an empty ProductDetail, so getProductDetails returns non-null unless null is set;
	 * the field is also public.
	 */
	public ProductDetail productDetails = new ProductDetail();

	public String getProductCategryId() {
		return ProductCategryId;
	}

	public ProductDetail getProductDetails() {
		return productDetails;
	}

	public String getProductImageURL() {
		return productImageURL;
	}

	public String getProductName() {
		return ProductName;
	}

	public int getProductType() {
		return productType;
	}

	public void setProductCategryId(String productCategryId) {
		ProductCategryId = productCategryId;
	}

	public void setProductDetails(ProductDetail productDetails) {
		this.productDetails = productDetails;
	}

	public void setProductImageURL(String productImageURL) {
		this.productImageURL = productImageURL;
	}

	public void setProductName(String productName) {
		ProductName = productName;
	}

	public void setProductType(int productType) {
		this.productType = productType;
	}
}
