package com.bp.signage.model;

/**
 * An entry of the CountryList.json asset.
 */
public class Country {

    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
