// Stands in for Google Play services' AdvertisingIdClient (play-services-ads-identifier) with its Info. It
// answers as on a device without Google Play services: getAdvertisingIdInfo throws
// GooglePlayServicesNotAvailableException.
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

        private final String advertisingId;
        private final boolean limitAdTrackingEnabled;

        public Info(String advertisingId, boolean limitAdTrackingEnabled) {
            this.advertisingId = advertisingId;
            this.limitAdTrackingEnabled = limitAdTrackingEnabled;
        }

        public String getId() {
            return advertisingId;
        }

        public boolean isLimitAdTrackingEnabled() {
            return limitAdTrackingEnabled;
        }
    }
}
