package com.evsaria.painteffect.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

public class NDES_BitmapProcessing {

    /** Turns or mirrors the bitmap as the EXIF orientation of the file it came from says. */
    public static Bitmap modifyOrientation(Bitmap bitmap, String path) throws IOException {
        Matrix matrix = new Matrix();
        switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                matrix.postRotate(90);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                matrix.postRotate(180);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                matrix.postRotate(270);
                break;
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                matrix.preScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                matrix.preScale(1, -1);
                break;
            default:
                return bitmap;
        }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Blends the blend picture, stretched to the base's size, over the base by soft light:
     * per channel, with a the base and b the blend in 0..1, (1 - 2b)a^2 + 2ba. A mid-grey blend
     * leaves the base as it is, a lighter one lightens it and a darker one darkens it. The result is
     * a new bitmap of the base's size, with the base's alpha.
     */
    public static Bitmap softLightImage(Context context, Bitmap base, Bitmap blend) {
        int width = base.getWidth();
        int height = base.getHeight();
        int[] basePixels = new int[width * height];
        int[] blendPixels = new int[width * height];
        base.getPixels(basePixels, 0, width, 0, 0, width, height);
        Bitmap.createScaledBitmap(blend, width, height, true).getPixels(blendPixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < basePixels.length; i++) {
            int a = basePixels[i];
            int b = blendPixels[i];
            basePixels[i] = (a & 0xFF000000)
                    | softLight((a >> 16) & 0xFF, (b >> 16) & 0xFF) << 16
                    | softLight((a >> 8) & 0xFF, (b >> 8) & 0xFF) << 8
                    | softLight(a & 0xFF, b & 0xFF);
        }
        return Bitmap.createBitmap(basePixels, width, height, Bitmap.Config.ARGB_8888);
    }

    private static int softLight(int base, int blend) {
        float a = base / 255f;
        float b = blend / 255f;
        return Math.round(((1 - 2 * b) * a * a + 2 * b * a) * 255);
    }

    public static Bitmap resizeBitmap(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
