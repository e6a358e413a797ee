/*
 * A static catalog of purchasable products, built once at class load and looked up by id as
 * decimal text. Each ProductInfo has a display name, a price the pay view charges, an amount, and
 * a product code sent as the order's extension info.
 */
package com.welvotia.store.products;

import java.util.HashMap;
import java.util.Map;

public final class ProductCatalog {
	/**
	 * Keys are "1" to "6", "11" to "13", "15" and "16"; ids 7 to 10 and 14 have no entry, so
	 * getProduct returns null for them.
	 */
	static Map products = new HashMap();
	static {
		ProductInfo star20 = new ProductInfo();
		star20.productName = "20Stars";
		star20.price = 2;
		star20.amount = 20;
		star20.productCode = "001";

		ProductInfo star45 = new ProductInfo();
		star45.productName = "45Stars";
		star45.price = 4;
		star45.amount = 45;
		star45.productCode = "002";

		ProductInfo star70 = new ProductInfo();
		star70.productName = "70Stars";
		star70.price = 6;
		star70.amount = 70;
		star70.productCode = "003";

		ProductInfo star120 = new ProductInfo();
		star120.productName = "120Stars";
		star120.price = 10;
		star120.amount = 120;
		star120.productCode = "004";

		ProductInfo star230 = new ProductInfo();
		star230.productName = "230Stars";
		star230.price = 18;
		star230.amount = 230;
		star230.productCode = "005";

		ProductInfo star260 = new ProductInfo();
		star260.productName = "260Stars";
		star260.price = 20;
		star260.amount = 260;
		star260.productCode = "006";

		// Package entries have an amount of 1, while star entries have an amount equal to their
		// star count.
		ProductInfo happy = new ProductInfo();
		happy.productName = "Happy package";
		happy.price = 4;
		happy.amount = 1;
		happy.productCode = "011";

		ProductInfo lucky = new ProductInfo();
		lucky.productName = "Lucky package";
		lucky.price = 6;
		lucky.amount = 1;
		lucky.productCode = "012";

		ProductInfo cont = new ProductInfo();
		cont.productName = "Continue";
		cont.price = 6;
		cont.amount = 1;
		cont.productCode = "013";

		ProductInfo travel = new ProductInfo();
		travel.productName = "Tandful package";
		travel.price = 3;
		travel.amount = 1;
		travel.productCode = "015";
		
		ProductInfo limited = new ProductInfo();
		limited.productName = "Limited package";
		limited.price = 5;
		limited.amount = 1;
		limited.productCode = "016";
		
		
		
		// Each key is the decimal text of the index ActivityMessageHandler receives in arg1, e.g.
		// 13 maps to "13", the Continue product at price 6.
		products.put("1", star20);
		products.put("2", star45);
		products.put("3", star70);
		products.put("4", star120);
		products.put("5", star230);
		products.put("6", star260);
		products.put("11", happy);
		products.put("12", lucky);
		products.put("13", cont);
		products.put("15", travel);
		products.put("16", limited);
	}

	/**
	 * Returns null for an id that is not a key, including null.
	 */
	public static ProductInfo getProduct(String productId) {
		return (ProductInfo) products.get(productId);
	}
	
}
