/*
 * Bean linking a fault, given by the same bd_id and break_describe pair as BreakDownInfo, to a
 * model name and two fees, all String with plain accessors.
 */
package com.gardevio.model;

/**
 * 机型对应的费用
 */
public class ModelFee {

    private String bd_id;
    private String break_describe;
    private String model_name;
    /**
     * service_fee and door_fee are text, so a total needs both parsed first; this class does not
     * catch a null or non-numeric value.
     */
    private String service_fee;
    private String door_fee;

    public String getBd_id() {
        return bd_id;
    }

    public void setBd_id(String bd_id) {
        this.bd_id = bd_id;
    }

    public String getBreak_describe() {
        return break_describe;
    }

    public void setBreak_describe(String break_describe) {
        this.break_describe = break_describe;
    }

    public String getModel_name() {
        return model_name;
    }

    public void setModel_name(String model_name) {
        this.model_name = model_name;
    }

    public String getService_fee() {
        return service_fee;
    }

    public void setService_fee(String service_fee) {
        this.service_fee = service_fee;
    }

    public String getDoor_fee() {
        return door_fee;
    }

    public void setDoor_fee(String door_fee) {
        this.door_fee = door_fee;
    }
}
