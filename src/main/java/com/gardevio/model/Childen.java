/*
 * Holds pt_id and type_name as public fields, which the accessors also read and write.
 */
package com.gardevio.model;

/**
 * 服务类型
 */
public class Childen {

    public String pt_id;
    public String type_name;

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
}
