/*
 * Wraps one post sync answer: the posts, null when absent, and the next cursor as a String with no
 * numeric check.
 */
package com.nortazo.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Answer of the post sync: posts changed after the cursor that was sent, and the new cursor.
 */
public class PostResponse {
    @SerializedName("posts")
    private List<Post> posts;
    @SerializedName("max_sync_id")
    private String maxSyncId;

    public List<Post> getPosts() {
        return posts;
    }

    public String getMaxSyncId() {
        return maxSyncId;
    }
}
