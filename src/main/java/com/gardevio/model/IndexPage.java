/*
 * Holds one picture URL, read through its single getter.
 */
package com.gardevio.model;

/**
 * 首页轮播图
 */
public class IndexPage {

    private String picUrl;

    public String getPicUrl() {
        return picUrl;
    }

}
