/*
 * Turns a UTF-8 CSV stream into Country objects, one per data line after the header. read consumes
 * and closes the stream, so each reader serves one call, and an empty stream gives an empty list.
 */
package com.nortazo.util;

import com.nortazo.model.Country;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads "code,name" lines into countries; the first line is the header.
 */
public class CountryCsvReader {
    private InputStream inputStream;

    public CountryCsvReader(InputStream inputStream) {
        this.inputStream = inputStream;
    }

    public List<Country> read() throws IOException {
        List<Country> countries = new ArrayList<>();
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
        try {
            reader.readLine();
            String line;
            while ((line = reader.readLine()) != null) {
                // The limit of 2 keeps every comma after the first inside the name: "a,b,c" gives
                // code a and name "b,c".
                String[] row = line.split(",", 2);
                // A line without a comma, blank ones included, is skipped.
                if (row.length == 2) {
                    countries.add(new Country(row[0].trim(), row[1].trim()));
                }
            }
        } finally {
            reader.close();
        }
        return countries;
    }
}
