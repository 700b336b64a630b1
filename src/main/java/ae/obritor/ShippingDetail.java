/*
 * Holds an order's shipping details as plain strings: the order date, the estimated delivery date,
 * a start and end time, the shipment method type and the supplier name. Every field starts as
 * null. The accessors store and return values unchanged, with no parsing, so each date and time
 * keeps whatever format the caller supplied.
 */
package ae.obritor;

public class ShippingDetail
{
    /**
     * Nothing here checks that the end time falls after the start time.
     */
    private String endTime;
    private String estimatedDeliveryDate;
    private String orderDate;
    private String shipmentMethodType;
    private String startTime;
    private String supplierName;

    public String getEndTime()
    {
        return endTime;
    }

    public String getEstimatedDeliveryDate()
    {
        return estimatedDeliveryDate;
    }

    public String getOrderDate()
    {
        return orderDate;
    }

    public String getShipmentMethodType()
    {
        return shipmentMethodType;
    }

    public String getStartTime()
    {
        return startTime;
    }

    public String getSupplierName()
    {
        return supplierName;
    }

    public void setEndTime( String endTime )
    {
        this.endTime = endTime;
    }

    public void setEstimatedDeliveryDate( String estimatedDeliveryDate )
    {
        this.estimatedDeliveryDate = estimatedDeliveryDate;
    }

    public void setOrderDate( String orderDate )
    {
        this.orderDate = orderDate;
    }

    public void setShipmentMethodType( String shipmentMethodType )
    {
        this.shipmentMethodType = shipmentMethodType;
    }

    public void setStartTime( String startTime )
    {
        this.startTime = startTime;
    }

    public void setSupplierName( String supplierName )
    {
        this.supplierName = supplierName;
    }

}
