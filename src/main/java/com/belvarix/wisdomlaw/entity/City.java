package com.belvarix.wisdomlaw.entity;

import java.util.ArrayList;

/**
 * 市: a city of the bundled area data with its counties.
 */
public class City {
    private int id;
    private String name;
    private ArrayList<County> area;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public ArrayList<County> getArea() {
        return area;
    }
}
