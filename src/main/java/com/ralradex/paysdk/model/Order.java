package com.ralradex.paysdk.model;

/**
 * A paid order not yet delivered, as the server lists it: cp order id, order id and price.
 */
public class Order {

	private String cporderid;
	private String orderid;
	private int price;

	public String getCporderid() {
		return cporderid;
	}

	public void setCporderid(String cporderid) {
		this.cporderid = cporderid;
	}

	public String getOrderid() {
		return orderid;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}
}
