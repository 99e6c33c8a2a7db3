package com.belvarix.wisdomlaw.entity;

/**
 * 充提消息: one text notice of the IM resubmission conversation (title from its extra, send time).
 */
public class MessageChongtiModel {
    private String id;
    private String title;
    private String content;
    private String date;

    public MessageChongtiModel(String id, String title, String content, String date) {
        this.id = id;
        this.title = title;
        this.content = content;
        this.date = date;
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
