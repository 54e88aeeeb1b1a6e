/*
 * A Robolectric WebView shadow that appends every evaluated script to SCRIPTS before delegating to
 * ShadowWebView, so tests can find any earlier script.
 */
package com.taltarex.client;

import android.webkit.ValueCallback;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps every script the shell evaluates, in order (Robolectric's own shadow keeps only the last).
 */
@Implements(WebView.class)
public class RecordingWebViewShadow extends ShadowWebView {
    /**
     * Shared by all shadowed WebViews; writers lock on the list itself.
     */
    static final List<String> SCRIPTS = new ArrayList<>();

    @Implementation
    @Override
    protected void evaluateJavascript(String script, ValueCallback<String> callback) {
        synchronized (SCRIPTS) {
            SCRIPTS.add(script);
        }
        super.evaluateJavascript(script, callback);
    }
}
