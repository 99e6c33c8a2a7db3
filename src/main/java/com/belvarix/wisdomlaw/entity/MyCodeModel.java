/*
 * Holds the full answer for the user's referral code. It has a code at the top level and a data
 * object with the user's code, a link, two share texts and an address.
 */
package com.belvarix.wisdomlaw.entity;

/**
 * 推荐码 (user.index.push): the whole envelope; data holds the code and what sharing it shows.
 */
public class MyCodeModel {
    /**
     * This code sits at the envelope level and is a separate value from myCode inside data, so the
     * two must not be mixed up.
     */
    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String myCode;
        private String url;
        private String content;
        private String bottomContent;
        private String address;

        public String getMyCode() {
            return myCode;
        }

        public String getUrl() {
            return url;
        }

        public String getContent() {
            return content;
        }

        public String getBottomContent() {
            return bottomContent;
        }

        public String getAddress() {
            return address;
        }
    }
}
