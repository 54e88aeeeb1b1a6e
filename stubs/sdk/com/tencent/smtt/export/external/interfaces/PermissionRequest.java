// Stand-in for the Tencent X5 (TBS) web view SDK (not available here): a page's request for a resource such as the microphone.
package com.tencent.smtt.export.external.interfaces;

public interface PermissionRequest {
    String[] getResources();

    void grant(String[] resources);

    void deny();
}
