package com.belvarix.wisdomlaw.entity;

import java.util.List;

/**
 * 关于我们: the envelope of the About entries, each a title and its content.
 */
public class AboutModel {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String title;
        private String content;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }
    }
}
