/*
 * Holds a brand's id and name as strings, each with a getter.
 */
package com.gardevio.model;

/**
 * 品牌
 */
public class ProductBrandInfo {

    private String pbId;
    private String brandName;

    public String getPbId() {
        return pbId;
    }

    public String getBrandName() {
        return brandName;
    }

}
