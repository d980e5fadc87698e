// Stands in for the Google IMA SDK (interactivemedia v3) AdsManagerLoadedEvent: hands over the AdsManager of a
// loaded ad response.
package com.google.ads.interactivemedia.v3.api;

public interface AdsManagerLoadedEvent {

    AdsManager getAdsManager();
}
