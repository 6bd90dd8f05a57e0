/*
 * Wraps one sync answer: the readings plus the next cursor, kept as a String with no numeric
 * check; either field is null when its key is missing.
 */
package com.nortazo.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Answer of the reading sync: readings changed after the cursors that were sent, and the new cursor.
 */
public class AppReadingResponse {
    @SerializedName("app_readings")
    private List<AppReadingItem> appReadings;
    @SerializedName("max_reading_sync_id")
    private String maxReadingSyncId;

    public List<AppReadingItem> getAppReadings() {
        return appReadings;
    }

    public String getMaxReadingSyncId() {
        return maxReadingSyncId;
    }
}
