// Stands in for Google Mobile Ads (play-services-ads <= 19.x) PublisherAdRequest and its Builder: an ad request
// with no targeting.
package com.google.android.gms.ads.doubleclick;

public final class PublisherAdRequest {

    private PublisherAdRequest() {
    }

    public static final class Builder {

        public PublisherAdRequest build() {
            return new PublisherAdRequest();
        }
    }
}
