// Stands in for the Google IMA SDK (interactivemedia v3) AdsRequest: the ad tag URL and the content's progress
// provider.
package com.google.ads.interactivemedia.v3.api;

import com.google.ads.interactivemedia.v3.api.player.ContentProgressProvider;

public interface AdsRequest {

    void setAdTagUrl(String adTagUrl);

    void setContentProgressProvider(ContentProgressProvider provider);
}
