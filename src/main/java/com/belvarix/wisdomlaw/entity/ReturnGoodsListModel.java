/*
 * Read-only holder for one row of the return list: the order number, return id, business name,
 * status description and price and refund amounts, plus the item, the action list and the return
 * shipment. ReceiptAddress is also the shipment type of ReturnDetailModel, so a change to it
 * affects both screens' data.
 */
package com.belvarix.wisdomlaw.entity;

import java.util.List;

/**
 * 退换货列表
 */
public class ReturnGoodsListModel {
    private String orderno;
    private String returnid;
    /**
     * "1" for an open application (ReturnDetailActivity), any other for a finished one.
     */
    private String skip_type;
    private String businessname;
    private String statusDes;
    /**
     * All four amounts are primitive doubles, so missing values read as 0.0. The nested OrderItem
     * also keeps its prices as doubles, unlike the String prices of RowListModel and
     * ProductSkuModel.
     */
    private double prouctprice;
    private double bullamount;
    private double returnamount;
    private double returnbull;
    private OrderItem orderitem;
    /**
     * Same element type as ReturnDetailModel's orderact; the list is null rather than empty when
     * not set.
     */
    private List<ProductOrderModel.OrderAct> orderact;
    private ReceiptAddress receipt_address;

    public String getOrderno() {
        return orderno;
    }

    public String getReturnid() {
        return returnid;
    }

    public String getSkip_type() {
        return skip_type;
    }

    public String getBusinessname() {
        return businessname;
    }

    public String getStatusDes() {
        return statusDes;
    }

    public double getProuctprice() {
        return prouctprice;
    }

    public double getBullamount() {
        return bullamount;
    }

    public double getReturnamount() {
        return returnamount;
    }

    public double getReturnbull() {
        return returnbull;
    }

    public OrderItem getOrderitem() {
        return orderitem;
    }

    public List<ProductOrderModel.OrderAct> getOrderact() {
        return orderact;
    }

    public ReceiptAddress getReceipt_address() {
        return receipt_address;
    }

    /**
     * The product line of the row. productid and skuid identify what was bought, and the pair is
     * what a screen needs to point back to that exact SKU. productnum stays text, so a count must
     * be parsed before it is used in arithmetic.
     */
    public static class OrderItem {
        private String productid;
        private String skuid;
        private String thumb;
        private String productname;
        private String skudetail;
        private String productnum;
        private double prouctprice;
        private double bullamount;

        public String getProductid() {
            return productid;
        }

        public String getSkuid() {
            return skuid;
        }

        public String getThumb() {
            return thumb;
        }

        public String getProductname() {
            return productname;
        }

        public String getSkudetail() {
            return skudetail;
        }

        public String getProductnum() {
            return productnum;
        }

        public double getProuctprice() {
            return prouctprice;
        }

        public double getBullamount() {
            return bullamount;
        }
    }

    /**
     * The return shipment's express company and number.
     */
    public static class ReceiptAddress {
        private String express_name;
        private String express_no;

        public String getExpress_name() {
            return express_name;
        }

        public String getExpress_no() {
            return express_no;
        }
    }
}
