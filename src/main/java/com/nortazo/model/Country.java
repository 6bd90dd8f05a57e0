/*
 * Stores a code and a name, both set only by the constructor.
 */
package com.nortazo.model;

/**
 * One row of assets/countries.csv.
 */
public class Country {
    private String code;
    private String name;

    public Country(String code, String name) {
        this.code = code;
        this.name = name;
    }
}
