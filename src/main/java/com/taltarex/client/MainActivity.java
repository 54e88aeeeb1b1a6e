/*
 * Hosts the app's web page full screen and brings up the SDK and the web view through a timed
 * chain of handler messages while a splash dialog covers the screen. onCreate sets the window
 * flags, shows SplashDialog for at least 3000 ms, starts CommonMrSdk and queues messages 0, 1 and
 * 2. Message 0 calls HSSDKPlugin.Init and message 2 polls its result; InitX5 then runs, and
 * message 3 polls IsX5Init before InitWebView and AddJSInterface. OnWebViewInitFinished, an
 * override called from YLActivity, loads the WEB_URL metadata address, and OnWebViewLoadFinished
 * hides the splash. The lifecycle callbacks are forwarded to CommonMrSdk.
 */
package com.taltarex.client;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.telbeno.common.CommonMrSdk;
import com.telbeno.sdk.entity.MrInitEntity;
import com.taltarex.h5.YLActivity;
import com.taltarex.h5.logger.Logger;
import com.taltarex.h5.plugin.AndroidPlugin;
import com.taltarex.h5.plugin.HSSDKJSInterface;
import com.taltarex.h5.plugin.HSSDKPlugin;

import java.lang.reflect.Method;

/**
 * 主入口
 */

