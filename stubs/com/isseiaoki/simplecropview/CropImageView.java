/* Stand-in for SimpleCropView's CropImageView, which no registry here serves: an ImageView that
 * keeps the compression quality it is given. See README. */
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class CropImageView extends AppCompatImageView {
    private int compressQuality = 100;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCompressQuality(int quality) {
        compressQuality = quality;
    }
}
