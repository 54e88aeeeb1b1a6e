/*
 * Acts as a single front between a game and whichever channel SDK it is packaged with. The channel
 * name comes from app metadata, and getSdkApi loads the matching SdkApi class by reflection,
 * caches it, and falls back to the built-in MrGameSdk. MrGameSdk also runs alongside a channel SDK
 * for updates, role data, the floating window and its own payment path. Calls must start with
 * init, which runs an optional privacy dialog, a permission step, MrGameSdk init, an update check
 * and then channel init; only then is isInit set, which gates login and most lifecycle forwarding.
 * Login stores the user id that later payment and role calls copy into their entities.
 */
package com.telbeno.common;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.telbeno.MrAdApplication;
import com.telbeno.common.api.SdkApi;
import com.telbeno.common.entity.pojo.TencentLoginInfo;
import com.telbeno.common.entity.request.ChannelRequestLoginData;
import com.telbeno.common.entity.request.RequestNoticeData;
import com.telbeno.common.entity.request.ThirdRequestLoginData;
import com.telbeno.common.entity.request.ThirdRequestPayData;
import com.telbeno.common.entity.request.ThirdRequestPayResultData;
import com.telbeno.common.entity.request.ThirdRequestPayStatusData;
import com.telbeno.common.entity.response.ThirdResponsePayData;
import com.telbeno.common.impl.mrgame.MrGameSdk;
import com.telbeno.common.model.MrObtainNoticeModel;
import com.telbeno.common.model.MrThirdLoginModel;
import com.telbeno.common.model.MrThirdPayModel;
import com.telbeno.common.model.MrThirdPayResultModel;
import com.telbeno.common.model.MrThirdPayStatusModel;
import com.telbeno.common.plugin.adstatistics.CommonMrAdSdk;
import com.telbeno.common.present.login.MrThirdLoginPresent;
import com.telbeno.common.present.pay.MrThirdPayPresent;
import com.telbeno.common.present.pay.MrThirdPayResultPresent;
import com.telbeno.common.present.pay.MrThirdPayStatusPresent;
import com.telbeno.common.utils.Misc;
import com.telbeno.common.utils.PermissionGuidanceUtil;
import com.telbeno.sdk.callback.MrCallback;
import com.telbeno.sdk.callback.MrPayBack;
import com.telbeno.sdk.callback.MrPermsCallback;
import com.telbeno.sdk.callback.MrPrivacyListener;
import com.telbeno.sdk.config.MrConstants;
import com.telbeno.sdk.dialog.MrRealNameDialog;
import com.telbeno.sdk.dialog.MrSplashDialog;
import com.telbeno.sdk.entity.MrError;
import com.telbeno.sdk.entity.MrInitEntity;
import com.telbeno.sdk.entity.MrPayEntity;
import com.telbeno.sdk.entity.MrRoleEntity;
import com.telbeno.sdk.entity.response.ResponseBindData;
import com.telbeno.sdk.entity.response.ResponseLoginData;
import com.telbeno.sdk.handler.ActivateLoginFlagHandler;
import com.telbeno.sdk.handler.DataCacheHandler;
import com.telbeno.sdk.handler.DialogManager;
import com.telbeno.sdk.handler.ErrorCatchHandler;
import com.telbeno.sdk.handler.MrPayAdCallbackHandler;
import com.telbeno.sdk.handler.MrPayOrderDBHandler;
import com.telbeno.sdk.handler.MrPayOrderStatusHandler;
import com.telbeno.sdk.present.realname.MrQueryRealnameStatePresent;
import com.telbeno.sdk.utils.AppFileHelper;
import com.telbeno.sdk.utils.DialogUtil;
import com.telbeno.sdk.utils.MetadataHelper;
import com.telbeno.sdk.utils.MrDeviceIdUtil;
import com.telbeno.sdk.utils.MrLogger;
import com.telbeno.sdk.utils.MrLoginTokenUtil;
import com.telbeno.sdk.utils.SharedPreferenceUtil;
import com.telbeno.sdk.utils.permissions.XXPermissions;
import com.telbeno.sdk.view.pxx.MrYsdkPXXLayout;
import com.telbeno.sdk.windowmanager.FloatingWindowManager;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lazily created process-wide singleton; every field below is shared by all callers that go
 * through getInstance.
 */
public class CommonMrSdk {

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static CommonMrSdk sSingleton = null;

    /**
     * Maps a channel name from metadata to the SdkApi class that getSdkApi loads for it; keys are
     * matched case-sensitively by containsKey.
     */
    private final Map<String, String> platformMap = new HashMap<>();
    /**
     * Cache of loaded SdkApi instances keyed by channel name, so each channel class is built at
     * most once while loading succeeds.
     */
    private final Map<String, SdkApi> apiMap = new HashMap<>();

    /**
     * Set to true only after MrGameSdk init, the update check and any channel init all succeed;
     * until then login fails and most lifecycle calls return early.
     */
    private boolean isInit;
    /**
     * Empty until a login succeeds through CommonLoginCallback; pay and sendRoleData copy it into
     * their entities, so they carry an empty uid before login.
     */
    private String userid = "";
    /**
     * Order number from the most recent thirdPay call, stamped onto the result request by
     * thirdPayResultRequest.
     */
    private String cno;
    /**
     * Server response from the most recent thirdPay call, kept so channel code can read it through
     * getThirdResponsePayData.
     */
    private ThirdResponsePayData thirdResponsePayData;

    /**
     * Double-checked creation: the lock is taken only while no instance exists yet, and the second
     * null check stops two racing threads from each building one.
     */
    public static CommonMrSdk getInstance() {
        if (sSingleton == null) {
            synchronized (CommonMrSdk.class) {
                if (sSingleton == null) {
                    sSingleton = new CommonMrSdk();
                }
            }
        }
        return sSingleton;
    }

