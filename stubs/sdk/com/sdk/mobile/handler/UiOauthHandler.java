// Stand-in for the China Unicom login SDK bundled with ShanYan (not available here): closes the authorization page.
package com.sdk.mobile.handler;

public interface UiOauthHandler {
    void finish();
}
