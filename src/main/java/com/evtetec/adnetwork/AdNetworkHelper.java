/*
 * Factory that picks an ad network from the provider value in the app config. It returns null when
 * the current layout has no ad container, no ConfigManager or ad data is available, the provider
 * is empty or not recognised, the provider is "adtech" or "revmob", or construction throws.
 * Callers must therefore handle a null IAdNetwork.
 */
package com.evtetec.adnetwork;

import android.app.Activity;
import android.util.Log;

import com.evtetec.config.ConfigManager;
import com.evtetec.helpers.Utils;
import com.evtetec.models.DataRow;
import com.evtetec.radiodisney_goo.R;

public class AdNetworkHelper {
    public static final String TAG = AdNetworkHelper.class.getName();

    public static IAdNetwork getAdNetwork(Activity activity){
        IAdNetwork adNetwork = null;
        try {
            // Checking for the container here guards the base constructor, which casts and styles
            // that view without checking it.
            if(activity.findViewById(R.id.ad_container)!=null){
                ConfigManager confMan = ConfigManager.get();
                if( confMan != null ){
                    DataRow adData = confMan.getData(R.string.K_AD_DATA);
                    if(adData!=null){
                        boolean hasAdNetwork = ! Utils.isEmpty(adData.getValue(R.string.K_PROVIDER));
                        if(hasAdNetwork){
                            String provider = adData.getValue(R.string.K_PROVIDER);
                            if(!Utils.isEmpty(provider)){
                                // Provider names match case-insensitively, so "AdMob" and "ADMOB"
                                // both select Admob.
                                if(provider.equalsIgnoreCase("admob")) adNetwork = new Admob(activity, adData);
                                else if(provider.equalsIgnoreCase("adtech")) adNetwork = null;
                                else if(provider.equalsIgnoreCase("smartadserver")) adNetwork = new SmartAds(activity, adData);
                                else if(provider.equalsIgnoreCase("revmob")) adNetwork = null;
                                else if(provider.equalsIgnoreCase("admarvel")) adNetwork = new AdMarvel(activity, adData);
                                else if(provider.equalsIgnoreCase("burstly")) adNetwork = new BurstlyNetwork(activity, adData);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception, including one thrown from a network constructor, is logged at info
            // level and produces a null result.
            Log.i(TAG,"",e);
        }
        return adNetwork;
    }
}
