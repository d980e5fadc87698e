// Stands in for comScore's Configuration (Android SDK 5.x): takes the publisher configurations added to Analytics
// and keeps none of them.
package com.comscore;

public class Configuration {

    Configuration() {
    }

    public void addClient(PublisherConfiguration client) {
    }
}
