/*
 * Starts a guest login by pairing a loading layout built on the activity with a guest-login
 * present built on the application context. Both the present and the caller's callback are then
 * handed to the layout's startUp.
 */
package com.telbeno.sdk.handler;

import android.app.Activity;

import com.telbeno.sdk.callback.MrCallback;
import com.telbeno.sdk.entity.response.ResponseLoginData;
import com.telbeno.sdk.present.loading.MrGuestLoginPresent;
import com.telbeno.sdk.utils.MrLogger;
import com.telbeno.sdk.view.loading.MrLoadingLayout;

public class GuestLoginHandler {
    public static void doGuestLogin(final Activity activity, final MrCallback<ResponseLoginData> callback) {
        MrLogger.d("GuestLoginHandler doGuestLogin() is called");
        MrLoadingLayout<ResponseLoginData> loadingLayout = new MrLoadingLayout<ResponseLoginData>(activity);
        MrGuestLoginPresent present = new MrGuestLoginPresent(activity.getApplicationContext());
        loadingLayout.startUp(present, callback);
    }
}
