/*
 * Holds a model's id and name as strings, each with a getter.
 */
package com.gardevio.model;

/**
 * 型号
 */
public class ProductModel {

    private String pmId;
    private String modelName;

    public String getPmId() {
        return pmId;
    }

    public String getModelName() {
        return modelName;
    }

}
