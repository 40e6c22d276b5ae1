/*
 * Plain data holder for one order's detail: a status code, the deal date, money and remark, the
 * device name and type, the engineer agreement date, a reason and a part model. Each field has an
 * unchecked getter and setter pair.
 */
package com.gardevio.model;

public class OrderDetailList {
	/**
	 * Status is a numeric code; as an int it reads 0 until setStatus is called, while
	 * OrderStatusDeal keeps the same field as a String that starts null.
	 */
	private int status;
	/**
	 * Dates are kept as unparsed strings in whatever format the setter receives.
	 */
	private String deal_date;
	/**
	 * Money is a whole int, so no fractional part survives; OrderStatusDeal keeps it as text.
	 */
	private int deal_money;
	private String deal_remark;
	private String device_name;
	private String device_type;
	private String engineer_agree_date;
	private String reason;
	private String part_model;
	
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public String getDeal_date() {
		return deal_date;
	}
	public void setDeal_date(String deal_date) {
		this.deal_date = deal_date;
	}
	public int getDeal_money() {
		return deal_money;
	}
	public void setDeal_money(int deal_money) {
		this.deal_money = deal_money;
	}
	public String getDeal_remark() {
		return deal_remark;
	}
	public void setDeal_remark(String deal_remark) {
		this.deal_remark = deal_remark;
	}
	public String getDevice_name() {
		return device_name;
	}
	public void setDevice_name(String device_name) {
		this.device_name = device_name;
	}
	public String getDevice_type() {
		return device_type;
	}
	public void setDevice_type(String device_type) {
		this.device_type = device_type;
	}
	public String getEngineer_agree_date() {
		return engineer_agree_date;
	}
	public void setEngineer_agree_date(String engineer_agree_date) {
		this.engineer_agree_date = engineer_agree_date;
	}
	public String getReason() {
		return reason;
	}
	public void setReason(String reason) {
		this.reason = reason;
	}
	public String getPart_model() {
		return part_model;
	}
	public void setPart_model(String part_model) {
		this.part_model = part_model;
	}
	
}
