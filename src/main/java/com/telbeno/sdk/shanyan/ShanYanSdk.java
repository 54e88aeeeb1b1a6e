/*
 * Wraps the one-key (carrier) login SDK for the login dialog. initSYSDK configures the SDK and
 * prefetches the number, and initListener must run before doFreeLogin because it creates the
 * loading view and registers click handlers on the carriers' authorization pages. doFreeLogin
 * shows the loading view and starts the login. The result code goes to dataProcessing. On success
 * it packs the returned token fields into a request, chooses the endpoint by carrier, and hands it
 * to MrGetPhonePresent with the stored login presenter. Other codes show a toast, and some also
 * switch the dialog to SMS code login.
 */
package com.telbeno.sdk.shanyan;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.telbeno.sdk.dialog.MrLoginDialog;
import com.telbeno.sdk.present.login.MrGetPhonePresent;
import com.telbeno.sdk.present.login.MrLoginPresent;
import com.telbeno.sdk.shanyan.entity.SYGetPhoneRequestData;
import com.telbeno.sdk.utils.MrLogger;
import com.telbeno.sdk.utils.ResourceUtil;
import com.telbeno.sdk.utils.ToastUtil;
import com.telbeno.sdk.widget.MrLoadingView;
import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.CtOauthHandler;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface;
import com.chuanglan.shanyan_sdk.listener.ShanYanRegistListener;
import com.cmic.sso.sdk.utils.rglistener.CustomInterface;
import com.cmic.sso.sdk.utils.rglistener.RegistListener;
import com.sdk.base.api.OnCustomViewListener;
import com.sdk.mobile.handler.UiOauthHandler;
import com.sdk.mobile.manager.RegisterManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 闪验功能
 *
 */
public class ShanYanSdk {
    private MrLoadingView mrLoadingView;
    private Activity mGameAct;
    private MrLoginDialog mrLoginDialog;
    private RegistListener registListener;

    /**
     * Kept from the first doFreeLogin call and passed to MrGetPhonePresent once a token arrives.
     */
    private MrLoginPresent mMrLoginPresent; //此类闪验完成后回调
    /**
     * Resource ids resolved in initListener and compared with the clicked view's id in the
     * matching click handler.
     */
    private int LTBackId,LTSMSLoginId;// 联通返回和弹出切换短信
    private int DXBackId,DXSMSLoginId;// 电信返回和弹出切换短信

    public ShanYanSdk( ) {

    }
    /***
     * 注册闪验监听
     */
    public void initListener(Activity activity,MrLoginDialog mrLoginDialog){
        MrLogger.d("init shanyan listener");
        mGameAct = activity;
        this.mrLoginDialog=mrLoginDialog;
        mrLoadingView = new MrLoadingView(mGameAct);
        DXBackId=ResourceUtil.getIdIdentifier(mGameAct,"sysdk_authority_finish");
        DXSMSLoginId=ResourceUtil.getIdIdentifier(mGameAct,"sysdk_title_switch_button");
        LTBackId=ResourceUtil.getIdIdentifier(mGameAct,"oauth_back");
        LTSMSLoginId=ResourceUtil.getIdIdentifier(mGameAct,"test_image");

        registListener = RegistListener.getInstance();
        // This registered handler does not look at the view; any click toasts and switches to code
        // login.
        registListener.add("umcskd_authority_finish", new CustomInterface() {
            @Override
            public void onClick(Context context) {
                ToastUtil.showRawMsg(mGameAct,"用户使用手机验证码进行注册登录");
                mrLoadingView.cancel();
                ShanYanSdk.this.mrLoginDialog.displayCodeLogin();
            }
        });


        //电信 闪验监听
        ShanYanRegistListener.getInstance().setCustomViewListener("sysdk_authority_finish", new ShanYanCustomInterface() {
            @Override
            public void onClick(View view, CtOauthHandler ctOauthHandler) {
                mrLoadingView.cancel();
                ctOauthHandler.finish();
                // A null view is treated the same as pressing back, as a cancel.
                if (view == null) {
                    ToastUtil.showRawMsg(mGameAct,"用户取消免密登录");
                    return;
                }
                if (view.getId() == DXBackId) {
                    ToastUtil.showRawMsg(mGameAct, "用户取消免密登录");
                } else if (view.getId() == DXSMSLoginId) {
                    ShanYanSdk.this.mrLoginDialog.displayCodeLogin();
                    ToastUtil.showRawMsg(mGameAct,"用户使用手机验证码进行注册登录");
                }
            }
        });

        //联通 闪验监听
        OnCustomViewListener onCustomViewListener = new OnCustomViewListener() {
            @Override
            public void onClick(View view, UiOauthHandler uiOauthHandler) {
                mrLoadingView.cancel();
                uiOauthHandler.finish();
                if (view == null) {
                    ToastUtil.showRawMsg(mGameAct,"用户取消免密登录");
                    return;
                }
                if (view.getId() == LTBackId) {
                    ToastUtil.showRawMsg(mGameAct, "用户取消免密登录");
                } else if (view.getId() == LTSMSLoginId) {
                    ShanYanSdk.this.mrLoginDialog.displayCodeLogin();
                    ToastUtil.showRawMsg(mGameAct,"用户使用手机验证码进行注册登录");
                }
            }
        };
        RegisterManager.getInstance().setCustomViewListener("oauth_back", onCustomViewListener);
        RegisterManager.getInstance().setCustomViewListener("test_image", onCustomViewListener);
    }
    /**
     * 初始化闪验sdk
     * @param applicationContext
     */
    public void initSYSDK(Context applicationContext,String appId,String appKey){
        // Must be called before init and the prefetch, because they use the app id and key set
        // here.
        OneKeyLoginManager.getInstance().set(applicationContext,appId,appKey);
        //初始化一键登录
        OneKeyLoginManager.getInstance().init();

        //预取号接口
        OneKeyLoginManager.getInstance().PreInitiaStart();
    }

