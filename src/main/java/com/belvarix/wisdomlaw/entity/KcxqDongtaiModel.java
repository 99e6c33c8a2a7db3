/*
 * Plain holder for three strings, mobile, studystr and coursename, each null until its setter is
 * called and returned unchanged by its getter.
 */
package com.belvarix.wisdomlaw.entity;

public class KcxqDongtaiModel {
    private String mobile;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getStudystr() {
        return studystr;
    }

    public void setStudystr(String studystr) {
        this.studystr = studystr;
    }

    public String getCoursename() {
        return coursename;
    }

    public void setCoursename(String coursename) {
        this.coursename = coursename;
    }

    /**
     * Declared after the accessors; field order has no effect.
     */
    private String studystr;
    private String coursename;

}
