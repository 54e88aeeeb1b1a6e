/*
 * Queries the user's real-name state for one of two callers, chosen by the task code passed to
 * doQueryRealnameState and kept in curTask until the reply arrives. For QUERY_REALNAME_STATE_TASK,
 * a state of 0 queues the attached dialog with DialogManager. For
 * USERCENTER_QUERY_REALNAME_STATE_TASK, the attached dialog is treated as the user-center dialog
 * and switched to either the auth form or the verified details. attachDialog must be called before
 * the reply arrives because both paths use mrBaseDialog, and the view hooks are empty.
 */
package com.telbeno.sdk.present.realname;

import android.content.Context;
import android.text.TextUtils;

import com.telbeno.sdk.dialog.MrBaseDialog;
import com.telbeno.sdk.dialog.MrUserCenterDialog;
import com.telbeno.sdk.entity.MrError;
import com.telbeno.sdk.entity.request.RequestRealnameStateData;
import com.telbeno.sdk.entity.response.ResponseData;
import com.telbeno.sdk.entity.response.ResponseRealnameStateData;
import com.telbeno.sdk.handler.DialogManager;
import com.telbeno.sdk.model.realname.MrQueryRealnameStateModel;
import com.telbeno.sdk.present.MrBasePresent;
import com.telbeno.sdk.utils.ToastUtil;
import com.telbeno.sdk.view.MrBaseView;

public class MrQueryRealnameStatePresent implements MrBasePresent{

    public static final int QUERY_REALNAME_STATE_TASK = 3000;
    public static final int USERCENTER_QUERY_REALNAME_STATE_TASK = 3001;
    private Context mCtx;
    /**
     * Both callbacks read this field, so a second query started before the first replies
     * overwrites the task that the first reply is handled as.
     */
    private int curTask;
    private MrBaseDialog mrBaseDialog;
    public MrQueryRealnameStatePresent(Context context) {
        this.mCtx = context;
    }

    @Override
    public void detachView(MrBaseView view) {
        
    }

    @Override
    public void attachView(MrBaseView view) {
        
    }

    @Override
    public boolean isViewAttached() {
        return false;
    }

    public void attachDialog(MrBaseDialog view) {
        this.mrBaseDialog = view;
    }

    public void doQueryRealnameState(int task, String uid, String username){
        curTask = task;
        RequestRealnameStateData requestData = new RequestRealnameStateData(mCtx, uid, username);
        new MrQueryRealnameStateModel(this, requestData).executeTask();
    }

    @Override
    public void onModelSuccess(ResponseData data) {
        if (curTask == QUERY_REALNAME_STATE_TASK){
            ResponseRealnameStateData responseRealnameStateData = (ResponseRealnameStateData) data;
            int state = responseRealnameStateData.getState();
            if (state == 0){
                // Any other state leaves the dialog unqueued.
                DialogManager.getInstance().addDialog(mrBaseDialog);
            }
        } else if (curTask == USERCENTER_QUERY_REALNAME_STATE_TASK){
            // This cast requires that attachDialog received a MrUserCenterDialog before this task
            // ran.
            MrUserCenterDialog mrUserCenterDialog = (MrUserCenterDialog) mrBaseDialog;
            ResponseRealnameStateData responseRealnameStateData = (ResponseRealnameStateData) data;
            int state = responseRealnameStateData.getState();
            String fullname = responseRealnameStateData.getFullname();
            String idcardnum = responseRealnameStateData.getIdcardnum();
            // State 0 shows the auth form and state 1 shows the returned name and ID number; any
            // state other than 0, 1 or 2 leaves the dialog unchanged.
            if (state == 0){
                // 没有实名认证
                mrUserCenterDialog.showRealNameAuth();
            } else if (state == 1){
                mrUserCenterDialog.showRealNameAuthSuccess(responseRealnameStateData.getFullname(), responseRealnameStateData.getIdcardnum());
            } else if (state == 2){
                // For state 2 the result depends on the data: the verified details appear only
                // when both the name and the ID number are non-empty, so a set fullname with an
                // empty idcardnum shows the auth form.
                if (!TextUtils.isEmpty(fullname) && !TextUtils.isEmpty(idcardnum)){
                    mrUserCenterDialog.showRealNameAuthSuccess(responseRealnameStateData.getFullname(), responseRealnameStateData.getIdcardnum());
                } else {
                    mrUserCenterDialog.showRealNameAuth();
                }
            }
        }
    }

    @Override
    public void cancelTask(int task) {
        
    }

    @Override
    public void onModelFail(MrError error) {
        // Failures are toasted only for the user-center task, so a failed
        // QUERY_REALNAME_STATE_TASK shows nothing.
        if (curTask == USERCENTER_QUERY_REALNAME_STATE_TASK){
            String errMsg = error.getMsg();
            if (TextUtils.isEmpty(errMsg)){
                errMsg = "查询实名状态失败";
            }
            ToastUtil.showRawMsg(mCtx, errMsg);
        }
    }
}
