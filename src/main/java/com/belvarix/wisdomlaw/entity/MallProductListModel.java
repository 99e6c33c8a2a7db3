/*
 * Holds one product of the mall home page: id, name, picture, market price, sales count, list
 * style, prices, unit, reward amounts and two more display texts.
 */
package com.belvarix.wisdomlaw.entity;

/**
 * 商城首页商品: liststyle "A" is drawn one per row, others two per row
 */
public class MallProductListModel {
    private String productid;
    private String productname;
    private String thumb;
    private String marketprice;
    private String salecount;
    private String liststyle;
    /**
     * The selling price and bullamount are doubles while marketprice is a string, so only these
     * two can be formatted or summed without parsing. An unassigned double reads 0.0, not null.
     */
    private double prouctprice;
    private double bullamount;
    private String productunit;
    /**
     * The reward amounts, like brokpricestr and tcostr after them, are strings passed through
     * unparsed, so they must be parsed before any arithmetic.
     */
    private String give_profitamount;
    private String give_bullamount;
    private String brokpricestr;
    private String tcostr;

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

    public String getListstyle() {
        return liststyle;
    }

    public double getProuctprice() {
        return prouctprice;
    }

    public double getBullamount() {
        return bullamount;
    }

    public String getProductunit() {
        return productunit;
    }

    public String getGive_profitamount() {
        return give_profitamount;
    }

    public String getGive_bullamount() {
        return give_bullamount;
    }

    public String getBrokpricestr() {
        return brokpricestr;
    }

    public String getTcostr() {
        return tcostr;
    }
}
