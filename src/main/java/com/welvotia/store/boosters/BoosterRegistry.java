/*
 * Fills a static map from booster name to BoosterInfo with three entries: bomber 5, color 10 and
 * magic 30.
 */
package com.welvotia.store.boosters;

import java.util.HashMap;

public final class BoosterRegistry {
	/**
	 * Calling initBoosters again replaces the same three keys with new objects instead of adding
	 * entries.
	 */
	static HashMap boosters = new HashMap();
	public static void initBoosters() {
		BoosterInfo bomber = new BoosterInfo("bomber" , 5);
		BoosterInfo color = new BoosterInfo("color" , 10);
		BoosterInfo magic = new BoosterInfo("magic" , 30);
		
		boosters.put("bomber", bomber);
		boosters.put("color", color);
		boosters.put("magic", magic);
		
	}
	
}
