/*
 * Loads an image from a content Uri so that its longer side is at most sizeLimit pixels, and
 * returns null on any failure. It first reads only the bounds, then picks a power-of-two sample
 * size. It reopens the stream for the real decode, and finally scales the result down exactly if
 * the sampled bitmap is still too large.
 */
package com.evsaria.painteffect.arteffect;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

 public class NDES_ImageHelper {

    public static Bitmap loadSizeLimitedBitmapFromUri(Uri imageUri, ContentResolver contentResolver, int sizeLimit) {
        InputStream input = null;
        try {
            input = contentResolver.openInputStream(imageUri);

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true; // tell decoder to just gather size info
            Rect outPadding = new Rect();
            BitmapFactory.decodeStream(input, outPadding, options);

            int size = options.outWidth > options.outHeight ? options.outWidth : options.outHeight;

            options.inSampleSize = 1;
            options.inSampleSize = calculateSampleSize(size, sizeLimit);
            options.inJustDecodeBounds = false;

            // The bounds-only pass has consumed the stream, so it is closed and the Uri is opened
            // again for the real decode.
            input.close();
            input = contentResolver.openInputStream(imageUri);

            //decode with the computed options
            Bitmap bitmap = BitmapFactory.decodeStream(input, outPadding, options);

            // trim the resulting bitmap into the caller's size
            int optimalWidth = bitmap.getWidth() > bitmap.getHeight() ? bitmap.getWidth() : bitmap.getHeight();
            // Example: a 4000x3000 image with sizeLimit 1000 decodes at sample size 2 to
            // 2000x1500. That gives a ratio of 0.5 and a final bitmap of 1000x750.
            double ratio = (double) sizeLimit / (double) optimalWidth;

            // A ratio of 1 or more means the sampled bitmap already fits and is returned unscaled,
            // so it is never enlarged.
            if (ratio < 1) {
                bitmap = Bitmap.createScaledBitmap(bitmap, (int) (ratio * bitmap.getWidth()), (int) (ratio * bitmap.getHeight()), false);
            }

            return bitmap;
        } catch (Exception e) {
            return null;
        } finally {
            try {
                if (input != null) input.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Halves the size and doubles the sample size while the size is still above twice the limit.
     * For example, 4000 against a limit of 1000 halves once to 2000 and stops, giving 2. A source
     * already within twice the limit gets 1.
     */
    private static int calculateSampleSize(int maxData, int maxAllowedSize) {
        int inSampleSize = 1;
        while (maxData>maxAllowedSize*2)
        {
            maxData/=2;
            inSampleSize*=2;
        }
        return inSampleSize;
    }
}
