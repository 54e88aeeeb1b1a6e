/*
 * Base for every server reply: the constructor parses the raw JSON once, fills code, msg and the
 * data object, then hands data to the subclass's parseData hook to pull out its own fields.
 * Subclasses only add getters, and all reading happens inside this super constructor. validateSign
 * recomputes the md5 sign over data so a caller can check a reply before acting on its fields.
 */
package com.telbeno.sdk.entity.response;

import android.text.TextUtils;

import com.telbeno.sdk.config.MrConstants;
import com.telbeno.sdk.utils.MessageDigestHelper;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

/**
 * 服务器返回数据的基类: {"code":0,"msg":"...","data":{...}}
 */
public abstract class ResponseData {
    /**
     * -1 marks a reply with no usable code: it stays when input is empty or unparsable, and optInt
     * also falls back to it when the key is missing.
     */
    protected int code = -1;
    protected String msg = "";
    protected JSONObject data = new JSONObject();
    protected String rawResponse;

    /**
     * Never throws. Null, empty or unparsable input leaves code at -1 and parseData is not called;
     * otherwise parseData gets the "data" object, or an empty object when it is absent.
     */
    public ResponseData(String jsonStr) {
        rawResponse = jsonStr;
        if (TextUtils.isEmpty(jsonStr)) {
            return;
        }
        JSONObject root;
        try {
            root = new JSONObject(jsonStr);
        } catch (Exception e) {
            return;
        }
        code = root.optInt(MrConstants._CODE, -1);
        msg = root.optString(MrConstants._MESSAGE, "");
        JSONObject dataObject = root.optJSONObject(MrConstants._DATA);
        if (dataObject != null) {
            data = dataObject;
        }
        try {
            // parseData runs inside this base constructor, before subclass field initializers; a
            // subclass field given an initializer would overwrite the parsed value, so subclass
            // fields must stay uninitialized.
            parseData(data);
        } catch (Exception e) {
            // A throwing parseData only loses the fields after the throw; the reply still keeps
            // its code and msg.
            e.printStackTrace();
        }
    }

    protected void parseData(JSONObject data) {
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getRawResponse() {
        return rawResponse;
    }

    /**
     * Same rule as the request sign (RequestData): the "data" values except "sign", in sorted key
     * order, empty ones skipped, joined, then the app sign key appended; the lower-case md5 hex of
     * that must equal data.sign.
     */
    public boolean validateSign() {
        String sign = data.optString(MrConstants._SIGN, "");
        if (TextUtils.isEmpty(sign)) {
            return false;
        }
        ArrayList<String> keys = new ArrayList<String>();
        Iterator<String> iterator = data.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            if (!MrConstants._SIGN.equals(key)) {
                keys.add(key);
            }
        }
        // Example: data {"b":"2","a":"1","c":"","sign":"x"} sorts to a, b, c, joins "12" with c
        // skipped, appends the key string, and compares the md5 hex of that with x ignoring case.
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            String value = data.optString(key, "");
            if (!TextUtils.isEmpty(value)) {
                sb.append(value);
            }
        }
        return sign.equalsIgnoreCase(MessageDigestHelper.MD5_DIGEST_HEX(sb + "YOUR_APP_SIGN_KEY"));
    }
}
