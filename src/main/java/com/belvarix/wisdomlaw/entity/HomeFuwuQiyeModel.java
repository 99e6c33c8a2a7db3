/*
 * Holds one legal-service company, of which only the title is kept.
 */
package com.belvarix.wisdomlaw.entity;

/**
 * 法律服务企业
 */
public class HomeFuwuQiyeModel {
    private String title;

    public String getTitle() {
        return title;
    }
}
