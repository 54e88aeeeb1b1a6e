/*
 * Maps a URL path to a file under the app's assets, then either reports its MIME type and text
 * encoding or opens it as a stream. LoadLocalSettings must run first to capture the AssetManager;
 * until then every lookup yields null. GetLocalAssetInfo normalises the path, proves the asset
 * exists by opening it, then derives the type from the extension.
 */
package com.taltarex.h5.util;

import android.content.res.AssetManager;
import android.webkit.MimeTypeMap;

import com.taltarex.h5.YLActivity;
import com.taltarex.h5.logger.Logger;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

/**
 * 本地资源管理: answers https://game/<path> from the app's assets (assets/<path>).
 * Called from the web view's IO threads.
 */
public final class NativeAssetManager {
    private static final String DEFAULT_PAGE = "index.html";
    /**
     * Volatile, so an AssetManager set on one thread is seen by readers on other threads.
     */
    private static volatile AssetManager assets;

    /**
     * 加载本地资源设置
     */
    public static void LoadLocalSettings(YLActivity activity) {
        if (activity == null) return;
        // Taken from the application context, so it does not hold on to the activity passed in.
        assets = activity.getApplicationContext().getAssets();
    }

    /**
     * 获取本地资源信息
     * @param urlPath path part of the url, e.g. "/js/main.js"
     * @return {"mime","encoding","path"}, or null when the asset is absent
     */
    public static JSONObject GetLocalAssetInfo(String urlPath) {
        String path = ToAssetPath(urlPath);
        if (path == null) return null;
        // Opening is the existence test, and the stream is closed at once; the returned path must
        // be opened again with LoadLocalAsset to read the data.
        InputStream stream = LoadLocalAsset(path);
        if (stream == null) return null;
        try {
            stream.close();
        } catch (IOException ignore) { }

        String mime = GetMimeType(path);
        try {
            JSONObject info = new JSONObject();
            info.put("mime", mime);
            // Example: "application/json" counts as text and gets "utf-8"; "image/png" gets an
            // empty encoding.
            info.put("encoding", IsText(mime) ? "utf-8" : "");
            info.put("path", path);
            return info;
        } catch (Exception e) {
            Logger.e("GetLocalAssetInfo " + e.getMessage());
            return null;
        }
    }

    /**
     * 加载本地资源
     * @param path asset path given by GetLocalAssetInfo
     * @return the stream, or null when it can't be opened
     */
    public static InputStream LoadLocalAsset(String path) {
        if (assets == null || path == null || path.isEmpty()) return null;
        try {
            // A missing asset throws IOException here, which becomes null.
            return assets.open(path);
        } catch (IOException e) {
            return null;
        }
    }

    private static String ToAssetPath(String urlPath) {
        if (urlPath == null) return null;
        String path = urlPath;
        while (path.startsWith("/")) path = path.substring(1);
        if (path.isEmpty() || path.endsWith("/")) path += DEFAULT_PAGE;
        // No way out of the assets root.
        if (path.contains("..")) return null;
        return path;
    }

    private static String GetMimeType(String path) {
        int dot = path.lastIndexOf('.');
        // The extension is lower-cased with Locale.ROOT, so "MAIN.JS" maps like "main.js"; a name
        // with no dot gives an empty extension.
        String ext = dot < 0 ? "" : path.substring(dot + 1).toLowerCase(Locale.ROOT);
        switch (ext) {
            case "js":
            case "mjs":
                return "application/javascript";
            case "json":
                return "application/json";
            case "wasm":
                return "application/wasm";
            case "css":
                return "text/css";
            case "html":
            case "htm":
                return "text/html";
        }
        // Extensions not listed above go to the platform's extension table, with
        // application/octet-stream when the table has no entry.
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        return mime == null ? "application/octet-stream" : mime;
    }

    private static boolean IsText(String mime) {
        return mime.startsWith("text/") || mime.endsWith("javascript") || mime.endsWith("json") || mime.endsWith("xml");
    }
}
