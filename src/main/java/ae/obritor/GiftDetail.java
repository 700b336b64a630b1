/*
 * Holds one product's details and a map of its variants, and moves both across Android Parcels in
 * a fixed field order that writeToParcel and the Parcel constructor share. The selected variant
 * lives in featureDesc as up to three "|"-joined parts, chosen by VARIANT, SVARIANT and FVARIANT;
 * keys of listVariants use the same form. getSelectedVariant looks up the whole featureDesc in
 * that map, while getVariants drops one part and collects copies of entries that match the rest.
 * clone rebuilds through the setters and shares the variant map rather than copying it.
 */
package ae.obritor;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * clone is public and builds a new object through the constructor and setters instead of
 * Object.clone, so it returns a GiftDetail with no cast.
 */
public class GiftDetail implements Parcelable, Cloneable {

    /**
     * These select which "|"-separated part of featureDesc or varientType a call works on;
     * getVariantIndex maps them to 0, 1 and 2, and any other value to 0.
     */
    public static final int VARIANT = 1;
    public static final int SVARIANT = 2;
    public static final int FVARIANT = 3;

    public static final int DESC = 1, CARE = 2, DELIVERY = 3;

    /**
     * The constructors start these as empty strings, but most setters store whatever they get,
     * null included, so getters can still return null.
     */
    private String countryGeoId, productId, skuCode, productName, primaryProductCategoryId, ProductCategoryId, prodCatalogId, smallImageUrl, baseProductId;
    /**
     * featureDesc holds the chosen values of up to three variant levels joined by "|", e.g.
     * "Red|Large"; the variant methods split and rejoin it.
     */
    private String largeImageUrl = "", featureDesc = "", description = "", careInstructions = "", deliveryInfo = "";
    private String isSubVariantExist = "";

    private int defaultVariant;
    /**
     * Holds the "|"-joined names of the variant levels, in the same positions as featureDesc's
     * parts, read by getVariantType.
     */
    private String varientType;

    /**
     * Keyed by the full "|"-joined feature string, e.g. "Red|Large"; getSelectedVariant matches
     * whole keys and getVariants splits them into parts.
     */
    private Map<String, GiftDetail> listVariants;
    private boolean rakhiProduct;
    private boolean isPersonalized;
    private boolean isPersonalizableText;
    private boolean isPersonalizableImage;

    /**
     * Kept apart from price and listPrice, which getDiscount uses; inside this class it is only
     * carried through clone and parcelling.
     */
    private int defaultprice;
    /**
     * Its getter and setter are private, so it is set only through parcelling and clone.
     */
    private int largeImgsCount = 0;
    private int price = 0, listPrice = 0;
    private String videoUrl, occassionUrl, occassionMessage, eventDates, legendMessage, notificationMessage;

    public GiftDetail() {
        countryGeoId = "";
        productId = "";
        productName = "";
        skuCode = "";
        smallImageUrl = "";
        primaryProductCategoryId = "";
        ProductCategoryId = "";
        prodCatalogId = "";
        baseProductId = "";
        defaultprice = 0;
        // newInit fills the remaining fields, so a new object starts with an empty variant map
        // rather than null.
        newInit();
    }

    /**
     * Rebuilds an object from a Parcel written by writeToParcel; each read must match that write
     * in order and type, or every later field shifts.
     */
    public GiftDetail(Parcel parcel) {
        countryGeoId = "";
        productId = "";
        productName = "";
        skuCode = "";
        smallImageUrl = "";
        primaryProductCategoryId = "";
        ProductCategoryId = "";
        prodCatalogId = "";
        // Defaults go in first so that a read which throws midway leaves the unread fields at
        // their defaults.
        newInit();
        try {
            setCountryGeoId(parcel.readString());
            // Booleans travel as ints, 1 for true and 0 for false.
            setPersonalized(parcel.readInt() != 0 ? true : false);
            setPersonalizableText(parcel.readInt() != 0 ? true : false);
            setPersonalizableImage(parcel.readInt() != 0 ? true : false);
            setDefaultprice(parcel.readInt());
            setSmallImageUrl(parcel.readString());
            setSkuCode(parcel.readString());
            setProductName(parcel.readString());
            setProductId(parcel.readString());
            setBaseProductId(parcel.readString());

            setPrimaryProductCategoryId(parcel.readString());
            setProductCategoryId(parcel.readString());
            // This read goes through setProdCatalogId, so an empty value, or the text "null",
            // comes back as "uae".
            setProdCatalogId(parcel.readString());

            setPrice(parcel.readInt());
            setListPrice(parcel.readInt());
            setLargeImgsCount(parcel.readInt());

            setLargeImageUrl(parcel.readString());
            setIsSubVariantExist(parcel.readString());
            setFeatureDesc(parcel.readString());

            setDeliveryInfo(parcel.readString());
            setCareInstructions(parcel.readString());
            setDescription(parcel.readString());
            setDefaultVariant(parcel.readInt());
            setVarientType(parcel.readString());
            setVideoUrl(parcel.readString());

            setOccassionUrl(parcel.readString());
            setOccassionMessage(parcel.readString());
            setRakhiProduct(parcel.readInt() != 0 ? true : false);
            setEventDates(parcel.readString());
            setLegendMessage(parcel.readString());
            setNotificationMessage(parcel.readString());

            // Parcel.readHashMap returns a HashMap, so the map read back need not keep the key
            // order of the writer's map, and getVariants iterates in that order.
            setListVariants(parcel.readHashMap(GiftDetail.class.getClassLoader()));

        } catch (Exception e) {
            // Exceptions are only printed; the object is still returned, holding the fields read
            // before the failure.
            e.printStackTrace();
        }
    }

