/*
 * Checks a user's real-name state on the server and, when the reply says state 0 and no prompt is
 * marked as shown, opens a real-name dialog that cannot be dismissed. It holds no view: the attach
 * and detach hooks do nothing and isViewAttached always returns false, so results go straight to a
 * dialog or a toast on the activity. A shared-preference flag records that the prompt is up and is
 * cleared when the dialog is cancelled, so a later query can show it again.
 */
package com.telbeno.sdk.present.realname;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.telbeno.sdk.dialog.MrRealNameDialog;
import com.telbeno.sdk.entity.MrError;
import com.telbeno.sdk.entity.request.HeartbeatRequestRealnameStateData;
import com.telbeno.sdk.entity.response.ResponseData;
import com.telbeno.sdk.entity.response.ResponseHeartbeatRealnameStateData;
import com.telbeno.sdk.model.realname.MrHeartbeatQueryRealnameStateModel;
import com.telbeno.sdk.present.MrBasePresent;
import com.telbeno.sdk.utils.MrLogger;
import com.telbeno.sdk.utils.SharedPreferenceUtil;
import com.telbeno.sdk.utils.ToastUtil;
import com.telbeno.sdk.view.MrBaseView;

public class MrHeartbeatQueryRealnameStatePresent implements MrBasePresent{

    private Activity mActivity;
    private MrRealNameDialog mrRealNameDialog;

    public MrHeartbeatQueryRealnameStatePresent(Activity activity) {
        this.mActivity = activity;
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

    public void doQueryRealnameState(String uid, String username, String token){
        HeartbeatRequestRealnameStateData requestData = new HeartbeatRequestRealnameStateData(mActivity, uid, username, token);
        // The model is not stored, and its result comes back through onModelSuccess or
        // onModelFail.
        new MrHeartbeatQueryRealnameStateModel(this, requestData).executeTask();
    }

    @Override
    public void onModelSuccess(ResponseData data) {
        // The cast expects the heartbeat model to deliver a ResponseHeartbeatRealnameStateData.
        ResponseHeartbeatRealnameStateData responseData = (ResponseHeartbeatRealnameStateData) data;
        int state = responseData.getId_state();
        MrLogger.d("MrHeartbeatQueryRealnameStatePresent onModelSuccess state:"+state);
        boolean hasShow = SharedPreferenceUtil.getShowRealnameDialog(mActivity);
        // Any state other than 0, or a flag that is already true, skips the prompt; for example, a
        // second heartbeat that returns 0 while the first dialog is still open sees the flag set
        // and does nothing.
        if (state == 0 && !hasShow){
            mrRealNameDialog = new MrRealNameDialog(mActivity);
            mrRealNameDialog.show();
            mrRealNameDialog.setCanceledOnTouchOutside(false);
            // With both outside touches and the back key disabled, the cancel listener below fires
            // only when the dialog is cancelled from code.
            mrRealNameDialog.setCancelable(false);
            mrRealNameDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    SharedPreferenceUtil.putShowRealnameDialog(mActivity, false);
                }
            });
            // The flag is set after show, so it stays true for as long as the dialog is up.
            SharedPreferenceUtil.putShowRealnameDialog(mActivity, true);
        }
    }

    @Override
    public void cancelTask(int task) {
        
    }

    @Override
    public void onModelFail(MrError error) {
        String errMsg = error.getMsg();
        // A null or empty message from the model is replaced by a fixed fallback text before the
        // toast.
        if (TextUtils.isEmpty(errMsg)){
            errMsg = "查询实名状态失败";
        }
        ToastUtil.showRawMsg(mActivity, errMsg);
    }
}
