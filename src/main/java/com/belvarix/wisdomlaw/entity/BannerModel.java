package com.belvarix.wisdomlaw.entity;

import com.stx.xhb.xbanner.entity.SimpleBannerInfo;

/**
 * 轮播图: the picture is thumb; urltype "2" opens url in a web page.
 */
public class BannerModel extends SimpleBannerInfo {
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

    @Override
    public Object getXBannerUrl() {
        return thumb;
    }
}