    /**
     * Resets every field except the ids the constructors set just before it and rakhiProduct,
     * which Java starts as false.
     */
    private void newInit() {
        baseProductId = "";
        listVariants = new LinkedHashMap<>();
        largeImageUrl = "";
        featureDesc = "";
        description = "";
        careInstructions = "";
        deliveryInfo = "";
        isSubVariantExist = "";
        largeImgsCount = 0;
        price = 0;
        listPrice = 0;
        defaultVariant = 0;
        varientType = "";
        videoUrl = "";
        occassionUrl = "";
        occassionMessage = "";
        eventDates = "";
        legendMessage = "";
        notificationMessage = "";

        isPersonalized = false;
        isPersonalizableText = false;
        isPersonalizableImage = false;
        defaultprice = 0;
    }

    private int getDefaultprice() {
        return defaultprice;
    }

    public void setDefaultprice(int defaultprice) {
        this.defaultprice = defaultprice;
    }

    private int getLargeImgsCount() {
        return largeImgsCount;
    }

    private void setLargeImgsCount(int largeImgsCount) {
        this.largeImgsCount = largeImgsCount;
    }

    /**
     * Copies field by field through the setters; the variant map is passed by reference, so the
     * copy and the source share one map and changes to it show in both.
     */
    public GiftDetail clone() {
        GiftDetail giftDetail = new GiftDetail();
        giftDetail.setCountryGeoId(getCountryGeoId());
        giftDetail.setPersonalized(getPersonalized());
        giftDetail.setPersonalizableText(getPersonalizableText());
        giftDetail.setPersonalizableImage(getPersonalizableImage());
        giftDetail.setDefaultprice(getDefaultprice());

        giftDetail.setCareInstructions(getCareInstructions());
        giftDetail.setDeliveryInfo(getDeliveryInfo());
        giftDetail.setDescription(getDescription());
        giftDetail.setFeatureDesc(getFeatureDesc());
        giftDetail.setIsSubVariantExist(getIsSubVariantExist());
        giftDetail.setLargeImageUrl(getLargeImageUrl());
        giftDetail.setLargeImgsCount(getLargeImgsCount());
        giftDetail.setPrice(getPrice());
        giftDetail.setListPrice(getListPrice());
        giftDetail.setPrimaryProductCategoryId(getPrimaryProductCategoryId());
        giftDetail.setProductCategoryId(getProductCategoryId());
        giftDetail.setProdCatalogId(getProdCatalogId());
        giftDetail.setProductId(getProductId());
        giftDetail.setProductName(getProductName());
        giftDetail.setSkuCode(getSkuCode());
        giftDetail.setSmallImageUrl(getSmallImageUrl());
        giftDetail.setDefaultVariant(getDefaultVariant());
        giftDetail.setVarientType(getVarientType());
        giftDetail.setVideoUrl(getVideoUrl());
        giftDetail.setOccassionUrl(getOccassionUrl());
        giftDetail.setOccassionMessage(getOccassionMessage());
        giftDetail.setRakhiProduct(getRakhiProduct());
        giftDetail.setEventDates(getEventDates());
        giftDetail.setLegendMessage(getLegendMessage());
        giftDetail.setNotificationMessage(getNotificationMessage());
        giftDetail.setListVariants(getListVariants());
        return giftDetail;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the content flags are 0.
        return 0;
    }

