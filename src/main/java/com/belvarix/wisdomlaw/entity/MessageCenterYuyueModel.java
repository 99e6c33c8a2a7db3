package com.belvarix.wisdomlaw.entity;

/**
 * 预约: one remark on the user's appointments from appoint.index.remarklist.
 */
public class MessageCenterYuyueModel {
    private String title;
    private String content;
    private String addtime;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getAddtime() {
        return addtime;
    }
}
