/*
 * Declares the calls a channel SDK adapter can receive: activity lifecycle, init, login, phone
 * binding, payment, role data, logout, permissions, exit dialog and a generic named-function hook.
 * Every method has an empty body or returns false, and none is abstract. A subclass therefore
 * overrides only what its channel supports, and every other call silently does nothing.
 */
package com.telbeno.common.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.telbeno.sdk.callback.MrCallback;
import com.telbeno.sdk.entity.MrInitEntity;
import com.telbeno.sdk.entity.MrPayEntity;
import com.telbeno.sdk.entity.MrRoleEntity;
import com.telbeno.sdk.entity.response.ResponseBindData;
import com.telbeno.sdk.entity.response.ResponseLoginData;

/**
 * Sdk 接入方 接入 方法
 */
public abstract class SdkApi {

    /**
     * 用于接收Activity生命周期回调的方法
     */
    public void onCreate(Activity activity) {
    }

    /**
     * Like the other lifecycle hooks here, it receives the activity whose callback fired.
     * onActivityResult and onRequestPermissionsResult are the exceptions and get no activity.
     */
    public void onStart(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onSaveInstanceState(Activity activity, Bundle outState) {
    }

    public void onNewIntent(Activity activity, Intent intent) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
    }

    /**
     * 用于接收通用的方法
     */
    public void init(Activity activity, final MrInitEntity mrInitEntity, final MrCallback<Void> callback) {
    }

    /**
     * 一键登录弹出三方登录界面
     *
     * @param activity activity
     * @param callback 登录回调
     */
    public void loginWithUI(Activity activity,
                            MrCallback<ResponseLoginData> callback) {
    }

    /**
     * 点击游客登录
     */
    public void loginByGuest(Activity activity,
                             MrCallback<ResponseLoginData> callback) {
    }

    /**
     * 游客切换三方账号
     */
    public void switchUidByPhone(Activity activity, final MrCallback<ResponseLoginData> callback) {
    }

    /**
     * 绑定手机号
     */
    public void bindPhone(Activity activity, final MrCallback<ResponseBindData> callback) {
    }

    /**
     * 支付接口
     */
    public void pay(final Activity activity,
                    final MrPayEntity mrPayEntity,
                    final MrCallback<Void> callback) {
    }

    /**
     * 提交玩家数据
     */
    public void sendRoleData(final Activity activity, final MrRoleEntity mrRoleEntity) {
    }

    /**
     * 注册登出回调
     */
    public void registerLogout(Context context, MrCallback<Void> callback) {
    }

    /**
     * 登出回调
     */
    public void logOut(Context context, MrCallback<Void> callback) {
    }


    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    /**
     * Defaults to false while showExitGameDialog defaults to an empty body. An adapter offering
     * its own exit dialog has to override both.
     */
    public boolean hasExitGameDialog() {
        return false;
    }

    public void showExitGameDialog(Activity activity) {
    }

    /**
     * The default ignores the coordinates.
     */
    public void setFloatInitXY(int initX, int initY) {
    }

    /**
     * Returns false for every name unless overridden. Pair it with callFunction so both agree on
     * which names are supported.
     */
    public boolean hasFunction(String functionName) {
        return false;
    }

    /**
     * The default never invokes the callback, so a caller waiting on it gets no result from an
     * adapter that doesn't override this.
     */
    public void callFunction(String functionName, String params, MrCallback<String> callback) {
    }

    public void handleIntent(Intent intent) {
    }

    /**
     * Returns false without touching the callback. An override that returns true should presumably
     * report through the callback.
     */
    public boolean payRequest(final Activity activity,
                              final MrPayEntity mrPayEntity,
                              final MrCallback<Void> callback) {
        return false;
    }
}
