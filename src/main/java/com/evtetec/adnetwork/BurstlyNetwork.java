/*
 * Burstly banner wrapper that picks its publisher and zone ids from fields set in this class, not
 * from adData. An activity whose package name contains "nab" switches all three ids to the
 * alternate set. A Videos activity then swaps in the video zone, and the SDK is initialised with
 * the chosen publisher id. A banner is created inside adContainer only when both ids are
 * non-empty. Its listener maps onShow to adReceived and onFail to adFailed, so the base retry
 * logic applies. pause, resume and destroy pass the activity lifecycle on to the Burstly SDK.
 */
package com.evtetec.adnetwork;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.burstly.lib.conveniencelayer.Burstly;
import com.burstly.lib.conveniencelayer.BurstlyAdSize;
import com.burstly.lib.conveniencelayer.BurstlyBanner;
import com.burstly.lib.conveniencelayer.BurstlyBaseAd;
import com.burstly.lib.conveniencelayer.IBurstlyListener;
import com.burstly.lib.conveniencelayer.events.AdCacheEvent;
import com.burstly.lib.conveniencelayer.events.AdClickEvent;
import com.burstly.lib.conveniencelayer.events.AdDismissFullscreenEvent;
import com.burstly.lib.conveniencelayer.events.AdFailEvent;
import com.burstly.lib.conveniencelayer.events.AdHideEvent;
import com.burstly.lib.conveniencelayer.events.AdPresentFullscreenEvent;
import com.burstly.lib.conveniencelayer.events.AdShowEvent;
import com.evtetec.helpers.Utils;
import com.evtetec.models.DataRow;
import com.evtetec.radiodisney_goo.videos.Videos;

class BurstlyNetwork extends AdNetworkAbstract {
    static final String TAG = BurstlyNetwork.class.getName();
    private BurstlyBanner mBanner;
    private String  publisherId = "YOUR_BURSTLY_PUBLISHER_ID";
    private String zoneId = "YOUR_BURSTLY_ZONE_ID";
    private String videoZoneId="YOUR_BURSTLY_VIDEO_ZONE_ID";
    private String nabiPublisherId ="YOUR_NABI_BURSTLY_PUBLISHER_ID";
    private String nabiZoneId = "YOUR_NABI_BURSTLY_ZONE_ID";
    private String nabiVideoZoneId = "YOUR_NABI_BURSTLY_VIDEO_ZONE_ID";
    private String viewName = "MainMenuBanner";
    /**
     * Passed unchanged to the BurstlyBanner constructor together with viewName.
     */
    private int refreshRate = 30;


    BurstlyNetwork(Activity activity, DataRow adData) {
        super(activity);
        // The alternate ids are swapped in before init, so Burstly.init below receives the
        // alternate publisher id.
        if(activity.getPackageName().contains("nab")){
            publisherId=nabiPublisherId;
            videoZoneId=nabiVideoZoneId;
            zoneId=nabiZoneId;
        }

        Burstly.init(activity, publisherId);

        // This runs after the package check, so a Videos activity in a "nab" package ends up with
        // the alternate video zone id.
        if (activity instanceof Videos) {
            zoneId = videoZoneId;
        }

        if(!Utils.isEmpty(zoneId) &&  !Utils.isEmpty(publisherId)){
            final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            // The banner is given adContainer and centred layout params, so the SDK attaches the
            // view to the container itself instead of this class calling addView.
            mBanner = new BurstlyBanner(activity, BurstlyAdSize.BANNER , adContainer,layoutParams ,zoneId ,viewName,refreshRate);

            mBanner.addBurstlyListener(new BurstlyListener());
        }

    }

    @Override
    public void destroy() {
        // The SDK is notified before the base class schedules container cleanup. This runs even if
        // no banner was created.
        Burstly.onDestroyActivity(activity);
        super.destroy();
    }

    @Override
    public void requestAd() {
        super.requestAd();
        if (mBanner != null)
        {
            // showAd is the request here. Success or failure comes back through onShow or onFail
            // in the listener below.
            mBanner.showAd();
        }
    }

    @Override
    public void resume(){
        Burstly.onResumeActivity(activity);
        super.resume();
    }

    @Override
    public void pause(){
        Burstly.onPauseActivity(activity);
        super.pause();
    }

    /**
     * Only onShow and onFail reach the base class. Every other SDK event is ignored.
     */
    private class BurstlyListener implements IBurstlyListener {

        @Override
        public void onPresentFullscreen(BurstlyBaseAd ad,
                                        AdPresentFullscreenEvent event) {
        }

        @Override
        public void onFail(BurstlyBaseAd ad, AdFailEvent event) {
            adFailed();
        }

        @Override
        public void onDismissFullscreen(BurstlyBaseAd ad,
                                        AdDismissFullscreenEvent event) {
        }

        @Override
        public void onCache(BurstlyBaseAd ad, AdCacheEvent event) {

        }

        @Override
        public void onShow(BurstlyBaseAd ad, AdShowEvent event) {
            adReceived();
        }

        @Override
        public void onHide(BurstlyBaseAd ad, AdHideEvent event) {
        }

        @Override
        public void onClick(BurstlyBaseAd ad, AdClickEvent event) {

        }

    }
}
