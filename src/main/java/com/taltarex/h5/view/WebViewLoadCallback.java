/*
 * Callback pair receiving the URL when a page load starts and when it finishes.
 */
package com.taltarex.h5.view;

/**
 * 网页加载回调
 */
public interface WebViewLoadCallback {
    void OnLoadStart(String url);

    void OnLoadFinish(String url);
}
