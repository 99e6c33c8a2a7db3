package com.belvarix.wisdomlaw.entity;

/**
 * 商城分类入口 (sale way): icon, name and where a tap leads
 */
public class MainMallSaleWayModel {
    private String name;
    private String thumb;
    private String url;
    private String urltype;

    public String getName() {
        return name;
    }

    public String getThumb() {
        return thumb;
    }

    public String getUrl() {
        return url;
    }

    public String getUrltype() {
        return urltype;
    }
}
