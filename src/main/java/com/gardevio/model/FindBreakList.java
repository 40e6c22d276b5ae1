/*
 * Read-only holder of one service item: its id, its product type id, name, price and unit, all as
 * strings with only getters.
 */
package com.gardevio.model;

/**
 * 清洗保养/空气治理服务项目
 */
public class FindBreakList {

    private String bd_id;
    private String pt_id;
    private String bd_name;
    private String price;
    private String unit;

    public String getBd_id() {
        return bd_id;
    }

    public String getPt_id() {
        return pt_id;
    }

    public String getBd_name() {
        return bd_name;
    }

    public String getPrice() {
        return price;
    }

    public String getUnit() {
        return unit;
    }

}
