/*
 * Holds a product's full detail as delivered: name, prices, rewards, shipping, sales and status
 * strings, plus carousel pictures, specs, SKUs, flash-sale data, the latest review and the selling
 * shop as nested objects. Every field is read-only except iscollect, whose setter lets the
 * collected state change on the held object.
 */
package com.belvarix.wisdomlaw.entity;

import java.util.List;

/**
 * 商品详情
 */
public class ProductDetailModel {
    private String productname;
    /**
     * Prices here are strings, unlike the double prices of the list models, so they must be parsed
     * before any arithmetic or comparison.
     */
    private String prouctprice;
    private String bullamount;
    private String give_profitamount;
    private String give_bullamount;
    private String transport;
    private String salecount;
    private String area;
    private String enable;
    /**
     * The only int flag in the class. enable and iscollect are strings and must be compared as
     * text.
     */
    private int isservice;
    private String iscollect;
    private String brokprice;
    private String brokpricestr;
    private String nbtctitle;
    private String evaluatecount;
    private String detailInfo;
    private String detailParams;
    private String shopinstructionurl;
    /**
     * Each carousel entry is a ProductDetailImgModel, whose getXBannerUrl hands its picture to the
     * banner.
     */
    private List<ProductDetailImgModel> bannerimg;
    private List<ProductSpecModel> spec;
    private List<ProductSkuModel> sku;
    /**
     * Nothing in the class assigns the flash-sale data, the review or the shop, so each stays null
     * unless filled from outside, and callers should check before reading.
     */
    private ProductQianggouModel qianggou;
    private CommnentData commnentData;
    private Business business;

    public String getProductname() {
        return productname;
    }

    public String getProuctprice() {
        return prouctprice;
    }

    public String getBullamount() {
        return bullamount;
    }

    public String getGive_profitamount() {
        return give_profitamount;
    }

    public String getGive_bullamount() {
        return give_bullamount;
    }

    public String getTransport() {
        return transport;
    }

    public String getSalecount() {
        return salecount;
    }

    public String getArea() {
        return area;
    }

    public String getEnable() {
        return enable;
    }

    public int getIsservice() {
        return isservice;
    }

    public String getIscollect() {
        return iscollect;
    }

    public String getBrokprice() {
        return brokprice;
    }

    public String getBrokpricestr() {
        return brokpricestr;
    }

    public String getNbtctitle() {
        return nbtctitle;
    }

    public String getEvaluatecount() {
        return evaluatecount;
    }

    public String getDetailInfo() {
        return detailInfo;
    }

    public String getDetailParams() {
        return detailParams;
    }

    public String getShopinstructionurl() {
        return shopinstructionurl;
    }

    public List<ProductDetailImgModel> getBannerimg() {
        return bannerimg;
    }

    public List<ProductSpecModel> getSpec() {
        return spec;
    }

    public List<ProductSkuModel> getSku() {
        return sku;
    }

    public ProductQianggouModel getQianggou() {
        return qianggou;
    }

    public CommnentData getCommnentData() {
        return commnentData;
    }

    public Business getBusiness() {
        return business;
    }

    /**
     * Changes only this object. Nothing is sent from here, and the value must keep the same text
     * form the rest of the code compares against.
     */
    public void setIscollect(String iscollect) {
        this.iscollect = iscollect;
    }

    /** The latest evaluation of the product (also one row of CommentActivity) */
    public static class CommnentData {
        private String content;
        private String addtime;
        private String frommembername;
        private String headpic;

        public String getContent() {
            return content;
        }

        public String getAddtime() {
            return addtime;
        }

        public String getFrommembername() {
            return frommembername;
        }

        public String getHeadpic() {
            return headpic;
        }
    }


    /** The shop that sells the product */
    public static class Business {
        private String businessname;
        private String businesslogo;
        /**
         * The score and both counts are strings, so parse them before comparing or adding.
         */
        private String scores;
        private String goodscount;
        private String collectcount;

        public String getBusinessname() {
            return businessname;
        }

        public String getBusinesslogo() {
            return businesslogo;
        }

        public String getScores() {
            return scores;
        }

        public String getGoodscount() {
            return goodscount;
        }

        public String getCollectcount() {
            return collectcount;
        }
    }

}
