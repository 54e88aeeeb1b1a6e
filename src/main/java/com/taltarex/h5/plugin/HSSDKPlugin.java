/*
 * Bridges the page to the CommonMrSdk account and payment SDK, and Init must run first. Init
 * records its outcome in initResult and, on success, registers a logout listener so that logouts
 * started by the SDK are forwarded too. Login, Logout and Pay pass an MrCallback that, on success
 * or failure, builds JSON text with result 0 or 1 (plus code and msg on failure) and hands it to
 * HSSDKPluginCallback, which turns it into a page script. Pay, LogRole, SetFloatXY and
 * CallFunction take one JSON object string from script and read fields with the opt getters, so
 * missing keys fall back to defaults instead of failing. Parse errors are only logged; nothing is
 * reported to the page.
 */
package com.taltarex.h5.plugin;

import android.text.TextUtils;

import com.telbeno.common.CommonMrSdk;
import com.telbeno.sdk.callback.MrCallback;
import com.telbeno.sdk.entity.MrError;
import com.telbeno.sdk.entity.MrInitEntity;
import com.telbeno.sdk.entity.MrPayEntity;
import com.telbeno.sdk.entity.MrRoleEntity;
import com.telbeno.sdk.entity.response.ResponseLoginData;
import com.taltarex.h5.YLActivity;
import com.taltarex.h5.logger.Logger;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * All state is static, so one Init serves the whole app and no instance is ever created.
 */
public class HSSDKPlugin {
    /**
     * These go in the result field of every JSON text this class sends, except CallFunction
     * failures, which carry the SDK error code instead.
     */
    private static final int CODE_SUCCESS = 0; //成功
    private static final int CODE_FAILED = 1;  //失败

    //初始化结果 -1未初始化 0成功 1失败
    private static int initResult = -1;
    /**
     * 初始化
     * @param info
     */
    public static void Init(MrInitEntity info){
        // A null entity returns before the SDK is called, leaving initResult at -1, so
        // GetInitResult keeps reporting not initialised.
        if (info == null){
            return;
        }

        // Success or failure may arrive after this call returns; initResult is written only from
        // this callback.
        CommonMrSdk.getInstance().init(YLActivity.GetInstance(), info, new MrCallback<Void>() {
            @Override
            public void onSuccess(Void result) {
                initResult = CODE_SUCCESS;

                // This listener is registered only after a successful init, so a failed init never
                // forwards SDK-initiated logouts. It sends the same JSON shapes as Logout's own
                // callback.
                MrCallback logoutCallback = new MrCallback<Void>() {
                    @Override
                    public void onSuccess(Void result) {
                        try {
                            // The success payload is just {"result":0}.
                            JSONObject json = new JSONObject();
                            json.put("result", CODE_SUCCESS);
                            HSSDKPluginCallback.OnLogout(json.toString());
                        } catch (Exception e) {
                            Logger.e("HSSDKPlugin.logoutSuccess " + e.getMessage());
                        }
                    }

                    @Override
                    public void onFail(MrError error) {
                        try {
                            JSONObject json = new JSONObject();
                            json.put("result", CODE_FAILED);
                            // A null error still sends result 1, only without code and msg.
                            if (error != null) {
                                json.put("code", error.getCode());
                                json.put("msg", error.getMsg());
                            }
                            HSSDKPluginCallback.OnLogout(json.toString());
                        } catch (Exception e) {
                            Logger.e("HSSDKPlugin.logoutFail " + e.getMessage());
                        }
                    }
                };

                CommonMrSdk.getInstance().registerLogout(YLActivity.GetInstance(), logoutCallback);
            }

            @Override
            public void onFail(MrError error) {
                // The logout listener is not registered on this path.
                initResult = CODE_FAILED;
            }
        });
    }

    /**
     * 获取初始化结果
     * @return
     */
    public static int GetInitResult() {
        return initResult;
    }

