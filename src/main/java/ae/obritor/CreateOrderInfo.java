package ae.obritor;

/**
 * The Class CreateOrderInfo.
 */
public class CreateOrderInfo {

    /** The process amount. */
    private double processAmount;

    /** The product info. */
    private String productInfo;

    /** The order id. */
    private String orderId;

    /** The furl. */
    private String Furl;

    /** The surl. */
    private String Surl;
    
    /**
     * No initializer, so getAmexRequestData returns null until setAmexRequestData is called.
     */
    private String amexRequestData;
    
    /**
     * No initializer, so getTxnId returns null until setTxnId is called.
     */
    private String TxnId;

    /**
     * Gets the amex request data.
     *
     * @return the amex request data
     */
    public String getAmexRequestData()
    {
        return amexRequestData;
    }

    /**
     * Gets the furl.
     *
     * @return the furl
     */
    public String getFurl() {
        return Furl;
    }

    /**
     * Gets the order id.
     *
     * @return the order id
     */
    public String getOrderId() {
        return orderId;
    }

    /**
     * Gets the process amount.
     *
     * @return the process amount
     */
    public double getProcessAmount() {
        return processAmount;
    }

    /**
     * Gets the product info.
     *
     * @return the product info
     */
    public String getProductInfo() {
        return productInfo;
    }

    /**
     * Gets the surl.
     *
     * @return the surl
     */
    public String getSurl() {
        return Surl;
    }
    
    public String getTxnId(){
        return  TxnId;
    }

    /**
     * Sets the amex request data.
     *
     * @param amexRequestData
     *            the new amex request data
     */
    public void setAmexRequestData(String amexRequestData)
    {
        this.amexRequestData = amexRequestData;
    }

    /**
     * Sets the furl.
     *
     * @param furl the new furl
     */
    public void setFurl(String furl) {
        // Assigned without "this." because the parameter furl differs from the field Furl only in
        // case; giving both the same name would make this a self-assignment.
        Furl = furl;
    }

    /**
     * Sets the order id.
     *
     * @param orderId the new order id
     */
    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    /**
     * Sets the process amount.
     *
     * @param processAmount the new process amount
     */
    public void setProcessAmount(double processAmount) {
        // Kept as a double with no rounding or range check, so zero and negative amounts are
        // stored as given.
        this.processAmount = processAmount;
    }

    /**
     * Sets the product info.
     *
     * @param productInfo the new product info
     */
    public void setProductInfo(String productInfo) {
        this.productInfo = productInfo;
    }

    /**
     * Sets the surl.
     *
     * @param surl the new surl
     */
    public void setSurl(String surl) {
        Surl = surl;
    }

    /**
     * Stores the argument in TxnId unchanged, null included, despite the parameter being called
     * name.
     */
    public  void setTxnId(String name){
        TxnId=name;
    }
}
