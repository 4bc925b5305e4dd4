package com.evsaria.painteffect.interfc;

import android.graphics.Bitmap;

/**
 * How the art and frame screens hand their result back to the editor.
 */
public interface BitmapSaveCallback {
    void applyFilterBitmap(Bitmap bitmap);

    void loadImagePath(String path);
}
