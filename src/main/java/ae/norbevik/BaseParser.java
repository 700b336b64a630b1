/*
 * Shared JSON reading helpers for the response parsers. The getters return a default when the
 * object is null or the key is missing: null for objects, an empty array, an empty string, 0 or
 * false. A value not held in the expected Java type is read as text and converted, through
 * StringUtils for numbers and booleans. getOrderAmountDetails turns a PriceDetail into labelled
 * amount rows.
 */
package ae.norbevik;

import ae.obritor.KeyValueObject;
import ae.obritor.PriceDetail;
import ae.beldelix.StringUtils;

import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseParser {

	public BaseParser() {

	}

	/**
	 * Accepts a nested object or a string holding JSON. A string that is not valid JSON throws.
	 * Returns null when json is null or the key is absent or null.
	 */
	public JSONObject parseJSONObject(JSONObject json, String key)
			throws JSONException {
		JSONObject obj = null;

		if (json != null && json.has(key) && !json.isNull(key)) {
			if (json.get(key) instanceof JSONObject) {
				obj = json.getJSONObject(key);
			} else {
				obj = new JSONObject(json.getString(key));
			}
		}

		return obj;
	}

	/**
	 * Never returns null. A missing key gives an empty array. A value that cannot be read as an
	 * array, such as a JSON null, is logged with the key and the whole object and replaced by an
	 * empty array.
	 */
	protected JSONArray parseJSONArray(JSONObject json, String key) {
		JSONArray obj = new JSONArray();
		if (json != null) {
			try {
				if (json.has(key)) {
					if (json.get(key) instanceof JSONArray) {
						obj = json.getJSONArray(key);
					} else {
						obj = new JSONArray(json.getString(key));
					}
				}
			} catch (JSONException e) {
				obj = new JSONArray();
				StringBuilder builder = new StringBuilder();
				builder.append("Key :");
				builder.append(key);
				builder.append("Value : ");
				builder.append(json.toString());
				Crashlytics.log(1,getClass().getName(),"Error while reading response JSON from response parser" + builder.toString());
				 Crashlytics.logException(e);
			}
		}
		return obj;
	}

	public String parseString(JSONObject json, String key)
			throws JSONException {
		// Missing keys, empty values and the text null in any letter case all come back as an
		// empty string, so callers never receive null. getString gives the text of a non-string
		// value, for example 5 becomes "5".
		String obj = "";
		if (json != null && json.has(key)) {
			obj = json.getString(key);
		}

		if (TextUtils.isEmpty(obj) || obj.equalsIgnoreCase("null")) {
			obj = "";
		}

		return obj;
	}

	protected int parseInt(JSONObject json, String key) throws JSONException {
		int value = 0;
		if (json != null && json.has(key)) {
			// Only values held as Integer are read directly. Other values, including decimals and
			// strings such as "3", are converted from their text by StringUtils.getInt.
			if (json.get(key) instanceof Integer) {
				value = json.getInt(key);
			} else {
				value = StringUtils.getInt(json.getString(key));
			}
		}
		return value;
	}

	protected int parseInt(JSONArray json, int position) throws JSONException {
		int value = 0;
		// An index at or past the end returns 0 instead of throwing. For example, a one-element
		// viewSalesCountInfo array gives 0 for position 1.
		if (json != null && json.length() > position) {
			if (json.get(position) instanceof Integer) {
				value = json.getInt(position);
			} else {
				value = StringUtils.getInt(json.getString(position));
			}
		}
		return value;
	}

	protected double parseDouble(JSONObject json, String key)
			throws JSONException {
		double value = 0;
		if (json != null && json.has(key)) {
			// A whole number such as 5 is held as Integer, not Double, so it is converted from its
			// text by StringUtils.getDouble.
			if (json.get(key) instanceof Double) {
				value = json.getDouble(key);
			} else {
				value = StringUtils.getDouble(json.getString(key));
			}
		}
		return value;
	}

	protected boolean parseBoolean(JSONObject json, String key)
			throws JSONException {
		boolean value = false;
		if (json != null && json.has(key)) {
			if (json.get(key) instanceof Boolean) {
				value = json.getBoolean(key);
			} else {
				value = StringUtils.getBoolean(json.getString(key));
			}
		}
		return value;
	}

	protected long parseLong(JSONObject json, String key) throws JSONException {
		long value = 0;
		if (json != null && json.has(key)) {
			// Numbers that fit in an int are held as Integer rather than Long, so they also go
			// through StringUtils.getLong on their text.
			if (json.get(key) instanceof Long) {
				value = json.getLong(key);
			} else {
				value = StringUtils.getLong(json.getString(key));
			}
		}
		return value;
	}

    /**
     * Rows come out in a fixed order: Subtotal, Discount and Shipping, then Total last only when
     * show is true. The list therefore has three or four entries.
     */
    protected ArrayList<KeyValueObject> getOrderAmountDetails(PriceDetail orderDetailsHolder, boolean show) {
        ArrayList<KeyValueObject> array = new ArrayList<KeyValueObject>();

        KeyValueObject keyValueObject = new KeyValueObject();
        keyValueObject.setKey("Subtotal");
        keyValueObject.setValue(orderDetailsHolder.getOrderSubTotal());
        array.add(keyValueObject);

        keyValueObject = new KeyValueObject();
        keyValueObject.setKey("Discount");
        keyValueObject.setValue(orderDetailsHolder.getTotalDiscountAmount());
        array.add(keyValueObject);

        keyValueObject = new KeyValueObject();
        keyValueObject.setKey("Shipping");
        keyValueObject.setValue(orderDetailsHolder.getOrderShippingTotal());
        array.add(keyValueObject);

        if (show) {
            keyValueObject = new KeyValueObject();
            keyValueObject.setKey("Total");
            keyValueObject.setValue(orderDetailsHolder.getOrderGrandTotal());
            array.add(keyValueObject);
        }
        return array;
    }
}
