/*
 * Holds one balance or equity flow entry as four strings: its name, time, amount and direction.
 * Each getter returns its value as stored, with no parsing.
 */
package com.belvarix.wisdomlaw.entity;

/**
 * 余额/股权流水: direction "1" is income, anything else an expense.
 */
public class BalanceRecordModel {
    private String flowname;
    private String flowtime;
    /**
     * The amount stays text and is never turned into a number here.
     */
    private String amount;
    private String direction;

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
}
