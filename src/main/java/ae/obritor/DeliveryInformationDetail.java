package ae.obritor;

import java.util.ArrayList;

/**
 * The Class DeliveryInformationDetail is used to hold delivery information details for a product.
 */
public class DeliveryInformationDetail {

    /** The new address. */
    public static int NEWADDRESS = 1;

    /** The Constant EDITADDRESS . */
    public static int EDITADDRESS = 2;

    /** The selected address. */
    public static int SELECTEDADDRESS = 3;

    /** The address detail. */
    private AddressDetail addressDetail = new AddressDetail();

    /** Indicates type of address. */
    private int selectionType = NEWADDRESS;

    /** The selection position. */
    private int selectionPosition = 0;

    /** The selected mech id. */
    private String selectedMechID = "";

    /** The address detail list. */
    private ArrayList<AddressDetail> addressDetailList = new ArrayList<AddressDetail>();

    /** The str cake message. */
    private String strCakeMessage = "";

    /** The str card message. */
    private String strCardMessage = "";

    /** The product primary category id. */
    private String productPrimaryCategoryId = "";

    /** The shipping method name. */
    private String shippingMethodName = "";

    /** The country geo id. */
    private String countryGeoId = "";

    /** The country name. */
    private String countryName;

    /** The pin code. */
    private String pinCode;

    /** The city. */
    private String city;

    /** The delivery date. */
    private String deliveryDate;

    /** The start time slot. */
    private String startTimeSlot;

    /** The end time slot. */
    private String endTimeSlot;

    /** The occasion. */
    private String occasion = "";

    /** The show cake msg box. */
    private String showCakeMsgBox = "false";

    /** The personalized image url. */
    private String personalizedImageUrl = "";

    /** The personalized text. */
    private String personalizedText = "";

    /** The sendername_card. */
    private String sendername_card = "";

    /** The recipientname_card. */
    private String recipientname_card = "";

    /** The wish_card. */
    private String wish_card = "";

    /** The supplier party id. */
    private String supplierPartyId;

    /**
     * Gets the address detail.
     * 
     * @return the address detail
     */
    public AddressDetail getAddressDetail() {
        // Returns the held instance itself, so changes made through it are seen here. It is
        // non-null by default but becomes null if setAddressDetail(null) was called.
        return addressDetail;
    }

    /**
     * Gets the address detail list.
     * 
     * @return the address detail list
     */
    public ArrayList<AddressDetail> getAddressDetailList() {
        // Returns the live list, not a copy. It starts empty, not null.
        return addressDetailList;
    }

    /**
     * Gets the cake message.
     * 
     * @return the cake message
     */
    public String getCakeMessage() {
        return strCakeMessage;
    }

    /**
     * Gets the card message.
     * 
     * @return the card message
     */
    public String getCardMessage() {
        return strCardMessage;
    }

    /**
     * Gets the city.
     * 
     * @return the city
     */
    public String getCity() {
        return city;
    }

    /**
     * Gets the country geo id.
     * 
     * @return the country geo id
     */
    public String getCountryGeoId() {
        return countryGeoId;
    }

    /**
     * Gets the country name.
     * 
     * @return the country name
     */
    public String getCountryName() {
        // countryName, pinCode, city, deliveryDate and both time slots have no initializer, so
        // their getters return null until set, unlike the other string fields that start as "".
        return countryName;
    }

    /**
     * Gets the delivery date.
     * 
     * @return the delivery date
     */
    public String getDeliveryDate() {
        return deliveryDate;
    }

    /**
     * Gets the end time slot.
     * 
     * @return the end time slot
     */
    public String getEndTimeSlot() {
        return endTimeSlot;
    }

    /**
     * Gets the occasion.
     * 
     * @return the occasion
     */
    public String getOccasion() {
        return occasion;
    }

    /**
     * Gets the personalized image url.
     * 
     * @return the personalized image url
     */
    public String getPersonalizedImageUrl() {
        return personalizedImageUrl;
    }

    /**
     * Gets the personalized text.
     * 
     * @return the personalized text
     */
    public String getPersonalizedText() {
        return personalizedText;
    }

