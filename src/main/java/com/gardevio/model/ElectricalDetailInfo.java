/*
 * Bean for one appliance's details: brand, type and model ids and names, a purchase date,
 * yanbao_phone and two picture fields, all stored as String with plain accessors and no checks.
 */
package com.gardevio.model;

/**
 * 家电详细信息
 */
public class ElectricalDetailInfo {

    private String pb_id;
    private String brand_name;
    private String pt_id;
    private String type_name;
    private String pm_id;
    private String model_name;
    /**
     * The purchase date is stored as text, so any parsing or comparison of dates is left to the
     * caller.
     */
    private String buy_date;
    private String yanbao_phone;
    /**
     * bill_pic and guarantee_pic are plain strings; nothing here checks their content or whether
     * they are null.
     */
    private String bill_pic;
    private String guarantee_pic;

    public String getPb_id() {
        return pb_id;
    }

    public void setPb_id(String pb_id) {
        this.pb_id = pb_id;
    }

    public String getBrand_name() {
        return brand_name;
    }

    public void setBrand_name(String brand_name) {
        this.brand_name = brand_name;
    }

    public String getPt_id() {
        return pt_id;
    }

    public void setPt_id(String pt_id) {
        this.pt_id = pt_id;
    }

    public String getType_name() {
        return type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public String getPm_id() {
        return pm_id;
    }

    public void setPm_id(String pm_id) {
        this.pm_id = pm_id;
    }

    public String getModel_name() {
        return model_name;
    }

    public void setModel_name(String model_name) {
        this.model_name = model_name;
    }

    public String getBuy_date() {
        return buy_date;
    }

    public void setBuy_date(String buy_date) {
        this.buy_date = buy_date;
    }

    public String getYanbao_phone() {
        return yanbao_phone;
    }

    public void setYanbao_phone(String yanbao_phone) {
        this.yanbao_phone = yanbao_phone;
    }

    public String getBill_pic() {
        return bill_pic;
    }

    public void setBill_pic(String bill_pic) {
        this.bill_pic = bill_pic;
    }

    public String getGuarantee_pic() {
        return guarantee_pic;
    }

    public void setGuarantee_pic(String guarantee_pic) {
        this.guarantee_pic = guarantee_pic;
    }
}
