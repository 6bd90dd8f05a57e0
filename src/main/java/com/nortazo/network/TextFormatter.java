/*
 * Returns the given text unchanged, null included, whatever the context.
 */
package com.nortazo.network;

import android.content.Context;

/**
 * Formats post and comment text for display. The text is shown as it is.
 */
public class TextFormatter {

    public static String format(String text, Context context) {
        return text;
    }
}
