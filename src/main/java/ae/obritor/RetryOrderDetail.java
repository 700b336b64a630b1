/*
 * Holds the outcome of retrying one order: the order id, the amount processed, a success flag and
 * an error message. Each value is stored and returned exactly as given, with no checks or
 * defaults.
 */
package ae.obritor;

public class RetryOrderDetail
{
    /**
     * Stays null until setErrorMessage runs. The success flag stays false until setIsSuccess runs.
     */
    private String ErrorMessage;
    private boolean isSuccess;
    private String orderId;
    private double processAmount;

    public String getErrorMessage()
    {
        return ErrorMessage;
    }

    public boolean getIsSuccess()
    {
        return isSuccess;
    }

    public String getOrderId()
    {
        return orderId;
    }

    public double getProcessAmount()
    {
        return processAmount;
    }

    public void setErrorMessage( String errorMessage )
    {
        ErrorMessage = errorMessage;
    }

    public void setIsSuccess( boolean isSuccess )
    {
        this.isSuccess = isSuccess;
    }

    public void setOrderId( String orderId )
    {
        this.orderId = orderId;
    }

    public void setProcessAmount( double processAmount )
    {
        this.processAmount = processAmount;
    }
}
