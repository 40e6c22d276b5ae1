/*
 * Bean for an engineer's detail view: it has Engineer's shop fields plus fansAmount, ordersAmount,
 * ticket, picture_url, popularity and remark. Every field is a String with a plain getter and
 * setter and no validation.
 */
package com.gardevio.model;

/**
 * 工程师详情实体
 */
public class EngineerDetailInfo {


    private String ws_id;
    private String shop_name;
    private String contact;
    private String telephone;
    private String shop_address;
    private String star_level;
    /**
     * fansAmount and ordersAmount are held as text; any arithmetic on them needs parsing first,
     * and a null or non-numeric value passes through unchanged.
     */
    private String fansAmount;
    private String ordersAmount;
    private String ticket;
    private String picture_url;
    /**
     * popularity and remark are declared after the other fields, but their accessors come first;
     * the order does not affect behaviour.
     */
    private String popularity;
    private String remark;
    
	public String getPopularity()
	{
		return popularity;
	}

	public void setPopularity(String popularity)
	{
		this.popularity = popularity;
	}

	public String getRemark()
	{
		return remark;
	}

	public void setRemark(String remark)
	{
		this.remark = remark;
	}

	public String getWs_id() {
        return ws_id;
    }

    public void setWs_id(String ws_id) {
        this.ws_id = ws_id;
    }

    public String getShop_name() {
        return shop_name;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getShop_address() {
        return shop_address;
    }

    public void setShop_address(String shop_address) {
        this.shop_address = shop_address;
    }

    public String getStar_level() {
        return star_level;
    }

    public void setStar_level(String star_level) {
        this.star_level = star_level;
    }

    public String getFansAmount() {
        return fansAmount;
    }

    public void setFansAmount(String fansAmount) {
        this.fansAmount = fansAmount;
    }

    public String getOrdersAmount() {
        return ordersAmount;
    }

    public void setOrdersAmount(String ordersAmount) {
        this.ordersAmount = ordersAmount;
    }

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public String getPicture_url() {
        return picture_url;
    }

    public void setPicture_url(String picture_url) {
        this.picture_url = picture_url;
    }
}
