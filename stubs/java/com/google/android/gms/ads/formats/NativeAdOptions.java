// Stands in for Google Mobile Ads (play-services-ads <= 19.x) NativeAdOptions and its Builder: default options.
package com.google.android.gms.ads.formats;

public final class NativeAdOptions {

    private NativeAdOptions() {
    }

    public static final class Builder {

        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
