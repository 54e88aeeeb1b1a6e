/*
 * Builds and owns a full-screen platform WebView for an H5 page and connects it to the Activity.
 * Requests under URL_NATIVE are answered from NativeAssetManager's local assets instead of the
 * network, page start and finish go to the WebViewLoadCallback given to LoadUrl, and page console
 * output goes to the logger. File choosing and microphone access take two steps: the chrome client
 * stores a pending fileCallback or permissionRequest and starts an Activity flow, and the Activity
 * must later pass the outcome to SetActivityResult or onRequestPermissionsResult. InitWebView must
 * run first, and LoadUrl and Reload do nothing until it has.
 */
package com.taltarex.h5.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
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
import android.webkit.ConsoleMessage;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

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

public class MainView implements RequestPermissionListener {
    public static final String URL_NATIVE = "https://game/";

    @SuppressLint("SetJavaScriptEnabled")
    @SuppressWarnings("JavaScriptInterface")
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void InitWebView(Activity activity, boolean isDebug) {
        // A second call does nothing, so the view, clients and settings are set up only once per
        // MainView.
        if (webView != null) return;

        // 创建
        webView = new WebView(activity);
        webView.setLayoutParams(new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));
        activity.setContentView(webView);
        webView.loadData("", "text/html", null);

        WebView.setWebContentsDebuggingEnabled(isDebug);

