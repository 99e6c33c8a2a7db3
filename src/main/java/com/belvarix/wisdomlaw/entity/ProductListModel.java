/*
 * Holds one product of a search or category list: id, name, picture, market price, sales count,
 * selling price, bullamount, commission text and two reward amounts.
 */
package com.belvarix.wisdomlaw.entity;

/**
 * 商品列表 (search and category results)
 */
public class ProductListModel {
    private String productid;
    private String productname;
    private String thumb;
    private String marketprice;
    private String salecount;
    /**
     * The selling price and bullamount are doubles while marketprice is a string, so only these
     * two can be formatted as numbers directly. An unassigned double reads 0.0 rather than null.
     */
    private double prouctprice;
    private double bullamount;
    private String brokpricestr;
    /**
     * The reward amounts are strings and pass through unparsed.
     */
    private String give_profitamount;
    private String give_bullamount;

    public String getProductid() {
        return productid;
    }

    public String getProductname() {
        return productname;
    }

    public String getThumb() {
        return thumb;
    }

    public String getMarketprice() {
        return marketprice;
    }

    public String getSalecount() {
        return salecount;
    }

    public double getProuctprice() {
        return prouctprice;
    }

    public double getBullamount() {
        return bullamount;
    }

    public String getBrokpricestr() {
        return brokpricestr;
    }

    public String getGive_profitamount() {
        return give_profitamount;
    }

    public String getGive_bullamount() {
        return give_bullamount;
    }
}