    /**
     * Gets the pin code.
     * 
     * @return the pin code
     */
    public String getPinCode() {
        return pinCode;
    }

    /**
     * Gets the product primary category id.
     * 
     * @return the product primary category id
     */
    public String getProductPrimaryCategoryId() {
        // This value is separate from DeliveryItemDetail's own productPrimaryCategoryId. Nothing
        // here keeps the two in step.
        return productPrimaryCategoryId;
    }

    /**
     * Gets the recipient name "to" shown in card.
     * 
     * @return the recipient name "to" shown in card
     */
    public String getRecipientnameCard() {
        return recipientname_card;
    }

    /**
     * Gets the selected mech id.
     * 
     * @return the selected mech id
     */
    public String getSelectedMechID() {
        return selectedMechID;
    }

    /**
     * Gets the selection position.
     * 
     * @return the selection position
     */
    public int getSelectionPosition() {
        // Starts at 0. Nothing here checks it against the size of addressDetailList.
        return selectionPosition;
    }

    /**
     * Gets the selection type is used to indicates type of address, like NEWADDRESS, EDITADDRESS, SELECTEDADDRESS.
     * 
     * @return the selection type
     */
    public int getSelectionType() {
        // Starts as NEWADDRESS. setSelectionType stores any int without checking it against
        // NEWADDRESS, EDITADDRESS or SELECTEDADDRESS.
        return selectionType;
    }

    /**
     * Gets the sender name "from" shown in card.
     * 
     * @return the sender name "from" shown in card
     */
    public String getSendernameCard() {
        return sendername_card;
    }

    /**
     * Gets the shipping method name.
     * 
     * @return the shipping method name
     */
    public String getShippingMethodName() {
        return shippingMethodName;
    }

    /**
     * Get the value to indicate whether to show cake message box.
     * 
     * @return the show cake msg box
     */
    public String getShowCakeMsgBox() {
        // Held as text with default "false", not as a boolean. Any string passed to
        // setShowCakeMsgBox is kept as is.
        return showCakeMsgBox;
    }

    /**
     * Gets the start time slot.
     * 
     * @return the start time slot
     */
    public String getStartTimeSlot() {
        return startTimeSlot;
    }

    /**
     * Get the supplier id.
     * 
     * @return the supplier party id
     */
    public String getSupplierPartyId() {
        // No initializer, so this is null until setSupplierPartyId is called.
        return supplierPartyId;
    }

    /**
     * Gets the wishes message shown in card.
     * 
     * @return the wish card
     */
    public String getWishCard() {
        return wish_card;
    }

    /**
     * Sets the address detail.
     * 
     * @param addressDetail
     *            the new address detail
     */
    public void setAddressDetail(AddressDetail addressDetail) {
        // Replaces the default instance. Null is accepted and later reaches callers of
        // getAddressDetail.
        this.addressDetail = addressDetail;
    }

    /**
     * Sets the address detail information list.
     * 
     * @param addressDetailList
     *            the new address detail list
     */
    public void setAddressDetailList(ArrayList<AddressDetail> addressDetailList) {
        // Stores the caller's list itself, so later changes the caller makes to it show up here.
        this.addressDetailList = addressDetailList;
    }

    /**
     * Sets the cake message.
     * 
     * @param strCakeMessage
     *            the new cake message
     */
    public void setCakeMessage(String strCakeMessage) {
        // Null is accepted and replaces the "" default, so getCakeMessage can then return null.
        this.strCakeMessage = strCakeMessage;
    }

    /**
     * Sets the card message.
     * 
     * @param strCardMessage
     *            the new card message
     */
    public void setCardMessage(String strCardMessage) {
        this.strCardMessage = strCardMessage;
    }

    /**
     * Sets the city.
     * 
     * @param city
     *            the new city
     */
    public void setCity(String city) {
        this.city = city;
    }

    /**
     * Sets the country geo id.
     * 
     * @param countryGeoId
     *            the new country geo id
     */
    public void setCountryGeoId(String countryGeoId) {
        this.countryGeoId = countryGeoId;
    }

