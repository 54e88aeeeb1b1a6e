// Stand-in for the ShanYan (Chuanglan) one-key login SDK (not available here): closes the China Telecom authorization page.
package com.chuanglan.shanyan_sdk.listener;

public interface CtOauthHandler {
    void finish();
}
