package com.nortazo.network;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.Spanned;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.TextView;

public class HtmlContentHelper {

    private static final String TAG = HtmlContentHelper.class.getSimpleName();

    /**
     * Shows an inline base64 image as the button's left drawable, with the remaining HTML as its
     * label. Text without "data:image" is set directly after stripping <p> tags.
     */
    public static void applyHtmlToButton(String text, RadioButton button) {
        if (text.contains("data:image")) {
            // The marker is 8 characters long and its comma is at offset 7, so adding 8 lands on
            // the first payload character, whatever the image type. A marker at 30 gives 38.
            int startindex = text.indexOf(";base64,") +  ";base64,".indexOf(",") +1;
            // The payload ends at the next double quote, so the src value must be quoted with ".
            int endIndex = text.indexOf("\"",startindex);
            String b64 = text.substring(startindex,endIndex);
            byte[] bytes = Base64.decode(b64, Base64.DEFAULT);
            Bitmap bitmap  = BitmapFactory.decodeByteArray(bytes, 0,bytes.length);

            // The image is scaled 3x without filtering, e.g. 20x10 becomes 60x30.
            BitmapDrawable draw = new BitmapDrawable(button.getContext().getResources(),Bitmap.createScaledBitmap(bitmap,bitmap.getWidth()*3 ,bitmap.getHeight()*3,false));
            button.setCompoundDrawablesWithIntrinsicBounds(draw, null, null, null);
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                // On API 18 and below the text gets an extra 40px left padding.
                button.setPadding(40, 0, 0, 0);
            }
            // Remove the <img .../> tag and keep the surrounding text
            String subString = text.substring(0, text.indexOf("<img"));
            // The search starts after the payload so it finds the img tag's own "/>". Adding 2
            // skips those two characters.
            subString += text.substring(text.indexOf("/>", endIndex)+2, text.length());
            String emptyTest = "<p></p>";
            // If only an empty paragraph is left, the button's existing text is left unchanged.
            if (subString.equals(emptyTest)) {
                Log.d("QuestionFragment", "textEmpty:" + subString);
            } else {
                CharSequence trimmedString = AppUtils.fromHtml(subString.replace("<p>", "").replace("</p>", ""));
                button.setText(trimmedString);
            }
        } else {
            button.setText(AppUtils.fromHtml(text.replace("<p>", "").replace("</p>", "")));
        }
    }

    /**
     * HTML with an inline image goes whole to the WebView. Other HTML goes to the TextView with
     * trailing newlines trimmed. Afterwards exactly one of the two views is visible.
     */
    public static void applyHtmlToView(String htmlText, TextView textView, WebView webView) {
        if (htmlText.contains("data:image")) {
            webView.setVisibility(View.VISIBLE);
            textView.setVisibility(View.GONE);
            webView.loadData(htmlText, "text/html; charset=utf-8", null);
            webView.getSettings().setLoadWithOverviewMode(true);
        } else {
            Spanned sp = AppUtils.fromHtml(htmlText.trim());
            textView.setText(AppUtils.trimTrailingNewlines(sp));
            webView.setVisibility(View.GONE);
            textView.setVisibility(View.VISIBLE);
        }
    }
}
