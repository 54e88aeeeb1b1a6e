// Stand-in for the Tencent X5 (TBS) web view SDK (not available here): only the system web view core is used, so it is ready at once.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

public class QbSdk {
    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean isX5Core);
    }

    /**
     * The settings only tune how the X5 core is loaded, and no X5 core is loaded here.
     */
    public static void initTbsSettings(Map<String, Object> settings) {
    }

    /**
     * Reports on the main looper that the core is ready and that the view runs on the system core.
     */
    public static void initX5Environment(Context context, final PreInitCallback callback) {
        if (callback == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCoreInitFinished();
                callback.onViewInitFinished(false);
            }
        });
    }
}