    /**
     * Fills the channel table once; channel names not listed here are resolved by the naming rule
     * in getSdkApi.
     */
    private CommonMrSdk() {
        this.platformMap.put("mrgame", "com.telbeno.common.impl.mrgame.MrGameSdk");
        this.platformMap.put("tencent", "com.telbeno.ysdk.TencentSdk");
        this.platformMap.put("qqgame", "com.telbeno.qqgamesdk.QQGameSdk");
        this.platformMap.put("oppo", "com.telbeno.opposdk.OppoSdk");
        this.platformMap.put("rrsp", "com.telbeno.rrsdk.RrSdk");
        this.platformMap.put("vivo", "com.telbeno.vivosdk.VivoSdk");
        this.platformMap.put("bilibili", "com.telbeno.bilibilisdk.BilibiliSdk");
        this.platformMap.put("huawei", "com.telbeno.huawei.HuaweiSdk");
        this.platformMap.put("xiaomi", "com.telbeno.misdk.XiaomiSdk");
        this.platformMap.put("baidu", "com.telbeno.baidu.MrBaiduSdk");
        this.platformMap.put("qihoo", "com.telbeno.qihoosdk.QihooSdk");
        this.platformMap.put("uc", "com.telbeno.uc.UCGameSdk");
        this.platformMap.put("game9377", "com.telbeno.game9377.GameSdk");
        this.platformMap.put("tanwan", "com.telbeno.tanwan.TanwanSdk");
        this.platformMap.put("fn4399", "com.telbeno.fn4399.Fn4399Sdk");
        this.platformMap.put("okgame", "com.telbeno.okgame.OkGameSdk");
        this.platformMap.put("aiqumain", "com.telbeno.aiqumain.AiquMainSdk");
        this.platformMap.put("aiqulegend", "com.telbeno.aiqulegend.AiquLegendSdk");
        this.platformMap.put("huanye", "com.telbeno.huanye.HuanyeSdk");
        this.platformMap.put("huanyegame", "com.telbeno.huanyegame.HuanyeGameSdk");
    }

    /**
     * Entry point the game calls first. The callback receives success only after the whole chain
     * reaches isInit = true. Failures in MrGameSdk init or the update check are shown in an error
     * dialog instead of reaching the callback.
     */
    public void init(final Activity act, final MrInitEntity mrInitEntity, final MrCallback<Void> callback) {
        MrLogger.d("CommonMrSDK.init");

        // The zaogame channel shows its splash here; every other channel shows it from onCreate
        // instead.
        String Mr_Platform = MetadataHelper.getMrPlatform(act);

        if ("zaogame".equalsIgnoreCase(Mr_Platform)) {
            showSplashDialog(act);
        }

        String userAgreementResult = MetadataHelper.getMetadataByName(act, "Show_Protocol");
        boolean userAgreementFlag = SharedPreferenceUtil.getBooleanValue(act, "userAgreementResult");

        // The privacy dialog appears only when the Show_Protocol metadata is exactly "1" and the
        // stored agreement flag is false. Initialization continues only from agreeProtocol, so it
        // waits until the user agrees.
        if (!TextUtils.isEmpty(userAgreementResult) && "1".equals(userAgreementResult) && !userAgreementFlag) {
            MrLogger.d("showMrPrivacyAgreementDialog");
            getMrGameSdkApi().showMrPrivacyAgreementDialog(act, new MrPrivacyListener() {
                @Override
                public void agreeProtocol() {
                    applyPermission(act, mrInitEntity, callback);
                }
            });
        } else {
            applyPermission(act, mrInitEntity, callback);
        }
    }

    /**
     * Decides whether the runtime permission dialog is needed before init continues. Every branch
     * ends in applyPermissionsGoInit, including a refusal, so permissions never block
     * initialization.
     */
    private void applyPermission(final Activity act, final MrInitEntity mrInitEntity,
                                 final MrCallback<Void> callback) {
        MrLogger.d("applyPermission");
        String Mr_Platform = MetadataHelper.getMrPlatform(act);
        // These three channels skip the permission dialog entirely.
        if ("xiaoqi".equalsIgnoreCase(Mr_Platform) || "huanyegame".equalsIgnoreCase(Mr_Platform)
                || "huawei".equalsIgnoreCase(Mr_Platform)) {
            applyPermissionsGoInit(act, mrInitEntity, callback);
        } else {
            String[] allPermissions = {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.INTERNET
            };
            // The dialog is skipped when all four permissions are already granted or when it has
            // been shown once before, so the user is asked at most once per install.
            if (XXPermissions.isHasPermission(act, allPermissions)
                    || SharedPreferenceUtil.isApplyPermissions(act)) {
                applyPermissionsGoInit(act, mrInitEntity, callback);
            } else {
                requestPermissions(act, allPermissions,
                        new MrPermsCallback() {
                            @Override
                            public void onPermissions() {
                                applyPermissionsGoInit(act, mrInitEntity, callback);
                            }

                            @Override
                            public void onNoPermissions() {
                                MrLogger.d("Permission reject");
                                // A refusal is remembered under rejectStoragePermission, and
                                // initialization goes on without the permissions.
                                SharedPreferenceUtil.putBooleanValue(act, "rejectStoragePermission", true);
                                applyPermissionsGoInit(act, mrInitEntity, callback);
                            }
                        });

                // Stored right after the dialog is shown, before the user answers, so a restart
                // during the dialog does not ask again.
                SharedPreferenceUtil.putApplyPermissions(act, true);
            }
        }
    }

