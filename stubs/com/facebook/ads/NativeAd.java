/* Stand-in for the Facebook Audience Network SDK, an ad service that is not rebuilt here: no ad server
 * exists, so no ad ever loads and no load callback fires. See README. */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

/** Never loads, so its texts stay empty and it has no call to action. */
public class NativeAd implements Ad {
    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(NativeAdListener listener) {
    }

    public void loadAd() {
    }

    public void unregisterView() {
    }

    public String getAdvertiserName() {
        return "";
    }

    public String getAdBodyText() {
        return "";
    }

    public String getAdSocialContext() {
        return "";
    }

    public boolean hasCallToAction() {
        return false;
    }

    public String getAdCallToAction() {
        return "";
    }

    public String getSponsoredTranslation() {
        return "";
    }

    public void registerViewForInteraction(View view, MediaView mediaView, AdIconView adIconView, List<View> clickableViews) {
    }
}
