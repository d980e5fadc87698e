// Stands in for the Google IMA SDK (interactivemedia v3) ImaSdkSettings: the publisher provided id sent with ad
// requests.
package com.google.ads.interactivemedia.v3.api;

public interface ImaSdkSettings {

    void setPpid(String ppid);
}
