// Stands in for the Google IMA SDK (interactivemedia v3) AdsLoader and its AdsLoadedListener. There is no ad
// server here: each request is answered as an empty ad response is (see ImaSdkFactory).
package com.google.ads.interactivemedia.v3.api;

public interface AdsLoader {

    void addAdsLoadedListener(AdsLoadedListener listener);

    void addAdErrorListener(AdErrorEvent.AdErrorListener listener);

    void requestAds(AdsRequest request);

    interface AdsLoadedListener {
        void onAdsManagerLoaded(AdsManagerLoadedEvent event);
    }
}
