/*
 * Read-only holder of a booked item: name, unit price, total price and unit, all as strings;
 * nothing here computes the total.
 */
package com.gardevio.model;

/**
 * 预约的服务项目: 一项及其数量的总价
 */
public class FindBreaks {

    private String bd_name;
    private String price;
    private String all_price;
    private String unit;

    public String getBd_name() {
        return bd_name;
    }

    public String getPrice() {
        return price;
    }

    public String getAll_price() {
        return all_price;
    }

    public String getUnit() {
        return unit;
    }

}
