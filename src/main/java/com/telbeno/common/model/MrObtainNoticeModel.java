/*
 * Parses a notice response and, when it carries a broadcast id, queues a MrGameBroadcastDialog
 * built from the stored context, the content and that id on the shared DialogManager, then asks
 * the manager to show its queue. The success and failure callbacks have empty bodies, so nothing
 * is reported to the presenter.
 */
package com.telbeno.common.model;

import android.content.Context;
import android.text.TextUtils;

import com.telbeno.common.entity.response.ResponseNoticeData;
import com.telbeno.sdk.dialog.MrGameBroadcastDialog;
import com.telbeno.sdk.entity.MrError;
import com.telbeno.sdk.entity.request.RequestData;
import com.telbeno.sdk.entity.response.ResponseData;
import com.telbeno.sdk.handler.DialogManager;
import com.telbeno.sdk.model.MrViewModel;
import com.telbeno.sdk.present.MrBasePresent;

public class MrObtainNoticeModel extends MrViewModel {
    /**
     * Context handed to the broadcast dialog; kept from construction for use in handleResponse.
     */
    Context mCtx;

    public MrObtainNoticeModel(Context mCtx, MrBasePresent present, RequestData data) {
        super(present, data);
        this.mCtx = mCtx;

    }

    @Override
    protected void handleResponse(String respJson) {

        ResponseNoticeData data = new ResponseNoticeData(respJson);
        // The show step below runs even when the id is empty, so whatever the DialogManager queue
        // already holds is still displayed.
        String broadcastId = data.getBroadcastId();
        //广播id不为空，则展示游戏广播
        if (!TextUtils.isEmpty(broadcastId)) {
            String content = data.getContent();
            //创建游戏广播弹窗
            MrGameBroadcastDialog broadcastDialog = new MrGameBroadcastDialog(mCtx, content, broadcastId);
            //将游戏广播加入弹窗队列
            DialogManager.getInstance().addDialog(broadcastDialog);
        }
        //显示所有弹窗
        DialogManager.getInstance().showDialogs();
    }


    @Override
    public void onOpSuccess(ResponseData data) {

    }

    @Override
    public void onOpFail(MrError error) {

    }
}
