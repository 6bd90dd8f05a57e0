/*
 * Wraps one comment String from a result reply; it is null when the key is missing.
 */
package com.nortazo.model;

import com.google.gson.annotations.SerializedName;

/**
 * One comment on a mock test result.
 */
public class ResultComment {
    @SerializedName("comment")
    private String comment;

    public String getComment() {
        return comment;
    }
}
