/*
 * Read-only institute record filled by Gson, with no setters; a missing id parses as 0 and a
 * missing name or tag as null.
 */
package com.nortazo.model;

import com.google.gson.annotations.SerializedName;

/**
 * An institute of the career query desk; its tag names its responses.
 */
public class CareerInstitute {
    @SerializedName("id")
    private long id;
    @SerializedName("inst_name")
    private String instName;
    @SerializedName("tag")
    private String tag;

    public long getId() {
        return id;
    }

    public String getInstName() {
        return instName;
    }

    public String getTag() {
        return tag;
    }
}
