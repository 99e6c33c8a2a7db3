/*
 * Holds one member-service record as five strings. The class has no constructor arguments and no
 * setters, so nothing in it assigns the values its getters return.
 */
package com.belvarix.wisdomlaw.adapter;

/**
 * 会员服务记录: amount is a count of uses, remark the price.
 */
public class MemberRecordModel {
    private String flowname;
    private String flowtime;
    private String amount;
    private String direction;
    private String remark;

    public String getFlowname() {
        return flowname;
    }

    public String getFlowtime() {
        return flowtime;
    }

    public String getAmount() {
        return amount;
    }

    public String getDirection() {
        return direction;
    }

    public String getRemark() {
        return remark;
    }
}
