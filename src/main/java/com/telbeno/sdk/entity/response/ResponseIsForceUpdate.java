/*
 * Force-update reply; all four fields are copied from data with 0 or "" as defaults and no range
 * checks.
 */
package com.telbeno.sdk.entity.response;

import com.telbeno.sdk.config.MrConstants;

import org.json.JSONObject;

/**
 * 强制更新检测: isForceUpdate (1 = forced), url of the apk, content text and fileSize in bytes.
 */
public class ResponseIsForceUpdate extends ResponseData {
    private int isForceUpdate;
    private String url;
    private String content;
    private String fileSize;

    public ResponseIsForceUpdate(String jsonStr) {
        super(jsonStr);
    }

    @Override
    protected void parseData(JSONObject data) {
        isForceUpdate = data.optInt("isForceUpdate", 0);
        url = data.optString(MrConstants._URL, "");
        content = data.optString("content", "");
        // fileSize is kept as a string, so a caller must parse it itself; an absent key gives ""
        // rather than 0.
        fileSize = data.optString("fileSize", "");
    }

    public int getIsForceUpdate() {
        return isForceUpdate;
    }

    public String getUrl() {
        return url;
    }

    public String getContent() {
        return content;
    }

    public String getFileSize() {
        return fileSize;
    }
}
