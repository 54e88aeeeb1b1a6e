// Stand-in for the Tencent X5 (TBS) web view SDK (not available here): console, permission and file chooser events of a web view.
package com.tencent.smtt.sdk;

import android.net.Uri;

import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.PermissionRequest;

public class WebChromeClient {
    public static abstract class FileChooserParams {
        public abstract String[] getAcceptTypes();
    }

    public boolean onConsoleMessage(ConsoleMessage message) {
        return false;
    }

    /**
     * Denied unless overridden, as the system web view does.
     */
    public void onPermissionRequest(PermissionRequest request) {
        request.deny();
    }

    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        return false;
    }
}
