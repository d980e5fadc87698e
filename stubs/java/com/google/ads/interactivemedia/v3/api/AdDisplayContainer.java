// Stands in for the Google IMA SDK (interactivemedia v3) AdDisplayContainer: the view group ads render into and
// the optional custom ad player.
package com.google.ads.interactivemedia.v3.api;

import android.view.ViewGroup;

import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;

public interface AdDisplayContainer {

    void setAdContainer(ViewGroup container);

    void setPlayer(VideoAdPlayer player);
}
