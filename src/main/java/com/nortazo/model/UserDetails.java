/*
 * Carries one user's profile as Gson builds it from a JSON reply, each field bound by
 * @SerializedName to its snake_case key. Only getters are offered, so the values come solely from
 * deserialization and do not change after it.
 */
package com.nortazo.model;

import com.google.gson.annotations.SerializedName;

/**
 * A user's profile; flag 1 when the user was found.
 */
public class UserDetails {
    /**
     * A reply without this key leaves flag at 0, which therefore reads as not found.
     */
    @SerializedName("flag")
    private int flag;
    @SerializedName("first_name")
    private String firstName;
    @SerializedName("last_name")
    private String lastName;
    @SerializedName("location")
    private String location;
    @SerializedName("organization")
    private String organization;
    @SerializedName("headline")
    private String headline;
    @SerializedName("profile_image_url")
    private String profileImageUrl;

    public int getFlag() {
        return flag;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getLocation() {
        return location;
    }

    public String getOrganization() {
        return organization;
    }

    public String getHeadline() {
        return headline;
    }

    public String getProfileImageUrl() {
        return profileImageUrl;
    }
}
