/*
 * Hosts the H5 page in the same way as MainView, but on the smtt SDK's WebView, which logs whether
 * its X5 extension is active or the system WebView is used. It shares MainView.URL_NATIVE for
 * local-asset requests and keeps the same load callback, console logging and file chooser flow,
 * except that chooser results come back under Define.REQ_SELECT_IMAGE_X5. Microphone access can be
 * requested by two routes: the WebChromeClient PermissionRequest and the SDK's
 * ProxyWebChromeClientExtension, which passes a resource bit mask. Each route keeps its own
 * pending state, and onRequestPermissionsResult answers both from one system dialog result.
 */
package com.taltarex.h5.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.WindowManager;

import com.tencent.smtt.export.external.extension.proxy.ProxyWebChromeClientExtension;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.MediaAccessPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.PermissionRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.taltarex.h5.Define;
import com.taltarex.h5.YLActivity;
import com.taltarex.h5.logger.Logger;
import com.taltarex.h5.plugin.JSInterface;
import com.taltarex.h5.util.NativeAssetManager;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MainViewX5 implements RequestPermissionListener {
    @SuppressLint("SetJavaScriptEnabled")
    @SuppressWarnings("JavaScriptInterface")
    public void InitWebView(Activity activity, boolean isDebug) {
        // A second call does nothing, so the SDK settings, view and clients are set up only once
        // per instance.
        if (webView != null) return;

        HashMap<String, Object> tbsSettings = new HashMap<>();
        tbsSettings.put("use_speedy_classloader", true);
        tbsSettings.put("use_dexloader_service", true);
        // The QbSdk settings are applied before this method constructs the WebView.
        QbSdk.initTbsSettings(tbsSettings);

        // 创建
        webView = new WebView(activity);
        webView.setLayoutParams(new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));
        activity.setContentView(webView);

        WebView.setWebContentsDebuggingEnabled(isDebug);

        // A non-null extension means the SDK's X5 engine is in use. Null means this view runs on
        // the system WebView.
        if (webView.getX5WebViewExtension() != null) {
            Logger.w("use x5");
        } else {
            Logger.w("use webview");
        }

        webView.loadData("", "text/html", null);

        // WebViewClient: 处理webview核心事件,请求资源
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // Uses MainView's prefix, so both hosts serve the same virtual URLs from local
                // assets. Anything else returns null and loads normally.
                if (url == null || !url.startsWith(MainView.URL_NATIVE)) return null;
                try {
                    JSONObject info = NativeAssetManager.GetLocalAssetInfo(Uri.parse(url).getPath());
                    if (info == null) {
                        // A prefixed URL with no asset entry gets a 404 instead of a normal load.
                        return new WebResourceResponse("","", HttpURLConnection.HTTP_NOT_FOUND, "Not Found", null, null);
                    }
                    String mime = info.optString("mime","");
                    // Reads the mime, encoding and path keys of the asset entry. A missing mime or
                    // encoding becomes an empty string.
                    String encoding = info.optString("encoding", "");
                    String assetPath = info.optString("path");
                    InputStream stream = NativeAssetManager.LoadLocalAsset(assetPath);
                    if (stream != null) {
                        // respHeaders adds Access-Control-Allow-Origin: * so pages from any origin
                        // can read the asset.
                        return new WebResourceResponse(mime, encoding, HttpURLConnection.HTTP_OK, "OK", respHeaders, stream);
                    }
                } catch (Exception ignore) { }
                // A null stream or any exception returns null, which leaves the request to a
                // normal load.
                return null;
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                if (request == null) return null;

                try {
                    Uri uri = request.getUrl();
                    // The full URI string is matched against the prefix, and only its path is
                    // looked up.
                    if (uri == null || !uri.toString().startsWith(MainView.URL_NATIVE)) return null;

                    JSONObject info = NativeAssetManager.GetLocalAssetInfo(uri.getPath());
                    if (info == null) {
                        return new WebResourceResponse("","", HttpURLConnection.HTTP_NOT_FOUND, "Not Found", null, null);
                    }
                    String mime = info.optString("mime","");
                    String encoding = info.optString("encoding", "");
                    String assetPath = info.optString("path");
                    InputStream stream = NativeAssetManager.LoadLocalAsset(assetPath);
                    if (stream != null) {
                        return new WebResourceResponse(mime, encoding, HttpURLConnection.HTTP_OK, "OK", respHeaders, stream);
                    }
                } catch (Exception ignore) { }
                return null;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Null or empty URLs are not reported to loadCallback.
                if (url == null || url.equals("")) return;
                if (loadCallback != null) loadCallback.OnLoadStart(url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (url == null || url.equals("")) return;
                if (loadCallback != null) loadCallback.OnLoadFinish(url);
            }
        });

        // WebChromeClient: 处理控制台信息输出,对话框,下载通知,权限请求等
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage message) {
                // Returning true here and below marks every message as handled by this client.
                if (message == null) return true;

                ConsoleMessage.MessageLevel level = message.messageLevel();
                String msg = message.message();

                // ERROR goes to e, WARNING to w, and every other level to d, all under the js tag.
                if (level == ConsoleMessage.MessageLevel.ERROR) {
                    Logger.t("js").e(msg);
                } else if (level == ConsoleMessage.MessageLevel.WARNING) {
                    Logger.t("js").w(msg);
                } else {
                    Logger.t("js").d(msg);
                }

                return true;
            }

            @SuppressLint("NewApi")
            public boolean onShowFileChooser(WebView webView,
                                             ValueCallback<Uri[]> filePathCallback,
                                             WebChromeClient.FileChooserParams fileChooserParams) {
                // Only one chooser is tracked. A new call replaces the stored callback, which
                // SetActivityResult answers and clears.
                fileCallback = filePathCallback;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    intent.putExtra(Intent.EXTRA_MIME_TYPES, fileChooserParams.getAcceptTypes());
                } else {
                    String[] accept = {"image/jpeg", "image/jpg", "image/png"};
                    intent.putExtra(Intent.EXTRA_MIME_TYPES, accept);
                }

                Activity activity = YLActivity.GetInstance();
                // The Activity must route results with Define.REQ_SELECT_IMAGE_X5 to this class's
                // SetActivityResult, not to MainView's.
                activity.startActivityForResult(Intent.createChooser(intent, "选择图片"), Define.REQ_SELECT_IMAGE_X5);
                return true;
            }

            @Override
            public void onPermissionRequest(PermissionRequest request) {
                Log.e("h5perm", "onPermissionRequest");
                // only the microphone is answered: a request without it is denied
                if (!Arrays.asList(request.getResources()).contains("android.webkit.resource.AUDIO_CAPTURE")) {
                    request.deny();
                    return;
                }

                for (String purpose : request.getResources()) {
                    Log.e("h5perm", purpose);
                    // When RECORD_AUDIO is already held, only audio is granted and other resources
                    // in the request stay ungranted. Otherwise the request is stored and the
                    // system dialog is shown.
                    if (!"android.webkit.resource.AUDIO_CAPTURE".equals(purpose)) continue;

                    Log.e("h5perm", "audio permission request");
                    Activity activity = YLActivity.GetInstance();
                    boolean granted = ActivityCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) ==
                            PackageManager.PERMISSION_GRANTED;
                    if (granted) {
                        request.grant(new String[]{"android.webkit.resource.AUDIO_CAPTURE"});
                    } else {
                        // Only the latest standard request is kept. It is separate from the
                        // extension route's origin and callback.
                        permissionRequest = request;
                        String[] permissions = {Manifest.permission.RECORD_AUDIO};
                        ActivityCompat.requestPermissions(activity, permissions,YLActivity.PERMISSION_REQUEST_CODE_SDK);
                    }
                }
            }
        });

        webView.setWebChromeClientExtension(new ProxyWebChromeClientExtension() {
            @Override
            public boolean onPermissionRequest(String origin, long resources, MediaAccessPermissionsCallback callback) {
                Log.e("h5perm", "webview onPermissionRequest " + origin);
                //permissionRequest maybe video and audio but only respond audio request
                if ((resources & 4L) != 0) {
                    Log.e("h5perm", "audio permission request");
                    Activity activity = YLActivity.GetInstance();
                    boolean granted = ActivityCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) ==
                            PackageManager.PERMISSION_GRANTED;
                    if (granted) {
                        Log.e("h5perm", "audio permission request callback allow");
                        callback.invoke(origin, 4L, true);
                    } else {
                        Log.e("h5perm", "audio permission request callback cache");
                        // Only the latest origin and callback are kept, so an earlier pending
                        // extension request is replaced before the dialog answers.
                        permissionsOrigin = origin;
                        permissionsCallback = callback;
                        String[] permissions = {Manifest.permission.RECORD_AUDIO};
                        ActivityCompat.requestPermissions(activity, permissions,YLActivity.PERMISSION_REQUEST_CODE_SDK);
                    }
                } else {
                    callback.invoke(origin, 0, false);
                }
                // Returns true for every request, whether it is answered at once or after the
                // dialog.
                return true;
            }
        });

        // WebSettings: 设置webview
        WebSettings settings = webView.getSettings();
        settings.setAllowFileAccess(true);
        settings.setAllowFileAccessFromFileURLs(false);
        // File URLs may load but cannot read other files or cross-origin content. Storage and
        // JavaScript are on, and media may play without a user tap.
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
    }

    /**
     * Each interface is injected once through InjectX5. Null and repeated instances are ignored.
     */
    public void Inject(JSInterface jsInterface) {
        if (jsInterface == null || jsInterfaces.contains(jsInterface)) {
            return;
        }
        jsInterfaces.add(jsInterface);
        jsInterface.InjectX5(webView);
    }

    /**
     * Returns true only when every injected interface succeeded, and also when none were injected.
     */
    public boolean GetInjectResult() {
        for (int i=0; i < jsInterfaces.size(); i++) {
            if (!jsInterfaces.get(i).GetInjectResult()) {
                return false;
            }
        }
        return true;
    }

    /**
     * The callback is replaced per load and reused for later page events.
     */
    public void LoadUrl(String url, WebViewLoadCallback cb) {
        if (url == null || url.equals("") || webView == null) return;
        loadCallback = cb;
        webView.loadUrl(url);
    }

    public void Reload() {
        if(null == webView) return;
        webView.reload();
    }

    /**
     * requestCode is not checked, so any result forwarded here answers the pending chooser.
     */
    public void SetActivityResult(int requestCode, int resultCode, Intent data) {
        // a cancelled or empty choice answers null, so the page can open the chooser again
        Uri[] results = null;

        // Several images arrive as ClipData, one URI per item. A single one may arrive only as the
        // data string.
        if (resultCode == Activity.RESULT_OK && data != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            ClipData clipData = data.getClipData();
            String dataString = data.getDataString();
            if (clipData != null) {
                results = new Uri[clipData.getItemCount()];
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    ClipData.Item item = clipData.getItemAt(i);
                    results[i] = item.getUri();
                }
            } else if (dataString != null) {
                results = new Uri[]{Uri.parse(dataString)};
            }
        }

        // Clearing the callback after answering makes a second result do nothing.
        if (fileCallback != null) {
            fileCallback.onReceiveValue(results);
            fileCallback = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        Log.e("h5perm", "webview onRequestPermissionsResult");
        //permissionRequest maybe video and audio but only respond audio request
        if (null != permissionsCallback) {
            for (int i = 0; i < permissions.length; i++) {
                if (Manifest.permission.RECORD_AUDIO.equals(permissions[i])) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        Log.e("h5perm", "audio permission request grant!");
                        permissionsCallback.invoke(permissionsOrigin, 4L, true);
                    } else {
                        Log.e("h5perm", "audio permission request deny!");
                        permissionsCallback.invoke(permissionsOrigin, 0, false);
                    }
                }
            }
            // an interrupted request comes back with no answer: the page is told no
            if (permissions.length == 0) permissionsCallback.invoke(permissionsOrigin, 0, false);
            // Cleared after any result, so one dialog answers the extension callback only once.
            permissionsOrigin = null;
            permissionsCallback = null;
        }
        //permissionRequest maybe video and audio but only respond audio request
        if (null != permissionRequest) {
            for (int i = 0; i < permissions.length; i++) {
                if (Manifest.permission.RECORD_AUDIO.equals(permissions[i])) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        Log.e("h5perm", "audio permission request grant!");
                        permissionRequest.grant(new String[]{"android.webkit.resource.AUDIO_CAPTURE"});
                    } else {
                        Log.e("h5perm", "audio permission request deny!");
                        permissionRequest.deny();
                    }
                }
            }
            if (permissions.length == 0) permissionRequest.deny();
            // Cleared after any result, so the standard request is answered at most once.
            permissionRequest = null;
        }
    }

    /**
     * Uses the SDK's ValueCallback type, which differs from the android.webkit type used in
     * MainView.
     */
    private com.tencent.smtt.sdk.ValueCallback<Uri[]> fileCallback;
    private WebViewLoadCallback loadCallback;
    private PermissionRequest permissionRequest;
    /**
     * Origin of the pending extension request, sent back with its answer.
     */
    private String permissionsOrigin;
    private MediaAccessPermissionsCallback permissionsCallback;

    private final Map<String, String> respHeaders;
    private final ArrayList<JSInterface> jsInterfaces;
    private WebView webView;
    public MainViewX5() {
        respHeaders = new HashMap<>();
        respHeaders.put("Access-Control-Allow-Origin", "*");
        jsInterfaces = new ArrayList<>();
    }
}
