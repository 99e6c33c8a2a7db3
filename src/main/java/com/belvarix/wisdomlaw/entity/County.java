/*
 * Holds one county's id and name, and toString returns the name so a printed county shows it.
 */
package com.belvarix.wisdomlaw.entity;

/**
 * 区县 (assets/area.json)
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

    @Override
    public String toString() {
        return name;
    }
}
