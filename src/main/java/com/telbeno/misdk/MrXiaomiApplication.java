/*
 * Initializes the Xiaomi game-center SDK when the application starts, using an app id and key read
 * from metadata through MetadataHelper. The SDK's init callback is the only place that sets the
 * static miSplashEnd flag, so other code can read it to learn whether the SDK splash has finished.
 */
package com.telbeno.misdk;

import com.telbeno.MrAdApplication;
import com.telbeno.misdk.utils.MetadataHelper;
import com.telbeno.sdk.utils.MrLogger;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnInitProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;

import java.util.List;

public class MrXiaomiApplication extends MrAdApplication {

    public static MiAppInfo appInfo;
    /**
     * Starts false and flips to true only inside onMiSplashEnd below.
     */
    public static boolean miSplashEnd = false;

    @Override
    public void onCreate() {
        super.onCreate();
        appInfo = new MiAppInfo();
        String xiaomiAppId = MetadataHelper.getXiaomiAppid(getApplicationContext());
        String xiaomiAppKey = MetadataHelper.getXiaomiAppkey(getApplicationContext());

        appInfo.setAppId(xiaomiAppId);
        appInfo.setAppKey(xiaomiAppKey);
        // The listener's callbacks run after Init returns.
        MiCommplatform.Init(this, appInfo, new OnInitProcessListener() {
            @Override
            public void finishInitProcess(List<String> unInitCPList, int errorcode) {
                MrLogger.d("MrXiaomiApplication Init success");
            }

            @Override
            public void onMiSplashEnd() {
                MrXiaomiApplication.miSplashEnd = true;
            }
        });
    }
}
