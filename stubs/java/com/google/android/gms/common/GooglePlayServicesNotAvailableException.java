// Stands in for Google Play services' GooglePlayServicesNotAvailableException: the checked exception
// AdvertisingIdClient throws on a device without Google Play services.
package com.google.android.gms.common;

public final class GooglePlayServicesNotAvailableException extends Exception {

    /**
     * The code is dropped here; Play services keeps it in the public errorCode field.
     */
    public GooglePlayServicesNotAvailableException(int errorCode) {
    }
}
