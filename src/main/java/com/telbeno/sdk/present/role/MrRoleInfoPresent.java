/*
 * A placeholder presenter for the user info page: every MrBasePresent callback is empty, so model
 * results, view attach and detach, and task cancellation are all ignored, and isViewAttached
 * always reports false.
 */
package com.telbeno.sdk.present.role;

import com.telbeno.sdk.entity.MrError;
import com.telbeno.sdk.entity.response.ResponseData;
import com.telbeno.sdk.present.MrBasePresent;
import com.telbeno.sdk.view.MrBaseView;

/**
 * 用户信息页 present
 *
 */
public class MrRoleInfoPresent implements MrBasePresent {

    @Override
    public void onModelSuccess(ResponseData response) {

    }

    @Override
    public void onModelFail(MrError error) {

    }


    @Override
    public void attachView(MrBaseView view) {

    }

    @Override
    public void detachView(MrBaseView view) {

    }

    @Override
    public boolean isViewAttached() {
        return false;
    }

    @Override
    public void cancelTask(int taskId) {

    }
}
