package com.nortazo.network;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.nortazo.newlifeclasses.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Formats post and comment text for display: each #hashtag is shown in the primary colour. A
 * null text stays null.
 */
public class TextFormatter {
    private static final Pattern HASH_TAG = Pattern.compile("#\\w+");

    public static CharSequence format(String text, Context context) {
        if (text == null) return null;
        SpannableString spannable = new SpannableString(text);
        Matcher matcher = HASH_TAG.matcher(text);
        while (matcher.find()) {
            spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorPrimary)),
                    matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }
}
