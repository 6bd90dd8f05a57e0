/*
 * Home tile parsed by Gson; id, title and subtitle have setters, but purchased has only a getter,
 * so it comes from the JSON alone.
 */
package com.nortazo.model;

import com.google.gson.annotations.SerializedName;

/**
 * A home screen tile; purchased is 1 when the institute bought it.
 */
public class HomeItem {
    @SerializedName("id")
    private int id;
    @SerializedName("title")
    private String title;
    @SerializedName("subtitle")
    private String subtitle;
    /**
     * An int flag; an absent key parses as 0, so a tile counts as not purchased unless the JSON
     * says otherwise.
     */
    @SerializedName("purchased")
    private int purchased;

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

    public int getPurchased() {
        return purchased;
    }
}
