/*
 * Returns the current display width in pixels, read from the context's resource display metrics.
 */
package com.evsaria.painteffect.bitmap;

import android.content.Context;

public class NDES_DisplayUtil {
    public static int getDisplayWidthPixels(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