    /**
     * 登录
     */
    public static void Login(){
        CommonMrSdk.getInstance().loginWithUI(YLActivity.GetInstance(), new MrCallback<ResponseLoginData>() {

            @Override
            public void onSuccess(ResponseLoginData data) {
                try {
                    JSONObject json = new JSONObject();
                    json.put("result", CODE_SUCCESS);
                    // With null data the page still gets {"result":0}, only without the account
                    // fields, so script cannot count on token or uid being present.
                    if (data != null) {
                        json.put("token", data.getLoginToken());
                        json.put("uid", data.getUid());
                        json.put("time", data.getTime());
                        json.put("vsign", data.getVsign());
                        json.put("userName", data.getUsername());
                        json.put("userType", data.getUserType());
                        json.put("isNew", data.isNew());
                        json.put("phone", data.getPhone());//手机号码
                    }
                    HSSDKPluginCallback.OnLogin(json.toString());
                } catch (Exception e) {
                    Logger.e("HSSDKPlugin.loginSuccess " + e.getMessage());
                }

            }

            @Override
            public void onFail(MrError error) {
                try {
                    JSONObject json = new JSONObject();
                    // On failure the page gets result 1, plus code and msg when the SDK supplied
                    // an error, matching the logout failure shape.
                    json.put("result", CODE_FAILED);
                    if (error != null) {
                        json.put("code", error.getCode());
                        json.put("msg", error.getMsg());
                    }
                    HSSDKPluginCallback.OnLogin(json.toString());
                } catch (Exception e) {
                    Logger.e("HSSDKPlugin.loginFail " + e.getMessage());
                }
            }
        });
    }

