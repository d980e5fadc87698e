/*
 * Reads integer site and zone values from the "parameters" child of the ad config and makes the ad
 * container visible. No view is attached, so requestAd only advances the base attempt counter.
 */
package com.evtetec.adnetwork;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.evtetec.helpers.Utils;
import com.evtetec.models.DataRow;

class MOcean extends AdNetworkAbstract{
    static final String TAG = MOcean.class.getName();
    private int adZone;
    private int adSite;

    MOcean(Activity activity, DataRow adData) {
        super(activity);
        try {
            DataRow params = adData.getChild("parameters");
            adSite = params.getInt("siteID");
            adZone = params.getInt("zone");

            RelativeLayout.LayoutParams clp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            Utils.getDeviceWidth();
            adContainer.setVisibility(View.VISIBLE);
        } catch (Exception e){
            Log.e(TAG,"",e);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    @Override
    public void requestAd() {
        super.requestAd();
    }
}
