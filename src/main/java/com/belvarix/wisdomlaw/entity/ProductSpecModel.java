package com.belvarix.wisdomlaw.entity;

import java.util.List;

/**
 * 商品规格: a spec name and its values
 */
public class ProductSpecModel {
    private String spec_name;
    private List<Value> value;

    public String getSpec_name() {
        return spec_name;
    }

    public List<Value> getValue() {
        return value;
    }

    /** One value of the spec */
    public static class Value {
        private String id;
        private String spec_value;

        public String getId() {
            return id;
        }

        public String getSpec_value() {
            return spec_value;
        }
    }

}
