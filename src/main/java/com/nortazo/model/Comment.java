/*
 * Holds one discussion comment as Gson parses it, with a getter and setter for every field so it
 * can also be built or edited in code. Most fields are text, including the upvote count, while
 * upvoteFlag is the only primitive and so the only field that cannot be null.
 */
package com.nortazo.model;

import com.google.gson.annotations.SerializedName;

/**
 * One comment on an edu discussion post.
 */
public class Comment {
    @SerializedName("comment_id")
    private String commentId;
    @SerializedName("user_id")
    private String userId;
    @SerializedName("first_name")
    private String firstName;
    @SerializedName("last_name")
    private String lastName;
    @SerializedName("comment")
    private String comment;
    @SerializedName("comment_date")
    private String commentDate;
    /**
     * A second date sent alongside commentDate; both stay raw Strings, so anything computed from
     * them must parse them first.
     */
    @SerializedName("current_date")
    private String currentDate;
    @SerializedName("image_path")
    private String imagePath;
    /**
     * Held as a String, so incrementing it means parsing it to a number first; a non-numeric or
     * null value would fail that parse.
     */
    @SerializedName("upvote_count")
    private String upvoteCount;
    /**
     * A primitive int, so an absent key reads as 0 rather than null.
     */
    @SerializedName("upvote_flag")
    private int upvoteFlag;

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getCommentDate() {
        return commentDate;
    }

    public void setCommentDate(String commentDate) {
        this.commentDate = commentDate;
    }

    public String getCurrentDate() {
        return currentDate;
    }

    public void setCurrentDate(String currentDate) {
        this.currentDate = currentDate;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getUpvoteCount() {
        return upvoteCount;
    }

    public void setUpvoteCount(String upvoteCount) {
        this.upvoteCount = upvoteCount;
    }

    public int getUpvoteFlag() {
        return upvoteFlag;
    }

    public void setUpvoteFlag(int upvoteFlag) {
        this.upvoteFlag = upvoteFlag;
    }
}
