// Stand-in for the ShanYan (Chuanglan) one-key login SDK (not available here): told of a click on a custom view of the China Telecom authorization page.
package com.chuanglan.shanyan_sdk.listener;

import android.view.View;

public interface ShanYanCustomInterface {
    void onClick(View view, CtOauthHandler ctOauthHandler);
}
