/*
 * Wraps a pay-result response. Its parseData reads nothing, so it carries no fields beyond those
 * of its base class.
 */
package com.telbeno.common.entity.response;

import com.telbeno.sdk.entity.response.ResponseData;

import org.json.JSONObject;

public class ThirdResponsePayResultData extends ResponseData {

    public ThirdResponsePayResultData(String jsonStr) {
        super(jsonStr);
    }

    @Override
    protected void parseData(JSONObject data) {
    }

}
