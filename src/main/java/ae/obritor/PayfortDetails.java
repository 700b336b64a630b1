/*
 * Carries six strings (access code, merchant identifier, signature, device id, sdk token,
 * language) and can be passed between Android components as a Parcelable. writeToParcel writes
 * them in a fixed order and the private Parcel constructor, used by CREATOR, reads them back in
 * that same order, so both lists must change together.
 */
package ae.obritor;

import android.os.Parcel;
import android.os.Parcelable;

public class PayfortDetails implements Parcelable
{
	private String access_code;

	private String merchant_identifier;

	/**
	 * Starts as an empty string while the other five fields start as null, so a fresh instance
	 * returns "" from getSignature but null from the other getters.
	 */
	private String signature = "";

	private String device_id;

	private String sdk_token;

	private String language;

	public PayfortDetails()
	{
	}

	/**
	 * Each readString takes the next value with no tag, so this order must match writeToParcel
	 * exactly; if a read throws, the exception is printed and the fields not yet set keep their
	 * defaults.
	 */
	private PayfortDetails(Parcel source)
	{
		try
		{
			setAccess_code(source.readString());
			setMerchant_identifier(source.readString());
			setSignature(source.readString());
			setDevice_id(source.readString());
			setSdk_token(source.readString());
			setLanguage(source.readString());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Returns 0 because no field holds a file descriptor.
	 */
	@Override
	public int describeContents()
	{
		return 0;
	}

	public String getAccess_code()
	{
		return access_code;
	}

	public String getDevice_id()
	{
		return device_id;
	}

	public String getLanguage()
	{
		return language;
	}

	public String getMerchant_identifier()
	{
		return merchant_identifier;
	}

	public String getSdk_token()
	{
		return sdk_token;
	}

	public String getSignature()
	{
		return signature;
	}

	public void setAccess_code(String access_code)
	{
		this.access_code = access_code;
	}

	public void setDevice_id(String device_id)
	{
		this.device_id = device_id;
	}

	public void setLanguage(String language)
	{
		this.language = language;
	}

	public void setMerchant_identifier(String merchant_identifier)
	{
		this.merchant_identifier = merchant_identifier;
	}

	public void setSdk_token(String sdk_token)
	{
		this.sdk_token = sdk_token;
	}

	public void setSignature(String signature)
	{
		this.signature = signature;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// Any exception during writing is printed and not rethrown, so the caller gets no signal
		// that the record stopped partway.
		try
		{
			dest.writeString(getAccess_code());
			dest.writeString(getMerchant_identifier());
			dest.writeString(getSignature());
			dest.writeString(getDevice_id());
			dest.writeString(getSdk_token());
			dest.writeString(getLanguage());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Android calls createFromParcel to rebuild an instance through the private constructor and
	 * newArray to allocate typed arrays.
	 */
	public static final Creator<PayfortDetails> CREATOR = new Creator<PayfortDetails>()
	{
		@Override
		public PayfortDetails createFromParcel(Parcel source)
		{
			return new PayfortDetails(source);
		}

		@Override
		public PayfortDetails[] newArray(int size)
		{
			return new PayfortDetails[size];
		}
	};
}
