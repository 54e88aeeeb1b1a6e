/*
 * Gathers device identifiers and environment facts as strings for the SDK. getDeviceId keeps a
 * generated id stable across runs through two encoded file copies. Most other methods read
 * platform values directly and return "" or false rather than throw. Nothing is cached in this
 * class, so every call reads the platform or the files again.
 */
package com.telbeno.sdk.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.telbeno.sdk.config.MrConstants;

import java.io.File;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * 设备标识与设备信息
 */
public class MrDeviceIdUtil {

    /**
     * The device id is made once and then kept in two copies, an app file and a shared SD card
     * file (MrConstants device id names), encoded with LocalDataProtection like the activate flag.
     * Reading restores whichever copy is missing, so the id survives while either copy remains.
     */
    public static String getDeviceId(Context context) {
        String appFileName = MrConstants.getDeviceIdAppSaveFileName();
        String sdCardFilePath = MrConstants.getDeviceIdSdCardSaveFilePath(context);

        // The app-file copy wins when present; the SD card copy is read only when the app file is
        // empty or missing.
        String content = AppFileHelper.getContent(context, appFileName);
        if (TextUtils.isEmpty(content)) {
            content = SdCardFileHelper.getContent(context, sdCardFilePath);
            if (!TextUtils.isEmpty(content)) {
                MrLogger.d("get the device id from the sd card file");
                // Restores the app copy from the SD card, for example after the app's data was
                // cleared while the shared file remained.
                AppFileHelper.saveContent(context, appFileName, content);
            }
        } else {
            // Rewritten on every call, which recreates the SD card copy if it was deleted; the
            // result of this save is ignored.
            SdCardFileHelper.saveContent(context, sdCardFilePath, content);
        }

        LocalDataProtection dataProtection = new LocalDataProtection();
        if (!TextUtils.isEmpty(content)) {
            // Content that decodes to empty falls through and is replaced by a new id below, so an
            // unreadable copy is overwritten in both places.
            String deviceId = dataProtection.decrypt_base64(content);
            if (!TextUtils.isEmpty(deviceId)) {
                return deviceId;
            }
        }

        // Neither copy holds a readable id: make a new one and save both copies.
        String deviceId = UUID.randomUUID().toString().replace("-", "");
        String enDeviceId = dataProtection.encrypt_base64(deviceId);
        if (!AppFileHelper.saveContent(context, appFileName, enDeviceId)) {
            MrLogger.d("save device id to app file failed");
        }
        // Save failures are only logged and the new id is still returned. If neither copy was
        // saved, the next call makes another id.
        if (!SdCardFileHelper.saveContent(context, sdCardFilePath, enDeviceId)) {
            MrLogger.d("save device id to sd card file failed");
        }
        return deviceId;
    }

    /**
     * Needs READ_PHONE_STATE and is refused to ordinary apps from Q on; "" then.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Without the permission this returns "" before any TelephonyManager call that would
            // throw SecurityException.
            if (tm == null || !PermissionUtil.isPermissionGranted(context, android.Manifest.permission.READ_PHONE_STATE)) {
                return "";
            }
            // getImei exists from API 26; older releases use getDeviceId.
            String imei = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? tm.getImei() : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Throwable e) {
            MrLogger.d("MrDeviceIdUtil getImei failed:" + e);
            return "";
        }
    }

    /**
     * MCC+MNC of the SIM operator, e.g. "46000", "" without a SIM.
     */
    public static String getOperator(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm == null) {
                return "";
            }
            // Empty when no SIM is ready; a null return is also turned into "".
            String operator = tm.getSimOperator();
            return operator == null ? "" : operator;
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * Hardware address of wlan0 as "aa:bb:cc:dd:ee:ff", "" when not readable.
     */
    public static String getMac(Context context) {
        try {
            // Collections.list copies the enumeration; a null enumeration throws, is caught, and
            // gives "".
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface networkInterface : interfaces) {
                // Only the wlan0 interface is read, and the first match decides the result even
                // when its address is empty.
                if (!"wlan0".equalsIgnoreCase(networkInterface.getName())) {
                    continue;
                }
                byte[] address = networkInterface.getHardwareAddress();
                if (address == null || address.length == 0) {
                    return "";
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : address) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    // "%02x" prints a byte as unsigned, so -1 gives "ff" and 10 gives "0a".
                    sb.append(String.format(Locale.US, "%02x", b));
                }
                return sb.toString();
            }
        } catch (Throwable e) {
            MrLogger.d("MrDeviceIdUtil getMac failed:" + e);
        }
        return "";
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * Size in bytes of the installed apk, "" when unknown.
     */
    public static String getPackageSize(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        if (info == null || TextUtils.isEmpty(info.sourceDir)) {
            return "";
        }
        File apk = new File(info.sourceDir);
        // The length of the file at sourceDir, for example "5242880" for a 5 MiB apk.
        return apk.exists() ? String.valueOf(apk.length()) : "";
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        try {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return androidId == null ? "" : androidId;
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * Emulator check from the build properties the common emulators leave.
     */
    public static boolean isSimulator(Context context) {
        String fingerprint = String.valueOf(Build.FINGERPRINT);
        String model = String.valueOf(Build.MODEL);
        String product = String.valueOf(Build.PRODUCT);
        String hardware = String.valueOf(Build.HARDWARE);
        // Any single match counts, except that brand and device must both start with "generic"
        // together.
        return fingerprint.startsWith("generic")
                || fingerprint.startsWith("unknown")
                || fingerprint.contains("emulator")
                || model.contains("google_sdk")
                || model.contains("Emulator")
                || model.contains("Android SDK built for")
                || String.valueOf(Build.MANUFACTURER).contains("Genymotion")
                || (String.valueOf(Build.BRAND).startsWith("generic") && String.valueOf(Build.DEVICE).startsWith("generic"))
                || "google_sdk".equals(product)
                || product.startsWith("sdk_gphone")
                || "sdk".equals(product)
                || hardware.contains("goldfish")
                || hardware.contains("ranchu");
    }

    /**
     * The host app's label, "" when not readable.
     */
    public static String getAppName(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            CharSequence label = pm.getApplicationLabel(context.getApplicationInfo());
            return label == null ? "" : label.toString();
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * The OAID obtained in this run (MrConstants.OAID), else the one saved earlier.
     */
    public static String getOaid(Context context) {
        // MrConstants.OAID is a static field, so its value lasts only as long as the process.
        if (!TextUtils.isEmpty(MrConstants.OAID)) {
            return MrConstants.OAID;
        }
        return SharedPreferenceUtil.getOaid(context);
    }

    public static boolean isQQClientAvailable(Context context) {
        return isPackageInstalled(context, "com.tencent.mobileqq");
    }

    public static boolean isWeixinAvailable(Context context) {
        return isPackageInstalled(context, "com.tencent.mm");
    }

    /**
     * Only NameNotFoundException is caught; any other exception from the package manager reaches
     * the caller.
     */
    private static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
