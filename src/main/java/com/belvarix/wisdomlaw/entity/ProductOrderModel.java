package com.belvarix.wisdomlaw.entity;

/**
 * 商品订单
 */
public class ProductOrderModel {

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
}
