/*
 * Turns a product detail JSON response into a GiftDetail that also carries a map of its variants.
 * Parse reads the "data" object and builds the main product with buildProductDetail. It then walks
 * "listOfVariants" with getVariant, which recurses into nested sub-variant lists and builds one
 * GiftDetail per leaf. getVariant reads the main product's id and description from mResults and
 * writes back the feature path and variant type of the matching leaf, so Parse must assign
 * mResults first. The country and category fall back to, or come from, the shared GlobalVariable
 * filter option.
 */
package ae.norbevik;

import ae.obritor.GiftDetail;
import ae.beldelix.Logger;
import ae.talrero.GlobalVariable;

import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductDetailParser extends BaseParser {

	/**
	 * Raw JSON text from the constructor; it is also appended to every error log message.
	 */
	String response = "";
	/**
	 * Holds the main product; Parse replaces it, and getVariant reads and updates it during the
	 * variant walk.
	 */
	private GiftDetail mResults = new GiftDetail();

	/**
	 * Constructor
	 */
	public ProductDetailParser(String jsonString) {
		this.response = jsonString;

	}

	/**
	 * Copies one JSON product object into a new GiftDetail. An empty baseProdId means the object
	 * is itself the base product, so its own productId becomes the base id. On a JSONException the
	 * error is logged and the partly filled detail is still returned.
	 */
	private GiftDetail buildProductDetail(JSONObject Jobj, String baseProdId) {
		GiftDetail results = new GiftDetail();
		try {
			results.setCareInstructions(parseString(Jobj, "careInstructionsContent"));
			results.setDeliveryInfo(parseString(Jobj, "deliveryInfoContent"));

			String countryGeoId = parseString(Jobj, "countryGeoId");

			// fall back to the current catalog, mapping UAE to the ARE geo id
			if (TextUtils.isEmpty(countryGeoId)) {
				// Example: catalog id "uae" becomes "UAE", which the next check maps to "ARE". An
				// absent catalog id or the text "null" also ends as "ARE".
				if (!TextUtils.isEmpty(GlobalVariable.getInstance().getFilterOption().getCatalogId())) {
					countryGeoId = GlobalVariable.getInstance().getFilterOption().getCatalogId().toUpperCase();
				}

				if (TextUtils.isEmpty(countryGeoId)
						|| countryGeoId.equalsIgnoreCase("null")
						|| countryGeoId.equalsIgnoreCase("UAE")) {
					countryGeoId = "ARE";
				}
			}

			String category = "";
			// The category never comes from the JSON, only from the shared filter option, with
			// "gift" used when that is empty.
			if (!TextUtils.isEmpty(GlobalVariable.getInstance().getFilterOption().getCategoryId())) {
				category = GlobalVariable.getInstance().getFilterOption().getCategoryId();
			}
			else {
				category = "gift";
			}

			if (TextUtils.isEmpty(category)) {
				category = "gift";
			}

			results.setProductCategoryId(category);

			results.setCountryGeoId(countryGeoId);

			results.setDefaultprice(parseInt(Jobj, "defaultPrice"));

			results.setPersonalizableImage(parseBoolean(Jobj, "isPersonalizableImage"));

			results.setPersonalizableText(parseBoolean(Jobj, "isPersonalizableText"));

			results.setPersonalized(parseBoolean(Jobj, "isPersonalizedProduct"));

			results.setDescription(parseString(Jobj, "longDescription"));
			results.setFeatureDesc(parseString(Jobj, "featureDesc"));
			results.setLargeImageUrl(parseString(Jobj, "largeImageUrl"));

			results.setPrice(parseInt(Jobj, "price"));

			results.setListPrice(parseInt(Jobj, "listPrice"));

			results.setPrimaryProductCategoryId(parseString(Jobj, "primaryProductCategoryId"));

			results.setProdCatalogId(parseString(Jobj, "prodCatalogId"));

			results.setProductId(parseString(Jobj, "productId"));

			results.setBaseProductId(TextUtils.isEmpty(baseProdId) ? results.getProductId() : baseProdId);

			results.setProductName(parseString(Jobj, "productName"));

			results.setSkuCode(parseString(Jobj, "skuCode"));
			results.setVideoUrl(parseString(Jobj, "videoUrl"));

			results.setRakhiProduct(parseBoolean(Jobj, "rakhiProduct"));
			results.setOccassionUrl(parseString(Jobj, "occassionUrl"));
			results.setOccassionMessage(parseString(Jobj, "occassionMessage"));
			results.setSmallImageUrl(parseString(Jobj, "smallImageUrl"));
			results.setIsSubVariantExist(parseString(Jobj, "isSubVariantExist"));
			results.setVarientType(parseString(Jobj, "variantType"));

			// When there is no surge object, the three surge fields are set to empty strings
			// rather than left unset.
			JSONObject priceSurgeDetails = parseJSONObject(Jobj, "priceSurgeDetails");
			if (priceSurgeDetails != null) {
				results.setEventDates(parseString(priceSurgeDetails, "eventDates"));
				results.setLegendMessage(parseString(priceSurgeDetails, "legendMessage"));
				results.setNotificationMessage(parseString(priceSurgeDetails, "notificationMessage"));
			}
			else {
				results.setEventDates("");
				results.setLegendMessage("");
				results.setNotificationMessage("");
			}

		}
		catch (JSONException e) {
			Logger.e(ProductDetailParser.class.getName() + "Error while reading response JSON of selected product of category page" + response, e);
		}

		return results;
	}

	/**
	 * Flattens a variant tree into a map keyed by the pipe-joined featureDesc path, in insertion
	 * order. type and desc carry the path of the parents. isSubVar marks that this list hangs off
	 * the first entry at every level above. A JSONException stops the walk and returns what was
	 * collected so far.
	 */
	private Map<String, GiftDetail> getVariant(JSONArray listVariants, String type, String desc, boolean isSubVar) {
		Map<String, GiftDetail> listResult = new LinkedHashMap<String, GiftDetail>();
		try {
			for (int i = 0; i < listVariants.length(); i++) {
				JSONObject variant = listVariants.getJSONObject(i);
				// Example: desc "Red" and featureDesc "Large" give the key "Red|Large"; at the top
				// level desc is empty, so the key is just "Large".
				String str = TextUtils.isEmpty(desc) ? "" : desc + "|";
				String new_desc = str + parseString(variant, "featureDesc");

				JSONArray listOfSubVariants = parseJSONArray(variant, "listOfSubVariants");

				if (listOfSubVariants != null && listOfSubVariants.length() > 0) {
					// collect the sub-variants recursively
					String tmpType = type + "|" + parseString(variant, "variantType");
					Map<String, GiftDetail> subVariant = getVariant(listOfSubVariants, tmpType, new_desc,
							(i == 0 && isSubVar));
					listResult.putAll(subVariant);
				}
				else {
					// leaf variant
					GiftDetail cur_prod = buildProductDetail(variant, mResults.getProductId());
					// The main product gets this leaf's path and type chain when the leaf is the
					// first-entry leaf or its description matches the main product's; a later
					// match overwrites an earlier one.
					if ((i == 0 && isSubVar) ||
							cur_prod.getDescription().equalsIgnoreCase(mResults.getDescription())) {
						mResults.setFeatureDesc(new_desc);
						mResults.setVarientType(type);
					}
					// A repeated path replaces the earlier leaf but keeps that key's original
					// position in the LinkedHashMap.
					listResult.put(new_desc, cur_prod);
				}
			}
		}
		catch (JSONException e) {
			Logger.e(ProductDetailParser.class.getName() + "Error while reading response JSON of selected product of category page" + response, e);
		}
		return listResult;
	}

	/** Method which is used to Parse the JSON response. */
	public GiftDetail Parse() {
		// Any exception, including a missing "data" object, is logged and the current mResults is
		// returned, possibly the empty initial detail or a main product without variants.
		try {
			JSONObject jobj = new JSONObject(response);
			JSONObject jsonData = parseJSONObject(jobj, "data");
			mResults = buildProductDetail(jsonData, "");
			// Cleared so that it only holds a path when getVariant finds a matching leaf.
			mResults.setFeatureDesc("");
			Map<String, GiftDetail> listResult = new LinkedHashMap<String, GiftDetail>();

			JSONArray listVariants = parseJSONArray(jsonData, "listOfVariants");

			if (listVariants != null && listVariants.length() > 0) {
				// The main product's own variantType seeds the type chain.
				Map<String, GiftDetail> variants = getVariant(listVariants, mResults.getVarientType(), "", true);
				listResult.putAll(variants);
			}

			mResults.setListVariants(listResult);
		}
		catch (Exception e) {
			Logger.e(ProductDetailParser.class.getName() + "Error while reading response JSON from response parser" + response, e);
		}

		return mResults;
	}
}
