/*
 * Holds one home-page news item and reports its type as the item type of a multi-item list. The
 * list adapter therefore picks the row layout from it.
 */
package com.belvarix.wisdomlaw.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * 首页资讯: type picks the row layout (1 single picture, 2 large picture, 4 picture only).
 */
public class HomeListModel implements MultiItemEntity {
    private int type;
    private String title;
    /**
     * Picture addresses are kept as a list, so one item can carry several pictures.
     */
    private List<String> logo;
    private String publisher;
    private String addtime;
    private String url;

    /**
     * Returns the raw type unchanged, so each value sent must match a layout registered with the
     * adapter.
     */
    @Override
    public int getItemType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public List<String> getLogo() {
        return logo;
    }

    public String getPublisher() {
        return publisher;
    }

    public String getAddtime() {
        return addtime;
    }

    public String getUrl() {
        return url;
    }
}
