/*
 * Message-detail reply holding one message's title, content and creation time from data.
 * createTime is kept unparsed in whatever form the server sends, and missing keys give "".
 */
package com.telbeno.sdk.entity.response;

import com.telbeno.sdk.config.MrConstants;

import org.json.JSONObject;

public class ResponseMessageDetailData extends ResponseData {
    private String title;
    private String content;
    private String createTime;

    public ResponseMessageDetailData(String jsonStr) {
        super(jsonStr);
    }

    @Override
    protected void parseData(JSONObject data) {
        title = data.optString(MrConstants._MESSAGE_TITLE, "");
        content = data.optString(MrConstants._MESSAGE_CONTENT, "");
        createTime = data.optString(MrConstants._MESSAGE_CREATETIME, "");
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }
}
