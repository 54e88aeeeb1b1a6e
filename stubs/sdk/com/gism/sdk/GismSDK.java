// Stand-in for the UC Gism ad SDK (not available here): records each call in AdCallRecorder.
package com.gism.sdk;

import com.gism.sdk.event.GismEvent;
import com.qq.gdt.action.AdCallRecorder;

public class GismSDK {
    public static void init(GismConfig config) {
        AdCallRecorder.record("GismSDK.init", config.appId, config.appName, config.appChannel);
    }

    public static void onLaunchApp() {
        AdCallRecorder.record("GismSDK.onLaunchApp");
    }

    public static void onEvent(GismEvent event) {
        AdCallRecorder.record("GismSDK.onEvent", event);
    }

    public static void onExitApp() {
        AdCallRecorder.record("GismSDK.onExitApp");
    }
}
