/*
 * Shared base for every ad network wrapper. It owns the activity's ad container and the retry and
 * visibility logic. A subclass adds its view to adContainer, calls super.requestAd before each
 * request, and routes its network callbacks to adReceived or adFailed. adFailed calls the
 * overridden requestAd again until the attempt limit is passed, then hides the container.
 * adReceived resets the counter and shows the container. Visibility changes and teardown are
 * posted to a Handler, and destroy removes the container's children one second later.
 */
package com.evtetec.adnetwork;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.evtetec.config.ThemeManager;
import com.evtetec.helpers.Strings;
import com.evtetec.radiodisney_goo.R;

abstract class AdNetworkAbstract implements IAdNetwork{
    static final String TAG_ABS_AD = AdNetworkAbstract.class.getName();
    private static final int MAX_ATTEMPTS = 3;
    protected Activity activity;
    protected RelativeLayout adContainer;
    /**
     * Starts at 1 and requestAd adds one each time. The first request makes it 2, a failure
     * retries at 3, a second failure retries at 4, and a third failure hides the container, since
     * 4 > MAX_ATTEMPTS. A received ad sets it back to 1.
     */
    private int attempts=1;
    /**
     * new Handler() binds to the Looper of the thread that builds the network object. All
     * visibility and teardown runnables run on that thread.
     */
    protected Handler handler = new Handler();

    AdNetworkAbstract(Activity activity) {
        this.activity=activity;
        // This requires the layout to contain R.id.ad_container, otherwise the next line throws.
        // AdNetworkHelper checks for it before creating any subclass.
        this.adContainer = (RelativeLayout) activity.findViewById(R.id.ad_container);
        adContainer.setBackgroundDrawable(ThemeManager.FACTORY.newSemiTransparentDrawable());
    }
    @Override
    public void pause(){}
    @Override
    public void resume(){}

    @Override
    public void requestAd(){
        Log.i(TAG_ABS_AD,Strings.build("requestAd() being executed for class","->",getConcreteClass()));
        // Subclasses call this before issuing their request, so every retry from adFailed also
        // counts as an attempt.
        attempts++;
    }

    @Override
    public void adReceived(){
        attempts=1;
        handler.post(new Runnable(){
            @Override public void run(){
                Log.i(TAG_ABS_AD,Strings.build("Ad Received for class ",getConcreteClass()));
                if( adContainer != null){
                    adContainer.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void adFailed(){
        // Because requestAd dispatches to the subclass override, the retry below sends a real
        // network request and not just a counter bump.
        Log.e(TAG_ABS_AD,Strings.build("Ad Failed for class ",getConcreteClass()));
        if( attempts <= MAX_ATTEMPTS ){
            requestAd();
        }else{
            handler.post(new Runnable(){
                @Override public void run(){
                    Log.i(TAG_ABS_AD,Strings.build("Ad Failed for class ",getConcreteClass()));
                    if( adContainer != null){
                        adContainer.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    @Override
    public void destroy(){
        // The container is cleared after a 1000 ms delay. Once adContainer is null, any adReceived
        // or adFailed runnable that was already posted skips its visibility change.
        handler.postDelayed(new Runnable() {
            @Override public void run() {
                if(adContainer!=null) {
                    adContainer.removeAllViews();
                    adContainer = null;
                }
            }
        }, 1000);
    }

    /**
     * Used only in log messages, so the log names the concrete subclass.
     */
    String getConcreteClass(){
        return getClass().getSimpleName();
    }
}
