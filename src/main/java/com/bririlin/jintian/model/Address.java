/*
 * Serializable receiving address with contact name and phone, region parts, street address and a
 * default flag, which the address list treats as default when it equals 1. Only id has a setter;
 * the other fields keep the values written when the object was populated.
 */
package com.bririlin.jintian.model;

import java.io.Serializable;

/**
 * 收貨地址; field names are the JSON keys.
 */
public class Address implements Serializable {
    private static final long serialVersionUID = 1L;

    private int id;
    private String link_name;
    private String link_telephone;
    private String province;
    private String city;
    private String country;
    private String address;
    private int is_default;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLink_name() {
        return link_name;
    }

    public String getLink_telephone() {
        return link_telephone;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public String getAddress() {
        return address;
    }

    public int getIs_default() {
        return is_default;
    }
}
