/*
 * Holds an order-confirmation response as a tree of string-valued beans: the root carries code,
 * msg and a DataBean, and the DataBean carries the overall figures, a DeductemallinfoBean and a
 * list of OrderlistBean. Each OrderlistBean groups its own ProductlistBean list under one
 * businessid. Nothing here computes or checks a value: each getter returns exactly what was set,
 * and a field never set stays null. Every class in the tree implements Serializable, so the whole
 * tree can be written as one object.
 */
package com.belvarix.wisdomlaw.entity;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so the runtime derives one from the class shape; adding,
 * removing or renaming a field in any of these beans changes it, and data serialized before the
 * change can no longer be read back.
 */
public class ConfirmOrderInfoModel implements Serializable {

    private String code;
    private String msg;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Values that look numeric, such as total, totalcount, totalamount and totalbull, are kept as
     * strings, so a caller must parse them and handle null or non-numeric text itself; the class
     * never adds up the per-business amounts to check these totals.
     */
    public static class DataBean implements Serializable {

        private String prouctprice;
        private String total;
        private String errormsg;
        /**
         * This deductestr is a separate field from DeductemallinfoBean.deductestr; setting one
         * leaves the other unchanged, so code showing the deduction text must choose which one it
         * reads.
         */
        private String deductestr;
        /**
         * isshowdeducte is a string flag, not a boolean, so callers compare its text and must
         * allow for null when it was never set.
         */
        private String isshowdeducte;
        private DeductemallinfoBean deductemallinfo;
        private String totalcount;
        private String totalamount;
        private String totalbull;
        /**
         * productunit also exists on OrderlistBean and ProductlistBean, each an independent copy
         * at its own level.
         */
        private String productunit;

        public String getTotalamount() {
            return totalamount;
        }

        public void setTotalamount(String totalamount) {
            this.totalamount = totalamount;
        }

        public String getTotalbull() {
            return totalbull;
        }

        public void setTotalbull(String totalbull) {
            this.totalbull = totalbull;
        }

        public String getTotalcount() {
            return totalcount;
        }

        public void setTotalcount(String totalcount) {
            this.totalcount = totalcount;
        }


        public String getProuctprice() {
            return prouctprice;
        }

        public void setProuctprice(String prouctprice) {
            this.prouctprice = prouctprice;
        }

        public String getTotal() {
            return total;
        }

        public void setTotal(String total) {
            this.total = total;
        }

        public String getErrormsg() {
            return errormsg;
        }

        public void setErrormsg(String errormsg) {
            this.errormsg = errormsg;
        }

        public String getProductunit() {
            return productunit;
        }

        public void setProductunit(String productunit) {
            this.productunit = productunit;
        }

        public String getDeductestr() {
            return deductestr;
        }

        public void setDeductestr(String deductestr) {
            this.deductestr = deductestr;
        }

        public DeductemallinfoBean getDeductemallinfo() {
            return deductemallinfo;
        }

        public void setDeductemallinfo(DeductemallinfoBean deductemallinfo) {
            this.deductemallinfo = deductemallinfo;
        }

        public String getIsshowdeducte() {
            return isshowdeducte;
        }

        public void setIsshowdeducte(String isshowdeducte) {
            this.isshowdeducte = isshowdeducte;
        }

        /**
         * Declared after the accessors above, which has no effect on behaviour; the getter returns
         * this same list object, so a caller that adds or removes entries changes this bean's
         * content.
         */
        private List<OrderlistBean> orderlist;

        public List<OrderlistBean> getOrderlist() {
            return orderlist;
        }

        public void setOrderlist(List<OrderlistBean> orderlist) {
            this.orderlist = orderlist;
        }

        /**
         * Serializable like its parent; without it, serializing a DataBean holding one would throw
         * NotSerializableException.
         */
        public static class DeductemallinfoBean implements Serializable {
            private String needdedmall;
            /**
             * isdeductemall, like the parent's isshowdeducte, is a string flag with no default, so
             * it reads null until set.
             */
            private String isdeductemall;
            private String deducteamount;
            private String deducteremark;
            private String deductestr;

            public String getIsdeductemall() {
                return isdeductemall;
            }

            public void setIsdeductemall(String isdeductemall) {
                this.isdeductemall = isdeductemall;
            }

            public String getDeducteremark() {
                return deducteremark;
            }

            public void setDeducteremark(String deducteremark) {
                this.deducteremark = deducteremark;
            }

            public String getNeeddedmall() {
                return needdedmall;
            }

            public void setNeeddedmall(String needdedmall) {
                this.needdedmall = needdedmall;
            }

