/*
 * Holds one category of common questions as three read-only strings: id, name and icon address.
 */
package com.belvarix.wisdomlaw.entity;

/**
 * 常见问题分类: id, name and icon address.
 */
public class ChangjianWentiModel {
    private String id;
    private String name;
    private String icon;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }
}
