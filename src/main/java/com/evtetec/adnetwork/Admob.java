/*
 * Google AdMob banner wrapper. The constructor creates a BANNER-sized AdView for the configured
 * publisher id, stretches it to the container width and attaches a listener. That listener
 * forwards receive and failure events to the base class. requestAd loads a fresh AdRequest each
 * time. On destroy, the listener is swapped for a no-op one before the base class schedules
 * container cleanup.
 */
package com.evtetec.adnetwork;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.evtetec.events.AdListenerAdapter;
import com.evtetec.helpers.Utils;
import com.evtetec.models.DataRow;
import com.evtetec.radiodisney_goo.R;
import com.google.ads.Ad;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

class Admob extends AdNetworkAbstract{

    static final String TAG = Admob.class.getName();
    private AdView adView;
    /**
     * This listener forwards receive and failure events. The adapter supplies empty bodies for the
     * remaining callbacks.
     */
    private MoroAdListener listener = new MoroAdListener();
    private DummyAdListener dummyListener = new DummyAdListener();

    Admob(Activity activity, DataRow adData) {
        super(activity);
        String publisherId = adData.getValue(R.string.K_PROVIDER_SIDE_IDENTIFIER);
        // With an empty publisher id, no view is created and requestAd only advances the attempt
        // counter.
        if(!Utils.isEmpty(publisherId)){
            adView = new AdView(activity, AdSize.BANNER, publisherId);
            adView.setAdListener(listener);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            adContainer.addView(adView,lp);
        }
    }

    @Override
    public void destroy() {
        if(adView!=null){
            // After destroy, late callbacks from the view reach this do-nothing listener instead
            // of adReceived or adFailed, so they cannot trigger retries or visibility changes.
            adView.setAdListener(dummyListener);
        }
        adView=null;
        super.destroy();
    }

    @Override
    public void requestAd() {
        super.requestAd();
        if(adView!=null){
            // A new AdRequest is built for every call, including retries started by adFailed.
            adView.loadAd(new AdRequest());
        }
    }

    private class MoroAdListener extends AdListenerAdapter {
        @Override public void onReceiveAd(Ad ad) {
            adReceived();
        }
        @Override public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode error) {
            adFailed();
        }
    }

    private class DummyAdListener extends AdListenerAdapter {
    }
}
