/*
 * Holds what the game hands in for one payment as plain fields, with a getter and setter each.
 * Nothing is checked or defaulted: unset strings stay null, rolelevel and price stay 0 and
 * priceFixed stays false, so callers must fill what a payment needs.
 */
package com.ralradex.paysdk.model;

/**
 * What the game hands in for a payment: role, price, order id and the game's own ext value.
 */
public class JodoPayInfo {

	private String serverid;
	private String servername;
	private String rolename;
	private int rolelevel;
	private int price;
	private boolean priceFixed;
	private String ext;
	/**
	 * The game's own order id; pay and order results name an order by a cporderid.
	 */
	private String cporderid;
	private String productName;

	public String getServerid() {
		return serverid;
	}

	public void setServerid(String serverid) {
		this.serverid = serverid;
	}

	public String getServername() {
		return servername;
	}

	public void setServername(String servername) {
		this.servername = servername;
	}

	public String getRolename() {
		return rolename;
	}

	public void setRolename(String rolename) {
		this.rolename = rolename;
	}

	public int getRolelevel() {
		return rolelevel;
	}

	public void setRolelevel(int rolelevel) {
		this.rolelevel = rolelevel;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public boolean isPriceFixed() {
		return priceFixed;
	}

	public void setPriceFixed(boolean priceFixed) {
		this.priceFixed = priceFixed;
	}

	public String getExt() {
		return ext;
	}

	public void setExt(String ext) {
		this.ext = ext;
	}

	public String getCporderid() {
		return cporderid;
	}

	public void setCporderid(String cporderid) {
		this.cporderid = cporderid;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}
}
