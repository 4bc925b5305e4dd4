/* Stand-in for the Facebook Audience Network SDK, an ad service that is not rebuilt here: no ad server
 * exists, so no ad ever loads and no load callback fires. See README. */
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    public InterstitialAd(Context context, String placementId) {
    }

    public void loadAd() {
    }

    public boolean isAdLoaded() {
        return false;
    }

    public boolean show() {
        return false;
    }

    public void setAdListener(InterstitialAdListener listener) {
    }

    public void destroy() {
    }
}
