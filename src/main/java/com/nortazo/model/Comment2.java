package com.nortazo.model;

import com.google.gson.annotations.SerializedName;

/**
 * One comment on a mock test result.
 */
public class Comment2 {
    @SerializedName("comment")
    private String comment;

    public String getComment() {
        return comment;
    }
}
