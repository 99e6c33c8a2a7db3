package com.belvarix.wisdomlaw.entity;

/**
 * 商城公告 (the mall header keeps a list of these for its notice flipper)
 */
public class AnnouncementModel {
}
