// Stands in for comScore's Configuration (Android SDK 5.x): the publisher configurations added to Analytics.
package com.comscore;

import java.util.ArrayList;
import java.util.List;

public class Configuration {

    private final List<PublisherConfiguration> clients = new ArrayList<>();

    Configuration() {
    }

    public void addClient(PublisherConfiguration client) {
        clients.add(client);
    }
}
