/*
 * Wraps an AdMarvel banner view inside the shared ad container and reads its site and partner
 * identifiers from the "parameters" child of the ad config. The constructor builds the view and
 * attaches it to the container. The listener passes receive and failure callbacks into the base
 * class, which handles retries and visibility. requestAd advances the base attempt counter and
 * then asks the view for a new ad. destroy clears the view before the base class schedules cleanup
 * of the container.
 */
package com.evtetec.adnetwork;

import android.app.Activity;
import android.util.Log;
import android.widget.RelativeLayout;

import com.admarvel.android.ads.AdMarvelUtils;
import com.admarvel.android.ads.AdMarvelView;
import com.evtetec.models.DataRow;

import java.util.HashMap;
import java.util.Map;

class AdMarvel extends AdNetworkAbstract{
    static final String TAG = AdMarvel.class.getName();
    private String siteId;
    private String partnerId;
    private AdMarvelView adView;
    private Activity activity;

    AdMarvel(Activity activity, DataRow adData) {
        super(activity);
        this.activity = activity;
        try {
            DataRow params = adData.getChild("parameters");
            siteId = params.getValue("siteID");
            partnerId = params.getValue("partnerID");

            adView = new AdMarvelView(activity);
            adView.setEnableClickRedirect(true);
            adView.setDisableAnimation(false);
            adView.setEnableAutoScaling(true);
            RelativeLayout.LayoutParams clp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            adContainer.addView(adView,clp);
            // Field initializers run after super() returns and before the rest of this body, so
            // adMarvelViewListener is already set here even though it is declared below.
            adView.setListener(adMarvelViewListener);
        } catch (Exception e){
            Log.e(TAG,"",e);
        }
    }

    /**
     * Only onReceiveAd and onFailedToReceiveAd do anything. They feed the base class, where a
     * failure may call requestAd again.
     */
    private AdMarvelView.AdMarvelViewListener adMarvelViewListener = new AdMarvelView.AdMarvelViewListener() {

        @Override
        public void onRequestAd(AdMarvelView view) {}

        @Override
        public void onReceiveAd(AdMarvelView view) {adReceived();}

        @Override
        public void onFailedToReceiveAd(AdMarvelView view, int errorCode, AdMarvelUtils.ErrorReason errorReason) {adFailed();}

        @Override
        public void onExpand() {}

        @Override
        public void onClose() {}

        @Override
        public void onClickAd(AdMarvelView view, String url) {}
    };

    @Override
    public void destroy() {
        if (adView != null) {
            adView.removeAllViews();
        }
        // Nulling the view makes any later requestAd call a no-op.
        adView=null;
        super.destroy();
    }

    @Override
    public void requestAd() {
        if (adView != null) {
            super.requestAd();
            // Each request gets a fresh, empty targeting map.
            Map<String, Object> targetParams = new HashMap<String, Object>();
            adView.requestNewAd(targetParams, partnerId, siteId, activity);
        }
    }}