    /**
     * Runs the shared part of init once permissions are settled: it sets the debug flag, starts
     * the device and ad identifier lookups, then starts MrGameSdk init with CommonInitCallback.
     */
    private void applyPermissionsGoInit(final Activity act, final MrInitEntity mrInitEntity,
                                        final MrCallback<Void> callback) {
        MrLogger.d("applyPermissionsGoInit");
        initLogSwitch(act.getApplication(), mrInitEntity);
        Misc.obtainOaid(act);
        Misc.getToutiaoAdId(act);
        Misc.getGDTAdId(act);
        final SdkApi mrGameSdkApi = getMrGameSdkApi();
        // runOnUiThread runs the block at once when already on the UI thread and otherwise posts
        // it. The ad SDK lines below may therefore run before or after MrGameSdk init starts, and
        // they never wait for its result.
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MrLogger.d("MrSDK init");
                mrGameSdkApi.init(act, mrInitEntity, new CommonInitCallback(act, mrInitEntity, callback));
            }
        });

        // The TouTiao ad SDK is initialized only when the ad SDK metadata names it
        // (case-insensitive), yet the privacy status is set on every path.
        String mrAdSdkName = MetadataHelper.getMrAdSdkName(act);
        if ("TouTiaoActionSDK".equalsIgnoreCase(mrAdSdkName)) {
            CommonMrAdSdk.getInstance().init(MrAdApplication.getInstance());
        }
        CommonMrAdSdk.getInstance().setPrivacyStatus(true);
    }

    /**
     * Overwrites any debug flag the caller put in mrInitEntity, so only the presence of that
     * package decides it.
     */
    private void initLogSwitch(Application application, MrInitEntity mrInitEntity) {
        String openlogApp = "com.telbeno.openlogapp";
        // Debug logging is switched on only when the package com.telbeno.openlogapp is installed
        // on the device.
        if (application.getPackageManager().getLaunchIntentForPackage(openlogApp) == null) {
            mrInitEntity.setDebug(false);
        } else {
            Log.d("CommonMrSDK", "Logger is open!");
            mrInitEntity.setDebug(true);
        }
    }

    /**
     * Receives the result of MrGameSdk init and continues the chain with the update check and then
     * channel init. It holds the caller's callback so the final result reaches the game.
     */
    class CommonInitCallback implements MrCallback<Void> {
        private final Activity act;
        private final MrInitEntity mrInitEntity;
        private final MrCallback<Void> callback;

        CommonInitCallback(Activity act, MrInitEntity mrInitEntity, MrCallback<Void> callback) {
            this.act = act;
            this.mrInitEntity = mrInitEntity;
            this.callback = callback;
        }

        @Override
        public void onSuccess(Void aVoid) {
            MrLogger.d("CommonInitCallback onSuccess");
            getMrGameSdkApi().handleUpdate(act, new MrCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean aBoolean) {
                    // True means an update is being handled. Queued dialogs are shown and init
                    // stops there, so isInit stays false and the game callback is never called.
                    if (aBoolean) {
                        DialogManager.getInstance().showDialogs();
                        return;
                    }
                    // A channel other than MrGameSdk gets its own init; isInit and the game's
                    // success wait for that channel's result.
                    if (isThirdParty(act)) {
                        MrLogger.d("SdkApi init");
                        getSdkApi(act).init(act, mrInitEntity, new MrCallback<Void>() {
                            @Override
                            public void onSuccess(Void aVoid) {
                                MrLogger.d("SdkApi init onSuccess");
                                // Channel init success is the only point where a third-party build
                                // becomes ready for login and lifecycle forwarding.
                                isInit = true;
                                callback.onSuccess(aVoid);
                            }

                            @Override
                            public void onFail(MrError mrError) {
                                if (null == mrError) {
                                    MrLogger.d("SdkApi init onFail");
                                } else {
                                    MrLogger.d("SdkApi init onFail " + mrError.getCode());
                                }
                                // A channel failure goes to the game's callback, unlike MrGameSdk
                                // failures, which end in an error dialog.
                                callback.onFail(mrError);
                            }
                        });
                    } else {
                        isInit = true;
                        callback.onSuccess(aVoid);
                    }
                    // These three calls run right after channel init is started, whatever its
                    // outcome, and also run for builds that use MrGameSdk alone.
                    CommonMrAdSdk.getInstance().activateApp(act);
                    getMrGameSdkApi().setServerDomains(act);
                    getMrGameSdkApi().reSendFailHttpRequest(act);
                }

                // The update check failure is logged, saved to the log file, reported as
                // "updateAPK" and shown to the user. The game callback is not called, so init
                // simply never completes.
                @Override
                public void onFail(MrError mrError) {
                    MrLogger.e("CommonInitCallback handleUpdate onFail:" + mrError.toString());
                    AppFileHelper.saveContent(act, MrConstants.getLogcatAppSaveFileName(), "CommonInitCallback handleUpdate onFail:" + mrError.toString());
                    ErrorCatchHandler.getInstance().postService(mrError, "updateAPK");
                    DialogUtil.showErrorDialog(act, mrError.getCode(), mrError.getMsg());
                }
            });
        }

        /**
         * MrGameSdk init failure takes the same path as an update failure, tagged "init", and the
         * game callback is left uncalled.
         */
        @Override
        public void onFail(MrError mrError) {
            MrLogger.e("CommonInitCallback onFail MrError:" + mrError.toString());
            AppFileHelper.saveContent(act, MrConstants.getLogcatAppSaveFileName(), "CommonInitCallback init onFail:" + mrError.toString());
            ErrorCatchHandler.getInstance().postService(mrError, "init");
            DialogUtil.showErrorDialog(act, mrError.getCode(), mrError.getMsg());
        }
    }

    /**
     * Shows a full-screen splash that closes itself after the delay. Metadata can turn it off, and
     * game-box builds never show it.
     */
    private void showSplashDialog(Activity activity) {
        boolean closeSplash = MetadataHelper.isCloseSplashDialog(activity);
        boolean isGameBox = MetadataHelper.isGameBox(activity);
        if (closeSplash || isGameBox) {
            return;
        }
        final MrSplashDialog splashDialog = new MrSplashDialog(activity);
        DialogManager.getInstance().adaptFullScreen(splashDialog);
        splashDialog.show();
        // The splash is dismissed 1.5 s later from the Timer's thread, which then ends.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                splashDialog.dismiss();
                timer.cancel();
            }
        }, 1500L);
    }

    /**
     * Fails at once with code -1 before init has finished. A second call within 500 ms is dropped
     * without calling the callback at all.
     */
    public void loginWithUI(final Activity act, final MrCallback<ResponseLoginData> callback) {
        if (!isInit) {
            callback.onFail(new MrError(-1, "未完成初始化"));
            return;
        }
        if (Misc.isFastClick(500)) {
            return;
        }
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The login-activation flag is set before the channel login starts.
                ActivateLoginFlagHandler.activate(act);
                MrLogger.d("CommonMrSDK loginWithUI");
                CommonLoginCallback loginCallback = new CommonLoginCallback(callback, act);
                // CommonLoginCallback wraps the game callback so userid, the floating window, ad
                // tracking and the real-name check are updated on success.
                getSdkApi(act).loginWithUI(act, loginCallback);
            }
        });
    }

    /**
     * Passes the game callback straight to the channel without CommonLoginCallback, so userid and
     * the other post-login steps are not updated here, and no isInit check is made.
     */
    public void loginByGuest(Activity activity, MrCallback<ResponseLoginData> callback) {
        MrLogger.d("CommonMrSDK loginByGuest");
        getSdkApi(activity).loginByGuest(activity, callback);
    }

    private void bindPhone(Activity activity, MrCallback<ResponseBindData> callback) {
        MrLogger.d("CommonMrSDK bindPhone");
        getSdkApi(activity).bindPhone(activity, callback);
    }

    private void switchUidByPhone(Activity activity, MrCallback<ResponseLoginData> callback) {
        MrLogger.d("CommonMrSDK switchUidByPhone");
        getSdkApi(activity).switchUidByPhone(activity, callback);
    }

    /**
     * Local session state is cleared right after the channel logout is started, without waiting
     * for its callback. The login flag, floating window, saved token and ad user id are all reset.
     */
    public void logOut(Context ctx, MrCallback<Void> callback) {
        MrLogger.d("CommonMrSDK logOut");
        getSdkApi(ctx).logOut(ctx, callback);
        DataCacheHandler.userLogoutSuccess();
        if (DataCacheHandler.isFloatOpen()) {
            FloatingWindowManager.finish(ctx);
        }
        MrLoginTokenUtil.clearToken(ctx);
        CommonMrAdSdk.getInstance().setUserUniqueID(null);
    }

    /**
     * Registers with MrGameSdk for logouts it reports; on success CommonLogoutCallback runs the
     * full logOut, so channel and local state are cleared as well.
     */
    public void registerLogout(Context ctx, MrCallback<Void> callback) {
        MrLogger.d("CommonMrSDK registerLogout");
        getMrGameSdkApi().registerLogout(ctx, new CommonLogoutCallback(callback, ctx));
    }

    /**
     * Sends a payment through the channel status check for third-party builds. The qqgame channel,
     * like MrGameSdk-only builds, pays directly through MrGameSdk on the UI thread. In both cases
     * CommonPayCallBack wraps the game's callback.
     */
    public void pay(final Activity act, final MrPayEntity mrPayEntity, final MrCallback<Void> mrCallback) {
        // Overwrites any uid the caller set with the logged-in user id, which is empty before
        // login.
        mrPayEntity.setUid(userid);
        final CommonPayCallBack commonPayCallBack = new CommonPayCallBack(act, mrCallback);
        String mrPlatform = MetadataHelper.getMrPlatform(act);
        if (isThirdParty(act) && !mrPlatform.equals("qqgame")) {
            thirdPayStatus(act, mrPayEntity, commonPayCallBack);
        } else {
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getMrGameSdkApi().pay(act, mrPayEntity, commonPayCallBack);
                }
            });
        }
    }

    /**
     * Asks the server which pay status applies to this order. The presenter is expected to
     * continue with payByStatus, which picks the actual payment route.
     */
    private void thirdPayStatus(Activity activity, MrPayEntity payEntity, MrCallback<Void> callback) {
        MrThirdPayStatusPresent payStatusPresent = new MrThirdPayStatusPresent(activity, payEntity, callback);
        ThirdRequestPayStatusData requestPayStatusData = new ThirdRequestPayStatusData(activity, payEntity);
        MrThirdPayStatusModel payStatusModel = new MrThirdPayStatusModel(activity, payStatusPresent, requestPayStatusData);
        payStatusModel.executeTask();
    }

    /**
     * Status 1 or 2 routes the order to MrGameSdk, with that status stored on the entity. Any
     * other value, for example 0, goes to the channel through thirdPayRequest.
     */
    public void payByStatus(Activity activity, MrPayEntity payEntity, MrCallback<Void> callback, int payStatus) {
        if (payStatus == 1 || payStatus == 2) {
            payEntity.setPaystatus(payStatus);
            getMrGameSdkApi().pay(activity, payEntity, callback);
        } else {
            thirdPayRequest(activity, payEntity, callback);
        }
    }

    /**
     * The channel may handle the whole request itself by returning true. If it returns false, a
     * server order request is made and its response is expected to arrive in thirdPay.
     */
    private void thirdPayRequest(Activity activity, MrPayEntity payEntity, MrCallback<Void> callback) {
        if (!getSdkApi(activity).payRequest(activity, payEntity, callback)) {
            MrThirdPayPresent payPresent = new MrThirdPayPresent(activity, payEntity, callback);
            ThirdRequestPayData requestPayData = new ThirdRequestPayData(activity, payEntity);
            MrThirdPayModel payModel = new MrThirdPayModel(payPresent, requestPayData);
            payModel.executeTask();
        }
    }

    public ThirdResponsePayData getThirdResponsePayData() {
        return thirdResponsePayData;
    }

    /**
     * Stores the server order number and response, records the order in the local pay-order
     * database, and only then starts the channel payment. thirdPayResultRequest depends on the cno
     * saved here, so it must follow this call.
     */
    public void thirdPay(Activity activity, MrPayEntity payEntity, MrCallback<Void> callback, ThirdResponsePayData responsePayData) {
        this.cno = responsePayData.getCno();
        this.thirdResponsePayData = responsePayData;
        String uid = payEntity.getUid();
        MrPayOrderDBHandler.PayOrderEntity payOrderEntity = new MrPayOrderDBHandler.PayOrderEntity(uid, cno);
        MrPayOrderDBHandler dbHandler = new MrPayOrderDBHandler(activity);
        dbHandler.insertPayOrder(payOrderEntity);
        getSdkApi(activity).pay(activity, payEntity, callback);
    }

    /**
     * Stamps the order number saved by the last thirdPay onto the result request and starts the
     * report task.
     */
    public void thirdPayResultRequest(Activity activity, MrCallback<Void> callback, ThirdRequestPayResultData requestPayResultData) {
        MrThirdPayResultPresent payResultPresent = new MrThirdPayResultPresent();
        requestPayResultData.getThirdPayInfo().setCno(cno);
        MrThirdPayResultModel payResultModel = new MrThirdPayResultModel(payResultPresent, requestPayResultData);
        payResultModel.executeTask();
        // The callback gets success as soon as the task is started; it does not wait for the
        // task's result.
        if (callback != null) {
            callback.onSuccess(null);
        }
    }

    /**
     * Builds a server login request from the channel's login info; the result goes to the given
     * presenter.
     */
    public void thirdLogin(Context context, MrThirdLoginPresent loginPresent, TencentLoginInfo info) {
        ThirdRequestLoginData requestLoginData = new ThirdRequestLoginData(context, info);
        MrThirdLoginModel loginModel = new MrThirdLoginModel(context, loginPresent, requestLoginData);
        loginModel.executeTask();
    }

    /**
     * Same server login as thirdLogin, but keyed only by a channel name.
     */
    public void channelThirdLogin(Context context, MrThirdLoginPresent loginPresent, String channel) {
        ChannelRequestLoginData requestLoginData = new ChannelRequestLoginData(context, channel);
        MrThirdLoginModel loginModel = new MrThirdLoginModel(context, loginPresent, requestLoginData);
        loginModel.executeTask();
    }

    /**
     * Drops role data without a type, logging an error. Otherwise both the channel and MrGameSdk
     * receive it, and MrGameSdk receives it only once when it is itself the channel.
     */
    public void sendRoleData(Activity act, MrRoleEntity entity) {
        if (TextUtils.isEmpty(entity.getType())) {
            MrLogger.e("CommonMrSDK sendRoleData type is null");
            return;
        }
        // Works on a clone, so setting the user id does not change the caller's entity.
        MrRoleEntity rolesEntity = (MrRoleEntity) entity.clone();
        rolesEntity.setUserid(userid);
        SdkApi sdkApi = getSdkApi(act);
        sdkApi.sendRoleData(act, rolesEntity);
        if (!(sdkApi instanceof MrGameSdk)) {
            getMrGameSdkApi().sendRoleData(act, rolesEntity);
        }
    }

    /**
     * Not gated by isInit, because it normally runs before init. It shows the splash for channels
     * other than zaogame and gives onCreate to both the channel and MrGameSdk.
     */
    public void onCreate(Activity activity) {
        String Mr_Platform = MetadataHelper.getMrPlatform(activity);
        if (!"zaogame".equalsIgnoreCase(Mr_Platform)) {
            showSplashDialog(activity);
        }
        SdkApi sdkApi = getSdkApi(activity);
        sdkApi.onCreate(activity);
        if (!(sdkApi instanceof MrGameSdk)) {
            getMrGameSdkApi().onCreate(activity);
        }
    }

    /**
     * This and the lifecycle forwards below return without effect until init has succeeded, so a
     * channel never sees lifecycle calls before its own init.
     */
    public void onNewIntent(Activity activity, Intent intent) {
        if (!isInit) {
            return;
        }
        getSdkApi(activity).onNewIntent(activity, intent);
    }

    public void onStart(Activity activity) {
        if (!isInit) {
            return;
        }
        getSdkApi(activity).onStart(activity);
    }

    /**
     * When the QQ VIP flag is set, the floating window is shown again on the UI thread. The flag
     * is then cleared, so this happens once per time it is set.
     */
    public void onRestart(final Activity act) {
        if (!isInit) {
            return;
        }
        getSdkApi(act).onRestart(act);
        if (DataCacheHandler.isOpenQQVip()) {
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getMrGameSdkApi().showFloatingWindow(act);
                }
            });
        }
        DataCacheHandler.setIsOpenQQVip(false);
    }

    /**
     * The ad SDK gets startApp and onResume even before init; only the channel forward is gated.
     */
    public void onResume(Activity activity) {
        CommonMrAdSdk.getInstance().startApp(activity);
        CommonMrAdSdk.getInstance().onResume(activity);
        if (!isInit) {
            return;
        }
        getSdkApi(activity).onResume(activity);
    }

    public void onPause(Activity activity) {
        if (!isInit) {
            return;
        }
        getSdkApi(activity).onPause(activity);
        CommonMrAdSdk.getInstance().onPause(activity);
    }

    public void onStop(Activity activity) {
        if (!isInit) {
            return;
        }
        getSdkApi(activity).onStop(activity);

    }

    /**
     * MrGameSdk's timer is removed after the channel's onDestroy.
     */
    public void onDestroy(Activity activity) {
        if (!isInit) {
            return;
        }
        CommonMrAdSdk.getInstance().onDestroy(activity);
        getSdkApi(activity).onDestroy(activity);
        getMrGameSdkApi().removeTimer();
    }

    /**
     * After the channel sees the result, a PAY_REQUEST result also fires the cached MrPayBack once
     * and clears it.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data, Activity activity) {
        if (!isInit) {
            return;
        }
        getSdkApi(activity).onActivityResult(requestCode, resultCode, data);
        if (requestCode == MrYsdkPXXLayout.PAY_REQUEST) {
            MrPayBack mrPayBack = DataCacheHandler.getMrPayBack();
            if (mrPayBack != null) {
                mrPayBack.onPayBack();
                DataCacheHandler.setMrPayBack(null);
            }
        }
    }

    public void handleIntent(Intent intent, Activity activity) {
        if (!isInit) {
            return;
        }
        getSdkApi(activity).handleIntent(intent);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (!isInit) {
            return;
        }
        getSdkApi(activity).onRequestPermissionsResult(requestCode, permissions, grantResults);
        CommonMrAdSdk.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    /**
     * Skipped when the channel is MrGameSdk itself. getSdkApi returns the same cached instance in
     * that case, so the reference check works.
     */
    public void onSaveInstanceState(Activity activity, Bundle outState) {
        SdkApi sdkApi = getSdkApi(activity);
        if (sdkApi == getMrGameSdkApi()) {
            return;
        }
        sdkApi.onSaveInstanceState(activity, outState);
    }

    /**
     * Unlike its neighbours, this goes through reflection, so it only runs when the channel class
     * itself declares onRestoreInstanceState(Activity, Bundle).
     */
    public void onRestoreInstanceState(Activity activity, Bundle savedInstanceState) {
        SdkApi sdkApi = getSdkApi(activity);
        if (sdkApi == getMrGameSdkApi()) {
            return;
        }
        callSupportFunc(sdkApi, "onRestoreInstanceState", activity,
                savedInstanceState);
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        SdkApi sdkApi = getSdkApi(activity);
        if (sdkApi == getMrGameSdkApi()) {
            return;
        }
        sdkApi.onConfigurationChanged(activity, newConfig);
    }

    /**
     * Calls funcName on the object by reflection and returns true when it ran. It returns false
     * when the method is not declared on the object's own class or when lookup or invocation
     * throws.
     */
    private boolean callSupportFunc(Object from, String funcName,
                                    Object... params) {
        try {
            int size = params.length;
            Class[] paramsTypes = new Class[size];
            for (int i = 0; i < size; i++) {
                Object p = params[i];
                // Activity arguments are looked up as Activity.class, so a method declared with an
                // Activity parameter matches any subclass passed in. Other arguments must match
                // their runtime class exactly.
                if (p instanceof Activity)
                    paramsTypes[i] = Activity.class;
                else
                    paramsTypes[i] = p.getClass();
            }
            // getDeclaredMethod sees only methods declared on the concrete class, not inherited
            // ones.
            Method m = from.getClass().getDeclaredMethod(funcName, paramsTypes);
            if (m != null) {
                m.invoke(from, params);
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Lets the game ask whether the current channel provides its own exit dialog before showing
     * one.
     */
    public boolean hasExitGameDialog(Activity context) {
        SdkApi sdkApi = getSdkApi(context);
        return sdkApi.hasExitGameDialog();
    }

    public void showExitGameDialog(Activity context) {
        SdkApi sdkApi = getSdkApi(context);
        sdkApi.showExitGameDialog(context);
    }

    /**
     * Picks the SdkApi for this build. An open login flag or a game-box build always gets
     * MrGameSdk. A listed channel such as "vivo" loads com.telbeno.vivosdk.VivoSdk. Any other name
     * uses the naming rule below, and if loading fails the result is MrGameSdk.
     */
    private SdkApi getSdkApi(Context ctx) {
        if (DataCacheHandler.isLoginOpen() || MetadataHelper.isGameBox(ctx)) {
            return getMrGameSdkApi();
        }
        String Mr_Platform = MetadataHelper.getMrPlatform(ctx);
        SdkApi resultApi;
        if (platformMap.containsKey(Mr_Platform)) {
            resultApi = getGameSdkApi(Mr_Platform,
                    platformMap.get(Mr_Platform));
        } else {
            // An unmapped platform name is turned into a class name by upper-casing the first
            // ASCII letter. For example, "abc" loads com.telbeno.abc.AbcSdk. A lower-case first
            // letter is assumed.
            char[] ch = Mr_Platform.toCharArray();
            ch[0] -= 32;
            resultApi = getGameSdkApi(Mr_Platform,
                    "com.telbeno." + Mr_Platform + "."
                            + String.valueOf(ch) + "Sdk");
        }
        // A channel class that cannot be loaded falls back to MrGameSdk, so callers of this method
        // get a non-null API as long as MrGameSdk loads.
        return null == resultApi ? getMrGameSdkApi() : resultApi;
    }

    /**
     * MrGameSdk is cached under the "mrgame" key, so a build whose channel is "mrgame" gets this
     * same instance from getSdkApi.
     */
    private MrGameSdk getMrGameSdkApi() {
        return getGameSdkApi("mrgame", "com.telbeno.common.impl.mrgame.MrGameSdk");
    }

    /**
     * Loads the class by name through its no-argument constructor on first use and caches it under
     * the key. The unchecked cast trusts the caller to ask for the right type.
     */
    @SuppressWarnings("unchecked")
    private <T extends SdkApi> T getGameSdkApi(String key,
                                               String apiClassName) {
        SdkApi api = apiMap.get(key);
        if (api == null) {
            try {
                api = (SdkApi) Class.forName(apiClassName).newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A failed load stores null, and apiMap.get then returns null, so the load is tried
            // again on the next call.
            apiMap.put(key, api);
        }
        return (T) api;
    }

    /**
     * Exact class comparison, so only MrGameSdk itself counts as first-party; sendRoleData and
     * onCreate use instanceof for the same kind of test.
     */
    private boolean isThirdParty(Activity activity) {
        SdkApi sdkApi = getSdkApi(activity);
        return !sdkApi.getClass().equals(MrGameSdk.class);
    }

    /**
     * On the old permission system the callback gets onPermissions at once and no dialog is shown.
     * Otherwise the requested permissions are merged with the necessary ones and the explanation
     * dialog is shown first.
     */
    public void requestPermissions(final Activity activity, final String[] perms,
                                   final MrPermsCallback mrPermsCallback) {
        if (XXPermissions.isOldPermissionSystem(activity)) {
            if (mrPermsCallback != null) {
                mrPermsCallback.onPermissions();
            }
        } else {
            final String[] allPermissions = initPerms(perms);
            showPermissionsInstruction(activity, allPermissions, mrPermsCallback);
        }
    }

    /**
     * Passes the pay ad report query straight to MrPayAdCallbackHandler with all arguments
     * unchanged.
     */
    public void queryPayAdReportStatus(final Context context, final MrCallback<Integer> callback,
                                       final String cpOAdInterfacePayModalId,
                                       final String adtaskName, final String categoryName,
                                       final String subCategoryName,
                                       final String consumerPlatformAccount, final String cpOrderId,
                                       final String specialCPPrivewPrice, final String jsonReportData) {
        MrPayAdCallbackHandler.getInstance().queryPayAdReportStatus(context, callback, cpOAdInterfacePayModalId, adtaskName, categoryName, subCategoryName, consumerPlatformAccount, cpOrderId, specialCPPrivewPrice, jsonReportData);
    }

    public void logSelectServer(String gameArea, String gameServerId, String defaultReportAddr, String remoteReportAddr) {
    }

    public void logRoleLevel(String gameRoleLevelMin, String gameRoleLevelUp, String gameEarliestFrom) {
    }

    /**
     * Wraps the game's pay callback. Static, so it touches no CommonMrSdk instance state.
     */
    static class CommonPayCallBack implements MrCallback<Void> {

        Activity act;
        MrCallback<Void> callback;

        public CommonPayCallBack(Activity act, MrCallback<Void> mrCallback) {
            this.act = act;
            this.callback = mrCallback;
        }

        @Override
        public void onSuccess(Void aVoid) {
            // The game hears about success before the order status is checked; the ad pay event
            // waits for MrPayOrderStatusHandler to confirm an amount.
            callback.onSuccess(null);
            MrLogger.d("test: 支付成功");
            // The handler is fetched with getInstance on both lines, so the callback set here is
            // expected on the same object whose work() starts the check.
            MrPayOrderStatusHandler.getInstance(act).setMrCallback(new MrCallback<Integer>() {
                @Override
                public void onSuccess(Integer amount) {
                    MrLogger.d("支付上报成功");
                    try {
                        JSONObject adJsonObject = new JSONObject();
                        // The confirmed amount is sent as both price and purchase_money. A JSON
                        // error skips the ad event silently.
                        adJsonObject.put("price", amount.intValue());
                        adJsonObject.put("purchase_money", amount.intValue());
                        CommonMrAdSdk.getInstance().payEvent(act, adJsonObject.toString());
                    } catch (JSONException ee) {

                    }
                }

                @Override
                public void onFail(MrError mrError) {
                    MrLogger.d(" 查询订单支付失败==》不上报");
                }

            });
            MrPayOrderStatusHandler.getInstance(act).work();
        }

        @Override
        public void onFail(MrError mrError) {
            MrLogger.d("test: 支付失败");
            MrLogger.d("test: mrError:" + mrError.toString());
            MrLogger.e("CommonPayCallBack pay onFail:" + mrError.toString());
            // Errors whose message contains "取消" (cancel) are not saved to the log file or posted
            // to the error service, but the game still gets onFail.
            if (!mrError.getMsg().contains("取消")) {
                AppFileHelper.saveContent(act, MrConstants.getLogcatAppSaveFileName(), "CommonPayCallBack pay onFail:" + mrError.toString());
                ErrorCatchHandler.getInstance().postService(mrError, "pay");
            }
            callback.onFail(mrError);
        }
    }

    /**
     * Bridges a logout reported by MrGameSdk into the full logOut path, keeping the game's
     * callback for it.
     */
    public class CommonLogoutCallback implements MrCallback<Void> {
        private final MrCallback<Void> callback;
        private final Context ctx;

        CommonLogoutCallback(MrCallback<Void> callback, Context ctx) {
            this.callback = callback;
            this.ctx = ctx;
        }

        @Override
        public void onSuccess(Void aVoid) {
            // Runs the full logOut, which also calls the channel's logout with the game's
            // callback.
            logOut(ctx, callback);
        }

        @Override
        public void onFail(MrError mrError) {
            callback.onFail(mrError);
        }

        /**
         * Exposes the game's callback so code holding this wrapper can reach it directly.
         */
        public MrCallback<Void> getRegCallback() {
            return callback;
        }

    }

    /**
     * One-shot wrapper for the game's login callback: after the first success or failure the
     * callback is set to null, and later results are ignored.
     */
    class CommonLoginCallback implements MrCallback<ResponseLoginData> {
        private MrCallback<ResponseLoginData> callback;
        private final Activity act;

        CommonLoginCallback(MrCallback<ResponseLoginData> callback, Activity act) {
            this.callback = callback;
            this.act = act;
        }

        @Override
        public void onSuccess(ResponseLoginData loginEntity) {
            // A repeated success after the first one does nothing, so post-login work runs only
            // once per login call.
            if (null == callback) {
                return;
            }
            MrLogger.d("CommonLoginCallback login success");
            // Stored before the game is told, so pay and role calls made from the game's onSuccess
            // already see the new user id.
            userid = loginEntity.getUid();
            callback.onSuccess(loginEntity);
            DataCacheHandler.userLoginSuccess();
            getMrGameSdkApi().showFloatingWindow(act);
            // Cleared after forwarding; the remaining steps still run for this first success.
            callback = null;
            CommonMrAdSdk.getInstance().setUserUniqueID(userid);

            // The ad register event is sent only for accounts the login response marks as new.
            if (loginEntity.isNew()) {
                CommonMrAdSdk.getInstance().registerEvent(act);
            }
            String username = SharedPreferenceUtil.getUsername(act);
            String uid = userid;

            // The real-name state check runs after every successful login and can show
            // MrRealNameDialog.
            MrQueryRealnameStatePresent realnameStatePresent = new MrQueryRealnameStatePresent(act);
            realnameStatePresent.attachDialog(new MrRealNameDialog(act));
            realnameStatePresent.doQueryRealnameState(MrQueryRealnameStatePresent.QUERY_REALNAME_STATE_TASK, uid, username);

            // Notices for the user are fetched with a null presenter, so no result is passed back
            // from here.
            RequestNoticeData requestNoticeData = new RequestNoticeData(act, userid);
            MrObtainNoticeModel model = new MrObtainNoticeModel(act, null, requestNoticeData);
            model.executeTask();
        }

        @Override
        public void onFail(MrError mrError) {
            MrLogger.e("CommonLoginCallback login onFail:" + mrError.toString());
            AppFileHelper.saveContent(act, MrConstants.getLogcatAppSaveFileName(), "CommonLoginCallback login onFail:" + mrError.toString());
            ErrorCatchHandler.getInstance().postService(mrError, "login");
            // Failures are always logged and reported as "login", even when the one-shot callback
            // is already used up.
            if (null == callback) {
                return;
            }
            callback.onFail(mrError);
            callback = null;
        }
    }

    /**
     * Returns the union of the necessary permissions and the extra ones with duplicates removed.
     * Order is not kept: necessary {A, B} plus {B, C} gives A, B and C in any order.
     */
    private String[] initPerms(String[] perms) {
        Set<String> permSet = new HashSet<>(
                Arrays.asList(XXPermissions.necessaryPerms));
        if (perms != null && perms.length > 0) {
            permSet.addAll(Arrays.asList(perms));
        }
        return permSet.toArray(new String[permSet.size()]);
    }

    /**
     * Explains the permissions in a dialog before the system request. Cancel reports
     * onNoPermissions, and Apply starts the real request.
     */
    private void showPermissionsInstruction(final Activity activity, final String[] perms,
                                            final MrPermsCallback mrPermsCallback) {
        // setCancelable(false) means back or an outside tap cannot close it, so one of the two
        // buttons always decides the flow.
        new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT).setCancelable(false)
                .setTitle("权限申请")
                .setMessage("游戏运行需要存储权限、手机状态权限、网络权限。存储权限允许游戏写数据到外部存储，用于防止玩家数据丢失；手机状态权限允许获取手机设备信息，帮助游戏进行优化，请您授权")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (null != mrPermsCallback) {
                            mrPermsCallback.onNoPermissions();
                        }
                    }
                })
                .setPositiveButton("申请", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // If the request itself throws, it is treated like a refusal so init can
                        // still go on.
                        try {
                            PermissionGuidanceUtil.request(activity, perms, mrPermsCallback);
                        } catch (Exception e) {
                            MrLogger.d("Request Permission Fail:" + e.getMessage());
                            mrPermsCallback.onNoPermissions();
                        }

                    }
                })
                .create().show();
    }

    /**
     * Reads the game id straight from the Mr_GAME_ID metadata on each call.
     */
    public String getGameId(Activity activity) {
        return MetadataHelper.getMetadataByName(activity, "Mr_GAME_ID");
    }

    /**
     * These pass-throughs guard against a null API, although getSdkApi falls back to MrGameSdk.
     */
    public void setFloatInitXY(Activity activity, int initx, int inity) {
        SdkApi sdkApi = getSdkApi(activity);
        if (null != sdkApi) {
            sdkApi.setFloatInitXY(initx, inity);
        }
    }

    public boolean hasFunction(Activity activity, String functionName) {
        SdkApi sdkApi = getSdkApi(activity);
        if (null != sdkApi) {
            return sdkApi.hasFunction(functionName);
        }
        return false;
    }

    /**
     * The channel answers through the callback; nothing is called when no API is found.
     */
    public void callFunction(Activity activity, String funcName, String param, MrCallback<String> callback) {
        SdkApi sdkApi = getSdkApi(activity);
        if (null != sdkApi) {
            sdkApi.callFunction(funcName, param, callback);
        }
    }

    /**
     * The identifier is read once for the log line and again for the return value.
     */
    public String getImei(Activity activity) {
        MrLogger.d("CommonMrSDK getImei() is called and Imei:" + MrDeviceIdUtil.getImei(activity));
        return MrDeviceIdUtil.getImei(activity);
    }

    public String getOaid(Activity activity) {
        MrLogger.d("CommonMrSDK getOaid() is called and Oaid:" + MrDeviceIdUtil.getOaid(activity));
        return MrDeviceIdUtil.getOaid(activity);
    }
}
