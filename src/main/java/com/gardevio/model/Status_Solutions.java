/*
 * Pairs a solution name with a single price held as text, unlike Solutions, which keeps two float
 * prices.
 */
package com.gardevio.model;

/**
 * 解决方案
 */
public class Status_Solutions {

	private String solution_name;
	private String price;

	public String getSolution_name() {
		return solution_name;
	}

	public void setSolution_name(String solution_name) {
		this.solution_name = solution_name;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}
}
