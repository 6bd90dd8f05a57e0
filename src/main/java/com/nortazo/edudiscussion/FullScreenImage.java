/*
 * Shows one image full screen with pinch zoom. onCreate reads the image URL from the "img" intent
 * extra and hands it to the Universal Image Loader. The loader caches the image in memory and on
 * disk, shows a loading placeholder, then fades the image in over 300 ms. A PhotoViewAttacher on
 * the view handles the zooming.
 */
package com.nortazo.edudiscussion;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;

import com.nortazo.newlifeclasses.R;
import com.github.chrisbanes.photoview.PhotoView;
import com.github.chrisbanes.photoview.PhotoViewAttacher;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Full Screen Image
 */
public class FullScreenImage extends Activity
{
    private static final String TAG = FullScreenImage.class.getSimpleName();
    private PhotoView photoView;
    private String imageUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.full_screen_image);
        Log.d(TAG, "onCreate");

        //ImageLoader display options
        DisplayImageOptions imgOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .cacheOnDisk(true)
                .showImageOnLoading(R.drawable.loading_image1)
                .showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.ic_empty)
                .displayer(new FadeInBitmapDisplayer(300))
                .build();

        // A missing extra gives a null URL, which the loader treats as empty and answers with the
        // ic_empty drawable; a load error shows the same drawable.
        imageUrl = getIntent().getStringExtra("img");
        photoView = findViewById(R.id.ivFullScreenImage);
        // getInstance returns the process-wide loader, which has to be initialised before this
        // activity starts. The display runs asynchronously, so the placeholder is shown first.
        ImageLoader.getInstance().displayImage(imageUrl, photoView, imgOptions);

        // The attacher is created after the display call is queued and update refreshes its state
        // for the view as it stands.
        new PhotoViewAttacher(photoView).update();
    }
}