    /**
     * 调用闪验SDK
     */
    public void doFreeLogin(MrLoginPresent loginPresent) {
        // Only the first presenter is kept; later calls with another presenter still report to the
        // first one.
        if (mMrLoginPresent == null) {
            mMrLoginPresent = loginPresent;
        }
        mrLoadingView.show();
        MrLogger.d("shan yan doFreeLogin");
        OneKeyLoginManager.getInstance().setOneKeyLoginListener(10,new OneKeyLoginListener(){
            @Override
            public void getPhoneCode(final int code, final String result) {
                mrLoadingView.cancel();
                dataProcessing(code,result);

            }
        });
        // The result arrives in getPhoneCode, which hides the loading view before processing it.
        OneKeyLoginManager.getInstance().LoginStart();
    }

    private void dataProcessing(final int code, final String result) {
        MrLogger.d("getAuthorization: code=" + code);
        mrLoadingView.dismiss();
        // 1000 is the success code; every other value takes the error branch below.
        if (code == 1000) {
            //获取token成功
            try {
                JSONObject object = new JSONObject(result);
                // optString returns an empty string for missing keys, so absent fields are sent as
                // empty values, not null.
                String appId = object.optString("appId");
                String accessToken = object.optString("accessToken");
                String telecom = object.optString("telecom");
                String timestamp = object.optString("timestamp");
                String random= object.optString("randoms");
                String version= object.optString("version");
                String sign= object.optString("sign");
                String device= object.optString("device");

                Map<String, String> param = new HashMap<>();
                param.put("appId", appId);
                param.put("accessToken", accessToken);
                param.put("randoms", random);
                param.put("timestamp", timestamp);
                param.put("sign", sign);
                param.put("telecom", telecom);
                param.put("version", version);
                param.put("device", device);
                SYGetPhoneRequestData data = new SYGetPhoneRequestData(mGameAct,param);
                // The request is marked to use boundary-style POST.
                data.setUseBoundaryPost(true);

                // telecom comes from optString and is never null here; any value other than the
                // three listed leaves the request URL unset by this method.
                switch (telecom) {
                    case "CMCC":
                        data.setRequestUrl("https://api.253.com/open/flashsdk/mobile-query-m");
                        break;
                    case "CUCC":
                        data.setRequestUrl("https://api.253.com/open/flashsdk/mobile-query-u");
                        break;
                    case "CTCC":
                        data.setRequestUrl("https://api.253.com/open/flashsdk/mobile-query-t");
                        break;
                }
                MrGetPhonePresent getphone = new MrGetPhonePresent(mGameAct, mMrLoginPresent,data);
                getphone.getPhone();
            } catch (JSONException e) {
                // A malformed result is only logged: no toast, and the dialog stays as it was.
                e.printStackTrace();
            }
        } else {
            // Toasts and dialog changes are posted to the UI thread, since the callback thread is
            // not assumed to be the main one.
            mGameAct.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //代码在主线程执行
                    switch (code) {
                        case 1007:
                            ToastUtil.showRawMsg(mGameAct, "网络服务异常");
                            break;
                        case 1009:
                            ToastUtil.showRawMsg(mGameAct, "未检测到SIM卡");
                            // Codes with no chance of a one-key retry (no SIM, carrier lookup
                            // failure, SDK init failure, unknown codes) fall back to SMS code
                            // login. Network, timeout, cancel and token errors only show a toast.
                            // For example, 1008 only asks the user to enable mobile data.
                            mrLoginDialog.displayCodeLogin();
                            break;
                        case 1003:
                        case 1005:
                        case 1004:
                            ToastUtil.showRawMsg(mGameAct, "运营商信息获取失败");
                            mrLoginDialog.displayCodeLogin();
                            break;
                        case 1008:
                            ToastUtil.showRawMsg(mGameAct, "一键登录需要开启移动网络");
                            break;
                        case 1015:
                            ToastUtil.showRawMsg(mGameAct, "请求超时");
                            break;
                        case 1012:
                        case 1011:
                            ToastUtil.showRawMsg(mGameAct, "用户取消免密登录");
                            break;
                        case 1002:
                            ToastUtil.showRawMsg(mGameAct, "获取token失败");
                            break;
                        case 1001:
                            ToastUtil.showRawMsg(mGameAct, "SDK初始化失败");
                            mrLoginDialog.displayCodeLogin();
                            break;
                        default:
                            // Unknown codes show the raw result text from the SDK as the toast.
                            ToastUtil.showRawMsg(mGameAct, result);
                            mrLoginDialog.displayCodeLogin();
                            break;
                    }
                }
            });

        }
    }
}
