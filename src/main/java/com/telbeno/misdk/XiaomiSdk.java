/*
 * Adapts the Xiaomi game-center SDK (MiCommplatform) to the common SdkApi channel interface. Login
 * runs in two stages. The Xiaomi login result is serialized to JSON and passed to
 * CommonMrSdk.channelThirdLogin, whose answer arrives in ThirdMrLoginCallback. That callback runs
 * a force-update check, may register account-upgrade or phone-binding dialogs, and only then
 * reports to the caller's login callback. Payment builds a MiBuyInfo from order data CommonMrSdk
 * already holds and maps Xiaomi result codes onto the caller's callback. The activity and login
 * callback are kept in fields and reused by the later asynchronous callbacks.
 */
package com.telbeno.misdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Toast;

import com.telbeno.common.CommonMrSdk;
import com.telbeno.common.api.SdkApi;
import com.telbeno.common.entity.response.ThirdResponseLoginData;
import com.telbeno.common.entity.response.ThirdResponsePayData;
import com.telbeno.common.present.login.MrThirdLoginPresent;
import com.telbeno.misdk.dialog.YsdkAccountUpgradeDialog;
import com.telbeno.sdk.callback.MrCallback;
import com.telbeno.sdk.dialog.MrBindDialog;
import com.telbeno.sdk.entity.MrError;
import com.telbeno.sdk.entity.MrInitEntity;
import com.telbeno.sdk.entity.MrPayEntity;
import com.telbeno.sdk.entity.MrRoleEntity;
import com.telbeno.sdk.entity.response.ResponseLoginData;
import com.telbeno.sdk.handler.DataCacheHandler;
import com.telbeno.sdk.handler.DialogManager;
import com.telbeno.sdk.present.forceupdate.MrIsForceUpdatePresenter;
import com.telbeno.sdk.utils.MrAppUtil;
import com.telbeno.sdk.utils.MrLogger;
import com.telbeno.sdk.utils.SharedPreferenceUtil;
import com.google.gson.Gson;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

public class XiaomiSdk extends SdkApi {
    /**
     * Last activity passed to init or loginWithUI; the Xiaomi listeners and ThirdMrLoginCallback
     * use it for toasts, the update check and dialogs, so it must be set before they fire.
     */
    private Activity activity;
    /**
     * Caller's login callback from loginWithUI; ThirdMrLoginCallback forwards the final result to
     * it after the follow-up checks.
     */
    private MrCallback<ResponseLoginData> mrLoginCallback;

    @Override
    public void init(Activity activity, MrInitEntity request, MrCallback<Void> callback) {
        this.activity = activity;
        // The Xiaomi SDK is told the user agreed only when the stored userAgreementResult flag is
        // true; init reports success either way.
        if (SharedPreferenceUtil.getBooleanValue(activity, "userAgreementResult"))
            MiCommplatform.getInstance().onUserAgreed(this.activity);
        if (callback != null)
            callback.onSuccess(null);
    }

    @Override
    public void loginWithUI(Activity activity, MrCallback<ResponseLoginData> mrLoginCallback) {
        this.activity = activity;
        this.mrLoginCallback = mrLoginCallback;
        miLogin(activity);
    }

    /**
     * 小米登录
     */
    private void miLogin(Activity activity) {
        MrLogger.d("xiaomi login");
        MiCommplatform.getInstance().miLogin(activity, new OnLoginProcessListener() {
            /**登录结果回调，code为0代表登录成功，成功时miAccountInfo为登录账号信息*/
            @Override
            public void finishLoginProcess(int code, MiAccountInfo miAccountInfo) {
                MrLogger.d("xiaomi login " + code);
                // Code 0 continues to the server login. -18006 (login already running) only shows
                // a toast and leaves the callback unanswered. -12 and every other code, including
                // -18003, fail with error code -1.
                switch (code) {
                    case 0:
                        //登录成功，取得登录账号的内容
                        startThirdMrLogin(XiaomiSdk.this.activity, miAccountInfo);

                        break;
                    case -18006: //正在登录中
                        Toast.makeText(XiaomiSdk.this.activity, "\u6b63\u5728\u767b\u5f55\u4e2d\uff0c\u8bf7\u52ff\u91cd\u590d\u64cd\u4f5c", Toast.LENGTH_SHORT).show();
                        break;
                    case -12: //取消登录
                    {
                        mrLoginCallback.onFail(new MrError(-1, "\u53d6\u6d88\u767b\u5f55"));
                        break;
                    }
                    case -18003: //登录失败
                    default: {
                        mrLoginCallback.onFail(new MrError(-1, "\u767b\u5f55\u5931\u8d25"));
                    }
                }
            }
        });
    }

    private void startThirdMrLogin(Context context, MiAccountInfo accountInfo) {
        // The whole MiAccountInfo is serialized with Gson and handed to the shared channel login;
        // its result arrives in a new ThirdMrLoginCallback.
        String thirdData = new Gson().toJson(accountInfo);
        MrThirdLoginPresent present = new MrThirdLoginPresent(context, new ThirdMrLoginCallback());
        // 调用sdk统一登录接口
        CommonMrSdk.getInstance().channelThirdLogin(context, present, thirdData);
    }

    @Override
    public void logOut(Context context, MrCallback<Void> callback) {
        // No Xiaomi logout call is made; the callback just receives success.
        if (callback != null)
            callback.onSuccess(null);
    }

