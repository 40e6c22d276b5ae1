/*
 * Bean for one engineer's shop entry: id, shop name and address, contact, star level and
 * telephone, each a String with a plain getter and setter.
 */
package com.gardevio.model;

public class Engineer {

    private String ws_id;
    private String shop_name;
    private String shop_address;
    private String contact;
    /**
     * star_level is text, so sorting or comparing engineers by it needs parsing first.
     */
    private String star_level;
    private String telephone;

    public String getWs_id() {
        return ws_id;
    }

    public void setWs_id(String ws_id) {
        this.ws_id = ws_id;
    }

    public String getShop_name() {
        return shop_name;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }

    public String getShop_address() {
        return shop_address;
    }

    public void setShop_address(String shop_address) {
        this.shop_address = shop_address;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getStar_level() {
        return star_level;
    }

    public void setStar_level(String star_level) {
        this.star_level = star_level;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }
}
