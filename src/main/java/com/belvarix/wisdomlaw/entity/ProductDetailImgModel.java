/*
 * Holds one picture address of a product's detail carousel. Both getters return the same value.
 */
package com.belvarix.wisdomlaw.entity;

/**
 * 商品详情轮播图
 */
public class ProductDetailImgModel {
    private String imgurl;

    public String getImgurl() {
        return imgurl;
    }

    /** The image XBanner shows. */
    public Object getXBannerUrl() {
        return imgurl;
    }
}
