/* Stand-in for the Facebook Audience Network SDK, an ad service that is not rebuilt here: no ad server
 * exists, so no ad ever loads and no load callback fires. See README. */
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    public static InitSettingsBuilder buildInitSettings(Context context) {
        return new InitSettingsBuilder();
    }

    public static class InitSettingsBuilder {
        public void initialize() {
        }
    }
}
