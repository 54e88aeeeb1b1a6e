// Stand-in for the Tencent X5 (TBS) web view SDK (not available here): extra chrome-client callbacks of the X5 core. The system web view used here never calls them.
package com.tencent.smtt.export.external.extension.proxy;

import com.tencent.smtt.export.external.interfaces.MediaAccessPermissionsCallback;

public class ProxyWebChromeClientExtension {
    public boolean onPermissionRequest(String origin, long resources, MediaAccessPermissionsCallback callback) {
        return false;
    }
}