            public String getDeductestr() {
                return deductestr;
            }

            public void setDeductestr(String deductestr) {
                this.deductestr = deductestr;
            }

            public String getDeducteamount() {
                return deducteamount;
            }

            public void setDeducteamount(String deducteamount) {
                this.deducteamount = deducteamount;
            }
        }

        /**
         * Groups the products of one business: businessid and businessname identify it,
         * productnum, productamount and bullamount are that group's figures as supplied, and
         * productlist holds its items.
         */
        public static class OrderlistBean implements Serializable {

            private String productamount;
            private String productnum;
            private String businessid;
            private String businessname;
            private String bullamount;

            private String productunit;

            /**
             * getProductlist returns this list itself, not a copy, and it is null until
             * setProductlist is called, so callers iterating it must guard against null.
             */
            private List<ProductlistBean> productlist;
            public String getBusinessid() {
                return businessid;
            }

            public void setBusinessid(String businessid) {
                this.businessid = businessid;
            }

            public String getBusinessname() {
                return businessname;
            }

            public void setBusinessname(String businessname) {
                this.businessname = businessname;
            }

            public String getProductnum() {
                return productnum;
            }

            public void setProductnum(String productnum) {
                this.productnum = productnum;
            }

            public String getProductamount() {
                return productamount;
            }

            public void setProductamount(String productamount) {
                this.productamount = productamount;
            }

            public String getBullamount() {
                return bullamount;
            }

            public void setBullamount(String bullamount) {
                this.bullamount = bullamount;
            }

            public String getProductunit() {
                return productunit;
            }

            public void setProductunit(String productunit) {
                this.productunit = productunit;
            }

            public List<ProductlistBean> getProductlist() {
                return productlist;
            }

            public void setProductlist(List<ProductlistBean> productlist) {
                this.productlist = productlist;
            }

            /**
             * One product line within a business group; businessname and productnum repeat at this
             * level as separate fields, and nothing keeps them equal to the enclosing
             * OrderlistBean's values.
             */
            public static class ProductlistBean implements Serializable {

                /**
                 * prouctprice is spelled as in DataBean; the field name is part of the serialized
                 * form, so it is kept as it stands.
                 */
                private String prouctprice;
                private String productname;
                private String productid;
                private String productnum;
                private String productstorage;
                private String businessname;
                private String skudetail;
                /**
                 * bullamount here is per product while OrderlistBean.bullamount is per business;
                 * neither is derived from the other.
                 */
                private String bullamount;
                private String salecount;
                /**
                 * market_price and prouctprice are both strings, and the class sets no relation
                 * between them, such as one being larger.
                 */
                private String market_price;
                /**
                 * id is distinct from productid; both are kept as received, and neither is checked
                 * for uniqueness within the list.
                 */
                private String id;
                private String thumb;

                private String productunit;

                public String getId() {
                    return id;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public String getThumb() {
                    return thumb;
                }

                public void setThumb(String thumb) {
                    this.thumb = thumb;
                }

                public String getMarket_price() {
                    return market_price;
                }

                public void setMarket_price(String market_price) {
                    this.market_price = market_price;
                }

                public String getSalecount() {
                    return salecount;
                }

                public void setSalecount(String salecount) {
                    this.salecount = salecount;
                }

                public String getProuctprice() {
                    return prouctprice;
                }

                public void setProuctprice(String prouctprice) {
                    this.prouctprice = prouctprice;
                }

                public String getBullamount() {
                    return bullamount;
                }

                public void setBullamount(String bullamount) {
                    this.bullamount = bullamount;
                }

                public String getProductid() {
                    return productid;
                }

                public void setProductid(String productid) {
                    this.productid = productid;
                }

                public String getProductname() {
                    return productname;
                }

                public void setProductname(String productname) {
                    this.productname = productname;
                }

                public String getProductnum() {
                    return productnum;
                }

                public void setProductnum(String productnum) {
                    this.productnum = productnum;
                }

                public String getProductstorage() {
                    return productstorage;
                }

                public void setProductstorage(String productstorage) {
                    this.productstorage = productstorage;
                }

                public String getBusinessname() {
                    return businessname;
                }

                public void setBusinessname(String businessname) {
                    this.businessname = businessname;
                }

                public String getSkudetail() {
                    return skudetail;
                }

                public void setSkudetail(String skudetail) {
                    this.skudetail = skudetail;
                }

                public String getProductunit() {
                    return productunit;
                }

                public void setProductunit(String productunit) {
                    this.productunit = productunit;
                }
            }
        }
    }
}