    /**
     * 注销
     */
    public static void Logout(){
        // The callback is created on the calling thread, while logOut itself is posted to the UI
        // thread below.
        MrCallback logoutCallback = new MrCallback<Void>() {
            @Override
            public void onSuccess(Void result) {
                try {
                    JSONObject json = new JSONObject();
                    json.put("result", CODE_SUCCESS);
                    HSSDKPluginCallback.OnLogout(json.toString());
                } catch (Exception e) {
                    Logger.e("HSSDKPlugin.logoutSuccess " + e.getMessage());
                }
            }

            @Override
            public void onFail(MrError error) {
                try {
                    JSONObject json = new JSONObject();
                    json.put("result", CODE_FAILED);
                    if (error != null) {
                        json.put("code", error.getCode());
                        json.put("msg", error.getMsg());
                    }
                    HSSDKPluginCallback.OnLogout(json.toString());
                } catch (Exception e) {
                    Logger.e("HSSDKPlugin.logoutFail " + e.getMessage());
                }
            }
        };

        // Because of the post, Logout returns before the SDK acts; the outcome arrives later as
        // onLogout.
        YLActivity.GetInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CommonMrSdk.getInstance().logOut(YLActivity.GetInstance(), logoutCallback);
            }
        });
    }

    /**
     * 支付购买
     * @param args
     */
    public static void Pay(String args){
        try{
            // args must be a single JSON object. An array or any other value makes the cast throw,
            // and the outer catch only logs it without notifying the page.
            JSONTokener tokener = new JSONTokener(args);
            JSONObject json = (JSONObject) tokener.nextValue();

            // optString yields an empty string for absent keys, so a missing productId reaches the
            // SDK as empty rather than being rejected here.
            String productId = json.optString("productId");
            String productDesc = json.optString("productDesc");
            String roleId = json.optString("roleId");
            String roleName = json.optString("roleName");
            String roleLevel = json.optString("roleLevel");
            String roleVipLevel = json.optString("roleVipLevel");
            String roleFightValue = json.optString("roleFightValue");
            // optDouble returns NaN for a missing key and the float cast keeps NaN, so roleBalance
            // is NaN unless script sends it; 12.5 arrives as 12.5f.
            float roleBalance = (float)json.optDouble("roleBalance");
            String partyName = json.optString("partyName");
            String extraData = json.optString("extraData");
            String serverId = json.optString("serverId");
            String serverName = json.optString("serverName");
            String gameCno = json.optString("gameCno");
            String channel = json.optString("channel");
            String notifyUrl = json.optString("notifyUrl");
            // optInt gives 0 when the key is absent and truncates fractions, so 10.9 becomes 10.
            int exchangeRate = json.optInt("exchangeRate");
            String currencyName = json.optString("currencyName");

            MrPayEntity info = new MrPayEntity();
            info.setProductid(productId);
            info.setProductDesc(productDesc);
            info.setRoleid(roleId);
            info.setRolename(roleName);
            info.setRolelevel(roleLevel);
            info.setRoleVip(roleVipLevel);
            info.setFightValue(roleFightValue);
            info.setRoleBalance(roleBalance);
            info.setPartyName(partyName);
            info.setExtradata(extraData);
            info.setServerid(serverId);
            info.setServerName(serverName);
            info.setGamecno(gameCno);
            info.setChannel(channel);
            info.setNotifyurl(notifyUrl);
            info.setExchangeRate(exchangeRate);
            info.setCurrencyName(currencyName);

            // The payment outcome reaches the page only as onPay; this method itself returns
            // nothing.
            CommonMrSdk.getInstance().pay(YLActivity.GetInstance(), info, new MrCallback<Void>() {
                @Override
                public void onSuccess(Void data) {
                    try {
                        JSONObject json = new JSONObject();
                        json.put("result", CODE_SUCCESS);
                        HSSDKPluginCallback.OnPay(json.toString());
                    } catch (Exception e) {
                        Logger.e("HSSDKPlugin.paySuccess " + e.getMessage());
                    }
                }

                @Override
                public void onFail(MrError error) {
                    try {
                        JSONObject json = new JSONObject();
                        json.put("result", CODE_FAILED);
                        if (error != null) {
                            json.put("code", error.getCode());
                            json.put("msg", error.getMsg());
                        }
                        HSSDKPluginCallback.OnPay(json.toString());
                    } catch (Exception e) {
                        Logger.e("HSSDKPlugin.payFail " + e.getMessage());
                    }
                }
            });
        }catch (Exception e){
            Logger.e("HSSDKPlugin.Pay " + e.getMessage());
        }
    }

    /**
     * 角色数据上报
     * @param args
     */
    public static void LogRole(String args){
        try{
            JSONTokener tokener = new JSONTokener(args);
            // Parsing follows the same rules as Pay: a non-object argument throws and is only
            // logged. Each field maps onto MrRoleEntity with an empty-string default.
            JSONObject json = (JSONObject) tokener.nextValue();

            String roleId = json.optString("roleId");
            String serverId = json.optString("serverId");
            String serverName = json.optString("serverName");
            String roleName = json.optString("roleName");
            String roleLevel = json.optString("roleLevel");
            String roleVipLevel = json.optString("roleVipLevel");
            String roleFightValue = json.optString("roleFightValue");
            // As in Pay, roleBalance is NaN when absent.
            float roleBalance = (float)json.optDouble("roleBalance");
            String partyName = json.optString("partyName");
            String type = json.optString("type");

            MrRoleEntity info = new MrRoleEntity();
            info.setRoleid(roleId);
            info.setServerId(serverId);
            info.setServerName(serverName);
            info.setRoleName(roleName);
            info.setRoleLevel(roleLevel);
            info.setVipLevel(roleVipLevel);
            info.setFightValue(roleFightValue);
            info.setRoleBalance(roleBalance);
            info.setPartyName(partyName);
            info.setType(type);

            // sendRoleData takes no callback, so the page gets no confirmation of the report.
            CommonMrSdk.getInstance().sendRoleData(YLActivity.GetInstance(), info);
        }catch (Exception e){
            Logger.e("HSSDKPlugin.LogRole " + e.getMessage());
        }
    }

    /**
     * 获取gameId
     * @return
     */
    public static String GetGameId(){
        return CommonMrSdk.getInstance().getGameId(YLActivity.GetInstance());
    }

    /**
     * 是否有退出游戏确认框
     * @return
     */
    public static boolean HasExitDialog(){
        return CommonMrSdk.getInstance().hasExitGameDialog(YLActivity.GetInstance());
    }

    /**
     * 显示退出游戏确认弹框
     */
    public static void ShowExitDialog(){
        // Posted to the UI thread, so this returns before the SDK's dialog call runs.
        YLActivity.GetInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CommonMrSdk.getInstance().showExitGameDialog(YLActivity.GetInstance());
            }
        });
    }

    /**
     * 获取OAID
     * @return
     */
    public static String GetOaid(){
        return CommonMrSdk.getInstance().getOaid(YLActivity.GetInstance());
    }

    /**
     * 设置悬浮窗初始位置
     * @param args
     */
    public static void SetFloatXY(String args){
        try{
            JSONTokener tokener = new JSONTokener(args);
            JSONObject json = (JSONObject) tokener.nextValue();

            // Missing coordinates default to 0, so {"x":10} passes x 10 and y 0.
            int x = json.optInt("x");
            int y = json.optInt("y");

            CommonMrSdk.getInstance().setFloatInitXY(YLActivity.GetInstance(), x, y);
        }catch (Exception e){
            Logger.e("HSSDKPlugin.SetFloatXY " + e.getMessage());
        }
    }

    /**
     * 是否存在指定函数
     * @param name
     */
    public static boolean HasFunction(String name){
        return CommonMrSdk.getInstance().hasFunction(YLActivity.GetInstance(), name);
    }

    /**
     * 调用指定函数
     * @param args
     */
    public static void CallFunction(String args){
        // Parsing happens inside the UI runnable, so a malformed args string is logged from the UI
        // thread after CallFunction has already returned.
        YLActivity.GetInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try{
                    JSONTokener tokener = new JSONTokener(args);
                    JSONObject json = (JSONObject) tokener.nextValue();

                    // name is final so both callbacks can include it in their log messages.
                    final String name = json.optString("name");
                    String param = "";
                    // param may be a nested object or a plain value. {"name":"n","param":{"a":1}}
                    // sends the text {"a":1}, "param":"abc" sends abc, and a missing param sends
                    // an empty string.
                    JSONObject paramObj = json.optJSONObject("param");
                    if (paramObj != null){
                        param = paramObj.toString();
                    }else{
                        param = json.optString("param");
                    }

                    CommonMrSdk.getInstance().callFunction(YLActivity.GetInstance(), name, param, new MrCallback<String>() {

                        @Override
                        public void onSuccess(String data) {
                            try {
                                JSONObject json = new JSONObject();
                                json.put("result", CODE_SUCCESS);
                                // Null or empty data leaves the data key out, so the page sees
                                // just {"result":0}.
                                if (!TextUtils.isEmpty(data)) {
                                    json.put("data", data);
                                }
                                HSSDKPluginCallback.OnCallFunction(json.toString());
                            } catch (Exception e) {
                                Logger.e("HSSDKPlugin.CallFunction " + name + " onSuccess "  + e.getMessage());
                            }
                        }

                        @Override
                        public void onFail(MrError error) {
                            try {
                                JSONObject json = new JSONObject();
                                // Here result holds the SDK error code rather than CODE_FAILED, so
                                // script treats result 0 as success and any other value as the
                                // SDK's own code.
                                json.put("result", error.getCode());
                                json.put("msg", error.getMsg());
                                HSSDKPluginCallback.OnCallFunction(json.toString());
                            } catch (Exception e) {
                                Logger.e("HSSDKPlugin.CallFunction " + name +  " onFail " + e.getMessage());
                            }
                        }
                    });
                }catch (Exception e){
                    Logger.e("HSSDKPlugin.CallFunction " + e.getMessage());
                }
            }
        });
    }
}
