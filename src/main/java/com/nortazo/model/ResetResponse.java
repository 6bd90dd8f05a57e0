/*
 * Carries a single int flag; a reply without the key parses as 0, the same as an explicit 0.
 */
package com.nortazo.model;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of the calls that only report a flag: 1 done; upvotes 0 already done; spam reports 2
 * already reported.
 */
public class ResetResponse {
    @SerializedName("flag")
    private int flag;

    public int getFlag() {
        return flag;
    }
}
