package com.belvarix.wisdomlaw.entity;

/**
 * 抢购 (flash sale): status 0 sold out, 1 not started, 2 running, 3 ended; limitbuy -1 means no limit, which is also what a product without a sale gets
 */
public class ProductQianggouModel {
    private int qianggou_flag;
    private int status;
    private int limitbuy = -1;
    private String prouctprice;
    private String bullamount;
    private String productstorage;
    private String starttime;
    private String endtime;
    private String nowtime;

    public int getQianggou_flag() {
        return qianggou_flag;
    }

    public int getStatus() {
        return status;
    }

    public int getLimitbuy() {
        return limitbuy;
    }

    public String getProuctprice() {
        return prouctprice;
    }

    public String getBullamount() {
        return bullamount;
    }

    public String getProductstorage() {
        return productstorage;
    }

    public String getStarttime() {
        return starttime;
    }

    public String getEndtime() {
        return endtime;
    }

    public String getNowtime() {
        return nowtime;
    }
}
