/*
 * Holds SDK-wide state in static fields: the init settings and reply, game show info, current user
 * and role, the logout and pay-back callbacks, and several UI flags. Callers write through the
 * setters and read through the getters, and objects are stored by reference, so a getter returns
 * the same instance that was set. Every field starts at null, false or 0 until set, so readers
 * must expect those defaults.
 */
package com.telbeno.sdk.handler;

import com.telbeno.sdk.callback.MrCallback;
import com.telbeno.sdk.callback.MrPayBack;
import com.telbeno.sdk.entity.MrInitEntity;
import com.telbeno.sdk.entity.MrRoleEntity;
import com.telbeno.sdk.entity.response.ResponseInitData;
import com.telbeno.sdk.model.init.MrGameShowInfoModel;

/**
 * 进程内的 SDK 状态缓存, 只在内存中, 进程结束即清空
 */
public class DataCacheHandler {

    private static MrInitEntity mrInitEntity;
    private static ResponseInitData responseInitData;
    private static MrGameShowInfoModel.MrGameShowInfo mrGameShowInfo;
    private static String userid;
    private static MrRoleEntity loginRoleInfo;
    private static MrCallback<Void> logoutListener;
    private static MrPayBack mrPayBack;
    private static boolean isLoginOpen;
    private static boolean isUserLogined;
    private static boolean isOpenQQVip;
    private static boolean hasNewMsg;
    private static int attachedDirection;

    public static MrInitEntity getMrInitEntity() {
        return mrInitEntity;
    }

    public static void setMrInitEntity(MrInitEntity entity) {
        mrInitEntity = entity;
    }

    public static void setResponseInitData(ResponseInitData data) {
        responseInitData = data;
    }

    /**
     * True when the init reply opened the floating window.
     */
    public static boolean isFloatOpen() {
        // Reports false until setResponseInitData has been given a reply.
        return responseInitData != null && responseInitData.isFloatOpen();
    }

    /**
     * The domain list of the init reply as a JSON array string, "" when absent.
     */
    public static String getDomains() {
        return responseInitData == null ? "" : responseInitData.getDomains();
    }

    /**
     * The floating icon name of the init reply, "" when absent (never null).
     */
    public static String getFloatName() {
        return responseInitData == null ? "" : responseInitData.getFloatName();
    }

    public static void setMrGameShowInfo(MrGameShowInfoModel.MrGameShowInfo info) {
        mrGameShowInfo = info;
    }

    /**
     * True when the game show info says hideSubject 1.
     */
    public static boolean isHideSubject() {
        // Any other value, or no info stored yet, reads as not hidden.
        return mrGameShowInfo != null && mrGameShowInfo.getHideSubject() == 1;
    }

    public static boolean isLoginOpen() {
        return isLoginOpen;
    }

    /**
     * Only ever turns the flag on; nothing in this class clears it, so it stays true for the rest
     * of the process.
     */
    public static void setIsLoginOpen() {
        isLoginOpen = true;
    }

    /**
     * null until setUserid is called; userLogoutSuccess does not clear it.
     */
    public static String getUserid() {
        return userid;
    }

    public static void setUserid(String uid) {
        userid = uid;
    }

    public static MrRoleEntity getLoginRoleInfo() {
        return loginRoleInfo;
    }

    public static void setLoginRoleInfo(MrRoleEntity roleEntity) {
        loginRoleInfo = roleEntity;
    }

    public static MrCallback<Void> getLogoutListener() {
        return logoutListener;
    }

    public static void setLogoutListener(MrCallback<Void> listener) {
        logoutListener = listener;
    }

    public static MrPayBack getMrPayBack() {
        return mrPayBack;
    }

    public static void setMrPayBack(MrPayBack payBack) {
        mrPayBack = payBack;
    }

    /**
     * These two only flip isUserLogined; userid and loginRoleInfo must be set or cleared
     * separately.
     */
    public static void userLoginSuccess() {
        isUserLogined = true;
    }

    public static void userLogoutSuccess() {
        isUserLogined = false;
    }

    public static boolean isUserLogined() {
        return isUserLogined;
    }

    public static boolean isOpenQQVip() {
        return isOpenQQVip;
    }

    public static void setIsOpenQQVip(boolean openQQVip) {
        isOpenQQVip = openQQVip;
    }

    public static boolean getHasNewMsg() {
        return hasNewMsg;
    }

    public static void setHasNewMsg(boolean newMsg) {
        hasNewMsg = newMsg;
    }

    /**
     * 0 - 悬浮窗贴在屏幕左边, 1 - 右边
     */
    public static int getAttachedDirection() {
        // Defaults to 0, the left side, until a direction is set; other values are stored without
        // checks.
        return attachedDirection;
    }

    public static void setAttachedDirection(int direction) {
        attachedDirection = direction;
    }
}
