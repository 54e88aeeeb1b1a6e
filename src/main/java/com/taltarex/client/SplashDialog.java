/*
 * Shows a full-screen, non-cancelable splash image as one shared dialog with a minimum display
 * time. Show creates or reuses the single instance, raises the minimum to at least 1000 ms,
 * records when the dialog appeared and queues a timed dismiss. Hide dismisses at once if the
 * minimum has passed, or else queues the dismiss for the remaining time. Both routes end in the
 * instance's handler, whose every message dismisses the dialog if it is still showing.
 */
package com.taltarex.client;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.telbeno.sdk.utils.MetadataHelper;
import com.talrovex.tsqt.hs.R;

/**
 * 启动界面
 */

public class SplashDialog extends Dialog
{
    // 显示时间
    private long showTime;
    // 要显示的时间
    private long duration;
    // 唯一实例
    private static SplashDialog instance = null;

    /**
     * 显示启动界面
     * @param duration 显示最小时间，单位毫秒
     */
    public static void Show(@NonNull Context context, long duration)
    {
        // One shared instance, made again for a new context (a new activity), so that it never
        // shows on a destroyed one.
        if(instance == null || ((ContextWrapper) instance.getContext()).getBaseContext() != context) instance = new SplashDialog(context);
        // E.g. 3000 stays 3000, while 500 or 0 becomes 1000.
        instance.duration = Math.max(1000, duration);
        instance.show();
        // Taken after show() so the minimum is measured from when the dialog is displayed; Hide
        // reads it.
        instance.showTime = System.currentTimeMillis();
        // The literal is on the left, so a null platform name just fails the test. On that one
        // platform the dialog closes after exactly the minimum time; elsewhere it stays until
        // Hide, with a 30 s cap in case Hide never comes.
        if("bilibili".equalsIgnoreCase(MetadataHelper.getMrPlatform(context))){
            // bilibili专用
            instance.handler.sendEmptyMessageDelayed(0, instance.duration);
        }else{
            // 在30秒后自动隐藏
            instance.handler.sendEmptyMessageDelayed(0, 30000);
        }
    }

    /**
     * 隐藏启动界面
     */
    public static void Hide()
    {
        // Returns when Show was never called or the dialog is already gone, so early or repeated
        // calls do nothing.
        if(instance == null || !instance.isShowing()) return;
        long delta = System.currentTimeMillis() - instance.showTime;
        if(delta >= instance.duration)
        {
            instance.dismiss();
        }
        else
        {
            // E.g. duration 3000 and Hide at 1200 ms after showing: delta is 1200, so the
            // dismissal is queued 1800 ms later.
            instance.handler.sendEmptyMessageDelayed(0, instance.duration - delta);
        }
    }

    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message message)
        {
            // The message code is ignored; the isShowing check makes a late message, arriving
            // after an earlier dismissal, do nothing.
            if(isShowing()) dismiss();
        }
    };

    /**
     * 构造函数
     */
    public SplashDialog(@NonNull Context context)
    {
        // Passing a theme makes the dialog wrap the caller's context, which is why Show unwraps it
        // with getBaseContext before comparing.
        super(context, android.R.style.Theme_NoTitleBar_Fullscreen);
    }

    /**
     * 创建时调用
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // 设置图片为 160000, 默认为565.
        window.setFormat(PixelFormat.RGBX_8888);
        // 全面屏
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // 常亮屏幕
        window.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT)
        {
            final View decorView = window.getDecorView();
            int statusVal = decorView.getSystemUiVisibility();
            int visibility = statusVal
                    | View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN;
            decorView.setSystemUiVisibility(visibility);
        }

        // The content is built in code: one image filling the window, stretched by FIT_XY to the
        // full size without keeping its aspect ratio.
        ImageView imgView = new ImageView(getContext());
        imgView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imgView.setScaleType(ImageView.ScaleType.FIT_XY);
        imgView.setImageResource(R.drawable.splash_screen);
        setContentView(imgView);
        // Back and outside touches cannot close it; only Hide or the handler's timed message do.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }
}
