// Stand-in for the ShanYan (Chuanglan) one-key login SDK (not available here): no carrier can be reached, so the token is made locally.
package com.chuanglan.shanyan_sdk;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

/**
 * LoginStart answers as if the user had confirmed the authorization page of China Mobile: code 1000
 * with a fresh token, signed with the app key, for the app's own phone lookup. Without set and init
 * it answers 1001. Answers come on the main looper.
 */
public class OneKeyLoginManager {
    private static final int CODE_SUCCESS = 1000;
    private static final int CODE_INIT_FAIL = 1001;
    private static final String VERSION = "1.0";
    private static final OneKeyLoginManager instance = new OneKeyLoginManager();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Context context;
    private String appId;
    private String appKey;
    private boolean initialized;
    private OneKeyLoginListener loginListener;

    public static OneKeyLoginManager getInstance() {
        return instance;
    }

    public void set(Context context, String appId, String appKey) {
        this.context = context;
        this.appId = appId;
        this.appKey = appKey;
    }

    public void init() {
        initialized = context != null && !TextUtils.isEmpty(appId);
    }

    /**
     * Nothing to fetch ahead: the number is only known to the carrier.
     */
    public void PreInitiaStart() {
    }

    /**
     * The answer comes at once, so the timeout never runs out.
     */
    public void setOneKeyLoginListener(int timeoutSeconds, OneKeyLoginListener listener) {
        loginListener = listener;
    }

    public void LoginStart() {
        final OneKeyLoginListener listener = loginListener;
        if (listener == null) return;
        int code;
        String result;
        try {
            if (!initialized) {
                code = CODE_INIT_FAIL;
                result = new JSONObject().put("innerDesc", "SDK未初始化").toString();
            } else {
                code = CODE_SUCCESS;
                result = makeToken().toString();
            }
        } catch (JSONException | NoSuchAlgorithmException e) {
            code = CODE_INIT_FAIL;
            result = String.valueOf(e.getMessage());
        }
        final int answerCode = code;
        final String answer = result;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.getPhoneCode(answerCode, answer);
            }
        });
    }

    private JSONObject makeToken() throws JSONException, NoSuchAlgorithmException {
        String accessToken = UUID.randomUUID().toString().replace("-", "");
        String telecom = "CMCC";
        String timestamp = String.valueOf(System.currentTimeMillis());
        String randoms = UUID.randomUUID().toString();
        String device = Build.MODEL;
        String signText = appId + accessToken + telecom + timestamp + randoms + VERSION + device + appKey;
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(signText.getBytes(StandardCharsets.UTF_8));
        StringBuilder sign = new StringBuilder();
        for (byte b : digest) {
            sign.append(String.format("%02x", b));
        }
        return new JSONObject()
                .put("appId", appId)
                .put("accessToken", accessToken)
                .put("telecom", telecom)
                .put("timestamp", timestamp)
                .put("randoms", randoms)
                .put("version", VERSION)
                .put("sign", sign.toString())
                .put("device", device);
    }
}
