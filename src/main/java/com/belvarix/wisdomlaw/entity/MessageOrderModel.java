package com.belvarix.wisdomlaw.entity;

/**
 * 订单消息: one order notice of the IM order conversation (title and picture of the message, type,
 * product name and order number from its extra, send time).
 */
public class MessageOrderModel {
    private String type;
    private String title;
    private String content;
    private String order;
    private String imgUrl;
    private String date;

    public MessageOrderModel(String type, String title, String content, String order, String imgUrl, String date) {
        this.type = type;
        this.title = title;
        this.content = content;
        this.order = order;
        this.imgUrl = imgUrl;
        this.date = date;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getOrder() {
        return order;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getDate() {
        return date;
    }
}
