// Stands in for the Google IMA SDK (interactivemedia v3) ContentProgressProvider: the content player's progress,
// polled by the SDK to schedule ad breaks.
package com.google.ads.interactivemedia.v3.api.player;

public interface ContentProgressProvider {

    VideoProgressUpdate getContentProgress();
}
