/*
 * Plain mutable holder for a category, filled by Gson or through its setters; all three fields are
 * Strings, so the community id is text, not a number, and is null when absent.
 */
package com.nortazo.model;

import com.google.gson.annotations.SerializedName;

/**
 * A post category: its community and hash tag.
 */
public class Category {
    @SerializedName("name")
    private String name;
    @SerializedName("community_id")
    private String communityId;
    @SerializedName("hash_tag")
    private String hashTag;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCommunityId() {
        return communityId;
    }

    public void setCommunityId(String communityId) {
        this.communityId = communityId;
    }

    public String getHashTag() {
        return hashTag;
    }

    public void setHashTag(String hashTag) {
        this.hashTag = hashTag;
    }
}
