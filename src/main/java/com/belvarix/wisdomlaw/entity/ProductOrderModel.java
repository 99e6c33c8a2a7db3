/*
 * Holds one shop's order as delivered: status code and texts, shop contact, counts and amounts,
 * string flags, timestamps, the receipt address, and the lists of actions and goods. Actions come
 * at two levels, in orderact on the order and in another orderact on each ProItem, both of type
 * OrderAct. One type therefore serves whole orders and single lines of goods.
 */
package com.belvarix.wisdomlaw.entity;

import java.util.List;

/**
 * 商品订单: one business's order with its goods (orderitem) and the actions (orderact) its state
 * allows. orderstatus: 0 待付款, 1 待发货, 2 已发货, 3 待评价, 4 已评价, 5 已关闭.
 */
public class ProductOrderModel {
    private String orderno;
    /**
     * The status code is a string, so compare it with "0" to "5" as text, not as a number.
     */
    private String orderstatus;
    /**
     * A nested object with two display texts, kept apart from the code in orderstatus.
     */
    private OrderStatusStr orderstatusstr;
    private String businessid;
    private String businessname;
    private String business_tel;
    private String productcount;
    /**
     * Money fields are doubles, so an unassigned one reads 0.0. totalamount is held as delivered
     * and is not derived here from productamount and actualfreight.
     */
    private double productamount;
    private double actualfreight;
    private double totalamount;
    private double bullamount;
    /**
     * isdeductemall, isnbtc and isabroad are string flags and must be compared as text.
     */
    private String isdeductemall;
    private String deductemall;
    private String isnbtc;
    private String nbtctitle;
    private String nbtcuid;
    private String isabroad;
    /**
     * The four times are strings as delivered and are never parsed here.
     */
    private String addtime;
    private String paytime;
    private String delivertime;
    private String finish_time;
    /**
     * A nested object with the receiver, phone, region, address, id number, courier name and
     * tracking number.
     */
    private ReceiptAddress receipt_address;
    private List<OrderAct> orderact;
    private List<ProItem> orderitem;

    public String getOrderno() {
        return orderno;
    }

    public String getOrderstatus() {
        return orderstatus;
    }

    public OrderStatusStr getOrderstatusstr() {
        return orderstatusstr;
    }

    public String getBusinessid() {
        return businessid;
    }

    public String getBusinessname() {
        return businessname;
    }

    public String getBusiness_tel() {
        return business_tel;
    }

    public String getProductcount() {
        return productcount;
    }

    public double getProductamount() {
        return productamount;
    }

    public double getActualfreight() {
        return actualfreight;
    }

    public double getTotalamount() {
        return totalamount;
    }

    public double getBullamount() {
        return bullamount;
    }

    public String getIsdeductemall() {
        return isdeductemall;
    }

    public String getDeductemall() {
        return deductemall;
    }

    public String getIsnbtc() {
        return isnbtc;
    }

    public String getNbtctitle() {
        return nbtctitle;
    }

    public String getNbtcuid() {
        return nbtcuid;
    }

    public String getIsabroad() {
        return isabroad;
    }

    public String getAddtime() {
        return addtime;
    }

    public String getPaytime() {
        return paytime;
    }

    public String getDelivertime() {
        return delivertime;
    }

    public String getFinish_time() {
        return finish_time;
    }

    public ReceiptAddress getReceipt_address() {
        return receipt_address;
    }

    public List<OrderAct> getOrderact() {
        return orderact;
    }

    public List<ProItem> getOrderitem() {
        return orderitem;
    }

    public static class OrderStatusStr {
        private String statusstr;
        private String statusinfo;

        public String getStatusstr() {
            return statusstr;
        }

        public String getStatusinfo() {
            return statusinfo;
        }
    }

    /**
     * The courier name and tracking number sit inside the address object, not on the order, so
     * tracking must read them from receipt_address.
     */
    public static class ReceiptAddress {
        private String realname;
        private String mobile;
        private String city;
        private String address;
        private String idnumber;
        private String express_name;
        private String express_no;

        public String getRealname() {
            return realname;
        }

        public String getMobile() {
            return mobile;
        }

        public String getCity() {
            return city;
        }

        public String getAddress() {
            return address;
        }

        public String getIdnumber() {
            return idnumber;
        }

        public String getExpress_name() {
            return express_name;
        }

        public String getExpress_no() {
            return express_no;
        }
    }

    /**
     * An action offered on an order or item: acttype says which, act "1" when it can be used.
     */
    public static class OrderAct {
        private String act;
        private String actname;
        private String acttype;

        public String getAct() {
            return act;
        }

        public String getActname() {
            return actname;
        }

        public String getActtype() {
            return acttype;
        }
    }

    /**
     * One line of goods in the order: product and SKU ids, name, picture, price and bullamount as
     * doubles, SKU text, quantity, and its own actions.
     */
    public static class ProItem {
        private String productid;
        private String skuid;
        private String productname;
        private String thumb;
        private double prouctprice;
        private double bullamount;
        private String skudetail;
        /**
         * The quantity is a string, so parse it before multiplying it by prouctprice.
         */
        private String productnum;
        /**
         * Actions for this one line of goods rather than the whole order, using the same OrderAct
         * type as the order's own list.
         */
        private List<OrderAct> orderact;

        public String getProductid() {
            return productid;
        }

        public String getSkuid() {
            return skuid;
        }

        public String getProductname() {
            return productname;
        }

        public String getThumb() {
            return thumb;
        }

        public double getProuctprice() {
            return prouctprice;
        }

        public double getBullamount() {
            return bullamount;
        }

        public String getSkudetail() {
            return skudetail;
        }

        public String getProductnum() {
            return productnum;
        }

        public List<OrderAct> getOrderact() {
            return orderact;
        }
    }
}
