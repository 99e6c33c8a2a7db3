/*
 * Holds one course video's id, name, address and duration, all as strings. The duration is passed
 * through as text and never parsed here.
 */
package com.belvarix.wisdomlaw.entity;

/**
 * One video of a course, as research.forum.videolist lists it.
 */
public class KcxqMuluModel {
    private String id;
    private String videoname;
    private String videourl;
    private String videotime;

    public String getId() {
        return id;
    }

    public String getVideoname() {
        return videoname;
    }

    public String getVideourl() {
        return videourl;
    }

    public String getVideotime() {
        return videotime;
    }
}
