package com.google.android.youtube.player;

import android.app.Activity;
import android.content.Intent;

/**
 * Stands in for the YouTube Android Player API's YouTubeStandalonePlayer
 * (com.google.android.youtube.player), which no registry here serves: the intent that the
 * YouTube app's standalone player resolves, and the initialization result it returns.
 */
public final class YouTubeStandalonePlayer {

    private YouTubeStandalonePlayer() {
    }

    /**
     * The intent that plays videoId in the YouTube app from timeMillis. Only that app resolves it.
     */
    public static Intent createVideoIntent(Activity activity, String developerKey, String videoId,
                                           int timeMillis, boolean autoplay, boolean lightboxMode) {
        return new Intent("com.google.android.youtube.api.StandalonePlayerActivity.START")
                .setPackage(YouTubeInitializationResult.YOUTUBE_PACKAGE)
                .putExtra("developer_key", developerKey)
                .putExtra("app_package", activity.getPackageName())
                .putExtra("video_id", videoId)
                .putExtra("start_time_millis", timeMillis)
                .putExtra("autoplay", autoplay)
                .putExtra("lightbox_mode", lightboxMode);
    }

    /**
     * The result the player returned in its "initialization_result" extra; a missing or unknown
     * one is UNKNOWN_ERROR.
     */
    public static YouTubeInitializationResult getReturnedInitializationResult(Intent intent) {
        String name = intent == null ? null : intent.getStringExtra("initialization_result");
        for (YouTubeInitializationResult result : YouTubeInitializationResult.values()) {
            if (result.name().equals(name)) {
                return result;
            }
        }
        return YouTubeInitializationResult.UNKNOWN_ERROR;
    }
}
