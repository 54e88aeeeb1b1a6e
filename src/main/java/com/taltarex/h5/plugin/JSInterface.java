/*
 * Base for objects exposed to page JavaScript. A subclass supplies the global name; Inject or
 * InjectX5 registers this object with a system or X5 web view and keeps that view;
 * EvaluateJavascript later runs script in the kept view.
 */
package com.taltarex.h5.plugin;

import android.os.Build;

/**
 * javascript接口基类: 注入到网页中的对象
 */
public abstract class JSInterface {
    private android.webkit.WebView webView;
    private com.tencent.smtt.sdk.WebView webViewX5;
    /**
     * Set by either inject method and never reset to false; volatile, so a read on another thread
     * sees the write.
     */
    private volatile boolean injected;

    /**
     * 注入到网页中的对象名称
     */
    public abstract String GetInjectedName();

    /**
     * 注入到系统WebView
     */
    public void Inject(android.webkit.WebView view) {
        // A null view returns early and leaves any earlier view and flag untouched.
        if (view == null) return;
        webView = view;
        view.addJavascriptInterface(this, GetInjectedName());
        injected = true;
    }

    /**
     * 注入到X5 WebView
     */
    public void InjectX5(com.tencent.smtt.sdk.WebView view) {
        if (view == null) return;
        webViewX5 = view;
        view.addJavascriptInterface(this, GetInjectedName());
        injected = true;
    }

    /**
     * 是否已注入; the object reaches the page with the next load, which waits on this flag.
     */
    public boolean GetInjectResult() {
        return injected;
    }

    /**
     * 执行脚本, on the UI thread; nothing happens before injection.
     */
    protected void EvaluateJavascript(String script) {
        if (script == null) return;
        // When both views were injected, the X5 view wins.
        if (webViewX5 != null) {
            webViewX5.evaluateJavascript(script, null);
        } else if (webView != null) {
            // evaluateJavascript needs API 19; older systems run the script as a javascript: URL,
            // and both paths drop the result.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                webView.evaluateJavascript(script, null);
            } else {
                webView.loadUrl("javascript:" + script);
            }
        }
    }
}
