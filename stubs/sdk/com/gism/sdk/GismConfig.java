// Stand-in for the UC Gism ad SDK (not available here): the settings given to GismSDK.init.
package com.gism.sdk;

import android.app.Application;

public class GismConfig {
    final String appId;
    final String appName;
    final String appChannel;

    private GismConfig(Builder builder) {
        appId = builder.appId;
        appName = builder.appName;
        appChannel = builder.appChannel;
    }

    /**
     * The application is dropped, so no config built here carries it, while the Gism SDK's builder
     * keeps it for init.
     */
    public static Builder newBuilder(Application application) {
        return new Builder();
    }

    public static class Builder {
        private String appId;
        private String appName;
        private String appChannel;

        private Builder() {
        }

        public Builder appID(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder appName(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder appChannel(String appChannel) {
            this.appChannel = appChannel;
            return this;
        }

        public GismConfig build() {
            return new GismConfig(this);
        }
    }
}
