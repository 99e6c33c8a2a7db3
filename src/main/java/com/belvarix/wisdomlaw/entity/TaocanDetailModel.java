/*
 * Read-only holder for one legal package: id, title, price and list price, background image, link
 * and year fields, all as strings. Being Serializable lets the whole object go into an Intent
 * extra.
 */
package com.belvarix.wisdomlaw.entity;

import java.io.Serializable;

/**
 * A legal package as legal.index.legalPackageIndex answers it; ConfirmOrderActivity gets it as the
 * "model" extra.
 */
public class TaocanDetailModel implements Serializable {

    private String id;
    private String title;
    private String prouctprice;
    private String lineprice;
    private String background_img;
    private String url;
    /**
     * year and max_year are both text, so a range check needs both parsed first.
     */
    private String year;
    private String max_year;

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

    public String getBackground_img() {
        return background_img;
    }

    public String getUrl() {
        return url;
    }

    public String getYear() {
        return year;
    }

    public String getMax_year() {
        return max_year;
    }
}
