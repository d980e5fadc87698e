// Stands in for Google Mobile Ads (play-services-ads <= 19.x) MobileAds. There is no ad server here, so there
// is nothing to start.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    private MobileAds() {
    }

    public static void initialize(Context context) {
        // Nothing to connect to: every ad request is answered locally with no fill (see AdLoader).
    }
}
