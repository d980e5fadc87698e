// Stands in for comScore's PublisherConfiguration (Android SDK 5.x) and its Builder: holds the publisher settings
// it was built with. Nothing is sent anywhere.
package com.comscore;

public class PublisherConfiguration {

    private final String applicationName;
    private final String publisherId;
    private final String publisherSecret;
    private final int usagePropertiesAutoUpdateMode;
    private final boolean vce;

    private PublisherConfiguration(Builder builder) {
        this.applicationName = builder.applicationName;
        this.publisherId = builder.publisherId;
        this.publisherSecret = builder.publisherSecret;
        this.usagePropertiesAutoUpdateMode = builder.usagePropertiesAutoUpdateMode;
        this.vce = builder.vce;
    }

    public static class Builder {

        private String applicationName;
        private String publisherId;
        private String publisherSecret;
        private int usagePropertiesAutoUpdateMode;
        private boolean vce;

        public Builder applicationName(String applicationName) {
            this.applicationName = applicationName;
            return this;
        }

        public Builder publisherId(String publisherId) {
            this.publisherId = publisherId;
            return this;
        }

        public Builder publisherSecret(String publisherSecret) {
            this.publisherSecret = publisherSecret;
            return this;
        }

        public Builder usagePropertiesAutoUpdateMode(int mode) {
            this.usagePropertiesAutoUpdateMode = mode;
            return this;
        }

        public Builder vce(boolean vce) {
            this.vce = vce;
            return this;
        }

        public PublisherConfiguration build() {
            return new PublisherConfiguration(this);
        }
    }
}
