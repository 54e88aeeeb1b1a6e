// Stand-in for the Tencent X5 (TBS) web view SDK (not available here): the answer to a media access request of the X5 core.
package com.tencent.smtt.export.external.interfaces;

public interface MediaAccessPermissionsCallback {
    void invoke(String origin, long resources, boolean allow);
}
