/*
 * Defines the coin packs on sale, each with a product id, image name, coin count and float price.
 */
package com.elnevex.match3.core.enums;

/**
 * 可购买的金币包
 */
public enum BuyCoinType {
	coins1("cs_coins1", "others/coins1", 1000,1.0f), 
	coins2("cs_coins2", "others/coins2", 3200,3.0f), 
	coins3("cs_coins3", "others/coins3", 6800,6.0f), 
	coins4("cs_coins4", "others/coins4", 12000,10.0f), 
	coins5("cs_coins5", "others/coins5", 25000,20.0f),
	coins6("cs_coins6", "others/coins6", 70000,50.0f);

	/**
	 * These fields are public and non-final, so any code can change them on the shared constant.
	 */
	public String produceId;
	public String imageName;
	public int count;
	public float price;

	BuyCoinType(String produceId, String imageName, int count, float price) {
		this.produceId = produceId;
		this.imageName = imageName;
		this.count = count;
		this.price = price;
	}
}
