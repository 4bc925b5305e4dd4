/* Stand-in for the Facebook Audience Network SDK, an ad service that is not rebuilt here: no ad server
 * exists, so no ad ever loads and no load callback fires. See README. */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

/** An empty banner: it takes no space, since no ad ever fills it. */
public class AdView extends View {
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }

    public void loadAd() {
    }

    public void destroy() {
    }
}
