package com.belvarix.wisdomlaw.entity;

/**
 * 通知: one platform notice of sys.notice.getNoticeList; url is the page it opens.
 */
public class MessageCenterListModel {
    private String title;
    private String content;
    private String create_time;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getUrl() {
        return url;
    }
}
