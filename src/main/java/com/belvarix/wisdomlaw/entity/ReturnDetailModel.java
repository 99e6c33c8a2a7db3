/*
 * Read-only holder for the detail of one refund or return request: its ids, type and status codes
 * as strings, the money amounts as doubles, and nested objects for the status text, the returned
 * item, the action list and the return shipment. The action list reuses ProductOrderModel.OrderAct
 * and the shipment reuses ReturnGoodsListModel.ReceiptAddress, so changing either of those types
 * changes what this one holds. Status fields are text, so checks against them compare strings such
 * as "1" rather than numbers.
 */
package com.belvarix.wisdomlaw.entity;

import java.util.List;

/**
 * 退款/退货详情
 */
public class ReturnDetailModel {
    private String returnid;
    private String returnno;
    /**
     * "1" refund only, "2" return goods.
     */
    private String return_type;
    /**
     * Both status codes are strings with no default, so they are null when never set; comparing
     * the literal first, as in "1".equals(orderstatus), avoids a NullPointerException.
     */
    private String orderstatus;
    private String refundstatus;
    /**
     * "-1" no return shipment, "0" still to be filled in, "1" filled in.
     */
    private String isreturnexpress;
    private String returnreason;
    private String starttime;
    /**
     * Per item, like returnbull; freight once.
     */
    private double returnamount;
    /**
     * Amounts are primitive doubles, so a missing amount reads as 0.0 and cannot be told apart
     * from a real zero.
     */
    private double returnbull;
    private double freight;
    private OrderStatusStr orderstatusstr;
    private OrderItem orderitem;
    private List<ProductOrderModel.OrderAct> orderact;
    private ReturnGoodsListModel.ReceiptAddress receipt_address;
    /**
     * Nothing here gives these lists a default, so each is null, not empty, until set; check
     * before iterating.
     */
    private List<String> expresslist;
    private List<String> phone;
    private List<String> company_phone;

    public String getReturnid() {
        return returnid;
    }

    public String getReturnno() {
        return returnno;
    }

    public String getReturn_type() {
        return return_type;
    }

    public String getOrderstatus() {
        return orderstatus;
    }

    public String getRefundstatus() {
        return refundstatus;
    }

    public String getIsreturnexpress() {
        return isreturnexpress;
    }

    public String getReturnreason() {
        return returnreason;
    }

    public String getStarttime() {
        return starttime;
    }

    public double getReturnamount() {
        return returnamount;
    }

    public double getReturnbull() {
        return returnbull;
    }

    public double getFreight() {
        return freight;
    }

    public OrderStatusStr getOrderstatusstr() {
        return orderstatusstr;
    }

    public OrderItem getOrderitem() {
        return orderitem;
    }

    public List<ProductOrderModel.OrderAct> getOrderact() {
        return orderact;
    }

    public ReturnGoodsListModel.ReceiptAddress getReceipt_address() {
        return receipt_address;
    }

    public List<String> getExpresslist() {
        return expresslist;
    }

    public List<String> getPhone() {
        return phone;
    }

    public List<String> getCompany_phone() {
        return company_phone;
    }

    /**
     * Display text for the current state: a short status, an info line and a list of content
     * lines.
     */
    public static class OrderStatusStr {
        private String statusstr;
        private String statusinfo;
        private List<String> content;

        public String getStatusstr() {
            return statusstr;
        }

        public String getStatusinfo() {
            return statusinfo;
        }

        public List<String> getContent() {
            return content;
        }
    }

    /**
     * The returned order line as displayed. It repeats returnno, returnreason, starttime and both
     * amounts of the outer object, and the two copies are filled separately, so nothing here keeps
     * them equal.
     */
    public static class OrderItem {
        private String thumb;
        private String productname;
        private String skudetail;
        private String productnum;
        private String productunit;
        private String business_name;
        private String type;
        /**
         * A separate field from the outer return_type; the two are not linked in this class.
         */
        private String returnType;
        private String returnreason;
        private String remark;
        private String returnno;
        private String starttime;
        private String endtime;
        private double returnamount;
        private double returnbull;

        public String getThumb() {
            return thumb;
        }

        public String getProductname() {
            return productname;
        }

        public String getSkudetail() {
            return skudetail;
        }

        /**
         * The count is text, so it must be parsed before any arithmetic with the double amounts.
         */
        public String getProductnum() {
            return productnum;
        }

        public String getProductunit() {
            return productunit;
        }

        public String getBusiness_name() {
            return business_name;
        }

        public String getType() {
            return type;
        }

        public String getReturnType() {
            return returnType;
        }

        public String getReturnreason() {
            return returnreason;
        }

        public String getRemark() {
            return remark;
        }

        public String getReturnno() {
            return returnno;
        }

        public String getStarttime() {
            return starttime;
        }

        public String getEndtime() {
            return endtime;
        }

        public double getReturnamount() {
            return returnamount;
        }

        public double getReturnbull() {
            return returnbull;
        }
    }
}
