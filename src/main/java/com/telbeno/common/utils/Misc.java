/*
 * Static helpers: a click debouncer, OAID collection through the MSA SDK on a background thread,
 * and lookup of a channel ad id for the TouTiao or GDT action SDK. Both ad id lookups follow the
 * same path. They return empty unless the manifest names the matching SDK, read a cached id from
 * SharedPreferences, and derive and cache the id when it is missing. A missing id is reported to
 * the log file and ErrorCatchHandler at most once per process. OAID values reach MrConstants.OAID
 * and SharedPreferences either from setOaid or from the MSA callback.
 */
package com.telbeno.common.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.telbeno.sdk.config.MrConstants;
import com.telbeno.sdk.entity.MrError;
import com.telbeno.sdk.handler.ErrorCatchHandler;
import com.telbeno.sdk.utils.AppFileHelper;
import com.telbeno.sdk.utils.MetadataHelper;
import com.telbeno.sdk.utils.MrDeviceIdUtil;
import com.telbeno.sdk.utils.MrLogger;
import com.telbeno.sdk.utils.SharedPreferenceUtil;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.bytedance.hume.readapk.HumeSDK;

import java.io.IOException;
import java.util.zip.ZipFile;

public class Misc {
    /**
     * Shared by every caller of isFastClick, so all callers debounce against the same last time.
     * It starts at 0, so the first call returns false for any interval shorter than the current
     * epoch time.
     */
    private static long lastClickTime;

    public static boolean isFastClick(long intervalMilliseconds) {
        long time = System.currentTimeMillis();
        // Example: with an interval of 500, calls at 1000 and 1300 ms give 300 < 500 and return
        // true. The time is recorded even for a fast click, so taps arriving every 300 ms keep
        // returning true.
        boolean isFast = (time - lastClickTime < intervalMilliseconds);
        lastClickTime = time;  // 分清楚if和赋值的前后顺序。
        return isFast;
    }

    public static void setOaid(Activity activity, String mOAID) {
        // An empty or null value is ignored, so an OAID already held in MrConstants and
        // preferences is not overwritten.
        if (TextUtils.isEmpty(mOAID)) {
            return;
        }
        MrConstants.OAID = mOAID;
        SharedPreferenceUtil.saveOaid(activity, mOAID);
    }

    public static void obtainOaid(final Activity activity) {
        try{
            // OAID lookup runs only when the manifest enables it and the device is not detected as
            // a simulator. Either early return leaves MrConstants.OAID untouched.
            if (!MetadataHelper.isOaidEnable(activity)){
                return;
            }

            if(MrDeviceIdUtil.isSimulator(activity)){
                return;
            }

            System.loadLibrary("msaoaidsec");
            initMdidSdk(activity);
        }catch (Exception error) {
            MrLogger.e("obtainOaid error:" + error.getMessage());
        }
    }

