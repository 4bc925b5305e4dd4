/*
 * Estimates spare heap in megabytes as the app's memory class minus 24, never less than 1. For
 * example, 192 gives 168 and 16 gives 1.
 */
package com.evsaria.painteffect.bitmap;

import android.app.ActivityManager;
import android.content.Context;

public class NDES_MemoryManagement {
    public static float free(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        int free = activityManager.getMemoryClass() - 24;
        free = free < 1 ? 1 : free;
        return free;
    }
}
