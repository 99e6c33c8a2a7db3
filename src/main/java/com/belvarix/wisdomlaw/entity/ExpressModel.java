/*
 * Holds one courier company: a numeric id and the company's name.
 */
package com.belvarix.wisdomlaw.entity;

/**
 * 快递公司
 */
public class ExpressModel {
    private int id;
    private String f_companyname;

    public int getId() {
        return id;
    }

    public String getF_companyname() {
        return f_companyname;
    }
}
