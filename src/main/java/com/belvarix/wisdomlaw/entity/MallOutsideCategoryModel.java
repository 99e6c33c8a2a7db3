/*
 * Holds one top-level product category and its sub-categories. Each sub-category is a nested
 * object with its own id, name and icon address.
 */
package com.belvarix.wisdomlaw.entity;

import java.util.List;

/**
 * 商品分类: a top category with its sub-categories
 */
public class MallOutsideCategoryModel {
    private String id;
    private String name;
    /**
     * The sub-categories are nested objects, not ids, so both levels of the menu come from this
     * one object.
     */
    private List<SonCate> sonCate;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<SonCate> getSonCate() {
        return sonCate;
    }

    /** A sub-category */
    public static class SonCate {
        private String id;
        private String name;
        private String category_icon;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getCategory_icon() {
            return category_icon;
        }
    }

}
