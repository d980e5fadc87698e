// Stands in for the Google IMA SDK (interactivemedia v3) AdError: the error an AdErrorEvent carries.
package com.google.ads.interactivemedia.v3.api;

public class AdError extends Exception {

    /**
     * Only a message here; IMA's AdError also carries an error type and an error code.
     */
    public AdError(String message) {
        super(message);
    }
}
