package com.belvarix.wisdomlaw.entity;

import java.util.ArrayList;

/**
 * 城市 in the bundled area.json, with its counties under "area".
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

    @Override
    public String toString() {
        return name;
    }
}