        // WebViewClient: 处理webview核心事件,请求资源
        webView.setWebViewClient(new WebViewClient() {
            @Override
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // Any URL outside the prefix returns null, so the WebView loads it normally.
                if (url == null || !url.startsWith(URL_NATIVE)) return null;
                try {
                    JSONObject info = NativeAssetManager.GetLocalAssetInfo(Uri.parse(url).getPath());
                    if (info == null) {
                        // A URL under the prefix that has no asset entry gets a 404 response
                        // instead of being passed on to a normal load.
                        return new WebResourceResponse("","", HttpURLConnection.HTTP_NOT_FOUND, "Not Found", null, null);
                    }
                    // The asset entry is a JSON object with mime, encoding and path keys. A
                    // missing mime or encoding becomes an empty string.
                    String mime = info.optString("mime","");
                    String encoding = info.optString("encoding", "");
                    String assetPath = info.optString("path");
                    InputStream stream = NativeAssetManager.LoadLocalAsset(assetPath);
                    if (stream != null) {
                        // respHeaders adds Access-Control-Allow-Origin: * to every local response,
                        // so pages from any origin can read it.
                        return new WebResourceResponse(mime, encoding, HttpURLConnection.HTTP_OK, "OK", respHeaders, stream);
                    }
                } catch (Exception ignore) { }
                // A null stream or any exception during lookup returns null, which leaves the
                // request to the normal load.
                return null;
            }

            @Override
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                if (request == null) return null;

                try {
                    Uri uri = request.getUrl();
                    if (uri == null || !uri.toString().startsWith(URL_NATIVE)) return null;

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
                // Null or empty URLs are not passed to loadCallback.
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

                // Maps page console levels to the logger: ERROR to e, WARNING to w, and every
                // other level to d, all under the js tag.
                if (level == ConsoleMessage.MessageLevel.ERROR) {
                    Logger.t("js").e(msg);
                } else if (level == ConsoleMessage.MessageLevel.WARNING) {
                    Logger.t("js").w(msg);
                } else {
                    Logger.t("js").d(msg);
                }

                return true;
            }

            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Only one chooser is tracked at a time. A new call replaces the stored callback,
                // which SetActivityResult later answers and clears.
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
                // The result comes back to the Activity under Define.REQ_SELECT_IMAGE, and the
                // Activity must forward it to SetActivityResult.
                activity.startActivityForResult(Intent.createChooser(intent, "选择图片"), Define.REQ_SELECT_IMAGE);
                return true;
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onPermissionRequest(PermissionRequest request) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return;

                Log.e("h5perm", "onPermissionRequest");
                // only the microphone is answered: a request without it is denied
                if (!Arrays.asList(request.getResources()).contains(PermissionRequest.RESOURCE_AUDIO_CAPTURE)) {
                    request.deny();
                    return;
                }

                // When RECORD_AUDIO is already held, only the audio resource is granted, so other
                // resources in the same request, such as video, stay ungranted. Otherwise the
                // request is kept and the system permission dialog is shown.
                for (String purpose : request.getResources()) {
                    Log.e("h5perm", purpose);
                    if (!PermissionRequest.RESOURCE_AUDIO_CAPTURE.equals(purpose)) continue;

                    Log.e("h5perm", "audio permission request");
                    Activity activity = YLActivity.GetInstance();
                    boolean granted = ActivityCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) ==
                            PackageManager.PERMISSION_GRANTED;
                    if (granted) {
                        request.grant(new String[]{PermissionRequest.RESOURCE_AUDIO_CAPTURE});
                    } else {
                        // Only one pending request is kept, so a second one that arrives before
                        // the dialog is answered replaces the first.
                        permissionRequest = request;
                        String[] permissions = {Manifest.permission.RECORD_AUDIO};
                        // The answer returns through the Activity, which must pass it to
                        // onRequestPermissionsResult.
                        ActivityCompat.requestPermissions(activity, permissions,YLActivity.PERMISSION_REQUEST_CODE_SDK);
                    }
                }
            }
        });

        // WebSettings: 设置webview
        WebSettings settings = webView.getSettings();
        // File URLs may load, but they cannot read other files or cross-origin content. DOM
        // storage, databases and JavaScript are on, and media may play without a user tap.
        settings.setAllowFileAccess(true);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
    }

    /**
     * Each interface is added and injected once. Null and repeated instances are ignored, so
     * calling again has no effect.
     */
    public void Inject(JSInterface jsInterface) {
        if (jsInterface == null || jsInterfaces.contains(jsInterface)) {
            return;
        }
        jsInterfaces.add(jsInterface);
        jsInterface.Inject(webView);
    }

    /**
     * Returns true only when every injected interface reports success. It also returns true when
     * none were injected.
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
     * The callback is replaced on each load and also serves later page events, including
     * navigations the page starts itself.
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

        // A multiple selection arrives as ClipData with one URI per item, for example two images
        // give a two-element array. A single choice may arrive only as the data string.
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

        // Clearing the callback after answering means a second result does nothing.
        if (fileCallback != null) {
            fileCallback.onReceiveValue(results);
            fileCallback = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        Log.e("h5perm", "webview onRequestPermissionsResult");
        // Any forwarded permission result reaches this method whatever its requestCode. Only an
        // entry for RECORD_AUDIO answers the stored request.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return;
        if (null == permissionRequest) {
            Log.e("h5perm", "webview onRequestPermissionsResult permissionRequest null");
            return;
        }
        for (int i = 0; i < permissions.length; i++) {
            if (Manifest.permission.RECORD_AUDIO.equals(permissions[i])) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    Log.e("h5perm", "audio permission request grant!");
                    permissionRequest.grant(new String[]{PermissionRequest.RESOURCE_AUDIO_CAPTURE});
                } else {
                    Log.e("h5perm", "audio permission request deny!");
                    permissionRequest.deny();
                }
            }
        }
        // an interrupted request comes back with no answer: the page is told no
        if (permissions.length == 0) permissionRequest.deny();
        // Cleared after every result, so a later result cannot answer the same request again.
        permissionRequest = null;
    }

    /**
     * Extra headers attached to every local-asset response.
     */
    private final Map<String, String> respHeaders;
    /**
     * Interfaces already injected, used to skip duplicates and to collect inject results.
     */
    private final ArrayList<JSInterface> jsInterfaces;
    private WebView webView;
    /**
     * Pending file-chooser answer, set by onShowFileChooser and cleared by SetActivityResult.
     */
    private ValueCallback<Uri[]> fileCallback;
    private WebViewLoadCallback loadCallback;
    /**
     * Pending microphone request waiting on the system dialog, cleared by
     * onRequestPermissionsResult.
     */
    private PermissionRequest permissionRequest;
    public MainView() {
        respHeaders = new HashMap<>();
        respHeaders.put("Access-Control-Allow-Origin", "*");
        jsInterfaces = new ArrayList<>();
    }
}
