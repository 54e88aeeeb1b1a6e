/*
 * Terms reply carrying a title and a url from data, both "" when absent; nothing here loads the
 * url.
 */
package com.telbeno.sdk.entity.response;

import com.telbeno.sdk.config.MrConstants;

import org.json.JSONObject;

public class ResponseTermsData extends ResponseData {
    private String title;
    private String url;

    public ResponseTermsData(String jsonStr) {
        super(jsonStr);
    }

    @Override
    protected void parseData(JSONObject data) {
        title = data.optString(MrConstants._TITLE, "");
        url = data.optString(MrConstants._URL, "");
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