    /**
     * 在后台线程初始化 MSA SDK，获取到的 OAID 会保存下来
     */
    private static void initMdidSdk(final Activity activity) {
        // A new thread is started on every call, and obtainOaid returns before any OAID arrives.
        // Callers read the value later from MrConstants.OAID or preferences.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Identifiers arrive only through this listener; the int that InitSdk returns
                    // is only logged below.
                    int ret = MdidSdkHelper.InitSdk(activity, true, new IIdentifierListener() {
                        @Override
                        public void onSupport(IdSupplier supplier) {
                            // A missing or unsupported supplier leaves any earlier OAID in place.
                            if (supplier == null || !supplier.isSupported()) {
                                return;
                            }
                            String oaid = supplier.getOAID();
                            String vaid = supplier.getVAID();
                            String aaid = supplier.getAAID();
                            StringBuilder devInfo = new StringBuilder();
                            devInfo.append("OAID: " + oaid + "\n");
                            devInfo.append("VAID: " + vaid + "\n");
                            devInfo.append("AAID: " + aaid + "\n");
                            MrLogger.d("SDK MdidSdkHelper InitSdk:\n" + devInfo.toString());
                            // Unlike setOaid, this path has no emptiness check, so whatever
                            // getOAID returned is stored.
                            MrConstants.OAID = oaid;
                            SharedPreferenceUtil.saveOaid(activity, oaid);
                        }
                    });

                    // Each recognised code is logged with its own message; any other value logs
                    // nothing.
                    if (ret == 1008612) {
                        MrLogger.e("initMdidSdk error: 不支持的设备");
                    } else if (ret == 1008613) {
                        MrLogger.e("initMdidSdk error: 加配置文件出错");
                    } else if (ret == 1008611) {
                        MrLogger.e("initMdidSdk error: 不支持的设备厂商");
                    } else if (ret == 1008614) {
                        MrLogger.e("initMdidSdk error: 获取接口是异步的，结果会在回调中返回，回调执行的回调可能在工作线程");
                    } else if (ret == 1008615) {
                        MrLogger.e("initMdidSdk error: 反射调用出错");
                    }
                }catch (Throwable t) {
                    MrLogger.e("initMdidSdk error:" + t.getMessage());
                }
            }
        });
        thread.start();
    }


    /**
     * Set on the first empty result, so the report below is sent at most once per process. The
     * flag is static and not persisted.
     */
    private static boolean reportToutiaoError = false;
    public static String getToutiaoAdId(Context context){
        try{
            String adSdkName  = MetadataHelper.getMrAdSdkName(context);
            // The comparison ignores case. Any other configured ad SDK yields an empty id without
            // touching preferences.
            if(TextUtils.isEmpty(adSdkName) || !"TouTiaoActionSDK".equalsIgnoreCase(adSdkName)){
                return "";
            }

            // The preference cache is checked first, so HumeSDK is queried only while no non-empty
            // id has been stored.
            String adId = SharedPreferenceUtil.getToutiaoAdId(context);
            if(TextUtils.isEmpty(adId)){
                adId = HumeSDK.getChannel(context);
                // The channel is saved even when empty. An empty cached value reads as missing, so
                // the next call asks HumeSDK again.
                SharedPreferenceUtil.saveToutiaoAdId(context, adId);
            }

            if(TextUtils.isEmpty(adId) && !reportToutiaoError){
                reportToutiaoError = true;
                AppFileHelper.saveContent(context, MrConstants.getLogcatAppSaveFileName(), "Misc getToutiaoAdId is null");
                ErrorCatchHandler.getInstance().postService(new MrError(-1, "ToutiaoAdId is null"), "ToutiaoAdId");
            }
            // Null becomes an empty string, and any Throwable above also yields an empty string,
            // so callers always get a non-null value.
            return (adId == null  ? "" : adId);
        }catch (Throwable error){
        }
        return "";
    }

    /**
     * Same once-per-process guard as reportToutiaoError, kept separate so each SDK reports its own
     * missing id.
     */
    private static boolean reportGDTError = false;
    public static String getGDTAdId(Context context){
        try{
            String adSdkName  = MetadataHelper.getMrAdSdkName(context);
            if(TextUtils.isEmpty(adSdkName) || !"MrGDTActionSDK".equalsIgnoreCase(adSdkName)){
                return "";
            }
            String adId = SharedPreferenceUtil.getGDTAdId(context);
            if(TextUtils.isEmpty(adId)){
                // The GDT id is taken from the installed APK's zip comment, as the text before the
                // first hyphen.
                String zipComment = getZipComment(context);
                if(!TextUtils.isEmpty(zipComment)){
                    MrLogger.e("GDT Apk ZipComment " + zipComment);
                    int splitIndex = zipComment.indexOf("-");
                    // Example: a comment of 12345-abc gives splitIndex 5 and adId 12345. A comment
                    // with no hyphen (-1) or one starting with a hyphen (0) leaves adId empty and
                    // caches nothing, so the comment is read again on the next call.
                    if(splitIndex > 0){
                        adId = zipComment.substring(0, splitIndex);
                        SharedPreferenceUtil.saveGDTAdId(context, adId);
                    }
                }
            }

            if(TextUtils.isEmpty(adId) && !reportGDTError){
                reportGDTError = true;
                AppFileHelper.saveContent(context, MrConstants.getLogcatAppSaveFileName(), "Misc getGDTAdId is null");
                ErrorCatchHandler.getInstance().postService(new MrError(-1, "GDTAdId is null"), "GDTAdId");
            }
            return (adId == null  ? "" : adId);
        }catch (Throwable error){
        }
        return "";
    }

    /*
     * 获取zip包中的注释
     */
    public static String getZipComment(Context context) {
        // Opens the installed APK at sourceDir. Returns null when the archive has no comment or
        // when opening it throws an IOException, which is logged.
        String strZipPath = context.getApplicationInfo().sourceDir;
        ZipFile zipFile = null;
        String strComment = null;
        try {
            zipFile = new ZipFile(strZipPath);
            strComment = zipFile.getComment();


        } catch (IOException e) {
            MrLogger.e("GetZipComment: " + e.getMessage());
        }
        finally {
            // The file is closed on every path, and a close failure is only logged, so a comment
            // already read is still returned.
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    MrLogger.e("GetZipComment: " + e.getMessage());
                }
            }
        }
        return strComment;
    }
}
