/*
 * Flattens a nested category response into one list whose entries are tagged as category,
 * subcategory or product rows. Parse walks the top-level data array. A category with child
 * categories contributes its own row, each child contributes a subcategory row, and each product
 * under a child's productListing becomes a product row. That product row carries the child's id
 * and name plus a ProductDetail. No status is checked, and any exception returns null.
 */
package ae.norbevik;

import ae.obritor.BestSellingProducts;
import ae.obritor.ProductDetail;
import ae.beldelix.Logger;

import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BestSellingListParser extends BaseParser {

    private String response = "";
    private ArrayList<BestSellingProducts> mResults = new ArrayList<>();

    public BestSellingListParser(String response) {
        this.response = response;
    }

    public ArrayList<BestSellingProducts> Parse() {
        try {
            JSONObject holderJSONObject = new JSONObject(response);

            JSONArray mArrayCategory = parseJSONArray(holderJSONObject, "data");

            for (int i = 0; i < mArrayCategory.length(); i++) {
                holderJSONObject = mArrayCategory.getJSONObject(i);
                BestSellingProducts bestSellingProducts = new BestSellingProducts();
                bestSellingProducts.setProductCategryId(parseString(holderJSONObject, "categoryId"));
                bestSellingProducts.setProductImageURL(parseString(holderJSONObject, "imageUrl"));
                bestSellingProducts.setProductType(BestSellingProducts.CATGORY);

                JSONArray mCategoryviewArray = parseJSONArray(holderJSONObject, "childCategorySummaryList");

                // Categories with no children are dropped entirely, and the first category's own
                // row is never added. For example, data [A with child a1 holding two products, B
                // with child b1 and no productListing] gives: a1 subcategory, two a1 product rows,
                // B category, b1 subcategory.
                if (mCategoryviewArray != null && mCategoryviewArray.length() > 0) {
                    if (i > 0) {
                        mResults.add(bestSellingProducts);
                    }
                    for (int j = 0; j < mCategoryviewArray.length(); j++) {
                        bestSellingProducts = new BestSellingProducts();
                        JSONObject mCategoryviewholderJSONObject = mCategoryviewArray.getJSONObject(j);
                        bestSellingProducts.setProductCategryId(parseString(mCategoryviewholderJSONObject, "childCategoryId"));
                        bestSellingProducts.setProductImageURL(parseString(mCategoryviewholderJSONObject, "childCategoryBannerUrl"));
                        bestSellingProducts.setProductName(parseString(mCategoryviewholderJSONObject, "childCategoryName"));
                        bestSellingProducts.setProductType(BestSellingProducts.SUBCATEGORY);
                        // Added before the loop over its products, so each subcategory row comes
                        // just ahead of its own product rows.
                        mResults.add(bestSellingProducts);
                        if (mCategoryviewholderJSONObject.has("productListing")) {
                            JSONArray mCategoryArray = parseJSONArray(mCategoryviewholderJSONObject, "productListing");
                            for (int k = 0; k < mCategoryArray.length(); k++) {
                                // Reassigns holderJSONObject for each product. The outer loop sets
                                // it again at the start of each category, so the next category
                                // still reads its own object.
                                holderJSONObject = mCategoryArray.getJSONObject(k);
                                ProductDetail productDetail = new ProductDetail();
                                productDetail.setEarliestDate(parseString(holderJSONObject, "earliestDate"));
                                productDetail.setEarliestDay(parseString(holderJSONObject, "eariestDay"));
                                productDetail.setPos(parseInt(holderJSONObject, "pos"));

                                // A missing price object leaves the price, currency and list price
                                // as empty strings.
                                JSONObject jsonPrice = parseJSONObject(holderJSONObject, "price");
                                productDetail.setPrice(parseString(jsonPrice, "price"));
                                productDetail.setCurrencyUsed(parseString(jsonPrice, "currencyUsed"));

                                // viewSalesCountInfo is read by position: element 0 is the view
                                // count and element 1 the sale count. A shorter array gives 0 for
                                // whichever element is absent.
                                JSONArray productSale = parseJSONArray(holderJSONObject, "viewSalesCountInfo");
                                productDetail.setProductSale(parseInt(productSale, 1));
                                productDetail.setProductView(parseInt(productSale, 0));

                                productDetail.setListPrice(parseString(jsonPrice, "listPrice"));

                                productDetail.setProductId(parseString(holderJSONObject, "productId"));

                                JSONObject jsonStatus = parseJSONObject(holderJSONObject, "productImage");
                                productDetail.setImgAltText(parseString(jsonStatus, "alt"));
                                productDetail.setImgPath(parseString(jsonStatus, "path"));

                                productDetail.setProductName(parseString(holderJSONObject, "productName"));

                                // Each product row copies the child category's id and name from
                                // the enclosing child object, not from the product itself.
                                BestSellingProducts mAreCategoryviewProduct = new BestSellingProducts();
                                mAreCategoryviewProduct.setProductCategryId(parseString(mCategoryviewholderJSONObject, "childCategoryId"));
                                mAreCategoryviewProduct.setProductName(parseString(mCategoryviewholderJSONObject, "childCategoryName"));
                                mAreCategoryviewProduct.setProductType(BestSellingProducts.PRODUCT);
                                mAreCategoryviewProduct.setProductDetails(productDetail);

                                mResults.add(mAreCategoryviewProduct);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            mResults = null;
            Logger.e("Log", e);
            Crashlytics.log(1, BestSellingListParser.class.getName(),"Error while reading response JSON from response parser" + response);
        Crashlytics.logException(e);
}
        return mResults;
    }
}
