/*
 * Holds one delivery address, with its recipient name, phone, email and country, and carries it
 * between Android components as a Parcelable. Several getters turn null or empty fields into "".
 * equals, hashCode, writeToParcel and validateFields all read through those getters, so the
 * normalized values are what get compared, hashed, sent and checked. Clone and the parcel both
 * leave out the attached View, and the parcel also omits countryGeoName. setCountryGeoId fills an
 * empty id from the country name or postal code, so its result depends on those fields being set
 * first.
 */
package ae.obritor;

import ae.beldelix.ValidationUtils;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;

import java.util.Arrays;

public class AddressDetail implements Parcelable, Cloneable {

	/**
	 * Every field except addressemail starts as "". Two freshly built instances therefore compare
	 * equal. addressemail starts null, but its getter maps null to "".
	 */
	private String address1 = "", address2 = "", toName = "", city = "",
			contactMechId = "", countryGeoId = "", postalCode = "",
			countryCode = "", phone = "", postalAddress = "", teleNumber = "",
			countryGeoName = "", telecomContactMechId = "", addressemail;
	/**
	 * UI row bound to this address; it takes no part in equals, hashCode, Clone or the parcel.
	 */
	private View view;

	/**
	 * Also treats the literal text "null", in any letter case, as missing; for example, "NULL"
	 * returns "".
	 */
	public String getAddressemail() {
		if (TextUtils.isEmpty(addressemail)
				|| (addressemail.equalsIgnoreCase("null")))
			return "";
		else
			return addressemail;
	}

	public void setAddressemail(String addressemail) {
		this.addressemail = addressemail;
	}

	public static final Creator<AddressDetail> CREATOR = new Creator<AddressDetail>() {
		@Override
		public AddressDetail createFromParcel(Parcel in) {
			return new AddressDetail(in);
		}

		@Override
		public AddressDetail[] newArray(int size) {
			return new AddressDetail[size];
		}
	};

	/**
	 * Reads the thirteen strings in writeToParcel's order. The eleventh value goes to
	 * telecomContactMechId and the twelfth to teleNumber, matching the writer. countryGeoName is
	 * not in the parcel and stays "".
	 */
	private AddressDetail(Parcel in) {
		setAddress1(in.readString());
		setAddress2(in.readString());
		setToName(in.readString());
		setCity(in.readString());
		setContactMechId(in.readString());
		// At this point countryGeoName and postalCode are still at their "" defaults, so an empty
		// parcelled geo id ends up stored as "".
		setCountryGeoId(in.readString());
		setPostalCode(in.readString());
		setCountryCode(in.readString());
		setPhone(in.readString());
		setPostalAddress(in.readString());
		setTelecomNumberDetail(in.readString());
		setTeleNumber(in.readString());
		setAddressemail(in.readString());
	}

	public AddressDetail() {
	}

	/**
	 * Private, but used by equals, hashCode and setCountryGeoId; maps null to "".
	 */
	private String getCountryGeoName() {
		
		if (TextUtils.isEmpty(countryGeoName))
			return "";
		else
			return countryGeoName;
	}

	public void setCountryGeoName(String countryGeoName) {
		this.countryGeoName = countryGeoName;
	}

