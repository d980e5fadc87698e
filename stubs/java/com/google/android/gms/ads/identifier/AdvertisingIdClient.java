// Stands in for Google Play services' AdvertisingIdClient (play-services-ads-identifier) with its Info. It
// answers as on a device without Google Play services: getAdvertisingIdInfo throws
// GooglePlayServicesNotAvailableException, so no Info is ever made.
package com.google.android.gms.ads.identifier;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;

public class AdvertisingIdClient {

    private AdvertisingIdClient() {
    }

    public static Info getAdvertisingIdInfo(Context context)
            throws GooglePlayServicesNotAvailableException {
        throw new GooglePlayServicesNotAvailableException(1 /* ConnectionResult.SERVICE_MISSING */);
    }

    public static final class Info {

        private Info() {
        }

        public String getId() {
            return null;
        }

        public boolean isLimitAdTrackingEnabled() {
            return false;
        }
    }
}
