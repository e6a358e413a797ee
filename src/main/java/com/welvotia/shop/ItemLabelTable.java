package com.welvotia.shop;

import com.welvotia.store.items.ItemCodes;
import com.welvotia.store.products.ProductCatalog;
import com.welvotia.store.products.ProductInfo;

/**
 * Labels for analytics events: shop names come from the product catalog (shop ids are product
 * indices), item labels from ItemCodes.
 */
public final class ItemLabelTable {
	/** The catalog name of shop from, or the id itself when the catalog has no such product. */
	public static String getItemName(int from) {
		ProductInfo product = ProductCatalog.getProduct(String.valueOf(from));
		return product != null ? product.productName : String.valueOf(from);
	}

	/** The shop's name followed by the purchase source, e.g. "Continue3". */
	public static String getShopItemName(int shopType, int type) {
		return getItemName(shopType) + type;
	}

	/** The item code of type, or null when ItemCodes has none (the Level event is then skipped). */
	public static String getActionLabel(int level, int type) {
		return (String) ItemCodes.codeMap.get(type);
	}
}
