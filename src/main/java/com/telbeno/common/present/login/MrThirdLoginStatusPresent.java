/*
 * Implements MrBasePresent with every method left empty, so a login-status result, success or
 * failure, is received and dropped, and isViewAttached always returns false.
 */
package com.telbeno.common.present.login;

import com.telbeno.sdk.entity.MrError;
import com.telbeno.sdk.entity.response.ResponseData;
import com.telbeno.sdk.present.MrBasePresent;
import com.telbeno.sdk.view.MrBaseView;

public class MrThirdLoginStatusPresent implements MrBasePresent {
    @Override
    public void attachView(MrBaseView mrBaseView) {

    }

    @Override
    public void detachView(MrBaseView mrBaseView) {

    }

    @Override
    public boolean isViewAttached() {
        return false;
    }

    @Override
    public void onModelSuccess(ResponseData responseData) {

    }

    @Override
    public void onModelFail(MrError error) {

    }

    @Override
    public void cancelTask(int requestTag) {

    }
}
