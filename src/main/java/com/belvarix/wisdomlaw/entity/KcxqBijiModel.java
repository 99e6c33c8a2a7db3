package com.belvarix.wisdomlaw.entity;

/**
 * One note of the user on a course, as research.forum.notelist lists it.
 */
public class KcxqBijiModel {
    private String content;
    private String addtime;

    public String getContent() {
        return content;
    }

    public String getAddtime() {
        return addtime;
    }
}
