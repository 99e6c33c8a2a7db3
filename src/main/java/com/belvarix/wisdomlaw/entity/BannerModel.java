package com.belvarix.wisdomlaw.entity;

/**
 * 轮播图: the picture is thumb; urltype "2" opens url in a web page.
 */
public class BannerModel {
    private String bname;
    private String thumb;
    private String url;
    private String urltype;

    public String getBname() {
        return bname;
    }

    public String getUrl() {
        return url;
    }

    public String getUrltype() {
        return urltype;
    }

    public String getXBannerUrl() {
        return thumb;
    }
}
