/*
 * Shows a full-screen WebView with JavaScript and DOM storage enabled and loads the "url" extra.
 * The activity finishes at once when that extra is missing or empty. Back steps through the page
 * history before leaving, and the WebView is destroyed together with the activity.
 */
package com.telbeno.sdk.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telbeno.sdk.utils.MrLogger;

/**
 * 客服页面: 全屏 WebView 打开 extra "url" (FloatingWindowManager.showCustomerServiceWindow)
 */
public class CustomerServiceActivity extends Activity {

    public static final String EXTRA_URL = "url";

    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWebView = new WebView(this);
        mWebView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Links inside the service page stay in this WebView.
        mWebView.setWebViewClient(new WebViewClient());
        setContentView(mWebView);

        String url = getIntent().getStringExtra(EXTRA_URL);
        MrLogger.d("CustomerServiceActivity url:" + url);
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        mWebView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        // mWebView is null after onDestroy, which is why it is checked here.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            // Released explicitly so the WebView's resources are freed with the activity. Nulling
            // the field lets onBackPressed see that it is gone.
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }
}
