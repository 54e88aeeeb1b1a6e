/*
 * Carries out native actions for the web page as static methods. Each method reaches the current
 * YLActivity through GetInstance and does nothing, or returns an empty value, when there is none.
 * Queries answer at once with JSON strings. Actions that open another app record their expected
 * output in static fields, start it with an own request code, and later get the outcome in
 * SetActivityResult, which reports it through AndroidPluginCallback. UI work is posted with
 * runOnUiThread, or with RunOnUiThreadAndWait when the calling thread needs a value back.
 */
package com.taltarex.h5.plugin;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.MimeTypeMap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.taltarex.h5.Define;
import com.taltarex.h5.YLActivity;
import com.taltarex.h5.logger.Logger;
import com.taltarex.h5.util.HttpUtil;
import com.taltarex.h5.util.ScreenAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipFile;

/**
 * 原生平台插件: what the page asks through SF_Android. Page calls arrive on the JavaBridge thread,
 * so anything touching the activity or UI is posted to the UI thread.
 */
public class AndroidPlugin {
    /**
     * Own request codes, apart from Define's (34348-34350), the permission codes (5124, 5125) and the SDK's 4004.
     */
    public static final int REQ_PICK_IMAGE = 1024 * 6 + 1;//选择图片
    /**
     * With 1024 * 6 = 6144, the four codes are 6145 to 6148; SetActivityResult tells the results
     * apart by these values.
     */
    public static final int REQ_PHOTOGRAPH = 1024 * 6 + 2;//拍照
    public static final int REQ_CROP_IMAGE = 1024 * 6 + 3;//裁剪
    public static final int REQ_SCAN_QRCODE = 1024 * 6 + 4;//扫描二维码

    /**
     * Action and extra names understood by external crop and scanner apps; when no installed app
     * handles them, StartActivityForResult only logs the failure.
     */
    private static final String ACTION_CROP = "com.android.camera.action.CROP";
    private static final String ACTION_SCAN = "com.google.zxing.client.android.SCAN";
    private static final String EXTRA_SCAN_RESULT = "SCAN_RESULT";
    private static final String QRCODE_FILE = "qrcode.png";
    /**
     * QRCODE_SIZE is the requested bitmap size on each side; THUMBNAIL_SIZE caps the longer side
     * of SaveThumbnail's output.
     */
    private static final int QRCODE_SIZE = 512;
    private static final int THUMBNAIL_SIZE = 256;
    /**
     * Preference file and key that hold the fallback id created by GetUniqueID.
     */
    private static final String PREFS_NAME = "h5_plugin";
    private static final String PREFS_UNIQUE_ID = "unique_id";

    /**
     * State carried from a request to its activity result: the pick limit, and the output paths
     * expected from the camera and crop apps. Only one pending request of each kind is tracked, so
     * a second call before the first result overwrites the first.
     */
    private static int selectImageCount;
    private static String photographPath;
    private static String cropImagePath;

    /**
     * 退出应用程序
     */
    public static void Quit() {
        final YLActivity activity = YLActivity.GetInstance();
        if (activity == null) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // killProcess follows the finish request at once, so the process exits whether or
                // not the activity has finished.
                activity.finish();
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
    }

