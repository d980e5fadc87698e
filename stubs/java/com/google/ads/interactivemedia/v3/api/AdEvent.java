// Stands in for the Google IMA SDK (interactivemedia v3) AdEvent with its AdEventType (the types the app
// handles) and AdEventListener. No ad is ever served here, so no AdEvent is ever sent.
package com.google.ads.interactivemedia.v3.api;

import java.util.Map;

public interface AdEvent {

    AdEventType getType();

    Map<String, String> getAdData();

    enum AdEventType {
        ALL_ADS_COMPLETED,
        CONTENT_PAUSE_REQUESTED,
        CONTENT_RESUME_REQUESTED,
        LOADED
    }

    interface AdEventListener {
        void onAdEvent(AdEvent adEvent);
    }
}
