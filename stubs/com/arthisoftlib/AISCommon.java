/* Stand-in for the AISCommon library, which no registry here serves, written from its callers:
 * it reports the display size. See README. */
package com.arthisoftlib;

import android.app.Activity;
import android.util.DisplayMetrics;

public class AISCommon {
    private final Activity activity;

    public AISCommon(Activity activity) {
        this.activity = activity;
    }

    /** {width, height} of the display in pixels. */
    public int[] getScreenSizeInPixels() {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }
}
