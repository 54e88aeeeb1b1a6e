/*
 * Turns native events into calls on the page's JS_Android.CallFunc dispatcher. Each static method
 * posts a Runnable to the YLActivity UI thread, formats a script with the event name and its
 * argument, and hands it to AndroidJSInterface.RunScript. Numbers are inserted as bare literals.
 * Strings and JSON texts are escaped into a double-quoted JS literal, and JSON texts are also
 * wrapped in JSON.parse so the page receives an object. Because every event goes through
 * RunScript, events fired before an AndroidJSInterface exists are dropped.
 */
package com.taltarex.h5.plugin;

import com.taltarex.h5.YLActivity;

import org.json.JSONArray;

/**
 * 原生平台插件回调
 */
public class AndroidPluginCallback {
    /**
     * 进入前台通知
     */
    public static void OnEnterForeground(final int backgroundSeconds){
        YLActivity.GetInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The int is formatted with %s as a bare number, so 30 seconds yields
                // JS_Android.CallFunc("onEnterForeground", 30).
                AndroidJSInterface.RunScript(String.format("JS_Android.CallFunc(\"onEnterForeground\", %s)", backgroundSeconds));
            }
        });
    }

    /**
     * 进入后台通知
     */
    public static void OnEnterBackground(){
        YLActivity.GetInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AndroidJSInterface.RunScript("JS_Android.CallFunc(\"onEnterBackground\")");
            }
        });
    }

    /**
     * 按键事件
     * @param keyCode
     */
    public static void OnKeyUp(final int keyCode) {
        YLActivity.GetInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AndroidJSInterface.RunScript(String.format("JS_Android.CallFunc(\"onKeyUp\", %s)", keyCode));
            }
        });
    }

    public static void OnSelectImage(final String [] files) {
        // A null or empty array sends nothing at all, whereas an array holding only null or empty
        // entries still sends an empty list.
        if (files == null || files.length == 0){
            return;
        }
        YLActivity.GetInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONArray array = new JSONArray();
                    for (int i = 0; i < files.length; i++) {
                        if (files[i] == null || "".equals(files[i])) {
                            continue;
                        }
                        array.put(files[i]);
                    }
                    // Backslashes are doubled before quotes are escaped; in the other order, the
                    // backslashes added for quotes would be doubled too. For one file x.jpg the
                    // array text ["x.jpg"] becomes the literal "[\"x.jpg\"]", which JSON.parse on
                    // the page turns back into a one-element array.
                    AndroidJSInterface.RunScript(String.format("JS_Android.CallFunc(\"onSelectImage\", JSON.parse(\"%s\"))", array.toString().replace("\\","\\\\").replace("\"","\\\"")));
                }catch (Exception e){

                }
            }
        });
    }

    public static void OnScanQRCode(final String text) {
        YLActivity.GetInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Scanned text is passed as a plain string, so carriage returns and newlines are
                // escaped along with quotes and backslashes. A raw line break would end the JS
                // string literal and break the script.
                AndroidJSInterface.RunScript(String.format("JS_Android.CallFunc(\"onScanQRCode\", \"%s\")", text.replace("\\","\\\\").replace("\"","\\\"").replace("\n","\\n").replace("\r","\\r")));
            }
        });
    }

    public static void OnPhotograph(final String image) {
        YLActivity.GetInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AndroidJSInterface.RunScript(String.format("JS_Android.CallFunc(\"onPhotograph\", \"%s\")", image.replace("\\","\\\\").replace("\"","\\\"")));
            }
        });
    }

    public static void OnCropImage(final String image) {
        YLActivity.GetInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AndroidJSInterface.RunScript(String.format("JS_Android.CallFunc(\"onCropImage\", \"%s\")", image.replace("\\","\\\\").replace("\"","\\\"")));
            }
        });
    }

    public static void OnNetworkChanged(){
        YLActivity.GetInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AndroidJSInterface.RunScript("JS_Android.CallFunc(\"onNetworkChanged\")");
            }
        });
    }

    public static void OnRequestPermission(final String list){
        YLActivity.GetInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // list must already be JSON text. It is only escaped here, not checked, so
                // malformed text fails inside JSON.parse on the page.
                AndroidJSInterface.RunScript(String.format("JS_Android.CallFunc(\"onRequestPermission\", JSON.parse(\"%s\"))", list.replace("\\","\\\\").replace("\"","\\\"")));
            }
        });
    }

    public static void OnDownloadProgress(final String result){
        YLActivity.GetInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AndroidJSInterface.RunScript(String.format("JS_Android.CallFunc(\"onDownloadProgress\", JSON.parse(\"%s\"))", result.replace("\\","\\\\").replace("\"","\\\"")));
            }
        });
    }

    public static void OnInstallApk(final int resultCode){
        YLActivity.GetInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // resultCode is inserted as a bare number, like the other int events.
                AndroidJSInterface.RunScript(String.format("JS_Android.CallFunc(\"onInstallApk\", %s)", resultCode));
            }
        });
    }
}
