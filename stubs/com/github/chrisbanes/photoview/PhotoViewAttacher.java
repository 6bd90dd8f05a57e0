/*
 * Double tap here toggles only between 1x and 3x, where the library's attacher also stops at a
 * middle scale. This stub has no fling, scale listener or photo-tap callbacks.
 */
package com.github.chrisbanes.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * Stands in for PhotoView's PhotoViewAttacher (com.github.chrisbanes.photoview), which no
 * registry here serves: takes over an ImageView's touches and shows its image fitted to the
 * view, zoomed by pinch (1x to 3x), toggled between 1x and 3x by double tap, panned by drag.
 */
public class PhotoViewAttacher implements View.OnTouchListener, View.OnLayoutChangeListener {
    private static final float MAX_SCALE = 3f;

    private final ImageView imageView;
    private final Matrix zoomMatrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.setOnTouchListener(this);
        imageView.addOnLayoutChangeListener(this);
        scaleDetector = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomTo(getScale() * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                zoomTo(getScale() > 1f ? 1f : MAX_SCALE, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (getScale() > 1f) {
                    // Panning here has no bound, so the image can be dragged off screen; the
                    // library's attacher keeps the image's edges within the view.
                    zoomMatrix.postTranslate(-distanceX, -distanceY);
                    apply();
                }
                return true;
            }
        });
    }

    /**
     * Shows the view's current image whole and unzoomed.
     */
    public void update() {
        zoomMatrix.reset();
        apply();
    }

    private float getScale() {
        float[] values = new float[9];
        zoomMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /**
     * Zooms about (x, y) to scale, kept within 1x..3x; at 1x the image is back in its place.
     */
    private void zoomTo(float scale, float x, float y) {
        scale = Math.min(MAX_SCALE, scale);
        if (scale <= 1f) {
            zoomMatrix.reset();
        } else {
            float factor = scale / getScale();
            zoomMatrix.postScale(factor, factor, x, y);
        }
        apply();
    }

    /**
     * The image matrix: the drawable fitted and centred in the view, then the zoom.
     */
    private void apply() {
        Matrix matrix = new Matrix();
        Drawable drawable = imageView.getDrawable();
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            matrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                    new RectF(0, 0, imageView.getWidth(), imageView.getHeight()), Matrix.ScaleToFit.CENTER);
        }
        matrix.postConcat(zoomMatrix);
        imageView.setImageMatrix(matrix);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        apply();
    }
}
