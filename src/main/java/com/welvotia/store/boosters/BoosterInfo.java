/*
 * Plain holder for a booster name and a count, as created by BoosterRegistry.
 */
package com.welvotia.store.boosters;

public final class  BoosterInfo {
	public String name;
	public int count;
	public BoosterInfo(String name, int count) {
		super();
		this.name = name;
		this.count = count;
	}
	
}
