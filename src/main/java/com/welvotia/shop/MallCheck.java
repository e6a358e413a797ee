package com.welvotia.shop;

/**
 * Tells whether a shop id (a product index as a decimal string) is one of the mall's star packs, 1 to 6.
 */
public final class MallCheck {
	public static boolean isMall(String shopId) {
		return "1".equals(shopId) || "2".equals(shopId) || "3".equals(shopId)
				|| "4".equals(shopId) || "5".equals(shopId) || "6".equals(shopId);
	}
}