	/**
	 * Builds a field-by-field copy instead of calling Object.clone. The copy shares the same
	 * String references and does not carry over the View.
	 */
	public AddressDetail Clone() {
		AddressDetail data = new AddressDetail();
		data.address1 = this.address1;
		data.address2 = this.address2;
		data.toName = this.toName;
		data.city = this.city;
		data.contactMechId = this.contactMechId;
		data.countryGeoId = this.countryGeoId;
		data.postalCode = this.postalCode;
		data.countryCode = this.countryCode;
		data.phone = this.phone;
		data.postalAddress = this.postalAddress;
		data.teleNumber = this.teleNumber;
		data.countryGeoName = this.countryGeoName;
		data.telecomContactMechId = this.telecomContactMechId;
		data.addressemail = this.addressemail;
		return data;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Compares fourteen values through the getters. Getters that never return null use
	 * String.equals. Contact-mech id, phone, postal address, telecom id, tele number and country
	 * code may be null, so they use TextUtils.equals, which treats two nulls as equal. For
	 * example, a null address1 and an empty address1 both read as "" and match.
	 */
	@Override
	public boolean equals(Object o) {
		boolean isEqual = false;
		if (o instanceof AddressDetail) {
			AddressDetail data = (AddressDetail) o;
			if (getAddress1().equals(data.getAddress1())
					&& getAddress2().equals(data.getAddress2())
					&& getToName().equals(data.getToName())
					&& getCity().equals(data.getCity())
					&& TextUtils.equals(getContactMechId(), data.getContactMechId())
					&& getCountryGeoId().equals(data.getCountryGeoId())
					&& TextUtils.equals(getPhone(), data.getPhone())
					&& TextUtils.equals(getPostalAddress(), data.getPostalAddress())
					&& getPostalCode().equals(data.getPostalCode())
					&& TextUtils.equals(getTelecomNumberDetail(),
							data.getTelecomNumberDetail())
					&& TextUtils.equals(getTeleNumber(), data.getTeleNumber())
					&& TextUtils.equals(getCountryCode(), data.getCountryCode())
					&& getCountryGeoName().equals(data.getCountryGeoName())
					&& getAddressemail().equals(data.getAddressemail())) {
				isEqual = true;
			}
		}
		return isEqual;
	}

	/**
	 * Hashes the same fourteen getter values that equals compares, so equal objects share a hash;
	 * Arrays.hashCode accepts the null entries.
	 */
	@Override
	public int hashCode() {
		return Arrays.hashCode(new Object[] { getAddress1(), getAddress2(),
				getToName(), getCity(), getContactMechId(), getCountryGeoId(),
				getPhone(), getPostalAddress(), getPostalCode(),
				getTelecomNumberDetail(), getTeleNumber(), getCountryCode(),
				getCountryGeoName(), getAddressemail() });
	}

	public String getAddress1() {
		if (TextUtils.isEmpty(address1))
			return "";
		else
			return address1;
	}

	public String getAddress2() {
		if (TextUtils.isEmpty(address2))
			return "";
		else
			return address2;
	}

	public String getCity() {
		if (TextUtils.isEmpty(city))
			return "";
		else
			return city;
	}

	/**
	 * Unlike the name, address, city, geo id and postal code getters, this returns the raw field,
	 * which may be null.
	 */
	public String getContactMechId() {
		return contactMechId;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public String getCountryGeoId() {
		if (TextUtils.isEmpty(countryGeoId))
			return "";
		else
			return countryGeoId;
	}

	public String getPhone() {
		return phone;
	}

	public String getPostalAddress() {
		return postalAddress;
	}

	public String getPostalCode() {
		if (TextUtils.isEmpty(postalCode))
			return "";
		else
			return postalCode;
	}

	public String getTeleNumber() {
		return teleNumber;
	}

	public String getTelecomNumberDetail() {
		return telecomContactMechId;
	}

	public String getToName() {
		if (TextUtils.isEmpty(toName))
			return "";
		else
			return toName;
	}

	public View getView() {
		return view;
	}

	public void setAddress1(String address) {
		address1 = address;
	}

	public void setAddress2(String address) {
		address2 = address;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setContactMechId(String id) {
		contactMechId = id;
	}

	public void setCountryCode(String code) {
		countryCode = code;
	}

	/**
	 * When geoId is empty, one is derived: "ARE" if the country name equals "uae" in any letter
	 * case, otherwise the postal code with every "(" and ")" removed, so "(971)" becomes "971". A
	 * non-empty geoId is stored unchanged.
	 */
	public void setCountryGeoId(String geoId) {
		if (TextUtils.isEmpty(geoId)) {
			if (getCountryGeoName().equalsIgnoreCase("uae"))
				geoId = "ARE";
			else
			{
				// fall back to the postal code without brackets
				geoId = getPostalCode();
				geoId = geoId.replace("(", "");
				geoId = geoId.replace(")", "");
			}
		} 
		countryGeoId = geoId;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setPostalAddress(String postalAddress) {
		this.postalAddress = postalAddress;
	}

	public void setPostalCode(String postalCode) {
		this.postalCode = postalCode;
	}

	public void setTeleNumber(String teleNumber) {
		this.teleNumber = teleNumber;
	}

	public void setTelecomNumberDetail(String contactNumberId) {
		telecomContactMechId = contactNumberId;
	}

	public void setToName(String toName) {
		this.toName = toName;
	}

	public void setView(View rowItem) {
		view = rowItem;
	}

	/**
	 * Checks fields in a fixed order and returns the code of the first failure: 1 empty name, 3
	 * empty first address line, 5 empty city, 6 empty phone, 8 phone rejected for the country
	 * code, 4 empty email, 7 invalid email, and 0 when all pass. For example, a blank name
	 * together with a blank city returns 1.
	 */
	public int validateFields() {
		if (TextUtils.isEmpty(getToName()))
			return 1;
		else if (TextUtils.isEmpty(getAddress1()))
			return 3;
		else if (TextUtils.isEmpty(getCity()))
			return 5;
		else if (TextUtils.isEmpty(getPhone()))
			return 6;
		// Reached only with a non-empty phone, and the phone check runs before either email check.
		if (!ValidationUtils.isValidPhoneNumber(getCountryCode(), getPhone()))
			return 8;
		else if (TextUtils.isEmpty(getAddressemail()))
			return 4;
		else if (!ValidationUtils.isValidEmail(getAddressemail()))
			return 7;
		else
			return 0;
	}

	/**
	 * Writes through the getters, so normalized fields go out as "" rather than null; the order
	 * must match the Parcel constructor.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(getAddress1());
		dest.writeString(getAddress2());
		dest.writeString(getToName());
		dest.writeString(getCity());
		dest.writeString(getContactMechId());
		dest.writeString(getCountryGeoId());
		dest.writeString(getPostalCode());
		dest.writeString(getCountryCode());
		dest.writeString(getPhone());
		dest.writeString(getPostalAddress());
		dest.writeString(getTelecomNumberDetail());
		dest.writeString(getTeleNumber());
		dest.writeString(getAddressemail());
	}
}
