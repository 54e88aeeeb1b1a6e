/*
 * Delivers SDK results to page script. Each method takes the JSON text built by HSSDKPlugin and
 * escapes backslashes, then quotes, so it survives inside a double-quoted JS literal. On the UI
 * thread it then runs JS_HSSDK.CallFunc with the event name and JSON.parse of that text, through
 * HSSDKJSInterface.RunScript.
 */
package com.taltarex.h5.plugin;

import com.taltarex.h5.YLActivity;

/**
 * SDK插件回调接口
 */
public class HSSDKPluginCallback {
    public static void OnLogin(final String result){
        YLActivity.GetInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // For the text {"result":0} the literal becomes "{\"result\":0}", which JSON.parse
                // turns back into an object with result 0. The script is dropped if no
                // HSSDKJSInterface exists.
                HSSDKJSInterface.RunScript(String.format("JS_HSSDK.CallFunc(\"onLogin\", JSON.parse(\"%s\"))", result.replace("\\","\\\\").replace("\"","\\\"")));
            }
        });
    }

    public static void OnLogout(final String result){
        YLActivity.GetInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HSSDKJSInterface.RunScript(String.format("JS_HSSDK.CallFunc(\"onLogout\", JSON.parse(\"%s\"))", result.replace("\\","\\\\").replace("\"","\\\"")));
            }
        });
    }

    public static void OnPay(final String result){
        YLActivity.GetInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HSSDKJSInterface.RunScript(String.format("JS_HSSDK.CallFunc(\"onPay\", JSON.parse(\"%s\"))", result.replace("\\","\\\\").replace("\"","\\\"")));
            }
        });
    }

    public static void OnCallFunction(final String result){
        YLActivity.GetInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HSSDKJSInterface.RunScript(String.format("JS_HSSDK.CallFunc(\"onCallFunction\", JSON.parse(\"%s\"))", result.replace("\\","\\\\").replace("\"","\\\"")));
            }
        });
    }
}
