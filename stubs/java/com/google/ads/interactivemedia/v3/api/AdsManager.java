// Stands in for the Google IMA SDK (interactivemedia v3) AdsManager: plays the ads of a loaded ad response. No
// ad response is ever loaded here, so no AdsManager is ever made.
package com.google.ads.interactivemedia.v3.api;

import java.util.List;

public interface AdsManager extends BaseManager {

    List<Float> getAdCuePoints();

    void start();

    void pause();

    void resume();

    void discardAdBreak();
}
