/*
 * Holds one system notice built in code from its parts. The five-argument constructor hands off to
 * the seven-argument one with empty link fields, and only title, content and date are readable
 * back.
 */
package com.belvarix.wisdomlaw.entity;

/**
 * 系统消息: one notice of the IM system conversation; rich-content notices also carry a link (url,
 * urltype).
 */
public class MessageSystemModel {
    private String id;
    private String title;
    private String content;
    private String imgUrl;
    private String date;
    private String url;
    private String urltype;

    /**
     * Passes empty strings, not null, for url and urltype, so a notice without a link still has
     * non-null link fields.
     */
    public MessageSystemModel(String id, String title, String content, String imgUrl, String date) {
        this(id, title, content, imgUrl, date, "", "");
    }

    public MessageSystemModel(String id, String title, String content, String imgUrl, String date, String url, String urltype) {
        this.id = id;
        this.title = title;
        this.content = content;
        this.imgUrl = imgUrl;
        this.date = date;
        this.url = url;
        this.urltype = urltype;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getDate() {
        return date;
    }
}
