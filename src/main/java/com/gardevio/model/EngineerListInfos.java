/*
 * Read-only holder of one engineer row: id, shop, contact, address, star level, popularity,
 * picture URL and distance, all as strings with getters and no setters.
 */
package com.gardevio.model;

/**
 * 可选工程师列表项
 */
public class EngineerListInfos {

    private String wsId;
    private String shopName;
    private String contact;
    private String shopAddress;
    /**
     * Kept as text; StoreListAdapter puts it straight into a TextView without parsing.
     */
    private String starLevel;
    private String popularity;
    private String pictureUrl;
    private String distance;

    public String getWsId() {
        return wsId;
    }

    public String getShopName() {
        return shopName;
    }

    public String getContact() {
        return contact;
    }

    public String getShopAddress() {
        return shopAddress;
    }

    public String getStarLevel() {
        return starLevel;
    }

    public String getPopularity() {
        return popularity;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public String getDistance() {
        return distance;
    }

}
