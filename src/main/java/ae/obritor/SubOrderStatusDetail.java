/*
 * Holds one product line in a sub-order's status view: the item status, price, image URL, name and
 * quantity.
 */
package ae.obritor;

import android.text.TextUtils;

public class SubOrderStatusDetail
{
    private String itemStatus;
    private String price;
    private String productImageURL;
    private String productName;
    /**
     * Defaults to 0. It is reached through getQuantity and setQuantity rather than accessors named
     * after the field.
     */
    private int    qty;

    public String getItemStatus()
    {
        return itemStatus;
    }

    /**
     * Maps both null and an empty price to "", so callers can display the result without a null
     * check. For example, after setPrice(null) this returns "".
     */
    public String getPrice()
    {
        if( !TextUtils.isEmpty( price ) )
        {
            return price;
        }
        return "";
    }

    public String getProductImageURL()
    {
        return productImageURL;
    }

    public String getProductName()
    {
        return productName;
    }

    public int getQuantity()
    {
        return qty;
    }

    public void setItemStatus( String itemStatus )
    {
        this.itemStatus = itemStatus;
    }

    public void setPrice( String price )
    {
        this.price = price;
    }

    public void setProductImageURL( String productImageURL )
    {
        this.productImageURL = productImageURL;
    }

    public void setProductName( String productName )
    {
        this.productName = productName;
    }

    public void setQuantity( int qty )
    {
        this.qty = qty;
    }
}