    /**
     * Sets the country name.
     * 
     * @param countryName
     *            the new country name
     */
    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    /**
     * Sets the delivery date.
     * 
     * @param deliveryDate
     *            the new delivery date
     */
    public void setDeliveryDate(String deliveryDate) {
        this.deliveryDate = deliveryDate;
    }

    /**
     * Sets the end time slot.
     * 
     * @param endTimeSlot
     *            the new end time slot
     */
    public void setEndTimeSlot(String endTimeSlot) {
        this.endTimeSlot = endTimeSlot;
    }

    /**
     * Sets the occasion.
     * 
     * @param occasion
     *            the new occasion
     */
    public void setOccasion(String occasion) {
        this.occasion = occasion;
    }

    /**
     * Sets the personalized image url.
     * 
     * @param personalizedImageUrl
     *            the new personalized image url
     */
    public void setPersonalizedImageUrl(String personalizedImageUrl) {
        this.personalizedImageUrl = personalizedImageUrl;
    }

    /**
     * Sets the personalized text.
     * 
     * @param personalizedText
     *            the new personalized text
     */
    public void setPersonalizedText(String personalizedText) {
        this.personalizedText = personalizedText;
    }

    /**
     * Sets the pin code.
     * 
     * @param pinCode
     *            the new pin code
     */
    public void setPinCode(String pinCode) {
        this.pinCode = pinCode;
    }

    /**
     * Sets the product primary category id.
     * 
     * @param productPrimaryCategoryId
     *            the new product primary category id
     */
    public void setProductPrimaryCategoryId(String productPrimaryCategoryId) {
        this.productPrimaryCategoryId = productPrimaryCategoryId;
    }

    /**
     * Sets the recipient name "to" shown in card.
     * 
     * @param recipientname_card
     *            the new recipientname card
     */
    public void setRecipientnameCard(String recipientname_card) {
        this.recipientname_card = recipientname_card;
    }

    /**
     * Sets the selected mech id.
     * 
     * @param selectedMechID
     *            the new selected mech id
     */
    public void setSelectedMechID(String selectedMechID) {
        this.selectedMechID = selectedMechID;
    }

    /**
     * Sets the selection position.
     * 
     * @param selectionPosition
     *            the new selection position
     */
    public void setSelectionPosition(int selectionPosition) {
        // Stored without a range check.
        this.selectionPosition = selectionPosition;
    }

    /**
     * Sets the selection type.
     * 
     * @param selectionType
     *            the new selection type
     */
    public void setSelectionType(int selectionType) {
        // Any int is stored, including values that match none of the three address constants.
        this.selectionType = selectionType;
    }

    /**
     * Sets the sender name "from" to be shown in card.
     * 
     * @param sendername_card
     *            the new sendername card
     */
    public void setSendernameCard(String sendername_card) {
        this.sendername_card = sendername_card;
    }

    /**
     * Sets the shipping method name.
     * 
     * @param shippingMethodName
     *            the new shipping method name
     */
    public void setShippingMethodName(String shippingMethodName) {
        this.shippingMethodName = shippingMethodName;
    }

    /**
     * Set the value to indicate whether to show cake message box.
     * 
     * @param showCakeMsgBox
     *            the new show cake msg box
     */
    public void setShowCakeMsgBox(String showCakeMsgBox) {
        this.showCakeMsgBox = showCakeMsgBox;
    }

    /**
     * Sets the start time slot.
     * 
     * @param startTimeSlot
     *            the new start time slot
     */
    public void setStartTimeSlot(String startTimeSlot) {
        this.startTimeSlot = startTimeSlot;
    }

    /**
     * Set the supplier id.
     * 
     * @param supplierPartyId
     *            the new supplier party id
     */
    public void setSupplierPartyId(String supplierPartyId) {
        this.supplierPartyId = supplierPartyId;
    }

    /**
     * Sets the wish_card.
     * 
     * @param wish_card
     *            the new wish_card
     */
    public void setWishCard(String wish_card) {
        this.wish_card = wish_card;
    }
}
