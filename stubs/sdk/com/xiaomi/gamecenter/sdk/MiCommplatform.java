// Stand-in for the Xiaomi game-centre SDK (not available here): local sign-in, billing that is never paid, exit dialog.
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.UUID;

/**
 * No Xiaomi service can be reached here. Login answers with an account of this device, pay answers
 * cancelled, so nothing is ever paid. Every answer comes on the main looper.
 */
public class MiCommplatform {
    private static final int CODE_SUCCESS = 0;
    private static final int CODE_FAIL = -18003;
    private static final int CODE_PAY_CANCEL = -18004;
    private static final int CODE_EXECUTING = -18006;
    private static final int CODE_EXIT_CONFIRM = 10001;
    private static final int CODE_EXIT_CANCEL = 10000;

    private static final String PREFS_NAME = "mi_gamecenter_stub";
    private static final MiCommplatform instance = new MiCommplatform();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private MiAppInfo appInfo;
    private boolean userAgreed;
    private boolean loginRunning;
    private boolean payRunning;

    public static MiCommplatform getInstance() {
        return instance;
    }

    /**
     * Init reports success at once with an empty list and reaches no Xiaomi service; of appInfo
     * only the app id is used later, by getUid.
     */
    public static void Init(Context context, MiAppInfo appInfo, final OnInitProcessListener listener) {
        instance.appInfo = appInfo;
        if (listener == null) return;
        instance.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.finishInitProcess(new ArrayList<String>(), CODE_SUCCESS);
                listener.onMiSplashEnd();
            }
        });
    }

    public void onUserAgreed(Activity activity) {
        userAgreed = true;
    }

    public void miLogin(final Activity activity, final OnLoginProcessListener listener) {
        if (loginRunning) {
            answerLogin(listener, CODE_EXECUTING, null);
            return;
        }
        loginRunning = true;
        MiAccountInfo account = null;
        int code = CODE_SUCCESS;
        try {
            String uid = getUid(activity);
            // The real SDK returns the uid and session of a signed-in Xiaomi account; here the uid
            // comes from getUid and the session id is a fresh random UUID without dashes, 32 hex
            // characters.
            account = new MiAccountInfo(uid, UUID.randomUUID().toString().replace("-", ""), "mi_" + uid);
        } catch (RuntimeException e) {
            code = CODE_FAIL;
        }
        answerLogin(listener, code, account);
    }

    public void miUniPay(Activity activity, MiBuyInfo buyInfo, final OnPayProcessListener listener) {
        final boolean running = payRunning;
        payRunning = true;
        // No pay service can be reached: an order that could be paid is answered as cancelled.
        final boolean valid = buyInfo != null && !TextUtils.isEmpty(buyInfo.getCpOrderId()) && buyInfo.getAmount() > 0;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (running) {
                    listener.finishPayProcess(CODE_EXECUTING);
                    return;
                }
                payRunning = false;
                listener.finishPayProcess(valid ? CODE_PAY_CANCEL : CODE_FAIL);
            }
        });
    }

    public void miAppExit(final Activity activity, final OnExitListner listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A plain system dialog replaces the SDK's own exit screen; being non-cancelable,
                // it closes only through its two buttons.
                AlertDialog dialog = new AlertDialog.Builder(activity)
                        .setTitle("退出游戏")
                        .setMessage("确定要退出游戏吗？")
                        .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                listener.onExit(CODE_EXIT_CONFIRM);
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                listener.onExit(CODE_EXIT_CANCEL);
                            }
                        })
                        .create();
                dialog.setCancelable(false);
                dialog.show();
            }
        });
    }

    private void answerLogin(final OnLoginProcessListener listener, final int code, final MiAccountInfo account) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (code != CODE_EXECUTING) loginRunning = false;
                listener.finishLoginProcess(code, account);
            }
        });
    }

    /**
     * A uid for this game on this device, made once from the app id and ANDROID_ID and then kept.
     */
    private String getUid(Context context) {
        String appId = appInfo != null && !TextUtils.isEmpty(appInfo.getAppId()) ? appInfo.getAppId() : context.getPackageName();
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String key = "uid_" + appId;
        String uid = prefs.getString(key, null);
        if (uid == null) {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            String seed = appId + ":" + (androidId != null ? androidId : UUID.randomUUID().toString());
            // Masking with Long.MAX_VALUE clears the sign bit, so the uid is a non-negative
            // decimal number.
            long bits = UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).getMostSignificantBits();
            uid = String.valueOf(bits & Long.MAX_VALUE);
            prefs.edit().putString(key, uid).apply();
        }
        return uid;
    }
}
