package com.belvarix.wisdomlaw.entity;

/**
 * 问题: a question's title and the address of its answer page.
 */
public class WentiListModel {
    private String title;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
