/*
 * Read-only holder for one SKU of a product. Price, bull amount and image are text, while stock is
 * an int. Nothing in this class writes the fields, so absent values stay null, or 0 for the stock.
 */
package com.belvarix.wisdomlaw.entity;

/**
 * 商品 SKU: f_productspec is the comma-joined ids of its spec values, in spec order
 */
public class ProductSkuModel {
    private String id;
    private String productid;
    private String f_productspec;
    private String prouctprice;
    private String bullamount;
    private int productstorage;
    private String productimage;

    public String getId() {
        return id;
    }

    public String getProductid() {
        return productid;
    }

    public String getF_productspec() {
        return f_productspec;
    }

    public String getProuctprice() {
        return prouctprice;
    }

    public String getBullamount() {
        return bullamount;
    }

    public int getProductstorage() {
        return productstorage;
    }

    public String getProductimage() {
        return productimage;
    }
}
