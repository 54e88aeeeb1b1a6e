/*
 * Exposes HSSDKPlugin's account, payment, role-report and generic-function calls to page script,
 * each method forwarding straight to the matching static HSSDKPlugin method. As with
 * AndroidJSInterface, constructing it stores the instance statically so RunScript, used by
 * HSSDKPluginCallback, can send results back. Asynchronous results such as login or payment never
 * return here; they arrive later as JS_HSSDK.CallFunc scripts.
 */
package com.taltarex.h5.plugin;

import android.webkit.JavascriptInterface;

/**
 * SDK插件JS接口
 */
public class HSSDKJSInterface extends JSInterface {
    /**
     * Holds the most recently constructed instance. It is null until one is built, and until then
     * RunScript drops scripts.
     */
    private static HSSDKJSInterface instance;
    public HSSDKJSInterface() {
        instance = this;
    }

    @Override
    public String GetInjectedName(){
        return "SF_HSSDK";
    }

    /**
     * 执行脚本
     * @param script
     */
    public static void RunScript(final String script){
        if (instance == null){
            return;
        }
        instance.EvaluateJavascript(script);
    }

    /**
     * 获取初始化结果
     * @return
     */
    @JavascriptInterface
    public int GetInitResult() {
        // Returns -1 until the SDK init callback has run, then 0 on success or 1 on failure.
        // HSSDKPluginCallback has no init event, so script polls this.
        return HSSDKPlugin.GetInitResult();
    }

    /**
     * 登录
     */
    @JavascriptInterface
    public void Login(){
        HSSDKPlugin.Login();
    }

    /**
     * 注销
     */
    @JavascriptInterface
    public void Logout(){
        HSSDKPlugin.Logout();
    }

    /**
     * 支付购买
     * @param args
     */
    @JavascriptInterface
    public void Pay(String args){
        HSSDKPlugin.Pay(args);
    }

    /**
     * 角色数据上报
     * @param args
     */
    @JavascriptInterface
    public void LogRole(String args){
        HSSDKPlugin.LogRole(args);
    }

    /**
     * 获取gameId
     * @return
     */
    @JavascriptInterface
    public String GetGameId(){
        return HSSDKPlugin.GetGameId();
    }

    /**
     * 是否有退出游戏确认框
     * @return
     */
    @JavascriptInterface
    public boolean HasExitDialog(){
        return HSSDKPlugin.HasExitDialog();
    }

    /**
     * 显示退出游戏确认弹框
     */
    @JavascriptInterface
    public void ShowExitDialog(){
        HSSDKPlugin.ShowExitDialog();
    }

    /**
     * 获取OAID
     * @return
     */
    @JavascriptInterface
    public String GetOaid(){
        return HSSDKPlugin.GetOaid();
    }

    /**
     * 设置悬浮窗初始位置
     * @param args
     */
    @JavascriptInterface
    public void SetFloatXY(String args){
        HSSDKPlugin.SetFloatXY(args);
    }

    /**
     * 是否存在指定函数
     * @param name
     */
    @JavascriptInterface
    public boolean HasFunction(String name){
        return HSSDKPlugin.HasFunction(name);
    }

    /**
     * 调用指定函数
     * @param args
     */
    @JavascriptInterface
    public void CallFunction(String args){
        HSSDKPlugin.CallFunction(args);
    }
}
