/*
 * Shows a splash layout for three seconds, then starts the game's real main activity, whose class
 * name comes from this activity's manifest meta-data. The static mActivity tracks the splash that
 * is currently showing. A second splash launched meanwhile only passes its intent to CommonMrSdk
 * and closes. Intents that reach the splash are forwarded to CommonMrSdk.handleIntent, and the
 * SDK's onCreate runs once per splash that is actually shown.
 */
package com.telbeno.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;

import com.telbeno.common.CommonMrSdk;
import com.telbeno.sdk.utils.ResourceUtil;

public class SplashScreenActivity extends Activity {

    private static final String LOG_TAG = "MR SplashActivity";
    /**
     * Fully qualified class name of the activity to start after the delay. It is read from the
     * "com.telbeno.common.main" meta-data.
     */
    private String mMainActivity;
    /**
     * Static, so it is shared across splash instances and lets a second launch detect the first.
     * Cleared once the first has started the main activity, so a later launch shows the splash again.
     */
    private static Activity mActivity = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(ResourceUtil.getLayoutIdentifier(this, "mr_splash_layout"));

        try {
            PackageManager manager = getPackageManager();
            // GET_META_DATA is needed, or info.metaData is not filled in.
            ActivityInfo info = manager.getActivityInfo(this.getComponentName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                mMainActivity = info.metaData.getString("com.telbeno.common.main");
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Also reached after a NameNotFoundException, since that is only printed. Missing
        // meta-data fails fast here rather than at Class.forName three seconds later.
        if (mMainActivity == null) {
            throw new RuntimeException("Fail to get the main activity meta data");
        }

        if (mActivity != null && !mActivity.equals(this)) {
            Log.d(LOG_TAG, "Warning!Reduplicate game activity was detected.Activity will finish immediately.");

            // The duplicate still hands its intent to the SDK before finishing, so launch data is
            // not lost.
            CommonMrSdk.getInstance().handleIntent(getIntent(), this);
            finish();
            return;
        }


        CommonMrSdk.getInstance().onCreate(this);

        CommonMrSdk.getInstance().handleIntent(getIntent(), this);
        // Recorded only after the SDK calls, so a duplicate check above never sees a
        // half-initialised splash.
        mActivity = this;

        // 延迟启动
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startRealMainAndKillSelf();
            }
        }, 3000);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Log.e(LOG_TAG, "onNewIntent");
        super.onNewIntent(intent);
        CommonMrSdk.getInstance().handleIntent(intent, this);
    }

    @Override
    public void onBackPressed() {
        //disable back press
    }

    /**
     * The name must resolve to a class in this app, or a RuntimeException is thrown.
     */
    private void startRealMainAndKillSelf() {
        Intent intent = new Intent();
        try {
            intent.setClass(getApplicationContext(), Class.forName(mMainActivity));
            startActivity(intent);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException("Fail to get the main activity of the game " + mMainActivity);
        }

        // Clearing the static before finish lets the next launch show the splash again. It also
        // releases the reference to this activity.
        mActivity = null;
        finish();
    }
}
