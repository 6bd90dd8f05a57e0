/*
 * Holds one career-desk response parsed by Gson; id and tag are read-only, while comment, user
 * name and date have setters so they can be changed after parsing.
 */
package com.nortazo.model;

import com.google.gson.annotations.SerializedName;

/**
 * One response of the career query desk; is_deleted 1 removes it.
 */
public class Career {
    @SerializedName("id")
    private long id;
    @SerializedName("tag")
    private String tag;
    @SerializedName("comment")
    private String comment;
    @SerializedName("user_name")
    private String userName;
    @SerializedName("comment_date")
    private String commentDate;
    /**
     * An absent key parses as 0, the not-deleted case, so only an explicit value in the JSON marks
     * a response for removal.
     */
    @SerializedName("is_deleted")
    private int isDeleted;

    public long getId() {
        return id;
    }

    public String getTag() {
        return tag;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getCommentDate() {
        return commentDate;
    }

    public void setCommentDate(String commentDate) {
        this.commentDate = commentDate;
    }

    public int getIsDeleted() {
        return isDeleted;
    }
}
