package com.belvarix.wisdomlaw.entity;

/**
 * 协商记录
 */
public class RefundConsultModel {

    /**
     * One step of the log: actionsource "1" the buyer, any other the merchant.
     */
    public static class Consult {
        private String actionsource;
        private String addtime;
        private String content;
        private String remark;

        public String getActionsource() {
            return actionsource;
        }

        public String getAddtime() {
            return addtime;
        }

        public String getContent() {
            return content;
        }

        public String getRemark() {
            return remark;
        }
    }
}
