/*
 * Chooses one advertising tracker at run time and routes lifecycle and event calls to it. init
 * reads an SDK name from manifest metadata, builds the class of that name by reflection, calls its
 * init and sets isInit. Every other public method returns at once unless isInit is true, so calls
 * made before init, or after a failed init, do nothing. Only one AdApi is held at a time, shared
 * by all callers through the singleton.
 */
package com.telbeno.common.plugin.adstatistics;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.telbeno.common.api.AdApi;
import com.telbeno.sdk.utils.MetadataHelper;
import com.telbeno.sdk.utils.MrLogger;

/**
 * 单例工具类，用于联运接入
 * 如果没有sdk，则无需处理，如需接入接广告主sdk
 */
public class CommonMrAdSdk {
    //广点通优量汇+融合版Action
    private static final String MRGDTACTIONSDK = "MrGDTActionSDK";
    //广点通激活
    private static final String ADTENCENTSDK = "AdTencentSDK";
    /**
     * Created lazily on the first getInstance call, with double-checked locking on the class.
     */
    private static CommonMrAdSdk SINGLETON;
    /**
     * Tracker built from the metadata name; read only while isInit is true.
     */
    private AdApi adApi;
    /**
     * Guard for every forwarding method: false until init succeeds, and reset to false when a
     * later init finds no name or no class.
     */
    private boolean isInit;

    public static CommonMrAdSdk getInstance() {
        if (SINGLETON == null) {
            synchronized (CommonMrAdSdk.class) {
                if (SINGLETON == null) {
                    SINGLETON = new CommonMrAdSdk();
                }
            }
        }
        return SINGLETON;
    }

    private CommonMrAdSdk() {
    }

    /**
     * 平台联运广告sdk初始化
     */
    public void init(Context context) {
        String adSdkName = MetadataHelper.getMrAdSdkName(context);
        // An empty or missing name means no tracker is wired in, so the facade stays inert.
        if (TextUtils.isEmpty(adSdkName)) {
            isInit = false;
            return;
        }
        adApi = getAdApi(adSdkName);
        if (adApi == null) {
            isInit = false;
        } else {
            // isInit is set only after the tracker's own init returns, so an exception thrown
            // there leaves the flag at its previous value.
            adApi.init(context);
            isInit = true;
        }
    }

    public void activateApp(Activity activity) {
        //初始化后再调用
        if (!isInit) {
            return;
        }
        adApi.activateApp(activity);
    }

    public void startApp(Activity activity) {
        //初始化后再调用
        if (!isInit) {
            return;
        }
        adApi.startApp(activity);
    }

    public void registerEvent(Activity activity) {
        //初始化后再调用
        if (!isInit) {
            return;
        }
        adApi.registerEvent(activity);
    }

    public void payEvent(Activity activity, String data) {
        //初始化后再调用
        if (!isInit) {
            return;
        }
        adApi.payEvent(activity, data);
    }

    public void setUserUniqueID(String data) {
        //初始化后再调用
        if (!isInit) {
            return;
        }
        adApi.setUserUniqueID(data);
    }

    public void onResume(Activity activity) {
        //初始化后再调用
        if (!isInit) {
            return;
        }
        adApi.onResume(activity);
    }

    public void onPause(Activity activity) {
        //初始化后再调用
        if (!isInit) {
            return;
        }
        adApi.onPause(activity);
    }

    public void onDestroy(Activity activity) {
        //初始化后再调用
        if (!isInit) {
            return;
        }
        adApi.onDestroy(activity);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        //初始化后再调用
        if (!isInit) {
            return;
        }
        adApi.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    public void setPrivacyStatus(boolean hasGrantedPrivacy) {
        //初始化后再调用
        if (!isInit) {
            return;
        }
        adApi.setPrivacyStatus(hasGrantedPrivacy);
    }

    /**
     * 接入sdk获取具体的实现类，如果没有则代表不需要
     */
    private <T extends AdApi> T getAdApi(String adSdkName) {
        // The named class must be in this package and have a public no-argument constructor. For
        // example, "MrGDTActionSDK" loads com.telbeno.common.plugin.adstatistics.MrGDTActionSDK.
        String packageName = "com.telbeno.common.plugin.adstatistics";
        Class<?> clazz = null;
        T adapter = null;
        try {
            // Each of the three caught failures is logged at debug level and leaves adapter null,
            // so init treats it the same as an unknown name.
            clazz = Class.forName(packageName + "." + adSdkName);
            adapter = (T) clazz.newInstance();
        } catch (ClassNotFoundException | IllegalAccessException | InstantiationException e) {
            MrLogger.d(e.getMessage());
        }
        if (clazz == null) {
            return null;
        }
        return adapter;
    }

}
