/*
 * Holds a summary of a sub-order: the parent order id, the sub-order id and status, the product
 * name and image URL, the recipient name, a reason, the order date and a last-updated stamp. It
 * implements Serializable, so instances can pass through standard Java object serialization. Every
 * field is a String, so all state is carried along. The accessors store and return values without
 * any checks.
 */
package ae.obritor;

import java.io.Serializable;

public class SubOrderDetail implements Serializable
{
    /**
     * The image URL and the product name start as null, while every other field starts as an empty
     * string. So before any setter runs, only these two getters can return null.
     */
    private String productImageURL;
    private String productName;
    private String reason        = "";
    private String recipientName = "";
    private String orderId       = "";
    private String subOrderId    = "";
    private String subOrderStatus = "";
    private String lastUpdatedStamp = "";
    private String orderDate = "";

    /**
     * @return the lastUpdatedStamp
     */
    public String getLastUpdatedStamp()
    {
        return lastUpdatedStamp;
    }

    public String getOrderDate()
    {
        return orderDate;
    }

    public String getOrderId()
    {
        return orderId;
    }

    public String getProductImageURL()
    {
        return productImageURL;
    }

    public String getProductName()
    {
        return productName;
    }

    public String getReason()
    {
        return reason;
    }

    public String getRecipientName()
    {
        return recipientName;
    }

    public String getSubOrderId()
    {
        return subOrderId;
    }
    
    public String getSubOrderStatus()
    {
        return subOrderStatus;
    }
    
    /**
     * @param lastUpdatedStamp the lastUpdatedStamp to set
     */
    public void setLastUpdatedStamp( String lastUpdatedStamp )
    {
        this.lastUpdatedStamp = lastUpdatedStamp;
    }

    public void setOrderDate( String orderDate )
    {
        this.orderDate = orderDate;
    }

    public void setOrderId( String orderId )
    {
        this.orderId = orderId;
    }

    public void setProductImageURL( String productImageURL )
    {
        this.productImageURL = productImageURL;
    }

    public void setProductName( String productName )
    {
        this.productName = productName;
    }

    /**
     * Stores the value as given. Passing null replaces the empty-string default, and getReason
     * then returns null.
     */
    public void setReason( String resson )
    {
        reason = resson;
    }
    
    public void setRecipientName( String name )
    {
        this.recipientName = name;
    }
    
    public void setSubOrderId( String subOrderId )
    {
        this.subOrderId = subOrderId;
    }
    
    public void setSubOrderStatus( String subOrderStatus )
    {
        this.subOrderStatus = subOrderStatus;
    }
}
