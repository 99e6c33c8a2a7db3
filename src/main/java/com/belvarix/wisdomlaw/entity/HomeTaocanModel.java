/*
 * Holds one service package: an id, a title, and a selling price and a list price, both prices
 * kept as strings.
 */
package com.belvarix.wisdomlaw.entity;

/**
 * 服务套餐
 */
public class HomeTaocanModel {
    private String id;
    private String title;
    private String prouctprice;
    private String lineprice;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getProuctprice() {
        return prouctprice;
    }

    public String getLineprice() {
        return lineprice;
    }
}
