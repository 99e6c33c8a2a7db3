/*
 * Holds one entry of the discover list as five read-only strings: title, logo picture, time added,
 * view count and the address it opens.
 */
package com.belvarix.wisdomlaw.entity;

/**
 * 发现列表项: view is the number of views.
 */
public class DiscoverListModel {
    private String title;
    private String logo;
    private String addtime;
    private String view;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getLogo() {
        return logo;
    }

    public String getAddtime() {
        return addtime;
    }

    public String getView() {
        return view;
    }

    public String getUrl() {
        return url;
    }
}
