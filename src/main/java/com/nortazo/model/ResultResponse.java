/*
 * Holds one result reply with every value as text, so the counts must be parsed before any
 * arithmetic and status compares as a String, for example "1".equals(status), not as a number.
 */
package com.nortazo.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A mock test result: status "1" when found, the counts and the result comments.
 */
public class ResultResponse {
    @SerializedName("status")
    private String status;
    @SerializedName("comments")
    private List<ResultComment> comments;
    @SerializedName("total_correct")
    private String totalCorrect;
    @SerializedName("total_wrong")
    private String totalWrong;

    public String getStatus() {
        return status;
    }

    public List<ResultComment> getComments() {
        return comments;
    }

    public String getTotalCorrect() {
        return totalCorrect;
    }

    public String getTotalWrong() {
        return totalWrong;
    }
}
