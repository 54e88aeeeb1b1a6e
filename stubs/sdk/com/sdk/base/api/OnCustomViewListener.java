// Stand-in for the China Unicom login SDK bundled with ShanYan (not available here): told of a click on a custom view.
package com.sdk.base.api;

import android.view.View;

import com.sdk.mobile.handler.UiOauthHandler;

public interface OnCustomViewListener {
    void onClick(View view, UiOauthHandler uiOauthHandler);
}
