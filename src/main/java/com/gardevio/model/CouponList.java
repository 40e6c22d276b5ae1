/*
 * Read-only holder of one coupon: its code, end date and amount as a float, each with a getter.
 */
package com.gardevio.model;

/**
 * 优惠券
 */
public class CouponList {

    private String coupon_code;
    private String end_date;
    private float coupon_account;

    public String getCoupon_code() {
        return coupon_code;
    }

    public String getEnd_date() {
        return end_date;
    }

    public float getCoupon_account() {
        return coupon_account;
    }

}
