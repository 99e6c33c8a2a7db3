package com.belvarix.wisdomlaw.entity;

import java.util.ArrayList;

/**
 * 省: a province of the bundled area data with its cities.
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
}
