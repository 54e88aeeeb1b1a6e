/*
 * Stores the running Application as a static singleton when the process starts, then initialises
 * the common ad-statistics SDK unless the manifest names the TouTiao action SDK.
 */
package com.telbeno;

import android.app.Application;

import com.telbeno.common.plugin.adstatistics.CommonMrAdSdk;
import com.telbeno.sdk.utils.MetadataHelper;

public class MrAdApplication extends Application {

    private static MrAdApplication instance;

    public static MrAdApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Set before anything else, so getInstance returns null only until onCreate runs.
        instance = this;
        String mrSdkName = MetadataHelper.getMrAdSdkName(this);
        // The match ignores case, so any spelling of "TouTiaoActionSDK" skips CommonMrAdSdk
        // initialisation.
        if (!"TouTiaoActionSDK".equalsIgnoreCase(mrSdkName)) {
            CommonMrAdSdk.getInstance().init(this);
        }
    }

}
