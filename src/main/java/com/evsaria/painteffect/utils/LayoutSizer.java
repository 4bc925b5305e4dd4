package com.evsaria.painteffect.utils;

import android.content.Context;

/**
 * Maps lengths given for one size (the design size) onto another (the size on screen).
 */
public class LayoutSizer {

    private final float ratioX;
    private final float ratioY;

    private LayoutSizer(int[] targetSize, int[] designSize) {
        ratioX = (float) targetSize[0] / designSize[0];
        ratioY = (float) targetSize[1] / designSize[1];
    }

    /** targetSize and designSize are {width, height}. */
    public static LayoutSizer create(Context context, int[] targetSize, int[] designSize) {
        return new LayoutSizer(targetSize, designSize);
    }

    public float scaleX(float x) {
        return x * ratioX;
    }

    public float scaleY(float y) {
        return y * ratioY;
    }
}
