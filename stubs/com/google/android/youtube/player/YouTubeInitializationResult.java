package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Stands in for the YouTube Android Player API's YouTubeInitializationResult
 * (com.google.android.youtube.player), which no registry here serves: why the player did not
 * start, and for a missing YouTube app, the dialog that gets it.
 */
public enum YouTubeInitializationResult {
    /**
     * Only two constants here, while the YouTube Android Player API's enum has more, such as
     * SUCCESS and SERVICE_DISABLED, so values() and name lookups see only these two.
     */
    UNKNOWN_ERROR,
    SERVICE_MISSING;

    static final String YOUTUBE_PACKAGE = "com.google.android.youtube";

    /**
     * Whether getErrorDialog can help: the YouTube app is missing.
     */
    public boolean isUserRecoverableError() {
        return this == SERVICE_MISSING;
    }

    /**
     * The dialog whose button opens the store listing of the YouTube app with requestCode.
     */
    public Dialog getErrorDialog(final Activity activity, final int requestCode) {
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + YOUTUBE_PACKAGE));
        return new AlertDialog.Builder(activity)
                .setTitle("Get YouTube App")
                .setMessage("This app won't run without the YouTube App, which is missing from your device.")
                .setPositiveButton("Get YouTube App", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivityForResult(intent, requestCode);
                    }
                })
                .create();
    }
}
