/* Stand-in for the StartApp ad SDK, an ad service that is not rebuilt here: showAd shows nothing.
 * See README. */
package com.startapp.sdk.adsbase;

import android.content.Context;

public class StartAppAd {
    public static void showAd(Context context) {
    }
}
