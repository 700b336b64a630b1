/*
 * Holds the tracking view of one sub-order: ids, status, dates, the tracking number, an express
 * flag, and nested shipping, price, recipient, product and delivery-proof objects. Several getters
 * shield callers from missing data. getDeliveryDetail, getPriceDetails, getRecipientDetails and
 * getProductDetails return a fresh empty object when nothing has been set. getSubOrderStatus turns
 * null into an empty string. getShipmentDeliveryDetails and the plain String getters return null
 * when unset, so callers must check those results themselves.
 */
package ae.obritor;

import android.text.TextUtils;

import java.util.ArrayList;

public class TrackOrderDetail
{
    private String                              deliveredDate;
    private ShippingDetail                      deliveryDetail;
    /**
     * Read through getExpressProduct and written through setExpressProduct; stays false until set.
     */
    private boolean                             isExpressProduct = false;
    private String                              lastUpdatedStamp;
    private String                              orderDate;
    private String                              orderId;
    private String                              orderStatusDate;
    /**
     * Reached only through getOutForDeliveryStatusDate and setOutForDeliveryStatusDate; null until
     * set.
     */
    private String                              OutForDeliveryStatusDate;
    private PriceDetail                         priceDetails;
    private ArrayList<SubOrderStatusDetail>     productDetails;
    private String                              reason;
    private RecipientDetail                     recipientDetails;
    private ShipmentDeliveryDetail              shipmentDeliveryDetails;
    private String                              subOrderId;
    private String                              subOrderStatus;
    private String                              trackingIdNumber;

    public String getDeliveredDate()
    {
        return deliveredDate;
    }

    /**
     * When no detail is set, this returns a new ShippingDetail on each call. That object is never
     * stored, so changes made to it are lost. Call setDeliveryDetail to attach one that persists.
     */
    public ShippingDetail getDeliveryDetail()
    {
        if( deliveryDetail != null )
        {
            return deliveryDetail;
        }
        else
        {
            return new ShippingDetail();
        }
    }

    public boolean getExpressProduct()
    {
        return isExpressProduct;
    }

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

    public String getOrderStatusDate()
    {
        return orderStatusDate;
    }

    public String getOutForDeliveryStatusDate()
    {
        return OutForDeliveryStatusDate;
    }

    /**
     * Same fallback as getDeliveryDetail. The new PriceDetail is built per call and is not kept in
     * the field.
     */
    public PriceDetail getPriceDetails()
    {
        if( priceDetails != null )
        {
            return priceDetails;
        }
        else
        {
            return new PriceDetail();
        }
    }

    /**
     * When the list is unset, this returns a new empty list on each call. Adding to it does not
     * reach this object: calling getProductDetails().add(x) and then getProductDetails().size()
     * still gives 0.
     */
    public ArrayList<SubOrderStatusDetail> getProductDetails()
    {
        if( productDetails != null )
        {
            return productDetails;
        }
        else
        {
            return new ArrayList<SubOrderStatusDetail>();
        }
    }

    public String getReason()
    {
        return reason;
    }

    /**
     * Falls back to a new RecipientDetail per call when unset. Edits to that fallback are not
     * kept.
     */
    public RecipientDetail getRecipientDetails()
    {
        if( recipientDetails != null )
        {
            return recipientDetails;
        }
        else
        {
            return new RecipientDetail();
        }
    }

    /**
     * Unlike the other nested-object getters, this one has no fallback and returns null until
     * setShipmentDeliveryDetails runs.
     */
    public ShipmentDeliveryDetail getShipmentDeliveryDetails()
    {
        return shipmentDeliveryDetails;
    }

    public String getSubOrderId()
    {
        return subOrderId;
    }

    /**
     * Maps both null and "" to "", so status comparisons on the result never meet null.
     */
    public String getSubOrderStatus()
    {
        if( TextUtils.isEmpty( subOrderStatus ) )
        {
            return "";
        }
        else
        {
            return subOrderStatus;
        }
    }

    public String getTrackingIdNumber()
    {
        return trackingIdNumber;
    }

    public void setDeliveredDate( String deliveredDate )
    {
        this.deliveredDate = deliveredDate;
    }

    public void setDeliveryDetail( ShippingDetail deliveryDetail )
    {
        this.deliveryDetail = deliveryDetail;
    }

    public void setExpressProduct( boolean isExpressProduct )
    {
        this.isExpressProduct = isExpressProduct;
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

    public void setOrderStatusDate( String orderStatusDate )
    {
        this.orderStatusDate = orderStatusDate;
    }

    public void setOutForDeliveryStatusDate( String outForDeliveryStatusDate )
    {
        OutForDeliveryStatusDate = outForDeliveryStatusDate;
    }

    public void setPriceDetails( PriceDetail priceDetails )
    {
        this.priceDetails = priceDetails;
    }

    /**
     * Stores the caller's list by reference. Passing null makes getProductDetails fall back to
     * fresh empty lists again.
     */
    public void setProductDetails( ArrayList<SubOrderStatusDetail> productDetails )
    {
        this.productDetails = productDetails;
    }

    public void setReason( String reason )
    {
        this.reason = reason;
    }

    public void setRecipientDetails( RecipientDetail data )
    {
        this.recipientDetails = data;
    }

    public void setShipmentDeliveryDetails( ShipmentDeliveryDetail shipmentDeliveryDetails )
    {
        this.shipmentDeliveryDetails = shipmentDeliveryDetails;
    }

    public void setSubOrderId( String subOrderId )
    {
        this.subOrderId = subOrderId;
    }

    public void setSubOrderStatus( String subOrderStatus )
    {
        this.subOrderStatus = subOrderStatus;
    }

    public void setTrackingIdNumber( String trackingIdNumber )
    {
        this.trackingIdNumber = trackingIdNumber;
    }
}
