/*
 * Reacts to the server reply for a role report. An empty reply schedules the report to be sent
 * again through the shared TimerManager. Any non-empty reply marks the role's stored status as "0"
 * in the local user-info database and then stops that send task. The success and failure callbacks
 * are empty overrides, so the outcome is handled entirely inside handleResponse.
 */
package com.telbeno.sdk.model.role;

import android.content.Context;
import android.text.TextUtils;

import com.telbeno.sdk.entity.MrError;
import com.telbeno.sdk.entity.MrRoleEntity;
import com.telbeno.sdk.entity.request.RequestData;
import com.telbeno.sdk.entity.response.ResponseData;
import com.telbeno.sdk.handler.MrUserInfoDbHelper;
import com.telbeno.sdk.httpmanager.TimerManager;
import com.telbeno.sdk.model.MrViewModel;
import com.telbeno.sdk.present.MrBasePresent;

public class MrRoleInfoModel extends MrViewModel{

    private MrRoleEntity mrRoleEntity;
    private Context mContext;

    public MrRoleInfoModel(MrBasePresent present, RequestData data, Context ctx, MrRoleEntity roleEntity) {
        super(present, data);
        this.mContext = ctx;
        this.mrRoleEntity = roleEntity;
    }

    @Override
    protected void handleResponse(String string) {
        if (TextUtils.isEmpty(string)) {
            // An empty body counts as not delivered, so the role entity is handed to the timer for
            // a later retry.
            TimerManager.getInstance().startSendRoleTask(mContext,mrRoleEntity);
        } else {
            // Any non-empty body counts as delivered, whatever its content; the status is updated
            // before the retry task is stopped.
            new MrUserInfoDbHelper(mContext).updateRoleStatus(mrRoleEntity.getRoleid(),"0");
            TimerManager.getInstance().stopSendRoleTask();
        }
    }

    @Override
    public void onOpSuccess(ResponseData data) {

    }

    @Override
    public void onOpFail(MrError error) {

    }
}
