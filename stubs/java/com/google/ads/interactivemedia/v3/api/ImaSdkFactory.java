// Stands in for the Google IMA SDK (interactivemedia v3) ImaSdkFactory, which makes the SDK's objects. There is
// no ad server here, so the AdsLoader it makes answers every request as an empty ad response does: asynchronously
// on the main looper it tells its AdErrorListeners that there are no ads, and never loads an AdsManager.
package com.google.ads.interactivemedia.v3.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.google.ads.interactivemedia.v3.api.player.ContentProgressProvider;
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;

import java.util.ArrayList;
import java.util.List;

public class ImaSdkFactory {

    private static final ImaSdkFactory INSTANCE = new ImaSdkFactory();

    private ImaSdkFactory() {
    }

    public static ImaSdkFactory getInstance() {
        return INSTANCE;
    }

    public AdDisplayContainer createAdDisplayContainer() {
        return new DisplayContainer();
    }

    public ImaSdkSettings createImaSdkSettings() {
        return new Settings();
    }

    /**
     * Context, settings and container are ignored here; IMA's loader uses them to request and
     * display ads.
     */
    public AdsLoader createAdsLoader(Context context, ImaSdkSettings settings, AdDisplayContainer container) {
        return new Loader();
    }

    public AdsRequest createAdsRequest() {
        return new Request();
    }

    private static class DisplayContainer implements AdDisplayContainer {

        @Override
        public void setAdContainer(ViewGroup container) {
        }

        @Override
        public void setPlayer(VideoAdPlayer player) {
        }
    }

    private static class Settings implements ImaSdkSettings {

        @Override
        public void setPpid(String ppid) {
        }
    }

    private static class Request implements AdsRequest {

        private String adTagUrl;

        @Override
        public void setAdTagUrl(String adTagUrl) {
            this.adTagUrl = adTagUrl;
        }

        @Override
        public void setContentProgressProvider(ContentProgressProvider provider) {
        }
    }

    private static class Loader implements AdsLoader {

        private final List<AdErrorEvent.AdErrorListener> errorListeners = new ArrayList<>();
        private final Handler mainHandler = new Handler(Looper.getMainLooper());

        @Override
        public void addAdsLoadedListener(AdsLoadedListener listener) {
            // Never called: an empty ad response loads no AdsManager.
        }

        @Override
        public void addAdErrorListener(AdErrorEvent.AdErrorListener listener) {
            errorListeners.add(listener);
        }

        @Override
        public void requestAds(AdsRequest request) {
            final AdError error = new AdError("VAST_EMPTY_RESPONSE (1009): no ads, the VAST response to "
                    + ((Request) request).adTagUrl + " is empty");
            final AdErrorEvent event = new AdErrorEvent() {
                @Override
                public AdError getError() {
                    return error;
                }
            };
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (AdErrorEvent.AdErrorListener listener : new ArrayList<>(errorListeners)) {
                        listener.onAdError(event);
                    }
                }
            });
        }
    }
}