    public String getBaseProductId() {
        return baseProductId;
    }

    public void setBaseProductId(String baseProductId) {
        this.baseProductId = baseProductId;
    }

    public String getCareInstructions() {
        return careInstructions;
    }

    public void setCareInstructions(String careInstructions) {
        this.careInstructions = careInstructions;
    }

    public String getCountryGeoId() {
        return countryGeoId;
    }

    public void setCountryGeoId(String countryGeoId) {
        this.countryGeoId = countryGeoId;
    }

    public int getDefaultVariant() {
        return defaultVariant;
    }

    public void setDefaultVariant(int defaultVariant) {
        this.defaultVariant = defaultVariant;
    }

    public String getDeliveryInfo() {
        return deliveryInfo;
    }

    public void setDeliveryInfo(String deliveryInfo) {
        this.deliveryInfo = deliveryInfo;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Returns the chosen text, or "" when it is null, empty or the literal "null" in any case;
     * e.g. CARE with careInstructions "NULL" gives "".
     */
    public String getDescription(int type) {
        switch (type) {
            case DESC:
                if (!TextUtils.isEmpty(description) && !description.equalsIgnoreCase("null")) {
                    return description;
                }
                return "";
            case CARE:
                if (!TextUtils.isEmpty(careInstructions) && !careInstructions.equalsIgnoreCase("null")) {
                    return careInstructions;
                }
                return "";
            // Any type other than DESC or CARE falls through to the delivery text.
            default:
            case DELIVERY:
                if (!TextUtils.isEmpty(deliveryInfo) && !deliveryInfo.equalsIgnoreCase("null")) {
                    return deliveryInfo;
                }
                return "";
        }
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Gives the percent off the list price, e.g. list 200 and price 150 give (50 * 100) / 200 =
     * 25.0; when listPrice is not above price it returns 0, so a zero list price with a
     * non-negative price never reaches the division.
     */
    public double getDiscount() {
        return getListPrice() > getPrice() ? (((double) ((getListPrice() - getPrice()) * 100) / getListPrice())) : 0;
    }

    public String getEventDates() {
        return eventDates;
    }

    public void setEventDates(String eventDates) {
        this.eventDates = eventDates;
    }

    public String getFeatureDesc() {
        return featureDesc;
    }

    public void setFeatureDesc(String featureDesc) {
        this.featureDesc = featureDesc;
    }

    public String getIsSubVariantExist() {
        return isSubVariantExist;
    }

    public void setIsSubVariantExist(String isSubVariantExist) {
        this.isSubVariantExist = isSubVariantExist;
    }

    public String getLargeImageUrl() {
        return largeImageUrl;
    }

    public void setLargeImageUrl(String largeImageUrl) {
        this.largeImageUrl = largeImageUrl;
    }

    public String getLegendMessage() {
        return legendMessage;
    }

    public void setLegendMessage(String legendMessage) {
        this.legendMessage = legendMessage;
    }

    public int getListPrice() {
        return listPrice;
    }

    public void setListPrice(int listPrice) {
        this.listPrice = listPrice;
    }

    /**
     * When the field is null it returns a new empty map without storing it, so callers never get
     * null.
     */
    private Map<String, GiftDetail> getListVariants() {
        if (listVariants != null) {
            return listVariants;
        }
        return new LinkedHashMap<>();
    }

    public void setListVariants(Map<String, GiftDetail> list) {
        listVariants = list;
    }

    public String getNotificationMessage() {
        return notificationMessage;
    }

    public void setNotificationMessage(String notificationMessage) {
        this.notificationMessage = notificationMessage;
    }

    public String getOccassionMessage() {
        return occassionMessage;
    }

    public void setOccassionMessage(String occassionMessage) {
        this.occassionMessage = occassionMessage;
    }

    public String getOccassionUrl() {
        return occassionUrl;
    }

    public void setOccassionUrl(String occassionUrl) {
        this.occassionUrl = occassionUrl;
    }

    public boolean getPersonalizableImage() {
        return isPersonalizableImage;
    }

    public void setPersonalizableImage(boolean personalizableImage) {
        isPersonalizableImage = personalizableImage;
    }

    public boolean getPersonalizableText() {
        return isPersonalizableText;
    }

    public void setPersonalizableText(boolean personalizableText) {
        isPersonalizableText = personalizableText;
    }

    public boolean getPersonalized() {
        return isPersonalized;
    }

    public void setPersonalized(boolean personalized) {
        isPersonalized = personalized;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getPrimaryProductCategoryId() {
        return primaryProductCategoryId;
    }

    public void setPrimaryProductCategoryId(String primaryProductCategoryId) {
        this.primaryProductCategoryId = primaryProductCategoryId;
    }

    public String getProdCatalogId() {
        return prodCatalogId;
    }

    public void setProdCatalogId(String prodCatalogId) {
        // Empty, null or the text "null" in any case is replaced with "uae"; both constructors set
        // the field directly and skip this check.
        if (TextUtils.isEmpty(prodCatalogId) || prodCatalogId.equalsIgnoreCase("null")) {
            prodCatalogId = "uae";
        }
        this.prodCatalogId = prodCatalogId;
    }

    public String getProductCategoryId() {
        return ProductCategoryId;
    }

    public void setProductCategoryId(String productCategoryId) {
        this.ProductCategoryId = productCategoryId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public boolean getRakhiProduct() {
        return rakhiProduct;
    }

    public void setRakhiProduct(boolean rakhiProduct) {
        this.rakhiProduct = rakhiProduct;
    }

    /**
     * Looks up the whole featureDesc as a key; with no match or an empty featureDesc it returns
     * this object itself, not a copy.
     */
    public GiftDetail getSelectedVariant() {
        if (!TextUtils.isEmpty(getFeatureDesc()) && listVariants.containsKey(getFeatureDesc())) {
            return listVariants.get(getFeatureDesc());
        }
        return this;
    }

    public String getSkuCode() {
        return skuCode;
    }

    public void setSkuCode(String skuCode) {
        this.skuCode = skuCode;
    }

    public String getSmallImageUrl() {
        return smallImageUrl;
    }

    public void setSmallImageUrl(String smallImageUrl) {
        this.smallImageUrl = smallImageUrl;
    }

    public String getVarientType() {
        return varientType;
    }

    public void setVarientType(String varientType) {
        this.varientType = varientType;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        try {
            // This order is the read order in the Parcel constructor, so any field that is added
            // or moved must change in both places together.
            parcel.writeString(getCountryGeoId());
            parcel.writeInt(getPersonalized() ? 1 : 0);
            parcel.writeInt(getPersonalizableText() ? 1 : 0);
            parcel.writeInt(getPersonalizableImage() ? 1 : 0);
            parcel.writeInt(getDefaultprice());
            parcel.writeString(getSmallImageUrl());
            parcel.writeString(getSkuCode());
            parcel.writeString(getProductName());
            parcel.writeString(getProductId());
            parcel.writeString(getBaseProductId());

            parcel.writeString(getPrimaryProductCategoryId());
            parcel.writeString(getProductCategoryId());
            parcel.writeString(getProdCatalogId());

            parcel.writeInt(getPrice());
            parcel.writeInt(getListPrice());
            parcel.writeInt(getLargeImgsCount());

            parcel.writeString(getLargeImageUrl());
            parcel.writeString(getIsSubVariantExist());
            parcel.writeString(getFeatureDesc());

            parcel.writeString(getDeliveryInfo());
            parcel.writeString(getCareInstructions());
            parcel.writeString(getDescription());
            parcel.writeInt(getDefaultVariant());
            parcel.writeString(getVarientType());
            parcel.writeString(getVideoUrl());

            parcel.writeString(getOccassionUrl());
            parcel.writeString(getOccassionMessage());
            parcel.writeInt(getRakhiProduct() ? 1 : 0);
            parcel.writeString(getEventDates());
            parcel.writeString(getLegendMessage());
            parcel.writeString(getNotificationMessage());

            // The map is written last, so the Parcel constructor reads it last; writeMap writes
            // its GiftDetail values as Parcelables.
            parcel.writeMap((getListVariants() == null) ? (new HashMap<>()) : getListVariants());
        } catch (Exception e) {
            // Errors are printed, not rethrown; the parcel then holds only the fields written
            // before the failure.
            e.printStackTrace();
        }
    }

    /**
     * Android calls this to rebuild objects from a Parcel through the Parcel constructor, and to
     * size arrays of them.
     */
    public static final Creator<GiftDetail> CREATOR = new Creator<GiftDetail>() {
        public GiftDetail createFromParcel(Parcel in) {
            return new GiftDetail(in);
        }

        public GiftDetail[] newArray(int size) {
            return new GiftDetail[size];
        }
    };

    /**
     * Splits a "|"-joined string into its parts; null or empty gives an empty list, and
     * String.split drops trailing empty parts, so "Red|" gives ["Red"]. Each call returns a fresh
     * ArrayList that callers may change.
     */
    private ArrayList<String> getSelectedVariantsName(String variantName) {
        ArrayList<String> variantList = new ArrayList<>();

        if (!TextUtils.isEmpty(variantName)) {
            String[] strVariantName;

            if (variantName.contains("|")) {
                strVariantName = variantName.split("\\|");
            } else {
                strVariantName = new String[]{variantName};
            }
            variantList = new ArrayList<>(Arrays.asList(strVariantName));
        }
        return variantList;
    }

    private int getVariantIndex(int variant) {
        switch (variant) {
            case VARIANT:
            default:
                return 0;
            case SVARIANT:
                return 1;
            case FVARIANT:
                return 2;
        }
    }

    /**
     * Returns this level's part of featureDesc, or "" when featureDesc has fewer parts; e.g.
     * "Red|Large" with SVARIANT gives "Large".
     */
    public String getSelectedVariantFeature(int variant) {
        String selectedVariant = "";
        int variantIndex = getVariantIndex(variant);

        ArrayList<String> strValue = getSelectedVariantsName(getFeatureDesc());

        if (strValue.size() > variantIndex) {
            selectedVariant = strValue.get(variantIndex);
        }

        return selectedVariant;
    }

    /**
     * Replaces one part of featureDesc and joins the parts again with "|"; e.g. "Red|Large" with
     * SVARIANT and "Small" becomes "Red|Small". With no part at that index the value is dropped,
     * and an empty featureDesc stays as it is.
     */
    public void setSelectedVariantFeature(int variant, String value) {
        int variantIndex = getVariantIndex(variant);

        ArrayList<String> strValue = getSelectedVariantsName(getFeatureDesc());

        if (strValue.size() > variantIndex) {
            strValue.set(variantIndex, value);
        }
        if (strValue.size() > 0) {
            StringBuilder selectedVariant = new StringBuilder();

            for (String item : strValue) {
                selectedVariant.append(TextUtils.isEmpty(selectedVariant) ? "" : "|");
                selectedVariant.append(item);
            }
            setFeatureDesc(selectedVariant.toString());
        }
    }

    /**
     * Uses the same split as getSelectedVariantFeature but on varientType, so it gives the name of
     * the level rather than its chosen value.
     */
    public String getVariantType(int variant) {
        String variantName = "";
        int variantIndex = getVariantIndex(variant);

        ArrayList<String> strValue = getSelectedVariantsName(getVarientType());

        if (strValue.size() > variantIndex) {
            variantName = strValue.get(variantIndex);
        }

        return variantName;
    }

    /**
     * Lists the choices for one level that fit the other levels now selected; e.g. featureDesc
     * "Red|Large" with VARIANT keeps "Large", matches keys "Red|Large" and "Blue|Large", and
     * returns copies whose featureDesc is "Red" and "Blue".
     */
    public ArrayList<GiftDetail> getVariants(int variant) {
        ArrayList<GiftDetail> list = new ArrayList<>();

        int variantIndex = getVariantIndex(variant);

        ArrayList<String> strValue = getSelectedVariantsName(getFeatureDesc());

        if (strValue.size() > variantIndex) {

            // Removing the level being listed leaves the fixed parts; only the first two become
            // val1 and val2, so any further part is ignored.
            strValue.remove(variantIndex);

            if (listVariants != null && listVariants.size() > 0) {
                String val1, val2;
                if (strValue.size() > 0) {
                    val1 = strValue.get(0);
                } else {
                    val1 = "";
                }
                if (strValue.size() > 1) {
                    val2 = strValue.get(1);
                } else {
                    val2 = "";
                }

                for (String item : listVariants.keySet()) {
                    ArrayList<String> listValue = getSelectedVariantsName(item);

                    // A key matches when each non-empty fixed part appears anywhere among its own
                    // parts, not at a set position; an empty fixed part matches every key.
                    if (((!TextUtils.isEmpty(val1) && listValue.contains(val1)) || TextUtils.isEmpty(val1))
                            && ((!TextUtils.isEmpty(val2) && listValue.contains(val2)) || TextUtils.isEmpty(val2))) {
                        // The copy comes from clone, so it shares the variant map of the entry it
                        // was made from.
                        GiftDetail mDetail = listVariants.get(item).clone();
                        // Each matching key must have a part at variantIndex. This writes to the
                        // copy only, so the shared map's entry keeps its full featureDesc.
                        mDetail.setFeatureDesc(listValue.get(variantIndex));
                        list.add(mDetail);
                    }
                }
            }
        }

        return list;
    }

}
