/*
 * Runs a phone-number verification request built from the caller's RequestData and shows the
 * result as a toast. It has no view, so the attach, detach and cancel hooks do nothing and
 * isViewAttached always returns false.
 */
package com.telbeno.sdk.present.login;

import android.content.Context;

import com.telbeno.sdk.entity.MrError;
import com.telbeno.sdk.entity.request.RequestData;
import com.telbeno.sdk.entity.response.ResponseData;
import com.telbeno.sdk.entity.response.SYResponsePhoneVerifyData;
import com.telbeno.sdk.model.login.MrPhoneVerifyModel;
import com.telbeno.sdk.present.MrBasePresent;
import com.telbeno.sdk.utils.ToastUtil;
import com.telbeno.sdk.view.MrBaseView;

public class MrPhoneVerifyPresent implements MrBasePresent {

    private Context context;
    private MrPhoneVerifyModel mrPhoneVerifyModel;

    public MrPhoneVerifyPresent(Context context, RequestData data) {
        this.context = context;
        // The model is built once here, so every phoneVerify call runs the same request data
        // again.
        mrPhoneVerifyModel = new MrPhoneVerifyModel(this,data);
    }

    public void phoneVerify(){
        if (mrPhoneVerifyModel != null){
            mrPhoneVerifyModel.executeTask();
        }
    }

    @Override
    public void attachView(MrBaseView view) {
    }

    @Override
    public boolean isViewAttached() {
        return false;
    }

    @Override
    public void detachView(MrBaseView view) {
    }

    @Override
    public void cancelTask(int taskType) {
    }

    @Override
    public void onModelSuccess(ResponseData responseData) {

        SYResponsePhoneVerifyData data = (SYResponsePhoneVerifyData) responseData;
        // Only response code 200000 is read as a result: isVerify 1 shows this device, 0 shows not
        // this device, and any other value shows failed. Any other code toasts the raw response
        // text.
        if(data.getCode() == 200000){
            if(data.getIsVerify() == 1){
                ToastUtil.showRawMsg(context,"校验结果：本机");
            }else if(data.getIsVerify() == 0){
                ToastUtil.showRawMsg(context,"校验结果：非本机");
            }else{
                ToastUtil.showRawMsg(context,"校验结果：校验失败");
            }
        }else{
            ToastUtil.showRawMsg(context,data.getRawResponse());
        }
    }

    @Override
    public void onModelFail(MrError mrError) {
    }
}
