/*
 * Parses a product listing response into a GiftListDetail with filters, sort options and product
 * summaries, and writes list metadata into the shared GlobalVariable singleton. When "data" is
 * present, Parse stores the catalog id, locality, category and the view and complete sizes in the
 * filter option and clears its error flag. A missing "data" object or any exception sets the flag
 * instead. The result gets facet filters and price range filters in one list, then four fixed sort
 * options, then one ProductDetail per product result. Because mResult is filled step by step, a
 * failure partway leaves the sections set before it in place.
 */
package ae.norbevik;

import ae.brisarex.AppsConstant;
import ae.obritor.FilterOptionDetail;
import ae.obritor.GiftListDetail;
import ae.obritor.KeyValueObject;
import ae.obritor.ProductDetail;
import ae.beldelix.Logger;
import ae.talrero.GlobalVariable;

import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductListParser extends BaseParser {

	private String response = "";
	/**
	 * Built in place by Parse and returned even when parsing fails, so it can hold only some
	 * sections.
	 */
	private GiftListDetail mResult = new GiftListDetail();

	/**
	 * Constructor
	 */

	public ProductListParser(String jsonString) {
		this.response = jsonString;
	}

	/** Method which is used to Parse the JSON response. */
	public GiftListDetail Parse() {

		try {
			JSONObject jobj = new JSONObject(response);
			JSONObject data = null;
			if (jobj.has("data")) {

				data = parseJSONObject(jobj, "data");

				String catalogId = parseString(data, "catalogId");

				// A missing catalog id defaults to "uae", which ProductDetailParser upper-cases
				// and maps to "ARE" when a product has no country id of its own.
				if (TextUtils.isEmpty(catalogId)) {
					catalogId = "uae";
				}

				String localityName = parseString(data, "localityname");

				if (!TextUtils.isEmpty(localityName)) {
					GlobalVariable.getInstance().getFilterOption().setLocalityname(localityName);
				}

				GlobalVariable.getInstance().getFilterOption().setCatalogId(catalogId);

				// Both sizes are stored under the GlobalVariable.PRODUCT key.
				GlobalVariable.getInstance().setViewSize(GlobalVariable.PRODUCT, parseInt(data, "viewSize"));
				GlobalVariable.getInstance().setCompleteSize(GlobalVariable.PRODUCT, parseInt(data, "listSize"));

				GlobalVariable.getInstance().getFilterOption().setHasError(false);

				String catName = parseString(data, "productCategoryName");

				// A category name already in the filter option is kept; the response name only
				// fills an empty one.
				if (!TextUtils.isEmpty(catName) && TextUtils.isEmpty(GlobalVariable.getInstance().getFilterOption().getCategoryName())) {
					GlobalVariable.getInstance().getFilterOption().setCategoryName(catName);
				}

				// Unlike the name, the category id is overwritten on every successful response,
				// and ProductDetailParser takes it as the product category.
				GlobalVariable.getInstance().getFilterOption().setCategoryId(parseString(data, "productCategoryId"));

				mResult.setNoResultsFound(parseBoolean(data, "noResultsFound"));

				// 1. bind facet filter

				JSONArray facetArray = parseJSONArray(data, "facetFieldTagOptions");

				ArrayList<FilterOptionDetail> filters = new ArrayList<FilterOptionDetail>();

				// Each facet becomes one FilterOptionDetail whose options are grouped by
				// parentTypeId, keeping response order inside each group.
				for (int index = 0; index < facetArray.length(); index++) {
					JSONObject fin = facetArray.getJSONObject(index);
					FilterOptionDetail temp = new FilterOptionDetail();
					temp.setFilterFacetField(parseString(fin, "filterFacetField"));
					temp.setFilterName(parseString(fin, "filterName"));
					JSONArray fin2 = parseJSONArray(fin, "filterOptions");
					HashMap<String, ArrayList<KeyValueObject>> hm = new HashMap<String, ArrayList<KeyValueObject>>();
					for (int index2 = 0; index2 < fin2.length(); index2++) {
						ArrayList<KeyValueObject> keyVal = null;
						JSONObject ins = fin2.getJSONObject(index2);
						keyVal = new ArrayList<KeyValueObject>();
						String parentTypeId = parseString(ins, "parentTypeId");
						// Appends to this parentTypeId's existing group or starts a new one.
						// Example: options with parentTypeId A, B, A give A -> [first, third] and
						// B -> [second].
						if (hm.containsKey(parentTypeId))
							keyVal = hm.get(parentTypeId);
						if (keyVal == null) {
							keyVal = new ArrayList<KeyValueObject>();
						}
						KeyValueObject newObj = new KeyValueObject();
						newObj.setKey(parseString(ins, "value"));
						newObj.setValue(parseString(ins, "text"));
						keyVal.add(newObj);
						hm.put(parentTypeId, keyVal);
					}
					temp.setFilterOptions(hm);
					filters.add(temp);
				}

				// 2. bind range filter

				JSONArray rangeArray = parseJSONArray(data, "facetRangeOptions");

				// Range filters are added to the same list after the facet filters, with every
				// option grouped under the single key "PRICE_AED".
				for (int index = 0; index < rangeArray.length(); index++) {
					JSONObject fin = rangeArray.getJSONObject(index);
					FilterOptionDetail temp = new FilterOptionDetail();
					temp.setFilterFacetField(parseString(fin, "filterFacetField"));
					temp.setFilterName(parseString(fin, "filterName"));
					JSONArray fin2 = parseJSONArray(fin, "filterOptions");
					String text = "";
					HashMap<String, ArrayList<KeyValueObject>> hm = new HashMap<String, ArrayList<KeyValueObject>>();
					for (int index2 = 0; index2 < fin2.length(); index2++) {
						ArrayList<KeyValueObject> keyVal = null;
						JSONObject ins = fin2.getJSONObject(index2);
						keyVal = new ArrayList<KeyValueObject>();
						String parentTypeId = "PRICE_AED";
						if (hm.containsKey(parentTypeId))
							keyVal = hm.get(parentTypeId);
						if (keyVal == null) {
							keyVal = new ArrayList<KeyValueObject>();
						}
						KeyValueObject newObj = new KeyValueObject();
						newObj.setKey(parseString(ins, "value"));
						// A start of "0" gives "Below <currency> <end> (<count>)", and an end of
						// "*" gives "<currency> <start> And Above (<count>)". Any other range
						// shows only its start. Example: start 100, end 200, count 5 gives
						// "<currency> 100 + (5)".
						if (parseString(ins, "priceStart").equalsIgnoreCase("0")) {
							text = "Below " + AppsConstant.currencyCode + " " + parseString(ins, "priceEnd") + " (" + parseString(ins, "count") + ")";
						}
						else {
							if (parseString(ins, "priceEnd").equalsIgnoreCase("*"))
								text = AppsConstant.currencyCode + " " + parseString(ins, "priceStart") + " And Above (" + parseString(ins, "count") + ")";
							else
								text = AppsConstant.currencyCode + " " + parseString(ins, "priceStart") + " + (" + parseString(ins, "count") + ")";
						}
						newObj.setValue(text);
						keyVal.add(newObj);
						hm.put(parentTypeId, keyVal);
					}
					temp.setFilterOptions(hm);
					filters.add(temp);
				}
				mResult.setFiltersOption(filters);
				// 3. bind sort options

				String[] sortName = {"Recommended", "New", "Price: Low to High", "Price: High to Low"};
				// Sort keys and labels are paired by index, so both arrays must keep the same
				// length and order.
				String[] sortValue = {"SEQUENCE_NUM_flowers/mothers-day|ASC", "CREATED_STAMP|DESC", "PRICE_AED|ASC", "PRICE_AED|DESC"};

				ArrayList<KeyValueObject> sList = new ArrayList<KeyValueObject>();
				for (int index = 0; index < sortName.length; index++) {

					KeyValueObject temp = new KeyValueObject();
					temp.setKey(sortValue[index]);
					temp.setValue(sortName[index]);
					sList.add(temp);
				}
				mResult.setSortsOption(sList);

				// Extract Product List

				JSONArray result = parseJSONArray(data, "productResults");

				ArrayList<ProductDetail> details = new ArrayList<ProductDetail>();
				// getJSONObject throws if a product lacks "price" or "productImage". That aborts
				// the parse into the catch, and none of this call's products are stored, because
				// the list is set only after the loop.
				for (int index = 0; index < result.length(); index++) {
					JSONObject obj = result.getJSONObject(index);

					JSONObject price = obj.getJSONObject("price");
					JSONObject productImage = obj.getJSONObject("productImage");
					JSONArray salesCountInfo = parseJSONArray(obj, "viewSalesCountInfo");

					ProductDetail temp = new ProductDetail();
					temp.setEarliestDate(parseString(obj, "earliestDate"));
					temp.setEarliestDay(parseString(obj, "eariestDay"));
					temp.setPrice(parseString(price, "price"));
					temp.setPos(parseInt(obj, "pos"));
					temp.setCurrencyUsed(parseString(price, "currencyUsed"));
					// viewSalesCountInfo is read by position: index 0 is the view count and index
					// 1 is the sales count.
					temp.setProductSale(parseInt(salesCountInfo, 1));
					temp.setProductView(parseInt(salesCountInfo, 0));
					temp.setListPrice(parseString(price, "listPrice"));
					temp.setProductId(parseString(obj, "productId"));
					temp.setImgAltText(parseString(productImage, "alt"));
					temp.setImgPath(parseString(productImage, "path"));
					temp.setProductName(parseString(obj, "productName"));
					details.add(temp);
				}
				mResult.setProductDetails(details);
			}
			else {
				GlobalVariable.getInstance().getFilterOption().setHasError(true);

			}
		}
		catch (Exception e) {
			// After the failure is logged and reported, the shared filter option is flagged as
			// errored and mResult is returned with whatever was set before it.
			GlobalVariable.getInstance().getFilterOption().setHasError(true);
			Logger.e("Log", e);
			Crashlytics.log(1, ProductListParser.class.getName(), "Error while reading response JSON from response parser" + response);
			Crashlytics.logException(e);
		}

		return mResult;
	}
}
