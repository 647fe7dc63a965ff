/*
 * Extends the zoomable ImageViewTouch so that a new bitmap can replace the shown one without
 * losing the user's zoom and pan. setImageBitmap always takes the keep-zoom path of displayBitmap.
 * DrawMode has only IMAGE, and setDrawMode does nothing, so touch handling is always that of
 * ImageViewTouch.
 */
package com.Example.dslr.bokeh.camera.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

/**
 * An ImageViewTouch (zoom and pan) whose bitmap can be swapped while keeping the current zoom, so
 * two of them stacked stay in step.
 */
public class ImageViewTouchAndDraw extends ImageViewTouch {

    public enum DrawMode {
        // Touches zoom and pan the picture.
        IMAGE
    }

    public ImageViewTouchAndDraw(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * IMAGE is the only mode, and touches always zoom and pan, so there is nothing to switch.
     */
    public void setDrawMode(DrawMode mode) {
    }

    /**
     * Shows the bitmap again with the current zoom and pan, as after drawing into it.
     */
    @Override
    public void setImageBitmap(Bitmap bitmap) {
        displayBitmap(bitmap, false, null);
    }

    /**
     * With reset, the bitmap is fitted anew, or shown with matrix when one is given. Without it,
     * the current zoom and pan are kept. Before the first layout every bitmap is fitted. The
     * drawable is a BitmapDrawable, as Blur reads the bitmap back from it.
     */
    public void displayBitmap(Bitmap bitmap, boolean reset, Matrix matrix) {
        BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
        // Keeping zoom needs a laid-out view and a previous drawable; otherwise, or on request, or
        // while a bitmap change is pending, the drawable is set in full.
        if (reset || mBitmapChanged || getWidth() <= 0 || getDrawable() == null) {
            setImageDrawable(drawable, matrix, ZOOM_INVALID, ZOOM_INVALID);
            return;
        }
        // The base matrix is copied before the drawable swap and restored after it, so the
        // previous bitmap's fit comes back whatever the swap did to it.
        Matrix base = new Matrix(mBaseMatrix);
        setImageDrawableInternal(drawable, null, ZOOM_INVALID, ZOOM_INVALID);
        mBaseMatrix.set(base);
        // Clearing the flag means the next displayBitmap call also passes the check above and
        // keeps zoom.
        mBitmapChanged = false;
        // Pushes the matrix from getImageViewMatrix, now built on the restored base, to the view.
        setImageMatrix(getImageViewMatrix());
    }
}