    @Override
    public void pay(Activity activity, MrPayEntity request, MrCallback<Void> mrCallback) {
        MrLogger.d("xiaomi pay");
        // The order number and price come from the third-party pay data held by CommonMrSdk, not
        // from the MrPayEntity argument, so that data must exist before pay is called.
        ThirdResponsePayData thirdPayData = CommonMrSdk.getInstance().getThirdResponsePayData();
        MiBuyInfo buyInfo = new MiBuyInfo();
        buyInfo.setCpOrderId(thirdPayData.getCno());
        buyInfo.setCpUserInfo("mr");
        // The price string is parsed as a double and truncated to an int, for example "6.99"
        // becomes 6 and "30" stays 30.
        buyInfo.setAmount((int) Double.parseDouble(thirdPayData.getPrice()));
        MiCommplatform.getInstance().miUniPay(activity, buyInfo, new OnPayProcessListener() {

            @Override
            public void finishPayProcess(int code) {
                MrLogger.d("xiaomi finishPayProcess code:" + code);
                // -18006 (payment already running) only shows a toast and does not call
                // mrCallback. 0 succeeds. -18004 and all other codes, including -18003, fail with
                // error code -1 and different messages.
                switch (code) {
                    case -18006: { //正在支付中
                        Toast.makeText(XiaomiSdk.this.activity, "\u6b63\u5728\u652f\u4ed8\u4e2d\uff0c\u8bf7\u52ff\u91cd\u590d\u64cd\u4f5c", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    case 0: { //支付成功
                        mrCallback.onSuccess(null);
                        break;
                    }
                    case -18004: { //支付取消
                        mrCallback.onFail(new MrError(-1, "\u53d6\u6d88\u652f\u4ed8"));
                        break;
                    }
                    case -18003:
                    default: { //支付失败
                        mrCallback.onFail(new MrError(-1, "\u8d2d\u4e70\u5931\u8d25"));
                        break;
                    }
                }
            }
        });
    }

    @Override
    public void showExitGameDialog(Activity activity) {
        // Only exit code 10001, user confirmed exit, kills the app process; any other code leaves
        // the game running.
        MiCommplatform.getInstance().miAppExit(activity, new OnExitListner() {
            @Override
            public void onExit(int code) {
                // 10001: 用户确认退出
                if (code == 10001) {
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }
        });
    }

    @Override
    public boolean hasExitGameDialog() {
        // Returns true because showExitGameDialog delegates to Xiaomi's own exit dialog.
        return true;
    }

    @Override
    public void sendRoleData(Activity activity, MrRoleEntity request) {

    }

    /**
     * Receives the shared channel login result. On success it first asks the server whether a
     * forced update is needed, and it finishes the login only when none is.
     */
    class ThirdMrLoginCallback implements MrCallback<ThirdResponseLoginData> {

        @Override
        public void onSuccess(final ThirdResponseLoginData responseLoginData) {
            MrIsForceUpdatePresenter presenter = new MrIsForceUpdatePresenter(activity, new MrCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean needShowDialog) {
                    // When an update dialog is needed, the registered dialogs are shown instead
                    // and mrLoginCallback is never called, so login does not complete.
                    if (!needShowDialog) {
                        // needUpBind "1" registers the Xiaomi account-upgrade dialog. "2" marks
                        // login as open and adds the phone-binding prompt only if the account has
                        // no phone and SharedPreferenceUtil.isBindWarn allows it. Any other value
                        // adds no dialog.
                        if (responseLoginData.getNeedUpBind().equals("1")) {//针对小米账号的升级
                            YsdkAccountUpgradeDialog mrDialog = new YsdkAccountUpgradeDialog(activity);
                            DialogManager.getInstance().addDialog(mrDialog);
                        } else if (responseLoginData.getNeedUpBind().equals("2")) {//弹绑定窗
                            DataCacheHandler.setIsLoginOpen();
                            if (TextUtils.isEmpty(responseLoginData.getPhone()) && SharedPreferenceUtil.isBindWarn(activity)) {
                                MrBindDialog mrDialog = new MrBindDialog(activity, null);
                                mrDialog.setEditPasswordGone();
                                SharedPreferenceUtil.setBindWarnPopupTime(activity, System.currentTimeMillis());
                                DialogManager.getInstance().addDialog(mrDialog);
                            }
                        }
                        // Success is reported after any dialogs are registered, whether or not one
                        // was added.
                        if (mrLoginCallback != null)
                            mrLoginCallback.onSuccess(responseLoginData);
                    } else {
                        DialogManager.getInstance().showDialogs();
                    }
                }

                @Override
                public void onFail(MrError error) {
                    // A failed update check shows a non-cancelable alert whose only button exits
                    // the game process, so the user cannot continue without a successful check.
                    AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
                    dialog.setMessage("\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u518d\u6b21\u5c1d\u8bd5\u3002");
                    dialog.setTitle("\u63d0\u793a");
                    dialog.setPositiveButton("\u786e\u8ba4", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            MrAppUtil.exitGameProcess(activity);
                        }
                    });
                    AlertDialog alertDialog = dialog.create();
                    alertDialog.setCanceledOnTouchOutside(false);
                    alertDialog.setCancelable(false);
                    alertDialog.show();
                }
            });
            presenter.doIsNeedUpdate();
        }

        @Override
        public void onFail(MrError error) {
            // A channel login failure goes straight to the caller without the update check.
            if (mrLoginCallback != null)
                mrLoginCallback.onFail(error);
        }
    }
}
