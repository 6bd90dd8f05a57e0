package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.FileNotFoundException;

/**
 * Stands in for the Android Image Cropper's crop screen, CropImageActivity
 * (com.theartofdev.edmodo.cropper), which no registry here serves: shows the image it was given
 * and, on "Crop", returns that image as its result; an image it cannot show is returned as an
 * error with CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE; back returns nothing.
 */
public class CropImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Uri source = getIntent().getData();
        ImageView imageView = new ImageView(this);
        imageView.setImageURI(source);
        if (imageView.getDrawable() == null) {
            setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, new Intent()
                    .putExtra(CropImage.CROP_IMAGE_EXTRA_ERROR, new FileNotFoundException("Cannot load image " + source)));
            finish();
            return;
        }
        Button cropButton = new Button(this);
        cropButton.setText("Crop");
        cropButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // "Crop" returns the source URI unchanged, while the library's crop screen crops
                // the image and returns the saved cropped file.
                setResult(RESULT_OK, new Intent().setData(source));
                finish();
            }
        });
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(imageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        layout.addView(cropButton);
        setContentView(layout);
    }
}
