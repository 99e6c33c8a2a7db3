package com.belvarix.wisdomlaw.entity;

/**
 * 商城顶部 banner: image, title and where a tap leads (EnterByTypeUtils)
 */
public class MainMallBnanerModel {
    private String thumb;
    private String bname;
    private String url;
    private String urltype;

    public String getThumb() {
        return thumb;
    }

    public String getBname() {
        return bname;
    }

    public String getUrl() {
        return url;
    }

    public String getUrltype() {
        return urltype;
    }

    /** The image XBanner shows. */
    public Object getXBannerUrl() {
        return thumb;
    }
}
