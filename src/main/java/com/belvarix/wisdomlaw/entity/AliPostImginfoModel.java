package com.belvarix.wisdomlaw.entity;

/**
 * 上传策略: files go to host + dir + suffix.
 */
public class AliPostImginfoModel {
    private String host;
    private String dir;

    public String getHost() {
        return host;
    }

    public String getDir() {
        return dir;
    }
}
