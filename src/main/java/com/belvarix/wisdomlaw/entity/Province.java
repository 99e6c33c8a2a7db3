/*
 * Holds a province's id, name and list of cities. toString returns only the name, so anything that
 * renders the object as text shows that name, or null when no name is set.
 */
package com.belvarix.wisdomlaw.entity;

import java.util.ArrayList;

/**
 * 省份 (assets/area.json): its cities in area.
 */
public class Province {
    private int id;
    private String name;
    private ArrayList<City> area;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<City> getArea() {
        return area;
    }

    @Override
    public String toString() {
        return name;
    }
}
