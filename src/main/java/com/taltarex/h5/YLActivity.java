/*
 * Hosts the page in an X5 or system web view and forwards lifecycle, key, permission and
 * activity-result events to AndroidPluginCallback and AndroidPlugin. onCreate must run first: it
 * publishes the static instance and sets up the ViewManager, launch info, local settings and
 * logger. A caller then runs InitWebView and LoadUrl. A static handler polls the active view until
 * its injection reports success and then calls OnWebViewInitFinished. onStop records when the app
 * went to the background, and onRestart turns that into whole seconds for the foreground callback.
 */
package com.taltarex.h5;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.tencent.smtt.sdk.QbSdk;
import com.taltarex.h5.logger.AndroidLogAdapter;
import com.taltarex.h5.logger.CsvFormatStrategy;
import com.taltarex.h5.logger.DiskLogAdapter;
import com.taltarex.h5.logger.Logger;
import com.taltarex.h5.logger.PrettyFormatStrategy;
import com.taltarex.h5.plugin.AndroidJSInterface;
import com.taltarex.h5.plugin.AndroidPlugin;
import com.taltarex.h5.plugin.AndroidPluginCallback;
import com.taltarex.h5.plugin.JSInterface;
import com.taltarex.h5.receiver.ReceiverManager;
import com.taltarex.h5.util.NativeAssetManager;
import com.taltarex.h5.util.ScreenAdapter;
import com.taltarex.h5.view.MainView;
import com.taltarex.h5.view.MainViewX5;
import com.taltarex.h5.view.ViewManager;
import com.taltarex.h5.view.WebViewLoadCallback;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class YLActivity extends Activity {
    /**
     * Set in onCreate and cleared in onDestroy; the static handler and GetIdentifier reach the
     * activity only through it.
     */
    protected static YLActivity instance;
    /**
     * 1024*5+4 = 5124; onRequestPermissionsResult reports this code's results to the plugin
     * callback as JSON.
     */
    public static final int PERMISSION_REQUEST_CODE = 1024 * 5 + 4;
    /**
     * 1024*5+5 = 5125; results for this code go to the active web view instead.
     */
    public static final int PERMISSION_REQUEST_CODE_SDK = 1024 * 5 + 5;

    public static YLActivity GetInstance() {
        return instance;
    }

    /**
     * Returns 0 when no activity is live or an argument is null, the same value getIdentifier
     * gives for an unknown name.
     */
    public static int GetIdentifier(String name, String type) {
        if (instance == null || name == null || type == null)
            return 0;
        return instance.getResources().getIdentifier(name, type, instance.getPackageName());
    }

    /**
     * Calls use mainViewX5 if it is set and fall back to mainView otherwise.
     */
    private MainViewX5 mainViewX5;
    private MainView mainView;

    /**
     * Initialisation is asynchronous: IsX5Init reads false until onCoreInitFinished sets x5Init.
     */
    public void InitX5() {
        //将初始化的进度加入回调
        QbSdk.initX5Environment(this, new com.tencent.smtt.sdk.QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {
                Logger.w("x5 onCoreInitFinished");
                x5Init = true;
            }

            @Override
            public void onViewInitFinished(boolean isX5) {
                Logger.w("x5 onViewInitFinished " + isX5);
            }
        });
    }

    private boolean x5Init;

    public boolean IsX5Init() {
        return x5Init;
    }

    private String launchInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Published before anything else so the static helpers see this activity.
        instance = this;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        viewManager = new ViewManager(this);
        // The local shadows the field, which changes only for a VIEW intent with data, so an
        // earlier value survives other intents.
        String launchInfo = GetLaunchInfo(getIntent());
        if (launchInfo != null) {
            this.launchInfo = launchInfo;
        }
        ScreenAdapter.Process();
        NativeAssetManager.LoadLocalSettings(this);
        InitLogger();
    }

    @Override
    protected void onNewIntent(Intent intent) {
    		super.onNewIntent(intent);
        // Lets later getIntent calls return the newest intent.
        setIntent(intent);
        String launchInfo = GetLaunchInfo(intent);
        if (launchInfo != null) {
            this.launchInfo = launchInfo;
        }
    }

    @Override
    protected void onStart() {
    		super.onStart();
    }
    
    @Override
    protected void onRestart() {
        super.onRestart();
        // 0 means no onStop time was recorded, so 0 seconds is reported. Example: stopped at
        // 10,000 ms and restarted at 75,500 ms gives dt 65,500, sent as 65 because integer
        // division truncates.
        if (enterBgTime == 0) {
            AndroidPluginCallback.OnEnterForeground(0);
        } else {
        		long dt = System.currentTimeMillis() - enterBgTime;
            AndroidPluginCallback.OnEnterForeground((int) (dt / 1000));
            // Reset so a restart without a fresh onStop reports 0.
            enterBgTime = 0;
        }
    }

    @Override
    protected void onDestroy() {
    		super.onDestroy();
        // Only clears the static if no newer activity has replaced it.
        if (instance == this) instance = null;
    }

    @Override
    protected void onPause() {
    		super.onPause();
        // Receivers are registered only while resumed; pause and resume keep them paired.
        ReceiverManager.UnregisterReceivers(this);
    }

    @Override
    protected void onResume() {
    		super.onResume();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ReceiverManager.RegisterReceivers(this);
    }

    @Override
    protected void onStop() {
        // Notifies the plugin before the timestamp that onRestart measures from.
        AndroidPluginCallback.OnEnterBackground();
        enterBgTime = System.currentTimeMillis();
    		super.onStop();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Reports every touch as unhandled.
        return false;
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        return false;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // super is not called, so Activity's own key-down handling is skipped.
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // super is not called, so Activity's default key-up handling, including back, does not
        // run; the plugin gets the key code instead.
        AndroidPluginCallback.OnKeyUp(keyCode);
        return false;
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        // Every result reaches the plugin first; the branches below add per-code routing.
        AndroidPlugin.SetActivityResult(requestCode, resultCode, data);
        
        // Each picker result goes only to its own view type, and only if that view exists.
        if(requestCode == Define.REQ_SELECT_IMAGE && mainView != null){
	    		mainView.SetActivityResult(requestCode, resultCode, data);
        }else if (requestCode == Define.REQ_SELECT_IMAGE_X5 && mainViewX5 != null) {
		    	mainViewX5.SetActivityResult(requestCode, resultCode, data);
        }else if (requestCode == Define.REQ_INSTALL_APK) {
		    	// Only the result code is passed on; the intent data is not used.
		    	AndroidPluginCallback.OnInstallApk(resultCode);
        }
    }

    private ViewManager viewManager;
    private long enterBgTime;

    /**
     * Logs go to Logcat and to CSV files under the external files "log" folder. The method does
     * nothing if external storage is unavailable.
     */
    private void InitLogger() {
        File externalFilesDir = getExternalFilesDir(null);
        if (externalFilesDir == null) return;

        String dir = externalFilesDir.getAbsolutePath();
        if (dir != null) dir += File.separator + "log";

        PrettyFormatStrategy formatStrategy = PrettyFormatStrategy.newBuilder()
                .showThreadInfo(false)
                .methodCount(0)
                .tag("talrovex")
                .build();

        CsvFormatStrategy csvStrategy = CsvFormatStrategy.newBuilder()
                .folder(dir)
                .tag("talrovex")
                .build();

        Logger.addLogAdapter(new AndroidLogAdapter(formatStrategy));
        Logger.addLogAdapter(new DiskLogAdapter(csvStrategy));
    }

    /**
     * Any exception while building or initialising the X5 view falls back to the system MainView.
     * The JS interface is injected into whichever view results, and polling starts after 500 ms.
     */
    protected void InitWebView(boolean init_x5, boolean isDebug) {
        // Debug is forced on by the flag or by a dev.txt file in external files.
        isDebug = isDebugMode(isDebug);
        if (init_x5) {
            try {
                mainViewX5 = new MainViewX5();
                mainViewX5.InitWebView(this, isDebug);
            } catch (Exception ex) {
                Logger.e("X5 init Fail: " + ex.getMessage());
                mainViewX5 = null;
                mainView = new MainView();
                mainView.InitWebView(this, isDebug);
            }
        } else {
            mainView = new MainView();
            mainView.InitWebView(this, isDebug);
        }
        AddJSInterface(new AndroidJSInterface());
        handler.sendEmptyMessageDelayed(0, 500);
    }

    /**
     * Subclass hook, called once from the handler when injection succeeds.
     */
    protected void OnWebViewInitFinished() {
    }

    /**
     * Subclass hook, called each time a page loaded through LoadUrl finishes.
     */
    protected void OnWebViewLoadFinished() {
    }

    @SuppressLint("HandlerLeak")
    private static final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg == null || instance == null) return;

            if ((instance.mainViewX5 != null && instance.mainViewX5.GetInjectResult()) ||
                    (instance.mainView != null && instance.mainView.GetInjectResult())) {
                instance.OnWebViewInitFinished();
            } else handler.sendEmptyMessageDelayed(0, 200);
        }
    };

    /**
     * Nothing happens before InitWebView creates a view.
     */
    protected void AddJSInterface(JSInterface js) {
        if (js == null) return;

        if (mainViewX5 != null) mainViewX5.Inject(js);
        else if (mainView != null) mainView.Inject(js);
    }

    public void LoadUrl(String url) {
        // Only load completion is forwarded; load start is ignored.
        WebViewLoadCallback callback = new WebViewLoadCallback() {
            @Override
            public void OnLoadStart(String url) {
            }

            @Override
            public void OnLoadFinish(String url) {
                YLActivity.this.OnWebViewLoadFinished();
            }
        };

        if (mainViewX5 != null) mainViewX5.LoadUrl(url, callback);
        else if (mainView != null) mainView.LoadUrl(url, callback);
    }

    public void Reload() {
        if (mainViewX5 != null) mainViewX5.Reload();
        else if (mainView != null) mainView.Reload();
    }

    public ViewManager GetViewManager() {
        return viewManager;
    }

    public String GetLaunchInfo() {
        return launchInfo;
    }

    /**
     * Only ACTION_VIEW intents with a data URI give JSON. Example: scheme "demo", host "open",
     * path "/page", query "id=7&x=a" gives
     * {"scheme":"demo","host":"open","path":"/page","query":"id=7&x=a","args":{"id":"7","x":"a"}}.
     * For a repeated key, getQueryParameter keeps only the first value.
     */
    private String GetLaunchInfo(Intent intent) {
        if (intent == null || !Intent.ACTION_VIEW.equals(intent.getAction())) return null;

        Uri uri = intent.getData();
        if (uri == null) return null;
        try {
            JSONObject json = new JSONObject();
            if (uri.getScheme() != null) json.put("scheme", uri.getScheme());
            if (uri.getHost() != null) json.put("host", uri.getHost());
            if (uri.getPath() != null) json.put("path", uri.getPath());
            if (uri.getQuery() != null) {
                json.put("query", uri.getQuery());
                JSONObject args = new JSONObject();
                for (String key : uri.getQueryParameterNames()) {
                    args.put(key, uri.getQueryParameter(key));
                }
                json.put("args", args);
            }
            return json.toString();
        } catch (Exception e) {
            // Returning null leaves the previous launchInfo in place.
            Logger.e("GetLaunchInfo Fail: " + e.getMessage());
            e.printStackTrace();
            return null;
        }
    }

    private boolean isDebugMode(boolean isDebug) {
        if (isDebug) return true;

        try {
            // If getExternalFilesDir returns null, the resulting exception is swallowed and the
            // method answers false.
            String path = getExternalFilesDir(null).getAbsolutePath();            
            path += "/dev.txt";  
            if(new File(path).exists()){
                return true;
            }
        } catch (Exception e) { }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST_CODE) {
            try {
                JSONObject json = new JSONObject();
                // Maps each permission name to whether it was granted, for example
                // {"android.permission.CAMERA":true}; the arrays are read in step by index.
                for (int i = 0; i < permissions.length; i++) {
                    json.put(permissions[i], grantResults[i] == PackageManager.PERMISSION_GRANTED);
                }
                AndroidPluginCallback.OnRequestPermission(json.toString());
            } catch (JSONException e) {
                Logger.e("onRequestPermissionsResult " + e.getMessage());
            }
        } else if(requestCode == PERMISSION_REQUEST_CODE_SDK){
        		try {
                // Forwarded to the active view; any exception is only logged.
                if (mainViewX5 != null) mainViewX5.onRequestPermissionsResult(requestCode, permissions, grantResults);
                else if (mainView != null) mainView.onRequestPermissionsResult(requestCode, permissions, grantResults);
            } catch (Exception e) {
                Logger.e("onRequestPermissionsResult " + e.getMessage());
            }
        }

    }
}
