/*
 * Turns a reply into a total-paid figure and opens the customer-service floating window on the
 * given activity with it. The window opens in every case; an empty reply, or one that cannot be
 * parsed, passes an empty account string instead.
 */
package com.telbeno.sdk.model.userinfo;

import android.app.Activity;
import android.text.TextUtils;

import com.telbeno.sdk.entity.MrError;
import com.telbeno.sdk.entity.request.RequestData;
import com.telbeno.sdk.entity.response.ResponseData;
import com.telbeno.sdk.model.MrViewModel;
import com.telbeno.sdk.present.MrBasePresent;
import com.telbeno.sdk.windowmanager.FloatingWindowManager;

import org.json.JSONObject;

public class MrQueryAccountInfoModel extends MrViewModel {

    protected Activity act;

    public MrQueryAccountInfoModel(Activity act, MrBasePresent present, RequestData data) {
        super(present, data);
        this.act = act;
    }

    @Override
    protected void handleResponse(String string) {
        // Stays "" unless parsing reaches the assignment below, so the window still opens after a
        // failure.
        String account = "";
        if (!TextUtils.isEmpty(string)) {
            try {
                JSONObject object = new JSONObject(string);
                JSONObject dataObj = object.optJSONObject("data");
                // optInt yields 0 when "totalpay" is absent or not numeric, giving "0". A missing
                // "data" object leaves dataObj null, and the exception that follows is caught, so
                // account stays "".
                account = String.valueOf(dataObj.optInt("totalpay"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        FloatingWindowManager.showCustomerServiceWindow(act, account);
    }

    @Override
    public void onOpSuccess(ResponseData data) {

    }

    @Override
    public void onOpFail(MrError error) {

    }
}
