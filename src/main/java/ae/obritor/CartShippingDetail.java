/*
 * Holds the delivery choice for one cart group as strings: location, the address id used for the
 * order, date, time and time-slot bounds, supplier party id, shipping method name and pincode. No
 * value is checked or converted here; each getter returns exactly what its setter stored.
 */
package ae.obritor;

public class CartShippingDetail {
	/**
	 * addressForOrderId, shippingMethodName, deliveryDate and pincode start as "".
	 * deliveryLocation, deliveryTime, startTimeSlot, endTimeSlot and supplierPartyId start null,
	 * so callers must null-check those before use.
	 */
	private String deliveryLocation, addressForOrderId = "", deliveryTime,
			startTimeSlot, endTimeSlot, supplierPartyId,
			shippingMethodName = "", deliveryDate = "", pincode = "";

	public String getPincode() {
		return pincode;
	}

	public void setPincode(String pincode) {
		this.pincode = pincode;
	}

	public String getAddressForOrderId() {
		return addressForOrderId;
	}

	public String getDeliveryDate() {
		return deliveryDate;
	}

	public String getDeliveryLocation() {
		return deliveryLocation;
	}

	public String getDeliveryTime() {
		return deliveryTime;
	}

	public String getEndTimeSlot() {
		return endTimeSlot;
	}

	public String getShippingMethodName() {
		return shippingMethodName;
	}

	public String getStartTimeSlot() {
		return startTimeSlot;
	}

	public String getSupplierPartyId() {
		return supplierPartyId;
	}

	public void setAddressForOrderId(String addressForOrderId) {
		this.addressForOrderId = addressForOrderId;
	}

	public void setDeliveryDate(String deliveryDate) {
		this.deliveryDate = deliveryDate;
	}

	public void setDeliveryLocation(String deliveryLocation) {
		this.deliveryLocation = deliveryLocation;
	}

	public void setDeliveryTime(String deliveryTime) {
		this.deliveryTime = deliveryTime;
	}

	public void setEndTimeSlot(String endTimeSlot) {
		this.endTimeSlot = endTimeSlot;
	}

	public void setShippingMethodName(String shippingMethodName) {
		this.shippingMethodName = shippingMethodName;
	}

	public void setStartTimeSlot(String startTimeSlot) {
		this.startTimeSlot = startTimeSlot;
	}

	public void setSupplierPartyId(String supplierPartyId) {
		this.supplierPartyId = supplierPartyId;
	}
}
