/*
 * Holds one delivery entry of an order: its status and four id strings, plus price, shipping and
 * recipient detail objects. The constructor sets each string to "", but nothing here creates the
 * three detail objects, so they stay null until their setters run and callers must check them
 * first.
 */
package ae.obritor;

public class OrderDeliveryDetail {

    private String currentStatus;
    private String orderId;
    private String salesOrderId;
    private String subOrderId;
    private String vendorId;
    /**
     * These three start null and are set only through their setters, with null accepted.
     */
    private PriceDetail priceDetail;
    private ShippingDetail shippingDetail;
    private RecipientDetail recipientDetail;

    public OrderDeliveryDetail() {
        super();
        currentStatus = "";
        orderId = "";
        salesOrderId = "";
        subOrderId = "";
        vendorId = "";
    }

    public String getCurrentStatus() {
        return currentStatus;
    }

    /**
     * Stores the value as given, so null replaces the empty default; the other string setters
     * behave the same way.
     */
    public void setCurrentStatus(String currentStatus) {
        this.currentStatus = currentStatus;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public PriceDetail getPriceDetail() {
        return priceDetail;
    }

    public void setPriceDetail(PriceDetail priceDetail) {
        this.priceDetail = priceDetail;
    }

    public RecipientDetail getRecipientDetail() {
        return recipientDetail;
    }

    public void setRecipientDetail(RecipientDetail recipientDetail) {
        this.recipientDetail = recipientDetail;
    }

    public String getSalesOrderId() {
        return salesOrderId;
    }

    public void setSalesOrderId(String salesOrderId) {
        this.salesOrderId = salesOrderId;
    }

    public ShippingDetail getShippingDetail() {
        return shippingDetail;
    }

    public void setShippingDetail(ShippingDetail shippingDetail) {
        this.shippingDetail = shippingDetail;
    }

    public String getSubOrderId() {
        return subOrderId;
    }

    public void setSubOrderId(String subOrderId) {
        this.subOrderId = subOrderId;
    }

    public String getVendorId() {
        return vendorId;
    }

    public void setVendorId(String vendorId) {
        this.vendorId = vendorId;
    }
}
