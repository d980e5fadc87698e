/*
 * Placeholder network: it attaches no view, and requestAd, pause and resume all do nothing,
 * including the attempt count.
 */
package com.evtetec.adnetwork;

import android.app.Activity;

import com.evtetec.models.DataRow;

class SmartAds extends AdNetworkAbstract{

    static final String TAG = SmartAds.class.getName();

    SmartAds(Activity activity, DataRow adData) {
        super(activity);
    }

    @Override public void requestAd(){}
    @Override public void pause(){}
    @Override public void resume(){}

}
