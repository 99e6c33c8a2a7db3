/*
 * Models one city with its id, name, pinyin initial and counties. The no-argument constructor
 * leaves every field unset, and the two-argument one sets only id and name.
 */
package com.belvarix.wisdomlaw.entity;

import java.util.ArrayList;

/**
 * 城市 (assets/area.json, city.json): ucfirst is the initial of its pinyin, area its counties.
 */
public class City {
    private int id;
    private String name;
    private String ucfirst;
    private ArrayList<County> area;

    public City() {
    }

    public City(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUcfirst() {
        return ucfirst;
    }

    public ArrayList<County> getArea() {
        return area;
    }

    /**
     * A widget that prints the object shows the city name. The name is null after the no-argument
     * constructor.
     */
    @Override
    public String toString() {
        return name;
    }
}
