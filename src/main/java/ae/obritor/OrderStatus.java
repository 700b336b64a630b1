package ae.obritor;

/**
 * Status of one order as OrderDetailParser reads it: the order id, the server's order status text
 * and whether the payment has been received.
 */
public class OrderStatus {
	private String orderId;
	private String orderStatus;
	private boolean isPaymentReceived;

	public String getOrderId() {
		return orderId;
	}

	public boolean getisPaymentReceived() {
		return isPaymentReceived;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}

	public void setisPaymentReceived(boolean isPaymentReceived) {
		this.isPaymentReceived = isPaymentReceived;
	}
}
