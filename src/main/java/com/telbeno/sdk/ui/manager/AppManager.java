/*
 * Singleton helper that opens an activity from another activity, passing an optional bundle as the
 * intent's extras.
 */
package com.telbeno.sdk.ui.manager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 页面跳转
 */
public class AppManager {

    private static volatile AppManager instance;

    private AppManager() {
    }

    public static AppManager getInstance() {
        if (instance == null) {
            synchronized (AppManager.class) {
                if (instance == null) {
                    instance = new AppManager();
                }
            }
        }
        return instance;
    }

    /**
     * Starts the activity class with the bundle as its extras (none when null).
     */
    public void readyGo(Activity activity, Class<?> clazz, Bundle bundle) {
        Intent intent = new Intent(activity, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // Started from the given activity's context, so no new-task flag is needed and the new
        // activity joins the caller's task.
        activity.startActivity(intent);
    }
}
