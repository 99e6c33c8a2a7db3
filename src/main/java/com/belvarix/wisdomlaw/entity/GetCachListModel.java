/*
 * Holds one withdrawal record as six strings: order number, bank name, account number, amount,
 * time and a status text.
 */
package com.belvarix.wisdomlaw.entity;

/**
 * 提现记录
 */
public class GetCachListModel {
    private String orderno;
    private String bank_name;
    private String account_number;
    private String amount;
    private String addtime;
    /**
     * The status arrives only as display text. No status-code field is kept to branch on.
     */
    private String statusStr;

    public String getOrderno() {
        return orderno;
    }

    public String getBank_name() {
        return bank_name;
    }

    public String getAccount_number() {
        return account_number;
    }

    public String getAmount() {
        return amount;
    }

    public String getAddtime() {
        return addtime;
    }

    public String getStatusStr() {
        return statusStr;
    }
}
