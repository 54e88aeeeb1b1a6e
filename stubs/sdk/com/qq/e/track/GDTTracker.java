// Stand-in for the Tencent GDT conversion tracker SDK (not available here): records each call in AdCallRecorder.
package com.qq.e.track;

import android.content.Context;

import com.qq.gdt.action.AdCallRecorder;

public class GDTTracker {
    public static void init(Context context, String platform) {
        AdCallRecorder.record("GDTTracker.init", platform);
    }

    public static void activateApp(Context context) {
        AdCallRecorder.record("GDTTracker.activateApp");
    }

    public static void logEvent(Context context, String event) {
        AdCallRecorder.record("GDTTracker.logEvent", event);
    }
}
