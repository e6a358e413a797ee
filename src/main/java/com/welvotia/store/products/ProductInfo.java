/*
 * Mutable record for one catalog product; price and amount start at 0 and the strings at null
 * until set.
 */
package com.welvotia.store.products;

public final class ProductInfo {
	public int price = 0;
	public String productCode;
	public String productName;
	public int amount = 0;
	
}
