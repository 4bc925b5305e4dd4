/* Stand-in for the Facebook Audience Network SDK, an ad service that is not rebuilt here: no ad server
 * exists, so no ad ever loads and no load callback fires. See README. */
package com.facebook.ads;

public enum AdSize {
    BANNER_HEIGHT_50
}
