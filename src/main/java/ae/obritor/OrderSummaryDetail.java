/*
 * Pairs a list of order item entries with one PriceDetail; the getter and setter named
 * OrderItemDetail read and replace the orderDetailList field by reference, without copying.
 */
package ae.obritor;

import java.util.ArrayList;

public class OrderSummaryDetail {
	private ArrayList<OrderItemDetail> orderDetailList;

	private PriceDetail priceDetail;

	public ArrayList<OrderItemDetail> getOrderItemDetail() {
		return orderDetailList;
	}

	public PriceDetail getPriceDetail() {
		return priceDetail;
	}

	public void setOrderItemDetail(ArrayList<OrderItemDetail> orderDetailList) {
		this.orderDetailList = orderDetailList;
	}

	public void setPriceDetail(PriceDetail priceDetail) {
		this.priceDetail = priceDetail;
	}
}
