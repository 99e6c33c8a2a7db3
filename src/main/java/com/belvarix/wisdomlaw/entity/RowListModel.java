/*
 * Read-only holder for one featured product: id, name, thumbnail, sales count and prices. Every
 * field, numbers included, is kept as a string, so any sort, comparison or sum has to parse them
 * first. brokprice has a separate companion text field, brokpricestr.
 */
package com.belvarix.wisdomlaw.entity;

/**
 * 本周精选商品
 */
public class RowListModel {
    private String productid;
    private String productname;
    private String thumb;
    private String salecount;
    private String prouctprice;
    private String bullamount;
    private String brokprice;
    private String brokpricestr;

    public String getProductid() {
        return productid;
    }

    public String getProductname() {
        return productname;
    }

    public String getThumb() {
        return thumb;
    }

    public String getSalecount() {
        return salecount;
    }

    public String getProuctprice() {
        return prouctprice;
    }

    public String getBullamount() {
        return bullamount;
    }

    public String getBrokprice() {
        return brokprice;
    }

    public String getBrokpricestr() {
        return brokpricestr;
    }
}
