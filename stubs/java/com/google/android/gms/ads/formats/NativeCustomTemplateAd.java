// Stands in for Google Mobile Ads (play-services-ads <= 19.x) NativeCustomTemplateAd (an interface, as in the
// SDK) with its loaded and click listeners.
package com.google.android.gms.ads.formats;

public interface NativeCustomTemplateAd {

    NativeAd.Image getImage(String assetName);

    void recordImpression();

    void performClick(String assetName);

    interface OnCustomTemplateAdLoadedListener {
        void onCustomTemplateAdLoaded(NativeCustomTemplateAd ad);
    }

    interface OnCustomClickListener {
        void onCustomClick(NativeCustomTemplateAd ad, String assetName);
    }
}
