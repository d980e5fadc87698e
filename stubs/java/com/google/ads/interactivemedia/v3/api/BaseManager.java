// Stands in for the Google IMA SDK (interactivemedia v3) BaseManager: what every ads manager offers.
package com.google.ads.interactivemedia.v3.api;

public interface BaseManager {

    void addAdEventListener(AdEvent.AdEventListener listener);

    void addAdErrorListener(AdErrorEvent.AdErrorListener listener);

    void init();

    void destroy();
}
