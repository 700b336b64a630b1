/*
 * Describes a payment choice by bank code, logo URL, method id, option and type strings, and nests
 * further PaymentTypeDetail choices in its options list, so a tree of payment options can be built
 * and sent through a Parcel. writeToParcel writes the five strings and then the options list; the
 * Parcel constructor reads them back in that order, with readList using this class's loader to
 * rebuild nested entries.
 */
package ae.obritor;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class PaymentTypeDetail implements Parcelable
{
	/**
	 * Starts as an empty list, so getOptions returns null only if setOptions was given null.
	 */
	private ArrayList<PaymentTypeDetail> options = new ArrayList<>();

	/**
	 * The string fields start as "", but the Parcel constructor stores whatever readString
	 * returns, which is null if null was written.
	 */
	private String bankCode = "";

	private String logoUrl = "";

	private String paymentMethodId = "";

	private String paymentOption = "";

	private String paymentType = "";

	public PaymentTypeDetail()
	{
	}

	public PaymentTypeDetail(Parcel source)
	{
		setBankCode(source.readString());
		setLogoUrl(source.readString());
		setPaymentMethodId(source.readString());
		setPaymentOption(source.readString());
		setPaymentType(source.readString());
		// A fresh list is filled and then set, replacing the default one; with zero options
		// written it stays empty.
		ArrayList<PaymentTypeDetail> options = new ArrayList<>();
		source.readList(options, PaymentTypeDetail.class.getClassLoader());
		setOptions(options);
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	public String getBankCode()
	{
		return bankCode;
	}

	public String getLogoUrl()
	{
		return logoUrl;
	}

	public ArrayList<PaymentTypeDetail> getOptions()
	{
		return options;
	}

	public String getPaymentMethodId()
	{
		return paymentMethodId;
	}

	public String getPaymentOption()
	{
		return paymentOption;
	}

	public String getPaymentType()
	{
		return paymentType;
	}

	public void setBankCode(String bankCode)
	{
		this.bankCode = bankCode;
	}

	public void setLogoUrl(String logoUrl)
	{
		this.logoUrl = logoUrl;
	}

	public void setOptions(ArrayList<PaymentTypeDetail> options)
	{
		// Stores the caller's list by reference, so later changes to it show up here and in what
		// writeToParcel sends.
		this.options = options;
	}

	public void setPaymentMethodId(String paymentMethodId)
	{
		this.paymentMethodId = paymentMethodId;
	}

	public void setPaymentOption(String paymentOption)
	{
		this.paymentOption = paymentOption;
	}

	public void setPaymentType(String paymentType)
	{
		this.paymentType = paymentType;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(getBankCode());
		dest.writeString(getLogoUrl());
		dest.writeString(getPaymentMethodId());
		dest.writeString(getPaymentOption());
		dest.writeString(getPaymentType());
		// The list goes last, after the five strings, matching the constructor's readList after
		// its five readString calls.
		dest.writeList(getOptions());
	}

	public static final Creator<PaymentTypeDetail> CREATOR = new Creator<PaymentTypeDetail>()
	{
		@Override
		public PaymentTypeDetail createFromParcel(Parcel source)
		{
			return new PaymentTypeDetail(source);
		}

		@Override
		public PaymentTypeDetail[] newArray(int size)
		{
			return new PaymentTypeDetail[size];
		}
	};
}
