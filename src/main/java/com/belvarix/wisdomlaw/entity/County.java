package com.belvarix.wisdomlaw.entity;

/**
 * 区县: a county of the bundled area data.
 */
public class County {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
