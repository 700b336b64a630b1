/*
 * Turns a JSON category response into a three-level tree of CategoryDetails. Each entry of
 * data.CATEGORY_LIST becomes a top-level item, its childCategoryLists become second-level items,
 * and their childCategoryLists become third-level items. Nested loops attach each child list to
 * its parent through setSubCategories. Names are HTML-decoded at every level, but only the third
 * level is filtered by ignoredOnMenu. JSON errors are logged to Logger and Crashlytics rather than
 * thrown.
 */
package ae.norbevik;

import ae.obritor.CategoryDetails;
import ae.beldelix.Logger;
import ae.beldelix.StringUtils;

import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryListParser extends BaseParser{
	
	private String response = "";
	/**
	 * Holds the top-level items. Parse appends to this field, so calling Parse twice on one
	 * instance repeats every entry.
	 */
	private ArrayList<CategoryDetails> mResults = new ArrayList<>();

	public CategoryListParser(String response) {
		this.response = response;
	}
	
	public ArrayList<CategoryDetails> Parse() {
		try {
			JSONObject jobject = new JSONObject(response);
			JSONObject dataObject = parseJSONObject(jobject, "data");
			JSONArray resultsArray = parseJSONArray(dataObject, "CATEGORY_LIST");
			for (int i = 0; i < resultsArray.length(); i++) {
				JSONObject resultObject = resultsArray.getJSONObject(i);
				CategoryDetails detail = new CategoryDetails();

				detail.setCategoryId(parseString(resultObject, "productCategoryId"));
				detail.setCategoryDescription(StringUtils.htmlDecode(parseString(resultObject, "categoryName")));
				// The item is added before its children are read. If a later JSONException is
				// caught, the returned list still holds this item, possibly without subcategories.
				mResults.add(detail);

				JSONArray subArray = parseJSONArray(resultObject, "childCategoryLists");

				List<CategoryDetails> subCateogies = new ArrayList<CategoryDetails>();

				for(int j=0; j<subArray.length(); j++) {
					JSONObject subObject = subArray.getJSONObject(j);
					CategoryDetails subDetail = new CategoryDetails();

					subDetail.setCategoryId(parseString(subObject, "productCategoryId"));
					subDetail.setCategoryDescription(StringUtils.htmlDecode(parseString(subObject, "categoryName")));
					subCateogies.add(subDetail);

					// The third level is read as a string with getString and then re-parsed as a
					// JSONArray. A missing or non-array value throws JSONException, which ends the
					// whole parse.
					JSONArray internalArray = new JSONArray(subObject.getString("childCategoryLists"));

					ArrayList<CategoryDetails> inCategories = new ArrayList<CategoryDetails>();

					for(int k=0; k<internalArray.length(); k++) {
						JSONObject insObj = internalArray.getJSONObject(k);

						CategoryDetails insData = new CategoryDetails();

						insData.setCategoryId(parseString(insObj, "productCategoryId"));
						insData.setCategoryDescription(StringUtils.htmlDecode(parseString(insObj, "categoryName")));

						if(!parseBoolean(insObj, "ignoredOnMenu")) {
							inCategories.add(insData);
						}
					}

					subDetail.setSubCategories(inCategories);
				}

				detail.setSubCategories(subCateogies);
			}
		} catch (JSONException e) {
			Logger.e("Log", e);
			Crashlytics.log(1, "" + CategoryListParser.class.getName(),"Error while reading response JSON from response parser" + response);
			Crashlytics.logException(e);
		}
		return mResults;
	}
	
}