public class MainActivity extends YLActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Requested before super.onCreate, because Android only accepts window features before any
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
        Window window = getWindow();
        // 设置图片为 160000, 默认为565.
        window.setFormat(PixelFormat.RGBX_8888);
        // 全屏
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // 常亮屏幕
        window.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // 硬件加速
        window.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        // FLAG_TRANSLUCENT_NAVIGATION exists from KITKAT (API 19) on, so older devices skip it.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        // 设置不在Display Cutout中全屏显示
        setNotFullScreenWindowLayoutInDisplayCutout(window);
        // 隐藏导航栏
        HideNavigation();

        // 显示启动界面
        SplashDialog.Show(this, 3000);

        // 初始化MR平台
        CommonMrSdk.getInstance().onCreate(this);
        // 初始化
        handler.sendEmptyMessageDelayed(0, 200);
        // 在10秒钟后隐藏导航栏
        handler.sendEmptyMessageDelayed(1, 10000);
        // 开始检查初始化结果
        handler.sendEmptyMessageDelayed(2, 1000);
    }

    private int checkCount = 0;
    /**
     * The handler runs the start-up chain: message 0 at 200 ms, 2 from 1000 ms, then 3, while 1
     * repeats on its own every 10 s until the activity is destroyed.
     */
    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message message)
        {
            // Message 0 runs once, 200 ms after onCreate; message 2 starts at 1000 ms and keeps
            // polling until Init has reported, so the order does not depend on how long Init
            // takes.
            if(message.what == 0)
            {
                // 初始化HuoSdk
                MrInitEntity initEntity = new MrInitEntity();
                initEntity.setDebug(false);
                initEntity.setGiftNotifyUrl("");
                HSSDKPlugin.Init(initEntity);
            }
            else if(message.what == 1)
            {
                // 隐藏导航栏
                HideNavigation();
                // 继续隐藏
                handler.sendEmptyMessageDelayed(1, 10000);
            }
            else if(message.what == 2)
            {
                // 检查HuoSDK初始化状态
                if(HSSDKPlugin.GetInitResult() != 0)
                {
                    // Any result other than 0 counts as not done yet, and this 200 ms polling has
                    // no limit; InitX5 and the web view setup are reached only after a result of
                    // 0.
                    handler.sendEmptyMessageDelayed(2, 200);
                    return;
                }
                // 初始化X5内核内核
                InitX5();
                // 开始检查X5内核初始化状态
                handler.sendEmptyMessageDelayed(3, 200);
            }
            else if(message.what == 3)
            {
                // 检查X5内核初始化状态
                if (IsX5Init() || checkCount >= 30)
                {
                    // 初始化网页
                    // The cutout setting is applied again just before the web view is created.
                    setNotFullScreenWindowLayoutInDisplayCutout(getWindow());
                    InitWebView(true, false);
                    AddJSInterface(new HSSDKJSInterface());
                }
                else if (checkCount < 30)
                {
                    // checkCount counts retries; after 30 of them, about 6 s at 200 ms each, the
                    // next message takes the first branch, and the page is set up even if IsX5Init
                    // is still false.
                    checkCount += 1;
                    // 继续检查X5内核初始化状态
                    handler.sendEmptyMessageDelayed(3, 200);
                }
            }
        }
    };

    /**
     * 当被重新打开时回调
     */
    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        this.setIntent(intent);
        // setIntent comes first, so getIntent returns the new intent both while CommonMrSdk
        // handles it and afterwards.
        CommonMrSdk.getInstance().handleIntent(intent, this);
    }

    /**
     * 启动时回调
     */
    @Override
    protected void onStart()
    {
        super.onStart();
        CommonMrSdk.getInstance().onStart(this);
    }

    /**
     * 重启时回调
     */
    @Override
    protected void onRestart()
    {
        super.onRestart();
        CommonMrSdk.getInstance().onRestart(this);
    }

    /**
     * 销毁时回调
     */
    @Override
    protected void onDestroy()
    {
        // The SDK is told before the handler is cleared and before super.onDestroy, the reverse of
        // the other callbacks, which call super first.
        CommonMrSdk.getInstance().onDestroy(this);
        // the start-up chain and the 10 s navigation hiding end with the activity
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * 暂停时回调
     */
    @Override
    protected void onPause()
    {
        super.onPause();
        CommonMrSdk.getInstance().onPause(this);
    }

    /**
     * 继续时回调
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        CommonMrSdk.getInstance().onResume(this);
    }

    /**
     * 停止时回调
     */
    @Override
    protected void onStop()
    {
        super.onStop();
        CommonMrSdk.getInstance().onStop(this);
    }


    /**
     * Activity返回结果时回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        CommonMrSdk.getInstance().onActivityResult(requestCode, resultCode, data, this);
    }

    /**
     * 当WebView初始化完成时回调
     */
    @Override
    protected void OnWebViewInitFinished()
    {
        super.OnWebViewInitFinished();
        String strUrl = AndroidPlugin.GetAppMetaData("WEB_URL");
        if (strUrl != null && !strUrl.equals(""))
        {
            // The current time in milliseconds is appended as a timestamp query, so each launch
            // asks for a different URL; e.g. WEB_URL game/index.html becomes
            // game/index.html?timestamp= followed by the millisecond count.
            LoadUrl(String.format("%s?timestamp=%d", strUrl, System.currentTimeMillis()));
        } else
        {
            // A missing or empty WEB_URL is only logged, and no page is loaded.
            Logger.e("没有配置网页地址WEB_URL");
        }
    }

    /**
     * 当WebView加载完成时回调
     */
    @Override
    protected void OnWebViewLoadFinished()
    {
        // Hide keeps the splash up until the 3000 ms minimum passed to Show in onCreate has
        // elapsed.
        SplashDialog.Hide();
    }

    /**
     * 隐藏导航栏
     */
    private void HideNavigation()
    {
        // Below KITKAT the immersive flag does not exist, so nothing is changed.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT)
        {
            return;
        }
        // 获取DecorView
        final View decorView = getWindow().getDecorView();
        // 获取当前状态
        int statusVal = decorView.getSystemUiVisibility();
        // The flags are ORed onto the current ones so other bits stay set; with IMMERSIVE rather
        // than the sticky variant, a swipe brings the bars back and clears these flags, which is
        // why message 1 calls this again every 10 s.
        int visibility = statusVal | View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN;
        decorView.setSystemUiVisibility(visibility);
    }

    /**
     * 设置不在Display Cutout中全屏显示
     */
    private void setNotFullScreenWindowLayoutInDisplayCutout(Window window) {
        if (window == null) {
            return;
        }
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT) {
            return;
        }

        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // The vendor class is looked up by reflection, and the flag value is passed unchanged to
        // clearHwFlags on a wrapper built around this window's attributes; on devices without the
        // class, or if its constructor or method is missing, the exception is caught and only
        // logged at debug level.
        try {
            //华为//清除刘海屏全屏显示FLAG
            Class layoutParamsExCls = Class.forName("com.huawei.android.view.LayoutParamsEx");
            Object layoutParamsExObj=layoutParamsExCls.getConstructor(WindowManager.LayoutParams.class).newInstance(layoutParams);
            Method clearHuaweiFlag = layoutParamsExCls.getMethod("clearHwFlags", int.class);
            clearHuaweiFlag.invoke(layoutParamsExObj, 0x00010000);
        } catch (Exception e) {
            Logger.d("huawei notch fail");
        }
    }
}
