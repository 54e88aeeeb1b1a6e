/*
 * Runs a login request behind a modal loading dialog and reports the result to a caller-supplied
 * MrCallback instead of a presenter. It inherits MrLoginModel's response handling, including the
 * preference writes. It overrides only the two callbacks, each of which dismisses the dialog
 * before notifying the callback. executeTask shows the dialog first and then starts the request.
 */
package com.telbeno.sdk.model.login;

import android.app.Activity;
import android.content.DialogInterface;

import com.telbeno.sdk.callback.MrCallback;
import com.telbeno.sdk.config.MrConstants;
import com.telbeno.sdk.entity.MrError;
import com.telbeno.sdk.entity.request.RequestData;
import com.telbeno.sdk.entity.response.ResponseData;
import com.telbeno.sdk.entity.response.ResponseLoginData;
import com.telbeno.sdk.utils.ResourceUtil;
import com.telbeno.sdk.widget.MrLoadingView;

public class MrTokenLoginModel extends MrLoginModel {

    private MrLoadingView mLoadingView;
    private MrCallback<ResponseLoginData> mCallback;

    public MrTokenLoginModel(Activity ctx, RequestData data, final MrCallback<ResponseLoginData> callback) {
        // The presenter is passed as null because the overridden callbacks never use mR2Present.
        // The application context goes into mCtx, while the Activity is given only to the dialog,
        // which needs an Activity context.
        super(ctx.getApplicationContext(), null, data);
        mCallback = callback;
        int loadingStyle = ResourceUtil.getStyleIdentifier(mCtx, "loadingDialogStyle");
        mLoadingView = new MrLoadingView(ctx,loadingStyle);
        // 设置点击按钮以外不可取消
        mLoadingView.setCancelable(false);
        mLoadingView.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancelling stops the task and then reports CANCEL_ERROR through the callback, if
                // one was given.
                cancelTask();
                if (mCallback != null) {
                    mCallback.onFail(MrConstants.CANCEL_ERROR);
                }
            }
        });
    }

    @Override
    public void executeTask() {
        // The dialog is shown before the request starts, so both callbacks below always have a
        // showing dialog to dismiss.
        mLoadingView.show();
        execute(mRequestData);
    }

    @Override
    public void onOpSuccess(ResponseData data) {
        mLoadingView.dismiss();
        if (mCallback != null) {
            // The cast holds for calls from the inherited handleResponse, which passes its
            // ResponseLoginData to onOpSuccess.
            mCallback.onSuccess((ResponseLoginData) data);
        }
    }

    @Override
    public void onOpFail(MrError error) {
        mLoadingView.dismiss();
        if (mCallback != null) {
            mCallback.onFail(error);
        }
    }
}
