/*
 * Plain holder pairing a solution_name with a deal_money and a gailv value. All three are kept as
 * strings and pass unchanged through their getters and setters; unset fields read as null.
 */
package com.gardevio.model;

public class Price_List {
    private String solution_name;
    private String deal_money;
    private String gailv;
    public String getGailv() {
		return gailv;
	}
	public void setGailv(String gailv) {
		this.gailv = gailv;
	}
	public String getSolution_name() {
        return solution_name;
    }
    public void setSolution_name(String solution_name) {
        this.solution_name = solution_name;
    }
    public String getDeal_money() {
        return deal_money;
    }
    public void setDeal_money(String deal_money) {
        this.deal_money = deal_money;
    }
}
