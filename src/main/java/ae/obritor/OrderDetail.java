/*
 * Holds one order's status, its price totals and its list of item entries as a plain mutable bean;
 * getters hand back the stored references, so callers share the same list and objects.
 */
package ae.obritor;

import java.util.ArrayList;

public class OrderDetail
{
	private OrderStatus orderStatus;

	private PriceDetail priceDetail;

	private ArrayList<OrderItemDetail> subOrderDetailList;

	public OrderStatus getOrderStatus()
	{
		return orderStatus;
	}

	public PriceDetail getPriceDetail()
	{
		return priceDetail;
	}

	/**
	 * The accessor pair is named SubOrderItemDetail while the field is subOrderDetailList; both
	 * reach the same list.
	 */
	public ArrayList<OrderItemDetail> getSubOrderItemDetail()
	{
		return subOrderDetailList;
	}

	public void setOrderStatus(OrderStatus orderStatus)
	{
		this.orderStatus = orderStatus;
	}

	public void setPriceDetail(PriceDetail priceDetail)
	{
		this.priceDetail = priceDetail;
	}

	public void setSubOrderItemDetail(ArrayList<OrderItemDetail> subOrderDetailList)
	{
		this.subOrderDetailList = subOrderDetailList;
	}
}
