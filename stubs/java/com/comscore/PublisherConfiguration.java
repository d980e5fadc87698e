// Stands in for comScore's PublisherConfiguration (Android SDK 5.x) and its Builder: takes the publisher settings
// and keeps none of them. Nothing is sent anywhere.
package com.comscore;

public class PublisherConfiguration {

    private PublisherConfiguration() {
    }

    public static class Builder {

        public Builder applicationName(String applicationName) {
            return this;
        }

        public Builder publisherId(String publisherId) {
            return this;
        }

        public Builder publisherSecret(String publisherSecret) {
            return this;
        }

        public Builder usagePropertiesAutoUpdateMode(int mode) {
            return this;
        }

        public Builder vce(boolean vce) {
            return this;
        }

        public PublisherConfiguration build() {
            return new PublisherConfiguration();
        }
    }
}
