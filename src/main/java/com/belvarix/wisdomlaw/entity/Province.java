package com.belvarix.wisdomlaw.entity;

import java.util.ArrayList;

/**
 * 省份 in the bundled area.json, with its cities under "area".
 */
public class Province {
    private int id;
    private String name;
    private ArrayList<City> area;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public ArrayList<City> getArea() {
        return area;
    }

    @Override
    public String toString() {
        return name;
    }
}
