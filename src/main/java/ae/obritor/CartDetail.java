/*
 * Holds a cart response: a status code and message, the list of cart rows, and order amounts for
 * discount, subtotal, total and shipping as doubles. The amounts start at 0, but the row list
 * starts null. Reading rows before setVecsItem therefore yields null.
 */
package ae.obritor;

import java.util.ArrayList;

public class CartDetail {
	private int statusCode;
	/**
	 * Each CartItemDetail row is tagged with its own item type, so this one list can hold rows of
	 * different kinds.
	 */
	private ArrayList<CartItemDetail> vecsItem;
	private String statusMessage;
	/**
	 * orderDiscount has no initializer but, as a double field, also starts at 0.
	 */
	private double orderDiscount, orderSubTotal = 0, orderTotal = 0,
			orderShiping = 0;

	public double getOrderDiscount() {
		return orderDiscount;
	}

	public double getOrderShiping() {
		return orderShiping;
	}

	public double getOrderSubTotal() {
		return orderSubTotal;
	}

	public double getOrderTotal() {
		return orderTotal;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public String getStatusMessage() {
		return statusMessage;
	}

	public ArrayList<CartItemDetail> getVecsItem() {
		return vecsItem;
	}

	public void setOrderDiscount(double orderDiscount) {
		this.orderDiscount = orderDiscount;
	}

	public void setOrderShiping(double orderShiping) {
		this.orderShiping = orderShiping;
	}

	public void setOrderSubTotal(double orderSubTotal) {
		this.orderSubTotal = orderSubTotal;
	}

	public void setOrderTotal(double orderTotal) {
		this.orderTotal = orderTotal;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public void setStatusMessage(String statusMessage) {
		this.statusMessage = statusMessage;
	}

	public void setVecsItem(ArrayList<CartItemDetail> vecsItem) {
		this.vecsItem = vecsItem;
	}
}
