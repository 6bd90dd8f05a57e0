/*
 * Supplies images to Html's ImageGetter callback: inline base64 data URIs are decoded at once,
 * while any other source gets an empty PlaceholderDrawable that a background task fills after
 * downloading. When a download finishes, the task sets the placeholder's bounds and inner drawable
 * on the UI thread and invalidates the view given to the constructor, so it redraws with the
 * image.
 */
package com.nortazo.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Html;
import android.util.Base64;
import android.view.View;

import java.io.InputStream;
import java.net.URL;

public class HtmlImageGetter implements Html.ImageGetter {

        Context context;
        View view;

        public HtmlImageGetter(View textView, Context context) {
            this.context = context;
            this.view = textView;
        }

        @Override
        public Drawable getDrawable(String source) {

            BitmapDrawable bitmap = null;
            if (source.matches("data:image.*base64.*")) {
                // The greedy .* strips everything through the last "base64" in the source, and the
                // rest goes to the decoder.
                String base64Code  = source.replaceAll("data:image.*base64","");
                byte[] decodedString = Base64.decode(base64Code,  Base64.DEFAULT);
                Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0,decodedString.length);
                bitmap = new BitmapDrawable(context.getResources(), decodedByte);
                // Bounds are set to the bitmap's intrinsic size; a Drawable's bounds otherwise
                // default to empty and it would draw at zero size.
                bitmap.setBounds(0, 0, bitmap.getIntrinsicWidth(), bitmap.getIntrinsicHeight());
            } else {
                // Show an empty placeholder while the image is downloaded
                bitmap = new PlaceholderDrawable();
                new ImageDownloadTask((PlaceholderDrawable) bitmap).execute(source);
            }
            return bitmap;
        }

        public class ImageDownloadTask extends AsyncTask<String, Void, Drawable> {
            PlaceholderDrawable drawable;

            public ImageDownloadTask(PlaceholderDrawable drawable) {
                this.drawable = drawable;
            }

            @Override
            protected Drawable doInBackground(String... arg0) {
                return downloadDrawable(arg0[0]);
            }

            @Override
            protected void onPostExecute(Drawable result) {
                // A failed download leaves the placeholder empty, so it keeps drawing nothing and
                // the view is not redrawn.
                if (result == null) {
                    return;
                }
                drawable.setBounds(0, 0, result.getIntrinsicWidth(), result.getIntrinsicHeight());
                drawable.drawable = result;
                view.invalidate();
            }

            public Drawable downloadDrawable(String url) {
                Drawable drawable = null;

                try {
                    URL url2 = new URL(url);
                    // The result of getContent is cast to InputStream; any other type throws
                    // ClassCastException, which the catch below handles like any other failure.
                    InputStream in = (InputStream) url2.getContent();
                    try {
                        drawable = Drawable.createFromStream(in, "src");
                    } finally {
                        in.close();
                    }
                    // If createFromStream returns null this call throws, and the catch turns that
                    // into a null result too.
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                } catch (Exception e) {
                    return null;
                }

                return drawable;
            }
        }
}
