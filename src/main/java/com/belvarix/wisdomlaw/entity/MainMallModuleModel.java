package com.belvarix.wisdomlaw.entity;

import java.util.List;

/**
 * 商城首页模块: modulecode picks the layout, banner holds its pictures
 */
public class MainMallModuleModel {
    private String modulecode;
    private String modulename;
    private List<Banner> banner;

    public String getModulecode() {
        return modulecode;
    }

    public String getModulename() {
        return modulename;
    }

    public List<Banner> getBanner() {
        return banner;
    }

    /** One picture of a module and where a tap leads */
    public static class Banner {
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
    }

}
