/*
 * Pairs a solution name with two float prices, door_price and shop_price, which read 0.0 until
 * set; float keeps fractions but can round amounts such as 0.1.
 */
package com.gardevio.model;

/**
 * 解决方案
 */
public class Solutions {

	private String solution_name;
	private float door_price;
	private float shop_price;
	public String getSolution_name() {
		return solution_name;
	}
	public void setSolution_name(String solution_name) {
		this.solution_name = solution_name;
	}
	public float getDoor_price() {
		return door_price;
	}
	public void setDoor_price(float door_price) {
		this.door_price = door_price;
	}
	public float getShop_price() {
		return shop_price;
	}
	public void setShop_price(float shop_price) {
		this.shop_price = shop_price;
	}
	
	
}
