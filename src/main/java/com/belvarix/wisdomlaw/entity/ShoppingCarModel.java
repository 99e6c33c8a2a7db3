/*
 * Holds one business's group in the cart: its id and name, its goods, and two UI flags. The
 * group's checked and edit flags and each item's checked flag and productnum are the only fields
 * with setters. The screen therefore keeps selection, edit mode and quantity changes in these
 * objects, while everything else comes from outside.
 */
package com.belvarix.wisdomlaw.entity;

import java.util.List;

/**
 * 购物车: one group per business, with its goods.
 */
public class ShoppingCarModel {
    private String businessid;
    private String businessname;
    /**
     * The group's checked flag is not tied to its items' checked flags in this class; whoever
     * calls the setters must keep them in step.
     */
    private boolean checked;
    private boolean edit;
    private List<GoodsData> goodsData;

    public String getBusinessid() {
        return businessid;
    }

    public String getBusinessname() {
        return businessname;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isEdit() {
        return edit;
    }

    public void setEdit(boolean edit) {
        this.edit = edit;
    }

    public List<GoodsData> getGoodsData() {
        return goodsData;
    }

    public static class GoodsData {
        private String cartid;
        private String productid;
        private String skuid;
        private String productname;
        private String productimage;
        /**
         * The quantity is text while productstorage is an int, so they must be compared only after
         * parsing; for example "3" against a stock of 2 asks for more than is in stock.
         */
        private String productnum;
        private int productstorage;
        /**
         * Price and bull amount are doubles here, unlike the string prices of ProductSkuModel, so
         * the two do not convert to each other without parsing.
         */
        private double prouctprice;
        private String spec;
        /** "1" can be bought; anything else (sold out, off the shelf) can't be checked. */
        private String enable;
        private double bullamount;
        private boolean checked;

        public String getCartid() {
            return cartid;
        }

        public String getProductid() {
            return productid;
        }

        public String getSkuid() {
            return skuid;
        }

        public String getProductname() {
            return productname;
        }

        public String getProductimage() {
            return productimage;
        }

        public String getProductnum() {
            return productnum;
        }

        /**
         * Quantity edits are written back as text into the same item object the list holds, so the
         * change is seen by anything else sharing that object.
         */
        public void setProductnum(String productnum) {
            this.productnum = productnum;
        }

        public int getProductstorage() {
            return productstorage;
        }

        public double getProuctprice() {
            return prouctprice;
        }

        public String getSpec() {
            return spec;
        }

        public String getEnable() {
            return enable;
        }

        public double getBullamount() {
            return bullamount;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }
}
