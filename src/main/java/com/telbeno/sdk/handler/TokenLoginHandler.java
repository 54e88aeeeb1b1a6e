/*
 * Starts a token login that takes no credentials from the caller: a presenter built on the
 * application context is handed, with the callback, to a loading layout built on the activity,
 * typed for ResponseLoginData.
 */
package com.telbeno.sdk.handler;

import android.app.Activity;

import com.telbeno.sdk.callback.MrCallback;
import com.telbeno.sdk.entity.response.ResponseLoginData;
import com.telbeno.sdk.present.loading.MrTokenLoginPresent;
import com.telbeno.sdk.utils.MrLogger;
import com.telbeno.sdk.view.loading.MrLoadingLayout;

public class TokenLoginHandler {
    public static void doTokenLogin(final Activity activity, final MrCallback<ResponseLoginData> callback) {
        MrLogger.d("TokenLoginHandler doTokenLogin() is called");
        MrLoadingLayout<ResponseLoginData> loadingLayout = new MrLoadingLayout<ResponseLoginData>(activity);
        MrTokenLoginPresent present = new MrTokenLoginPresent(activity.getApplicationContext());
        loadingLayout.startUp(present, callback);
    }
}
