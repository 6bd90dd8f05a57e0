/*
 * Mutable exam record that Gson fills from JSON or that code builds through its setters. Id and
 * status are primitive ints, defaulting to 0 when their keys are absent, while the text fields
 * default to null.
 */
package com.nortazo.model;

import com.google.gson.annotations.SerializedName;

/**
 * An exam (or home-screen entry of the same shape, such as a university).
 */
public class ExamItem {
    @SerializedName("id")
    private int id;
    @SerializedName("title")
    private String title;
    @SerializedName("subtitle")
    private String subtitle;
    /**
     * Code and name are separate keys, so an entry can carry both a short code and a full name, or
     * only one, leaving the other null.
     */
    @SerializedName("code")
    private String code;
    @SerializedName("name")
    private String name;
    /**
     * Raw text kept exactly as sent; nothing here checks its form.
     */
    @SerializedName("inst_hash")
    private String instHash;
    @SerializedName("category")
    private String category;
    @SerializedName("status")
    private int status;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getInstHash() {
        return instHash;
    }

    public void setInstHash(String instHash) {
        this.instHash = instHash;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
