package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Stands in for the YouTube Android Player API's YouTubeInitializationResult
 * (com.google.android.youtube.player), which no registry here serves: why the player did not
 * start, and for the errors the user can mend, the dialog that gets, updates or enables the
 * YouTube app.
 */
public enum YouTubeInitializationResult {
    UNKNOWN_ERROR,
    SERVICE_MISSING,
    SERVICE_VERSION_UPDATE_REQUIRED,
    SERVICE_DISABLED;

    static final String YOUTUBE_PACKAGE = "com.google.android.youtube";

    /**
     * Whether getErrorDialog can help: the YouTube app is missing, outdated or disabled.
     */
    public boolean isUserRecoverableError() {
        return this != UNKNOWN_ERROR;
    }

    /**
     * The dialog whose button opens the store listing of the YouTube app (or its settings when it
     * is disabled) with requestCode.
     */
    public Dialog getErrorDialog(final Activity activity, final int requestCode) {
        String action;
        String message;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + YOUTUBE_PACKAGE));
        switch (this) {
            case SERVICE_MISSING:
                action = "Get YouTube App";
                message = "This app won't run without the YouTube App, which is missing from your device.";
                break;
            case SERVICE_VERSION_UPDATE_REQUIRED:
                action = "Update YouTube App";
                message = "This app won't work unless you update the YouTube App.";
                break;
            case SERVICE_DISABLED:
                action = "Enable YouTube App";
                message = "This app won't work unless you enable the YouTube App.";
                intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + YOUTUBE_PACKAGE));
                break;
            default:
                throw new IllegalArgumentException("Unexpected errorReason: " + name());
        }
        final Intent target = intent;
        return new AlertDialog.Builder(activity)
                .setTitle(action)
                .setMessage(message)
                .setPositiveButton(action, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivityForResult(target, requestCode);
                    }
                })
                .create();
    }
}
