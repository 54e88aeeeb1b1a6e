// Stand-in for the Tencent X5 (TBS) web view SDK (not available here): a FrameLayout wrapping a system android.webkit.WebView.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.FrameLayout;

import com.tencent.smtt.export.external.extension.proxy.ProxyWebChromeClientExtension;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.PermissionRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;

/**
 * Every call is handed on to the wrapped web view (the only child view), and its client callbacks
 * are handed back to the X5 clients with this view as their view.
 */
public class WebView extends FrameLayout {
    private final android.webkit.WebView webView;
    private final WebSettings settings;

    public WebView(Context context) {
        super(context);
        webView = new android.webkit.WebView(context);
        addView(webView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        settings = new WebSettings(webView.getSettings());
    }

    public static void setWebContentsDebuggingEnabled(boolean enabled) {
        android.webkit.WebView.setWebContentsDebuggingEnabled(enabled);
    }

    /**
     * Null: the page runs on the system core, never on the X5 core.
     */
    public Object getX5WebViewExtension() {
        return null;
    }

    public WebSettings getSettings() {
        return settings;
    }

    public void loadData(String data, String mimeType, String encoding) {
        webView.loadData(data, mimeType, encoding);
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    public void reload() {
        webView.reload();
    }

    public void addJavascriptInterface(Object object, String name) {
        webView.addJavascriptInterface(object, name);
    }

    public void evaluateJavascript(String script, final ValueCallback<String> callback) {
        webView.evaluateJavascript(script, callback == null ? null : new android.webkit.ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                callback.onReceiveValue(value);
            }
        });
    }

    /**
     * Nothing to do: the system core never asks the extension, it asks the chrome client.
     */
    public void setWebChromeClientExtension(ProxyWebChromeClientExtension extension) {
    }

    public void setWebViewClient(final WebViewClient client) {
        if (client == null) {
            webView.setWebViewClient(new android.webkit.WebViewClient());
            return;
        }
        // Only these four callbacks reach the X5 client here; any other, such as
        // shouldOverrideUrlLoading, which the Tencent X5 WebViewClient also declares, is handled
        // by the system WebViewClient's default and never reaches the client.
        webView.setWebViewClient(new android.webkit.WebViewClient() {
            @Override
            @SuppressWarnings("deprecation")
            public android.webkit.WebResourceResponse shouldInterceptRequest(android.webkit.WebView view, String url) {
                return toSystemResponse(client.shouldInterceptRequest(WebView.this, url));
            }

            @Override
            public android.webkit.WebResourceResponse shouldInterceptRequest(android.webkit.WebView view,
                                                                            final android.webkit.WebResourceRequest request) {
                return toSystemResponse(client.shouldInterceptRequest(WebView.this, new WebResourceRequest() {
                    @Override
                    public Uri getUrl() {
                        return request.getUrl();
                    }
                }));
            }

            @Override
            public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
                client.onPageStarted(WebView.this, url, favicon);
            }

            @Override
            public void onPageFinished(android.webkit.WebView view, String url) {
                client.onPageFinished(WebView.this, url);
            }
        });
    }

    public void setWebChromeClient(final WebChromeClient client) {
        if (client == null) {
            webView.setWebChromeClient(null);
            return;
        }
        webView.setWebChromeClient(new android.webkit.WebChromeClient() {
            @Override
            public boolean onConsoleMessage(final android.webkit.ConsoleMessage message) {
                return client.onConsoleMessage(new ConsoleMessage() {
                    @Override
                    public String message() {
                        return message.message();
                    }

                    @Override
                    public MessageLevel messageLevel() {
                        // Both kinds name the same five levels.
                        return MessageLevel.valueOf(message.messageLevel().name());
                    }
                });
            }

            @Override
            public void onPermissionRequest(final android.webkit.PermissionRequest request) {
                client.onPermissionRequest(new PermissionRequest() {
                    @Override
                    public String[] getResources() {
                        return request.getResources();
                    }

                    @Override
                    public void grant(String[] resources) {
                        request.grant(resources);
                    }

                    @Override
                    public void deny() {
                        request.deny();
                    }
                });
            }

            @Override
            public boolean onShowFileChooser(android.webkit.WebView view,
                                             final android.webkit.ValueCallback<Uri[]> filePathCallback,
                                             final android.webkit.WebChromeClient.FileChooserParams fileChooserParams) {
                return client.onShowFileChooser(WebView.this, new ValueCallback<Uri[]>() {
                    @Override
                    public void onReceiveValue(Uri[] value) {
                        filePathCallback.onReceiveValue(value);
                    }
                }, new com.tencent.smtt.sdk.WebChromeClient.FileChooserParams() {
                    @Override
                    public String[] getAcceptTypes() {
                        return fileChooserParams.getAcceptTypes();
                    }
                });
            }
        });
    }

    private static android.webkit.WebResourceResponse toSystemResponse(WebResourceResponse response) {
        if (response == null) return null;
        return new android.webkit.WebResourceResponse(response.getMimeType(), response.getEncoding(),
                response.getStatusCode(), response.getReasonPhrase(), response.getResponseHeaders(),
                response.getData());
    }
}
