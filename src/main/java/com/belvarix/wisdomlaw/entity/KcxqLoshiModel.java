/*
 * Plain holder for three strings, realname, headerpic and title; no value is checked or converted,
 * and each stays null until set.
 */
package com.belvarix.wisdomlaw.entity;

public class KcxqLoshiModel {
    private String realname;

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getHeaderpic() {
        return headerpic;
    }

    public void setHeaderpic(String headerpic) {
        this.headerpic = headerpic;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Declared below the accessors that use them, which Java permits.
     */
    private String headerpic;
    private String title;
}
