// Stands in for the Google IMA SDK (interactivemedia v3) AdErrorEvent and its AdErrorListener.
package com.google.ads.interactivemedia.v3.api;

public interface AdErrorEvent {

    AdError getError();

    interface AdErrorListener {
        void onAdError(AdErrorEvent adErrorEvent);
    }
}
