package ae.obritor;

import ae.beldelix.Logger;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * The Class DeliveryProductDetail is used to hold delivery product details.
 */
public class DeliveryProductDetail implements Parcelable
{

    /** The large image url. */
    private String largeImageUrl = "";

    /** The price. */
    private double price;

    /** The list price. */
    private double listPrice;

    /** The quantity. */
    private int quantity;

    /** The product name. */
    private String productName = "";

    /** The sku id. */
    private String skuId = "";

    /** The product id. */
    private String productId = "";

    /** The base product id. */
    private String baseProductId = "";

    /** The product category id. */
    private String productCategoryId = "";

    /** The primary product category id. */
    private String primaryProductCategoryId = "";

    /** The is add ons. */
    private boolean isAddOns = false;

    /** The feature set. */
    private String featureSet = "";

    /** The order item seq id. */
    private String orderItemSeqId = "";

    private String productCatalogId = "";

    /**
     * Gets the base product id.
     * 
     * @return the base product id
     */
    public String getBaseProductId()
    {
        return baseProductId;
    }

    /**
     * Gets the feature set.
     * 
     * @return the feature set
     */
    public String getFeatureSet()
    {
        return featureSet;
    }

    /**
     * Gets the checks if is adds the ons.
     * 
     * @return the checks if is adds the ons
     */
    public boolean getIsAddOns()
    {
        return this.isAddOns;
    }

    /**
     * Gets the large image url.
     * 
     * @return the large image url
     */
    public String getLargeImageUrl()
    {
        return this.largeImageUrl;
    }

    /**
     * Gets the list price.
     * 
     * @return the list price
     */
    public double getListPrice()
    {
        return this.listPrice;
    }

    /**
     * Gets the main product id.
     * 
     * @return the main product id
     */
    public String getMainProductId()
    {
        // The base product id wins when present, and productId is the fallback when it is null or
        // empty. E.g. base "" and product "P1" gives "P1"; base "B1" and product "P1" gives "B1".
        if (TextUtils.isEmpty(baseProductId))
        {
            return productId;
        }
        else
        {
            return baseProductId;
        }
    }

    /**
     * Gets the order item seq id.
     * 
     * @return the order item seq id
     */
    public String getOrderItemSeqId()
    {
        return orderItemSeqId;
    }

    /**
     * Gets the price.
     * 
     * @return the price
     */
    public double getPrice()
    {
        return this.price;
    }

    /**
     * Gets the primary product category id.
     * 
     * @return the primary product category id
     */
    public String getPrimaryProductCategoryId()
    {
        return primaryProductCategoryId;
    }

    /**
     * Gets the product catalog id.
     * 
     * @return the ProductCatalogId
     */
    public String getProductCatalogId()
    {
        return productCatalogId;
    }

    /**
     * Gets the product category id.
     * 
     * @return the product category id
     */
    public String getProductCategoryId()
    {
        return productCategoryId;
    }

    /**
     * Parcelable requires this static CREATOR to rebuild instances; it delegates to the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<DeliveryProductDetail> CREATOR = new Parcelable.Creator<DeliveryProductDetail>()
    {
        @Override
        public DeliveryProductDetail[] newArray(int size)
        {
            return new DeliveryProductDetail[size];
        }

        @Override
        public DeliveryProductDetail createFromParcel(Parcel in)
        {
            return new DeliveryProductDetail(in);
        }
    };

    /**
     * Gets the product id.
     * 
     * @return the product id
     */
    public String getProductId()
    {
        return productId;
    }

    /**
     * Gets the product name.
     * 
     * @return the product name
     */
    public String getProductName()
    {
        return this.productName;
    }

    /**
     * Gets the quantity.
     * 
     * @return the quantity
     */
    public int getQuantity()
    {
        return this.quantity;
    }

    /**
     * Gets the sku id.
     * 
     * @return the sku id
     */
    public String getSkuId()
    {
        return this.skuId;
    }

    /**
     * Sets the base product id.
     * 
     * @param baseProductId
     *            the new base product id
     */
    public void setBaseProductId(String baseProductId)
    {
        this.baseProductId = baseProductId;
    }

    /**
     * Sets the feature set.
     * 
     * @param featureSet
     *            the new feature set
     */
    public void setFeatureSet(String featureSet)
    {
        this.featureSet = featureSet;
    }

    /**
     * Sets the adds the ons.
     * 
     * @param isAddOns
     *            the new adds the ons
     */
    public void setIsAddOns(boolean isAddOns)
    {
        this.isAddOns = isAddOns;
    }

