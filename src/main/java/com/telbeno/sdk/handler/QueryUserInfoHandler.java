/*
 * Starts a user-info query for a type and username by giving the loading layout's startUp a
 * presenter built on the application context and the callback, which is typed for
 * ResponseQueryUserInfoData; the layout itself is built on the activity.
 */
package com.telbeno.sdk.handler;

import android.app.Activity;

import com.telbeno.sdk.callback.MrCallback;
import com.telbeno.sdk.entity.response.ResponseQueryUserInfoData;
import com.telbeno.sdk.present.loading.MrQueryUserInfoPresent;
import com.telbeno.sdk.utils.MrLogger;
import com.telbeno.sdk.view.loading.MrLoadingLayout;

public class QueryUserInfoHandler {
    public static void doQueryUserInfo(final Activity activity, final String type, final String username,final MrCallback<ResponseQueryUserInfoData> callback) {
        MrLogger.d("QueryUserInfoHandler doQueryUserInfo() is called");
        MrLoadingLayout<ResponseQueryUserInfoData> loadingLayout = new MrLoadingLayout<ResponseQueryUserInfoData>(activity);
        MrQueryUserInfoPresent present = new MrQueryUserInfoPresent(activity.getApplicationContext(), type, username);
        loadingLayout.startUp(present, callback);
    }
}
