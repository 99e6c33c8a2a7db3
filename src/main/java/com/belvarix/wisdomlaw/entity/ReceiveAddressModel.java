/*
 * Read-only holder for one delivery address: recipient, mobile, city id and city name, and the
 * street address, all as strings. It is Serializable, so a whole instance can be passed between
 * components.
 */
package com.belvarix.wisdomlaw.entity;

import java.io.Serializable;

/**
 * 收货地址: isdefault "1" marks the default address.
 */
public class ReceiveAddressModel implements Serializable {
    private String address_id;
    private String realname;
    private String mobile;
    private String city_id;
    private String city;
    private String address;
    private String isdefault;

    public String getAddress_id() {
        return address_id;
    }

    public String getRealname() {
        return realname;
    }

    public String getMobile() {
        return mobile;
    }

    public String getCity_id() {
        return city_id;
    }

    public String getCity() {
        return city;
    }

    public String getAddress() {
        return address;
    }

    /**
     * The value is text; null or any value other than "1" means the address is not the default.
     */
    public String getIsdefault() {
        return isdefault;
    }
}
