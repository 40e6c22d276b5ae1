/*
 * Holds one fault entry as two strings, bd_id and break_describe, each with a plain getter and
 * setter.
 */
package com.gardevio.model;

/**
 * 故障信息
 */
public class BreakDownInfo {

    private String bd_id;
    private String break_describe;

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
}
