/*
 * Downloads a URL into a file on a new background thread and reports through one callback:
 * CODE_DOWNLOAD with a rising percent while bytes arrive, then CODE_SUCCESS or one of the three
 * error codes. Every callback runs on that download thread, not the caller's, so a caller updating
 * UI must switch threads itself.
 */
package com.taltarex.h5.util;

import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class HttpUtil {
    /**
     * Receives a CODE_ state and the progress percent that goes with it.
     */
    public interface HttpCallback {
        void onProgress(int state,int progress);
    }

    public static final int CODE_DOWNLOAD = 0;
    public static final int CODE_SUCCESS = 1;
    public static final int CODE_ARGS_ERROR = 2;
    public static final int CODE_WRITE_ERROR = 3;
    public static final int CODE_HTTP_ERROR = 4;

    /**
     * Returns at once. The callback must not be null, because every path through DownloadInThread
     * calls it.
     */
    public static void Download(String url, String path, HttpCallback callback) {
        new Thread(new Runnable() { public void run() {
            DownloadInThread(url, path, callback);
        }}).start();
    }

    private static void DownloadInThread(String url, String path, HttpCallback callback) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(path)) {
            callback.onProgress(CODE_ARGS_ERROR, 0);
            return;
        }

        File file;
        try {
            file = new File(path);
            // Any existing file is deleted and an empty one created before any network work, so a
            // failure here reports CODE_WRITE_ERROR with progress 0.
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
        } catch (Exception e) {
            callback.onProgress(CODE_WRITE_ERROR,0);
            return;
        }

        // last reported progress, also sent with an error
        int progress = 0;
        try {
            URL httpURL = new URL(url);
            HttpURLConnection httpConnection = (HttpURLConnection) httpURL.openConnection();
            int contentLength = httpConnection.getContentLength();
            try (InputStream is = httpConnection.getInputStream();
                 FileOutputStream fos = new FileOutputStream(file)) {
                byte[] data = new byte[4096];
                int totalLength = 0;
                int len;
                while ((len = is.read(data)) != -1) {
                    fos.write(data, 0, len);
                    totalLength += len;
                    // Truncated percent of the declared length: 2048 of 8192 bytes gives 25. A
                    // callback fires only when the whole percent rises, so a large file sends at
                    // most about 100 updates however many 4096-byte reads it takes.
                    int newProgress = (int) ((totalLength * 1.0 / contentLength) * 100);
                    if (progress < newProgress) {
                        progress = newProgress;
                        callback.onProgress(CODE_DOWNLOAD, progress);
                    }
                }
            } finally {
                // The connection is released even when a read or write throws, and the exception
                // then reaches the outer catch.
                httpConnection.disconnect();
            }
            callback.onProgress(CODE_SUCCESS,100);
        } catch (IOException e) {
            // Covers failures while opening, reading or writing; progress carries the last percent
            // already reported.
            callback.onProgress(CODE_HTTP_ERROR,progress);
        }
    }
}
