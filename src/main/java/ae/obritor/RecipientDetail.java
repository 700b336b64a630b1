/*
 * Holds a delivery recipient's name, attention name, phone number, country code and postal address
 * as plain strings. Setters store values unchanged; only getRecipientCountryCode and
 * getRecipientNumber replace a null or empty value with "", so callers of the other getters must
 * handle null.
 */
package ae.obritor;

import android.text.TextUtils;

public class RecipientDetail
{
	/**
	 * None of these fields has an initializer, so each reads as null through its plain getter
	 * until its setter is called.
	 */
	private String address1;

	private String address2;

	private String city;

	private String countryGeoId;

	private String countryGeoName;

	private String postalCode;

	private String recipientAttnName;

	private String recipientName;

	private String recipientNumber;

	private String state;

	private String recipientCountryCode;

	public String getAddress1()
	{
		return address1;
	}

	public String getAddress2()
	{
		return address2;
	}

	public String getCity()
	{
		return city;
	}

	public String getCountryGeoId()
	{
		return countryGeoId;
	}

	public String getCountryGeoName()
	{
		return countryGeoName;
	}

	public String getPostalCode()
	{
		return postalCode;
	}

	public String getRecipientAttnName()
	{
		return recipientAttnName;
	}

	/**
	 * TextUtils.isEmpty covers both null and "", so a recipient built without
	 * setRecipientCountryCode returns "" here rather than null.
	 */
	public String getRecipientCountryCode()
	{
		if(TextUtils.isEmpty(recipientCountryCode))
			return "";
		return recipientCountryCode;
	}

	public String getRecipientName()
	{
		return recipientName;
	}

	/**
	 * Same fallback as the country code: null or "" becomes "", while any other value, whitespace
	 * included, is returned as stored.
	 */
	public String getRecipientNumber()
	{
		if(TextUtils.isEmpty(recipientNumber))
			return "";
		return recipientNumber;
	}

	/**
	 * Unlike the two getters above, this returns null when no state was set.
	 */
	public String getState()
	{
		return state;
	}

	public void setAddress1(String address1)
	{
		this.address1 = address1;
	}

	public void setAddress2(String address2)
	{
		this.address2 = address2;
	}

	public void setCity(String city)
	{
		this.city = city;
	}

	public void setCountryGeoId(String countryGeoId)
	{
		this.countryGeoId = countryGeoId;
	}

	public void setCountryGeoName(String countryGeoName)
	{
		this.countryGeoName = countryGeoName;
	}

	public void setPostalCode(String postalCode)
	{
		this.postalCode = postalCode;
	}

	public void setRecipientAttnName(String recipientAttnName)
	{
		this.recipientAttnName = recipientAttnName;
	}
	
	public void setRecipientCountryCode(String recipientCountryCode)
	{
		this.recipientCountryCode = recipientCountryCode;
	}

	public void setRecipientName(String recipientName)
	{
		this.recipientName = recipientName;
	}

	public void setRecipientNumber(String recipientNumber)
	{
		this.recipientNumber = recipientNumber;
	}

	public void setState(String state)
	{
		this.state = state;
	}
}
