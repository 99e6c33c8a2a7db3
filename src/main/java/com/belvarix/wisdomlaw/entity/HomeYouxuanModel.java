/*
 * Holds one category of preferred services with its id, name and list of service entries. Each
 * entry is a nested object with an id, a title and a thumbnail.
 */
package com.belvarix.wisdomlaw.entity;

import java.util.List;

/**
 * 优选服务: one category (name) with its services.
 */
public class HomeYouxuanModel {
    private String id;
    private String name;
    private List<ListBean> list;

    public String getId() {
        return id;
    }

    /**
     * The only setter in the class. The category id can be replaced after the object exists, while
     * the name and the list stay as delivered.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String id;
        private String title;
        private String thumb;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getThumb() {
            return thumb;
        }
    }
}
