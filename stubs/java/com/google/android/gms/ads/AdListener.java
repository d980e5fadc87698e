// Stands in for Google Mobile Ads (play-services-ads <= 19.x) AdListener: the ad lifecycle callbacks an app may
// override (only the failure one is used).
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdFailedToLoad(int errorCode) {
        // Subclasses handle the failure.
    }
}
