/*
 * Carries one reading between JSON and the app, with setters for every field except status and
 * referenceId, so those two only ever come from parsing. The id is held as a long number yet read
 * out as text, and readStatus is boxed so that a missing key stays distinguishable from 0.
 */
package com.nortazo.model;

import com.google.gson.annotations.SerializedName;

/**
 * One reading (article, faq, notification, model test paper, career option, word...). Pushed
 * readings carry the same keys (MyNotificationExtenderService).
 */
public class AppReadingItem {
    /**
     * A primitive long, so an absent id parses as 0.
     */
    @SerializedName("id")
    private long id;
    @SerializedName("hash")
    private String hash;
    @SerializedName("title")
    private String title;
    @SerializedName("category")
    private String category;
    @SerializedName("subcategory")
    private String subcategory;
    @SerializedName("type")
    private String type;
    @SerializedName("add_date")
    private String addDate;
    @SerializedName("content")
    private String content;
    @SerializedName("url")
    private String url;
    @SerializedName("status")
    private String status;
    /**
     * A boxed Integer: null means the key was absent, unlike the int fields elsewhere that default
     * to 0, so callers that unbox it must check for null first or get a NullPointerException.
     */
    @SerializedName("read_status")
    private Integer readStatus;
    @SerializedName("reference_id")
    private String referenceId;

    /**
     * The id as text, as Content fetches an item by it.
     */
    public String getId() {
        // String.valueOf renders the long in decimal, so id 42 yields "42" and an unset id yields
        // "0"; the setter still takes a long, so getter and setter differ in type.
        return String.valueOf(id);
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getSubcategory() {
        return subcategory;
    }

    public void setSubcategory(String subcategory) {
        this.subcategory = subcategory;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAddDate() {
        return addDate;
    }

    public void setAddDate(String addDate) {
        this.addDate = addDate;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getStatus() {
        return status;
    }

    public Integer getReadStatus() {
        return readStatus;
    }

    public void setReadStatus(Integer readStatus) {
        this.readStatus = readStatus;
    }

    public String getReferenceId() {
        return referenceId;
    }
}
