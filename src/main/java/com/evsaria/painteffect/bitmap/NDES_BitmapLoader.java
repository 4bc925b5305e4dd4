/*
 * Decodes bitmaps from a file path, an asset or a drawable resource, each with a two-pass
 * BitmapFactory decode. A bounds-only pass reads the dimensions, a power-of-two inSampleSize is
 * chosen, and then the real decode runs with the same options. The size-bounded variants catch
 * OutOfMemoryError and leave the result null. The two-argument load instead sizes against
 * NDES_MemoryManagement.free and lets its exceptions reach the caller. Both file-based loads pass
 * their decoded bitmap, with the same path, to NDES_BitmapProcessing.modifyOrientation.
 */
package com.evsaria.painteffect.bitmap;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;

public class NDES_BitmapLoader {

    public static Bitmap load(Context context, int[] size, String file) {
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Below API 11 the inNativeAlloc field is set through reflection rather than directly.
            // If the field cannot be found or set, the exception is ignored and decoding goes on
            // with the default options.
            if (Build.VERSION.SDK_INT < 11) {
                try {
                    Field field = options.getClass().getField("inNativeAlloc");
                    field.setBoolean(options, true);
                } catch (Exception e) {
                }
            }
            options.inJustDecodeBounds = true;
            // Density scaling is turned off, so outWidth, outHeight and the decoded bitmap are
            // measured in the source image's own pixels.
            options.inScaled = false;
            BitmapFactory.decodeFile(file, options);
            int width = options.outWidth;
            int height = options.outHeight;
            int targetW = size[0];
            int targetH = size[1];
            int scaleFactor = 1;
            // Example: a 4000x3000 image with target 1000x1000 gives halves of 2000x1500. Both
            // halves exceed the target, so the factor becomes 2. At the next step 1500/2 = 750 no
            // longer exceeds 1000, so the factor stays 2 and the decode is 2000x1500. The loop
            // stops as soon as either halved side fits, so each decoded side stays above its
            // target whenever sampling happens.
            if (height > targetH || width > targetW) {
                int halfWidth = width / 2;
                int halfHeight = height / 2;
                while ((halfHeight / scaleFactor) > targetH
                        && (halfWidth / scaleFactor) > targetW) {
                    scaleFactor *= 2;
                }
            }
            options.inSampleSize = scaleFactor;
            options.inJustDecodeBounds = false;
            Bitmap decoded = BitmapFactory.decodeFile(file, options);
            bitmap = NDES_BitmapProcessing.modifyOrientation(decoded, file);
        } catch (OutOfMemoryError | Exception e) {
        }
        // Stays null if anything in the try block threw, including an OutOfMemoryError.
        return bitmap;
    }


    /**
     * Uses the same sizing as the file loader, but reads an AssetManager path and applies no
     * orientation step. The asset is opened twice because the bounds pass consumes its stream.
     */
    public static Bitmap loadFromAsset(Context context, int[] size, String file) {
        Bitmap bitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (Build.VERSION.SDK_INT < 11) {
            try {
                Field field = options.getClass().getField("inNativeAlloc");
                field.setBoolean(options, true);
            } catch (Exception e) {
            }
        }
        options.inJustDecodeBounds = true;
        options.inScaled = false;
        AssetManager mg = context.getAssets();
        InputStream is = null;
        try {
            is = mg.open(file);
            BitmapFactory.decodeStream(is, null, options);
            is.close();
            is = null;
        } catch (IOException e1) {
            e1.printStackTrace();
        } catch (OutOfMemoryError e) {
            bitmap = null;
        }
        // These dimensions come from the first stream's bounds pass. The second open below decodes
        // the real pixels with the sample size derived from them.
        int width = options.outWidth;
        int height = options.outHeight;
        int targetW = size[0];
        int targetH = size[1];
        int scaleFactor = 1;
        if (height > targetH || width > targetW) {
            int halfWidth = width / 2;
            int halfHeight = height / 2;
            while ((halfHeight / scaleFactor) > targetH
                    && (halfWidth / scaleFactor) > targetW) {
                scaleFactor *= 2;
            }
        }
        options.inSampleSize = scaleFactor;
        options.inJustDecodeBounds = false;
        // Try-with-resources closes the second stream. An IOException or OutOfMemoryError here
        // leaves bitmap null.
        try (InputStream in = mg.open(file)) {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        } catch (IOException | OutOfMemoryError e) {
        }
        return bitmap;
    }

    /**
     * Resource version of the same two-pass decode. Only OutOfMemoryError is caught, and it leads
     * to a null result.
     */
    public static Bitmap loadFromResource(Context context, int[] size, int imageId) {
        Bitmap bitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (Build.VERSION.SDK_INT < 11) {
            try {
                Field field = options.getClass().getField("inNativeAlloc");
                field.setBoolean(options, true);
            } catch (Exception e) {
            }
        }
        options.inJustDecodeBounds = true;
        options.inScaled = false;
        try {
            // The options passed in here apply to this bounds pass, so the dimensions are read
            // with density scaling off, the same as in the real decode below.
            BitmapFactory.decodeResource(context.getResources(), imageId, options);
        } catch (OutOfMemoryError e) {
            bitmap = null;
        }
        int width = options.outWidth;
        int height = options.outHeight;
        int targetW = size[0];
        int targetH = size[1];
        int scaleFactor = 1;
        if (height > targetH || width > targetW) {
            int halfWidth = width / 2;
            int halfHeight = height / 2;
            while ((halfHeight / scaleFactor) > targetH && (halfWidth / scaleFactor) > targetW) {
                scaleFactor *= 2;
            }
        }
        options.inSampleSize = scaleFactor;
        options.inJustDecodeBounds = false;
        try {
            bitmap = BitmapFactory.decodeResource(context.getResources(), imageId, options);
        } catch (OutOfMemoryError e) {
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * Sizes the decode against the available heap instead of a target size. Apart from the
     * reflection step, nothing here is caught, so failures propagate to the caller.
     */
    public static Bitmap load(Context context, String pathName) throws Exception {
        BitmapFactory.Options options = new BitmapFactory.Options();

        if (Build.VERSION.SDK_INT < 11) {
            try {
                Field field = options.getClass().getField("inNativeAlloc");
                field.setBoolean(options, true);
            } catch (Exception e) {}
        }

        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName,options);
		
		/*
		 * the out* properties of BitmapFactory.Options are filled after the
		 * bounds-only decodeFile, so the image's memory size in megabytes can be
		 * computed and the sample size scaled against the free memory
		 */
        float realw = (float)options.outWidth * options.outHeight * 4 / 1024 / 1024;
        // Example: a 4000x3000 image needs 4000*3000*4/1024/1024, about 45.8 MB. If free() returns
        // 40, the quotient 1.14 floors to 1, giving inSampleSize 2. If free() returns 232, it
        // floors to 0, giving 1.
        options.inSampleSize = (int)Math.pow(2, Math.floor((float)(realw) / NDES_MemoryManagement.free(context) ));

        options.inJustDecodeBounds = false;
        Bitmap newBitmap = BitmapFactory.decodeFile(pathName,options);
        return NDES_BitmapProcessing.modifyOrientation(newBitmap, pathName);
    }
}
