package com.telbeno.common.api;

import android.app.Activity;
import android.content.Context;

/**
 * Base for ad SDK adapters. Every hook is an empty default, so a subclass overrides only the
 * events its SDK reports and the rest do nothing.
 */
public abstract class AdApi {

    /**
     * 初始化
     */
    public void init(Context context) {
    }

    /**
     * 隐私协议设置
     *
     * @param isPrivacy 是否已经同意
     */
    public void setPrivacyStatus(boolean isPrivacy) {

    }

    /**
     * 设置 uid
     *
     * @param uid uid
     */
    public void setUserUniqueID(String uid) {

    }

    /**
     * 游戏启动时调用
     *
     * @param activity activity
     */
    public void startApp(Activity activity) {

    }

    /**
     * 游戏激活时调用
     *
     * @param activity activity
     */
    public void activateApp(Activity activity) {
    }

    /**
     * 游戏退出时调用
     *
     * @param activity activity
     */
    public void onDestroy(Activity activity) {

    }

    /**
     * 注册事件
     *
     * @param activity activity
     */
    public void registerEvent(Activity activity) {
    }

    /**
     * 支付事件
     *
     * @param activity     activity
     * @param data         支付数据
     */
    public void payEvent(Activity activity, String data) {
    }

    /**
     * 生命周期 onResume
     *
     * @param activity activity
     */
    public void onResume(Activity activity) {
    }

    /**
     * 生命周期 onPause
     *
     * @param activity activity
     */
    public void onPause(Activity activity) {
    }

    /**
     * 检测 权限 结果
     *
     * @param activity     activity
     * @param requestCode  请求回调 码
     * @param permissions  权限 列表
     * @param grantResults 授权结果
     */
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }
}
