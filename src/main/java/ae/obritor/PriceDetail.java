/*
 * Holds an order's money amounts as strings (shipping, discount, grand total, subtotal, tax total,
 * tax percent, exclusive tax) plus a promo code and a list of KeyValueObject price rows. Each
 * amount getter turns a null or empty value into "0" and the promo code getter turns null, empty
 * or the text "null" into "", while setters store whatever they receive without checks.
 */
package ae.obritor;

import android.text.TextUtils;

import java.util.ArrayList;

public class PriceDetail
{
	private String orderShippingTotal = "0";
	private String totalDiscountAmount = "0";
	private String orderGrandTotal = "0";
	private String orderSubTotal = "0";
	private String orderTaxTotal = "0";
	private String promoCode = "";
	private String orderTaxPercent = "0";
	private String exclusiveTaxAmount = "0";
	/**
	 * Unlike the string fields, this list has no getter fallback: it is null only if setPrices was
	 * given null.
	 */
	private ArrayList<KeyValueObject> prices = new ArrayList<>();


	//getters
	public String getExclusiveTaxAmount()
	{
		// TextUtils.isEmpty is true for both null and "", so setExclusiveTaxAmount(null) and
		// setExclusiveTaxAmount("") both read back as "0"; a value such as " " is returned
		// unchanged.
		if(TextUtils.isEmpty(exclusiveTaxAmount))
			return "0";
		return exclusiveTaxAmount;
	}
	public String getOrderGrandTotal()
	{
		if(TextUtils.isEmpty(orderGrandTotal))
			return "0";
		return orderGrandTotal;
	}

	public String getOrderShippingTotal()
	{
		if(TextUtils.isEmpty(orderShippingTotal))
			return "0";
		return orderShippingTotal;
	}

	public String getOrderSubTotal()
	{
		if(TextUtils.isEmpty(orderSubTotal))
			return "0";
		return orderSubTotal;
	}

	public String getOrderTaxPercent()
	{
		if(TextUtils.isEmpty(orderTaxPercent))
			return "0";
		return orderTaxPercent;
	}

	public String getOrderTaxTotal()
	{
		if(TextUtils.isEmpty(orderTaxTotal))
			return "0";
		return orderTaxTotal;
	}

	public ArrayList<KeyValueObject> getPrices()
	{
		// Returns the list itself, not a copy, so callers that add rows change this object.
		return prices;
	}

	public String getPromoCode()
	{
		// isEmpty runs first, so a null field never reaches equalsIgnoreCase; the text match
		// ignores case, so "NULL" also reads back as "".
		if(TextUtils.isEmpty(promoCode)|| promoCode.equalsIgnoreCase("null"))
			return "";

		return promoCode;
	}

	public String getTotalDiscountAmount()
	{
		if(TextUtils.isEmpty(totalDiscountAmount))
			return "0";

		return totalDiscountAmount;
	}



	//setters

	public void setExclusiveTaxAmount(String exclusiveTaxAmount)
	{
		// Setters keep the raw value, including null or "", so the "0" and "" fallbacks exist only
		// in the getters.
		this.exclusiveTaxAmount = exclusiveTaxAmount;
	}

	public void setOrderGrandTotal(String orderGrandTotal)
	{
		this.orderGrandTotal = orderGrandTotal;
	}

	public void setOrderShippingTotal(String orderShippingTotal)
	{
		this.orderShippingTotal = orderShippingTotal;
	}

	public void setOrderSubTotal(String orderSubTotal)
	{
		this.orderSubTotal = orderSubTotal;
	}

	public void setOrderTaxPercent(String orderTaxPercent)
	{
		this.orderTaxPercent = orderTaxPercent;
	}

	public void setOrderTaxTotal(String orderTaxTotal)
	{
		this.orderTaxTotal = orderTaxTotal;
	}

	public void setPrices(ArrayList<KeyValueObject> prices)
	{
		this.prices = prices;
	}

	public void setPromoCode(String promoCode)
	{
		this.promoCode = promoCode;
	}

	public void setTotalDiscountAmount(String totalDiscountAmount)
	{
		this.totalDiscountAmount = totalDiscountAmount;
	}
}
