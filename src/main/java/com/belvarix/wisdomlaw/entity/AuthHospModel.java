/*
 * Models the answer about the user's enterprise-verification application as one data object. It
 * carries eight strings: company name, liaison, liaison phone, region name and code, street
 * address, and the licence picture in two forms.
 */
package com.belvarix.wisdomlaw.entity;

/**
 * 企业认证申请: the envelope of auth.role.getmyapplyinfo. licence_image is the stored path that is
 * sent back on resubmission, licenceImage its address for display.
 */
public class AuthHospModel {
    /**
     * Nothing in the class assigns the data object, so it stays null unless filled from outside,
     * and callers should check before reading.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String name;
        private String liaison;
        private String liaison_mobile;
        private String area;
        /**
         * The region code sits beside its display name in area, so a resubmission can send the
         * code while the screen shows the name.
         */
        private String area_code;
        private String address;
        private String licence_image;
        private String licenceImage;

        public String getName() {
            return name;
        }

        public String getLiaison() {
            return liaison;
        }

        public String getLiaison_mobile() {
            return liaison_mobile;
        }

        public String getArea() {
            return area;
        }

        public String getArea_code() {
            return area_code;
        }

        public String getAddress() {
            return address;
        }

        public String getLicence_image() {
            return licence_image;
        }

        public String getLicenceImage() {
            return licenceImage;
        }
    }
}