    /**
     * 选择图片: the system picker; the chosen images are copied to the cache and their paths sent with onSelectImage.
     */
    public static void SelectImage(int count) {
        // A count below 1 is raised to 1. The multiple-select extra puts no cap on the picker, so
        // CopySelectedImages keeps at most this many images.
        selectImageCount = Math.max(count, 1);
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        // EXTRA_ALLOW_MULTIPLE exists from API 18; on older systems the picker returns a single
        // image.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, selectImageCount > 1);
        }
        StartActivityForResult(Intent.createChooser(intent, "选择图片"), REQ_PICK_IMAGE);
    }

    /**
     * 保存缩略图: the game view scaled to at most THUMBNAIL_SIZE px on its longer side, written to fileName.
     */
    public static boolean SaveThumbnail(final String fileName) {
        final YLActivity activity = YLActivity.GetInstance();
        if (activity == null || TextUtils.isEmpty(fileName)) return false;
        // A view may only be drawn on the UI thread, so the caller waits up to 5 s for the result;
        // a timeout or an exception gives null, which is reported as false.
        Boolean result = RunOnUiThreadAndWait(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                View view = activity.findViewById(android.R.id.content);
                if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) return false;
                // The scale never exceeds 1, so small views are not enlarged. A 1080x1920 view
                // gives 256 / 1920 ≈ 0.1333, which makes a 144x256 bitmap.
                float scale = Math.min(1f, (float) THUMBNAIL_SIZE / Math.max(view.getWidth(), view.getHeight()));
                // Rounding a very thin view could give 0, which createBitmap rejects, so each side
                // is at least 1 pixel.
                int width = Math.max(1, Math.round(view.getWidth() * scale));
                int height = Math.max(1, Math.round(view.getHeight() * scale));
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                // Scaling the canvas makes the view's full-size drawing fit inside the smaller
                // bitmap.
                canvas.scale(scale, scale);
                view.draw(canvas);
                // The file extension picks PNG or JPEG in SaveBitmap; the bitmap is recycled right
                // after saving because nothing uses it again.
                boolean saved = SaveBitmap(bitmap, ResolvePath(fileName));
                bitmap.recycle();
                return saved;
            }
        });
        return result != null && result;
    }

    /**
     * 保存图片到相册
     */
    public static void SaveImageToPhotoAlbum(final String fileName) {
        YLActivity activity = YLActivity.GetInstance();
        if (activity == null || TextUtils.isEmpty(fileName)) return;
        // A relative name resolves under internal storage, as in the other file methods.
        File file = ResolvePath(fileName);
        if (!file.isFile()) {
            Logger.e("SaveImageToPhotoAlbum no file " + fileName);
            return;
        }
        ContentResolver resolver = activity.getContentResolver();
        try {
            // From Android 10, a MediaStore entry is inserted under Pictures and the file's bytes
            // are copied into the returned uri. Older versions use insertImage, which reads the
            // file from its path.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
                values.put(MediaStore.Images.Media.MIME_TYPE, GetMimeType(file.getName()));
                values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
                Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                if (uri == null) {
                    Logger.e("SaveImageToPhotoAlbum insert failed " + fileName);
                    return;
                }
                try (InputStream in = new FileInputStream(file); OutputStream out = resolver.openOutputStream(uri)) {
                    Copy(in, out);
                }
            } else {
                MediaStore.Images.Media.insertImage(resolver, file.getAbsolutePath(), file.getName(), null);
            }
        } catch (Exception e) {
            // Every failure is only logged; the page gets no result from this method.
            Logger.e("SaveImageToPhotoAlbum " + e.getMessage());
        }
    }

    /**
     * 裁剪图片: the crop intent writes to the cache; the path is sent with onCropImage.
     */
    public static void CropImage(String imagePath) {
        YLActivity activity = YLActivity.GetInstance();
        if (activity == null || TextUtils.isEmpty(imagePath)) return;
        File source = ResolvePath(imagePath);
        // A time-stamped name in the cache keeps each crop output distinct. The path is kept in
        // cropImagePath so that SetActivityResult can check the file.
        File output = new File(activity.getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
        cropImagePath = output.getAbsolutePath();

        Intent intent = new Intent(ACTION_CROP);
        intent.setDataAndType(Uri.fromFile(source), "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("scale", true);
        // return-data false asks the crop app to write the image to EXTRA_OUTPUT rather than
        // return a bitmap in the result intent.
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(output));
        StartActivityForResult(intent, REQ_CROP_IMAGE);
    }

    /**
     * 拍照: the camera app writes to cachePath, which is sent with onPhotograph.
     */
    public static void Photograph(String cachePath) {
        YLActivity activity = YLActivity.GetInstance();
        if (activity == null || TextUtils.isEmpty(cachePath)) return;
        File file = ResolvePath(cachePath);
        File parent = file.getParentFile();
        // The camera app writes to exactly this file, so its parent folder has to exist first.
        if (parent != null && !parent.exists()) parent.mkdirs();
        // Kept for SetActivityResult, which reports the path only if the file then exists.
        photographPath = file.getAbsolutePath();

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // A content uri of the app's FileProvider: the camera app can write a private file through it.
        Uri output = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        StartActivityForResult(intent, REQ_PHOTOGRAPH);
    }

    /**
     * 扫描二维码: a scanner app answering the ZXing scan intent; the text is sent with onScanQRCode.
     */
    public static void ScanQRCode() {
        // The activity check happens inside StartActivityForResult; a missing scanner app is only
        // logged.
        Intent intent = new Intent(ACTION_SCAN);
        intent.putExtra("SCAN_MODE", "QR_CODE_MODE");
        StartActivityForResult(intent, REQ_SCAN_QRCODE);
    }

    /**
     * 生成二维码: written as <internal storage>/qrcode.png, replacing the previous one.
     */
    public static boolean CreateQRCode(String text) {
        YLActivity activity = YLActivity.GetInstance();
        if (activity == null || TextUtils.isEmpty(text)) return false;
        try {
            // UTF-8 lets non-ASCII text be encoded; a margin of 1 makes the quiet zone one module
            // wide instead of the writer's wider default.
            Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            hints.put(EncodeHintType.MARGIN, 1);
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, QRCODE_SIZE, QRCODE_SIZE, hints);
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            // Each matrix cell becomes one pixel in row-major order: cell (x, y) goes to index y *
            // width + x, black when set and white otherwise.
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            // The file name is always the same, so each call overwrites the previous code; a
            // failed save or an encoder exception returns false.
            boolean saved = SaveBitmap(bitmap, new File(activity.getFilesDir(), QRCODE_FILE));
            bitmap.recycle();
            return saved;
        } catch (Exception e) {
            Logger.e("CreateQRCode " + e.getMessage());
            return false;
        }
    }

    /**
     * 获取内存信息
     */
    public static String GetMemoryInfo() {
        YLActivity activity = YLActivity.GetInstance();
        if (activity == null) return "{}";
        try {
            ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            manager.getMemoryInfo(info);
            Runtime runtime = Runtime.getRuntime();
            JSONObject json = new JSONObject();
            // availMem, totalMem, threshold and lowMemory describe the whole device, from
            // ActivityManager; maxMemory, totalMemory and freeMemory describe this app's Java
            // heap, from Runtime. All sizes are in bytes.
            json.put("availMem", info.availMem);
            json.put("totalMem", info.totalMem);
            json.put("threshold", info.threshold);
            json.put("lowMemory", info.lowMemory);
            json.put("maxMemory", runtime.maxMemory());
            json.put("totalMemory", runtime.totalMemory());
            json.put("freeMemory", runtime.freeMemory());
            return json.toString();
        } catch (Exception e) {
            Logger.e("GetMemoryInfo " + e.getMessage());
            return "{}";
        }
    }

    /**
     * 获取安装包信息
     */
    public static String GetPackageInfo() {
        YLActivity activity = YLActivity.GetInstance();
        if (activity == null) return "{}";
        try {
            // Flags 0 fetch only the basic package fields. A lookup or JSON failure is logged and
            // gives "{}".
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            JSONObject json = new JSONObject();
            json.put("packageName", info.packageName);
            json.put("versionName", info.versionName);
            json.put("versionCode", info.versionCode);
            json.put("firstInstallTime", info.firstInstallTime);
            json.put("lastUpdateTime", info.lastUpdateTime);
            return json.toString();
        } catch (Exception e) {
            Logger.e("GetPackageInfo " + e.getMessage());
            return "{}";
        }
    }

    /**
     * 设置剪切板文本
     */
    public static void SetClipboardText(final String text) {
        final YLActivity activity = YLActivity.GetInstance();
        if (activity == null) return;
        // The clipboard is written on the UI thread and the caller waits for it; null text is
        // stored as an empty string.
        RunOnUiThreadAndWait(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText("text", text == null ? "" : text));
                return true;
            }
        });
    }

    /**
     * 获取剪切板文本, "" when empty
     */
    public static String GetClipboardText() {
        final YLActivity activity = YLActivity.GetInstance();
        if (activity == null) return "";
        String text = RunOnUiThreadAndWait(new Callable<String>() {
            @Override
            public String call() {
                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = clipboard.getPrimaryClip();
                if (clip == null || clip.getItemCount() == 0) return "";
                // coerceToText also turns a uri or intent item into text, so a clip that is not
                // plain text still yields a string.
                CharSequence value = clip.getItemAt(0).coerceToText(activity);
                return value == null ? "" : value.toString();
            }
        });
        // A null from a timeout or failure is returned as "", the same as an empty clipboard.
        return text == null ? "" : text;
    }

    /**
     * 获取设备信息
     */
    public static String GetDeviceInfo() {
        YLActivity activity = YLActivity.GetInstance();
        if (activity == null) return "{}";
        try {
            DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
            Locale locale = Locale.getDefault();
            JSONObject json = new JSONObject();
            json.put("brand", Build.BRAND);
            json.put("model", Build.MODEL);
            json.put("manufacturer", Build.MANUFACTURER);
            json.put("device", Build.DEVICE);
            json.put("release", Build.VERSION.RELEASE);
            json.put("sdkInt", Build.VERSION.SDK_INT);
            json.put("width", metrics.widthPixels);
            json.put("height", metrics.heightPixels);
            json.put("density", metrics.density);
            json.put("densityDpi", metrics.densityDpi);
            json.put("language", locale.getLanguage());
            json.put("country", locale.getCountry());
            return json.toString();
        } catch (Exception e) {
            Logger.e("GetDeviceInfo " + e.getMessage());
            return "{}";
        }
    }

    /**
     * 获取设备状态: battery and orientation
     */
    public static String GetDeviceState() {
        YLActivity activity = YLActivity.GetInstance();
        if (activity == null) return "{}";
        try {
            // The battery broadcast is sticky, so registering with no receiver just reads it.
            Intent battery = activity.getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            // Each battery value is -1 when the sticky intent is missing or lacks that extra.
            int level = battery == null ? -1 : battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = battery == null ? -1 : battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            int status = battery == null ? -1 : battery.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            JSONObject json = new JSONObject();
            // The level is turned into a percentage: level 45 with scale 50 gives 90. An unknown
            // level or a scale of 0 gives -1, which also avoids dividing by zero.
            json.put("battery", level >= 0 && scale > 0 ? level * 100 / scale : -1);
            // A full battery is reported as charging as well.
            json.put("charging", status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL);
            // Every orientation other than landscape, an undefined one included, is reported as
            // portrait.
            json.put("orientation", activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? "landscape" : "portrait");
            return json.toString();
        } catch (Exception e) {
            Logger.e("GetDeviceState " + e.getMessage());
            return "{}";
        }
    }

    /**
     * 获取网络信息
     */
    public static String GetNetworkInfo() {
        YLActivity activity = YLActivity.GetInstance();
        if (activity == null) return "{}";
        try {
            ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            // With no manager, no active network or a network that is not connected, the result is
            // connected false and type "none".
            NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
            boolean connected = info != null && info.isConnected();
            String type = "none";
            if (connected) {
                switch (info.getType()) {
                    case ConnectivityManager.TYPE_WIFI: type = "wifi"; break;
                    case ConnectivityManager.TYPE_MOBILE: type = "mobile"; break;
                    case ConnectivityManager.TYPE_ETHERNET: type = "ethernet"; break;
                    // Any connected type other than the three listed, for example VPN or
                    // Bluetooth, is reported as "other".
                    default: type = "other"; break;
                }
            }
            JSONObject json = new JSONObject();
            json.put("connected", connected);
            json.put("type", type);
            return json.toString();
        } catch (Exception e) {
            Logger.e("GetNetworkInfo " + e.getMessage());
            return "{}";
        }
    }

    /**
     * 获取屏幕边距
     */
    public static String GetScreenEdges() {
        try {
            // Any exception from ScreenAdapter gives "{}", so the page call still gets JSON back.
            return ScreenAdapter.GetScreenEdges().toString();
        } catch (Exception e) {
            Logger.e("GetScreenEdges " + e.getMessage());
            return "{}";
        }
    }

    /**
     * 获取应用程序元数据: the <application> meta-data value as written, null when absent
     */
    public static String GetAppMetaData(String key) {
        YLActivity activity = YLActivity.GetInstance();
        if (activity == null || TextUtils.isEmpty(key)) return null;
        try {
            ApplicationInfo info = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            Object value = metaData == null ? null : metaData.get(key);
            // String.valueOf renders meta-data that is not a string, so an integer value 5 returns
            // "5" and a boolean returns "true".
            return value == null ? null : String.valueOf(value);
        } catch (Exception e) {
            Logger.e("GetAppMetaData " + e.getMessage());
            return null;
        }
    }

    /**
     * 检测权限: true when every named permission is granted
     */
    public static boolean CheckPermission(String permissions) {
        YLActivity activity = YLActivity.GetInstance();
        String[] list = ParsePermissions(permissions);
        // A missing activity or an empty list counts as not granted; it is never treated as all
        // granted.
        if (activity == null || list.length == 0) return false;
        for (String permission : list) {
            // The check uses this process's pid and uid, so it reports the app's own grants.
            if (activity.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 请求权限: the answer is sent by YLActivity.onRequestPermissionsResult
     */
    public static void RequestPermission(String permissions) {
        final YLActivity activity = YLActivity.GetInstance();
        final String[] list = ParsePermissions(permissions);
        if (activity == null || list.length == 0) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // From API 23 the system dialog runs, and its answer arrives through
                // onRequestPermissionsResult.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    activity.requestPermissions(list, YLActivity.PERMISSION_REQUEST_CODE);
                    return;
                }
                // Before runtime permissions the install-time grants are the answer.
                int[] grants = new int[list.length];
                for (int i = 0; i < list.length; i++) {
                    grants[i] = activity.checkPermission(list[i], android.os.Process.myPid(), android.os.Process.myUid());
                }
                // Calling the result handler directly means the page receives the answer the same
                // way on every API level.
                activity.onRequestPermissionsResult(YLActivity.PERMISSION_REQUEST_CODE, list, grants);
            }
        });
    }

    /**
     * 获取内部存储路径
     */
    public static String GetInternalStoragePath() {
        YLActivity activity = YLActivity.GetInstance();
        if (activity == null) return "";
        return activity.getFilesDir().getAbsolutePath();
    }

    /**
     * 获取外部存储路径, "" when there is no external storage
     */
    public static String GetExternalStoragePath() {
        YLActivity activity = YLActivity.GetInstance();
        // getExternalFilesDir can return null when shared storage is unavailable, and that case
        // gives "".
        File dir = activity == null ? null : activity.getExternalFilesDir(null);
        return dir == null ? "" : dir.getAbsolutePath();
    }

    /**
     * 获取唯一标识: ANDROID_ID, or a UUID kept in the app's preferences
     */
    public static String GetUniqueID() {
        YLActivity activity = YLActivity.GetInstance();
        if (activity == null) return "";
        // ANDROID_ID is used first. When it is empty, a random UUID is created once and saved, so
        // later calls return the same value for as long as the app data is kept.
        String id = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(id)) return id;
        SharedPreferences preferences = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        id = preferences.getString(PREFS_UNIQUE_ID, null);
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
            // apply saves in the background; the new id is returned right away either way.
            preferences.edit().putString(PREFS_UNIQUE_ID, id).apply();
        }
        return id;
    }

    /**
     * 获取应用程序启动信息
     */
    public static String GetAppLaunchInfo() {
        YLActivity activity = YLActivity.GetInstance();
        // Unlike most getters here, this one returns null rather than "" when there is no
        // activity.
        return activity == null ? null : activity.GetLaunchInfo();
    }

    /**
     * 获取zip包中的资源注释: the comment of the zip file at zipPath, null when absent
     */
    public static String GetZipEntryComment(String zipPath) {
        if (TextUtils.isEmpty(zipPath) || !new File(zipPath).isFile()) return null;
        try (ZipFile zip = new ZipFile(zipPath)) {
            // getComment returns the archive-level comment of the zip, which is null when the zip
            // has none. try-with-resources closes the file, and a zip that cannot be opened gives
            // null.
            return zip.getComment();
        } catch (Exception e) {
            Logger.e("GetZipEntryComment " + e.getMessage());
            return null;
        }
    }

    /**
     * 下载: every progress step is sent with onDownloadProgress {"state","progress"}
     */
    public static void Download(String url, String savePath) {
        // HttpUtil runs the transfer. Each onProgress call becomes a message such as
        // {"state":1,"progress":40} that is sent to the page; a JSON failure drops only that one
        // step.
        HttpUtil.Download(url, savePath, new HttpUtil.HttpCallback() {
            @Override
            public void onProgress(int state, int progress) {
                try {
                    JSONObject json = new JSONObject();
                    json.put("state", state);
                    json.put("progress", progress);
                    AndroidPluginCallback.OnDownloadProgress(json.toString());
                } catch (Exception e) {
                    Logger.e("Download " + e.getMessage());
                }
            }
        });
    }

    /**
     * 安装Apk: true when the installer was started; its result is sent with onInstallApk
     */
    public static boolean InstallApk(String path) {
        final YLActivity activity = YLActivity.GetInstance();
        if (activity == null || TextUtils.isEmpty(path)) return false;
        File file = new File(path);
        if (!file.isFile()) return false;

        final Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // EXTRA_RETURN_RESULT makes the installer report back, so its outcome arrives as an
        // activity result for Define.REQ_INSTALL_APK.
        intent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
        // The start runs on the UI thread and the caller waits. true only means
        // startActivityForResult returned; an exception such as a missing installer, or a timeout,
        // gives null and therefore false.
        Boolean started = RunOnUiThreadAndWait(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                activity.startActivityForResult(intent, Define.REQ_INSTALL_APK);
                return true;
            }
        });
        return started != null && started;
    }

    /**
     * 打开url
     */
    public static void OpenUrl(String url) {
        final YLActivity activity = YLActivity.GetInstance();
        if (activity == null || TextUtils.isEmpty(url)) return;
        // The intent is built on the calling thread and only the start is posted. A url that no
        // app can open is only logged.
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Logger.e("OpenUrl " + e.getMessage());
                }
            }
        });
    }

    /**
     * Every activity result comes here; only the plugin's own request codes are answered.
     */
    public static void SetActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQ_PICK_IMAGE) {
            // A cancelled pick sends nothing. An OK result in which no image could be copied sends
            // an empty array.
            if (resultCode == Activity.RESULT_OK && data != null) {
                AndroidPluginCallback.OnSelectImage(CopySelectedImages(data));
            }
        } else if (requestCode == REQ_PHOTOGRAPH) {
            // The saved path is cleared before the check, so a repeated or late result for the
            // same request reports nothing.
            String path = photographPath;
            photographPath = null;
            // The file must exist, because a camera app that was cancelled or failed leaves no
            // output.
            if (resultCode == Activity.RESULT_OK && path != null && new File(path).isFile()) {
                AndroidPluginCallback.OnPhotograph(path);
            }
        } else if (requestCode == REQ_CROP_IMAGE) {
            String path = cropImagePath;
            cropImagePath = null;
            if (resultCode == Activity.RESULT_OK && path != null && new File(path).isFile()) {
                AndroidPluginCallback.OnCropImage(path);
            }
        } else if (requestCode == REQ_SCAN_QRCODE) {
            // The scanner returns the decoded text in SCAN_RESULT; a cancelled scan or missing
            // text sends nothing to the page.
            String text = data == null ? null : data.getStringExtra(EXTRA_SCAN_RESULT);
            if (resultCode == Activity.RESULT_OK && text != null) {
                AndroidPluginCallback.OnScanQRCode(text);
            }
        }
    }

    private static String[] CopySelectedImages(Intent data) {
        YLActivity activity = YLActivity.GetInstance();
        List<Uri> uris = new ArrayList<>();
        // A multiple pick arrives as ClipData, and a single pick may arrive only as getData;
        // ClipData is read first and getData is the fallback.
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                if (clip.getItemAt(i).getUri() != null) uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        // The uris are collected first, but with no activity nothing can be copied, so the result
        // is empty.
        if (activity == null) return new String[0];

        File dir = new File(activity.getCacheDir(), "select_image");
        if (!dir.exists()) dir.mkdirs();
        List<String> paths = new ArrayList<>();
        ContentResolver resolver = activity.getContentResolver();
        // One timestamp for the whole batch plus the index keeps the names distinct within it,
        // such as stamp_0.jpg and stamp_1.png.
        long stamp = System.currentTimeMillis();
        // Copying stops once selectImageCount copies have succeeded. A failed copy does not count
        // toward the limit, so later uris can still fill it.
        for (int i = 0; i < uris.size() && paths.size() < selectImageCount; i++) {
            Uri uri = uris.get(i);
            // The extension comes from the provider's MIME type, with jpg used when the type is
            // unknown.
            String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(resolver.getType(uri));
            File file = new File(dir, stamp + "_" + i + "." + (extension == null ? "jpg" : extension));
            try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
                // A null stream skips this uri and adds no path for it.
                if (in == null) continue;
                Copy(in, out);
                paths.add(file.getAbsolutePath());
            } catch (Exception e) {
                Logger.e("SelectImage copy " + e.getMessage());
            }
        }
        return paths.toArray(new String[0]);
    }

    private static void StartActivityForResult(final Intent intent, final int requestCode) {
        final YLActivity activity = YLActivity.GetInstance();
        if (activity == null) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The start runs on the UI thread. When no app handles the intent, the failure is
                // logged and no result ever reaches SetActivityResult.
                try {
                    activity.startActivityForResult(intent, requestCode);
                } catch (ActivityNotFoundException e) {
                    Logger.e("startActivityForResult " + requestCode + " " + e.getMessage());
                }
            }
        });
    }

    /**
     * Runs task on the UI thread and waits for its value (null on failure or after 5 s).
     */
    private static <T> T RunOnUiThreadAndWait(Callable<T> task) {
        YLActivity activity = YLActivity.GetInstance();
        if (activity == null) return null;
        try {
            // On the UI thread the task runs directly, because posting it and then waiting would
            // block the very thread that has to run it until the timeout expires.
            if (Looper.myLooper() == Looper.getMainLooper()) return task.call();
            FutureTask<T> future = new FutureTask<>(task);
            activity.runOnUiThread(future);
            // The 5 s limit keeps the caller from hanging. The posted task can still run after
            // null has been returned.
            return future.get(5, TimeUnit.SECONDS);
        } catch (Exception e) {
            Logger.e("AndroidPlugin " + e);
            return null;
        }
    }

    /**
     * A JSON array or a comma separated list of permission names.
     */
    private static String[] ParsePermissions(String permissions) {
        List<String> list = new ArrayList<>();
        if (TextUtils.isEmpty(permissions)) return new String[0];
        String value = permissions.trim();
        try {
            // Text starting with "[" is read as a JSON array. Invalid JSON is logged and falls
            // through to comma splitting of the same text.
            if (value.startsWith("[")) {
                JSONArray array = new JSONArray(value);
                for (int i = 0; i < array.length(); i++) {
                    // Empty entries are dropped and the rest are trimmed.
                    if (!TextUtils.isEmpty(array.optString(i))) list.add(array.optString(i).trim());
                }
                return list.toArray(new String[0]);
            }
        } catch (Exception e) {
            Logger.e("ParsePermissions " + e.getMessage());
        }
        // For example, " CAMERA , ,RECORD_AUDIO" gives the two names CAMERA and RECORD_AUDIO.
        for (String item : value.split(",")) {
            if (!TextUtils.isEmpty(item.trim())) list.add(item.trim());
        }
        return list.toArray(new String[0]);
    }

    /**
     * A relative name is taken under the internal storage path.
     */
    private static File ResolvePath(String fileName) {
        File file = new File(fileName);
        YLActivity activity = YLActivity.GetInstance();
        // Absolute paths are used unchanged, and without an activity a relative name stays
        // relative. Otherwise "photos/a.jpg" becomes photos/a.jpg under the internal files folder.
        if (file.isAbsolute() || activity == null) return file;
        return new File(activity.getFilesDir(), fileName);
    }

    private static boolean SaveBitmap(Bitmap bitmap, File file) {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) parent.mkdirs();
        // Only a ".png" suffix, in any case, gives PNG; every other name is written as JPEG at
        // quality 90, a value the PNG encoder ignores.
        boolean png = file.getName().toLowerCase(Locale.ROOT).endsWith(".png");
        try (OutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            Logger.e("SaveBitmap " + e.getMessage());
            return false;
        }
    }

    private static String GetMimeType(String name) {
        int dot = name.lastIndexOf('.');
        // "a.PNG" maps to image/png. A name with no dot, or an extension the map does not know,
        // falls back to image/jpeg.
        String mime = dot < 0 ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase(Locale.ROOT));
        return mime == null ? "image/jpeg" : mime;
    }

    private static void Copy(InputStream in, OutputStream out) throws java.io.IOException {
        byte[] buffer = new byte[8192];
        int len;
        // Copies in 8 KB blocks until the end of the stream. Neither stream is closed here; the
        // callers' try-with-resources closes both.
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
    }
}
