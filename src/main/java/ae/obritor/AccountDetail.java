/*
 * Holds a customer's profile fields as strings and lets Android pass them between components as a
 * Parcelable. writeToParcel writes fourteen strings in a fixed order. The private Parcel
 * constructor, reached through CREATOR, reads them back in that same order through the setters, so
 * the two lists must always change together.
 */
package ae.obritor;

import android.os.Parcel;
import android.os.Parcelable;

public class AccountDetail implements Parcelable {

	/**
	 * Only customerName starts as an empty string; every other field is null until set, and a null
	 * string is written to and read from the parcel as null.
	 */
	private String customerName = "", emailAddress, countryCode, customerId,
			dateOfBirth, anniversaryDate, gender, phoneNum, postalCode,
			address, city, countryGeoId, postalAddress, countryName;

	/**
	 * Android's unmarshalling hook: createFromParcel delegates to the private constructor, and
	 * newArray allocates an array whose entries are all null.
	 */
	public static final Creator<AccountDetail> CREATOR = new Creator<AccountDetail>() {
		@Override
		public AccountDetail createFromParcel(Parcel in) {
			return new AccountDetail(in);
		}

		@Override
		public AccountDetail[] newArray(int size) {
			return new AccountDetail[size];
		}
	};

	/**
	 * Reads the fourteen strings in exactly the order writeToParcel writes them, starting with
	 * country code. Adding, removing or swapping a line on one side only would shift every later
	 * value into the wrong field.
	 */
	private AccountDetail(Parcel in) {
		try {
			setCountryCode(in.readString());
			setCustomerId(in.readString());
			setCustomerName(in.readString());
			setEmailAddress(in.readString());
			setDateOfBirth(in.readString());
			setAddress(in.readString());
			setAnniversaryDate(in.readString());
			setCity(in.readString());
			setCountryName(in.readString());
			setGender(in.readString());
			setPhoneNum(in.readString());
			setPostalCode(in.readString());
			setCountryGeoId(in.readString());
			setPostalAddress(in.readString());

		} catch (Exception e) {
			// A failure part-way through is only printed, so fields not yet read keep their
			// defaults and the partly filled object is still returned.
			e.printStackTrace();
		}
	}

	/**
	 * Empty instance, to be filled field by field through the setters.
	 */
	public AccountDetail() {
	}

	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public String getEmailAddress() {
		return emailAddress;
	}

	public void setEmailAddress(String emailAddress) {
		this.emailAddress = emailAddress;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public String getCustomerId() {
		return customerId;
	}

	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}

	public String getDateOfBirth() {
		return dateOfBirth;
	}

	public void setDateOfBirth(String dateOfBirth) {
		this.dateOfBirth = dateOfBirth;
	}

	public String getAnniversaryDate() {
		return anniversaryDate;
	}

	public void setAnniversaryDate(String anniversaryDate) {
		this.anniversaryDate = anniversaryDate;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public String getPostalCode() {
		return postalCode;
	}

	public void setPostalCode(String postalCode) {
		this.postalCode = postalCode;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCountryGeoId() {
		return countryGeoId;
	}

	public void setCountryGeoId(String countryGeoId) {
		this.countryGeoId = countryGeoId;
	}

	public String getPostalAddress() {
		return postalAddress;
	}

	public void setPostalAddress(String postalAddress) {
		this.postalAddress = postalAddress;
	}

	/**
	 * Zero means the parcel holds no file descriptors or other special objects.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes the raw fields through the getters, so nulls go out as nulls, in the sequence the
	 * Parcel constructor expects; country name is the ninth string.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		try {
			dest.writeString(getCountryCode());
			dest.writeString(getCustomerId());
			dest.writeString(getCustomerName());
			dest.writeString(getEmailAddress());
			dest.writeString(getDateOfBirth());
			dest.writeString(getAddress());
			dest.writeString(getAnniversaryDate());
			dest.writeString(getCity());
			dest.writeString(getCountryName());
			dest.writeString(getGender());
			dest.writeString(getPhoneNum());
			dest.writeString(getPostalCode());
			dest.writeString(getCountryGeoId());
			dest.writeString(getPostalAddress());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * countryName is declared last but travels ninth in the parcel order, between city and gender.
	 */
	public String getCountryName() {
		return countryName;
	}

	public void setCountryName(String countryName) {
		this.countryName = countryName;
	}
}
