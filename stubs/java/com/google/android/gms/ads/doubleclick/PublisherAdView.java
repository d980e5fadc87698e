// Stands in for Google Mobile Ads (play-services-ads <= 19.x) PublisherAdView: a view that never gets an ad,
// since there is no ad server here.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.widget.FrameLayout;

public final class PublisherAdView extends FrameLayout {

    public PublisherAdView(Context context) {
        super(context);
    }

    public void pause() {
        // No ad is ever loaded into this view, so there is no refresh to pause.
    }

    public void resume() {
        // No ad is ever loaded into this view, so there is no refresh to resume.
    }

    public void destroy() {
        // No ad is ever loaded into this view, so there is no ad to release.
    }
}
