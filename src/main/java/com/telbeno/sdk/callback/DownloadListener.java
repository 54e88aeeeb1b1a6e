/*
 * Receives a download's start, progress, pause, finished file path or error message.
 */
package com.telbeno.sdk.callback;

/**
 * 下载进度回调
 */
public interface DownloadListener {
    void before();

    void progress(int progress);

    void pause(int progress);

    void finish(String filePath);

    void error(String message);
}
