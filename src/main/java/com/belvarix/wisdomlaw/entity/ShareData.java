/*
 * Mutable holder for what gets shared: title, description, image and link, with a setter for each.
 * It is Serializable, so it can travel whole between components. loca_img has no setter and stays
 * false unless filled from outside the setters, so image then reads as a URL.
 */
package com.belvarix.wisdomlaw.entity;

import java.io.Serializable;

/**
 * 分享内容: image is a URL, or a local file path when loca_img is set.
 */
public class ShareData implements Serializable {
    private String title;
    private String description;
    private String image;
    private String url;
    private boolean loca_img;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean is_loca_img() {
        return loca_img;
    }
}