    /**
     * Sets the large image url.
     * 
     * @param largeImageUrl
     *            the new large image url
     */
    public void setLargeImageUrl(String largeImageUrl)
    {
        this.largeImageUrl = largeImageUrl;
    }

    /**
     * Sets the list price.
     * 
     * @param listPrice
     *            the new list price
     */
    public void setListPrice(double listPrice)
    {
        this.listPrice = listPrice;
    }

    /**
     * Sets the order item seq id.
     * 
     * @param orderItemSeqId
     *            the new order item seq id
     */
    public void setOrderItemSeqId(String orderItemSeqId)
    {
        this.orderItemSeqId = orderItemSeqId;
    }

    /**
     * Sets the price.
     * 
     * @param price
     *            the new price
     */
    public void setPrice(double price)
    {
        this.price = price;
    }

    /**
     * Sets the primary product category id.
     * 
     * @param primaryProductCategoryId
     *            the new primary product category id
     */
    public void setPrimaryProductCategoryId(String primaryProductCategoryId)
    {
        this.primaryProductCategoryId = primaryProductCategoryId;
    }

    /**
     * Sets the product catalog id.
     * 
     * @param productCatalogId
     *            the new product catalog id
     */
    public void setProductCatalogId(String productCatalogId)
    {
        this.productCatalogId = productCatalogId;
    }

    /**
     * Sets the product category id.
     * 
     * @param productCategoryId
     *            the new product category id
     */
    public void setProductCategoryId(String productCategoryId)
    {
        this.productCategoryId = productCategoryId;
    }

    /**
     * Sets the product id.
     * 
     * @param productId
     *            the new product id
     */
    public void setProductId(String productId)
    {
        this.productId = productId;
    }

    /**
     * Sets the product name.
     * 
     * @param productName
     *            the new product name
     */
    public void setProductName(String productName)
    {
        this.productName = productName;
    }

    /**
     * Sets the quantity.
     * 
     * @param quantity
     *            the new quantity
     */
    public void setQuantity(int quantity)
    {
        this.quantity = quantity;
    }

    /**
     * Sets the sku id.
     * 
     * @param skuId
     *            the new sku id
     */
    public void setSkuId(String skuId)
    {
        this.skuId = skuId;
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them. Adding, removing or
     * reordering a field on one side must be mirrored on the other, or every later value is
     * misread.
     */
    public DeliveryProductDetail(Parcel in)
    {

        // If a read throws, the error is only logged. Fields not yet read keep their initializer
        // defaults ("", 0 or false).
        try
        {
            // A null string written by writeToParcel comes back as null, so string getters can
            // return null despite their "" defaults.
            setLargeImageUrl(in.readString());
            setPrice(in.readDouble());
            setQuantity(in.readInt());
            setProductName(in.readString());
            setSkuId(in.readString());
            setProductId(in.readString());
            setBaseProductId(in.readString());
            setProductCategoryId(in.readString());
            setPrimaryProductCategoryId(in.readString());
            setFeatureSet(in.readString());
            // The boolean travels as an int. Only 1 reads as true; any other value reads as false.
            setIsAddOns(in.readInt() == 1 ? true : false);
            // listPrice comes after the add-on flag, not next to price, to match the write order.
            setListPrice(in.readDouble());
            setOrderItemSeqId(in.readString());
            setProductCatalogId(in.readString());

        }
        catch (Exception e)
        {
            Logger.e("Log", e);
        }
    }

    /**
     * Needed alongside the Parcel constructor. All fields keep their initializer defaults.
     */
    public DeliveryProductDetail()
    {
    }

    @Override
    public int describeContents()
    {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // If a write throws, the error is only logged. The parcel keeps whatever was written
        // before the failure, and the reader will then run short.
        try
        {
            dest.writeString(getLargeImageUrl());
            dest.writeDouble(getPrice());
            dest.writeInt(getQuantity());
            dest.writeString(getProductName());
            dest.writeString(getSkuId());
            dest.writeString(getProductId());
            dest.writeString(getBaseProductId());
            dest.writeString(getProductCategoryId());
            dest.writeString(getPrimaryProductCategoryId());
            dest.writeString(getFeatureSet());
            // Written as 1 or 0 because the reader tests for 1.
            dest.writeInt(getIsAddOns() ? 1 : 0);
            dest.writeDouble(getListPrice());
            dest.writeString(getOrderItemSeqId());
            dest.writeString(getProductCatalogId());
        }
        catch (Exception e)
        {
            Logger.e("Log", e);
        }
    }
}
