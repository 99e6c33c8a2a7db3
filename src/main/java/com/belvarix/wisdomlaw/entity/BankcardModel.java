package com.belvarix.wisdomlaw.entity;

import java.io.Serializable;

/**
 * 银行卡: account_type "1" is a personal account, anything else a company account.
 */
public class BankcardModel implements Serializable {
    private String id;
    private String bank_name;
    private String account_type;
    private String account_number;

    public String getId() {
        return id;
    }

    public String getBank_name() {
        return bank_name;
    }

    public String getAccount_type() {
        return account_type;
    }

    public String getAccount_number() {
        return account_number;
    }
}
