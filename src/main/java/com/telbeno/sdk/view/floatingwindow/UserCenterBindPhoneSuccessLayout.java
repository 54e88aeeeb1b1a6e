/*
 * Shows the confirmation screen after a phone is bound. It inflates its layout into the
 * user-center dialog, shows the bound number with its middle masked, and goes back to the dialog's
 * main page when back is tapped. It sends no requests, so its presenter, loading and state
 * callbacks do nothing.
 */
package com.telbeno.sdk.view.floatingwindow;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.telbeno.sdk.dialog.MrUserCenterDialog;
import com.telbeno.sdk.entity.MrError;
import com.telbeno.sdk.entity.response.ResponseData;
import com.telbeno.sdk.utils.ResourceUtil;
import com.telbeno.sdk.view.MrBaseLayout;

public class UserCenterBindPhoneSuccessLayout extends MrBaseLayout {
    private int mLayoutId;
    private View mLayoutView;
    private MrUserCenterDialog mrUserCenterDialog;
    private int mBoundPhoneNumId;
    private TextView mBoundPhoneNumTv;
    private int mBackId;
    private View mBack;
    private String boundPhoneNum;

    public UserCenterBindPhoneSuccessLayout(Activity activity, MrUserCenterDialog mrUserCenterDialog, String
            boundPhoneNum) {
        super(activity);
        this.mrUserCenterDialog = mrUserCenterDialog;
        // Only initView reads this number, which is kept from construction.
        this.boundPhoneNum = boundPhoneNum;
    }

    @Override
    protected void initView() {
        if (mLayoutId == 0) {
            mLayoutId = ResourceUtil.getLayoutIdentifier(mCtx, "telbeno_user_center_bind_phone_success");
        }
        if (mLayoutView == null) {
            // Inflated only once; later initView calls attach the same view again.
            mLayoutView = LayoutInflater.from(mCtx).inflate(mLayoutId, null);
        }
        mrUserCenterDialog.setViewContainerContent(mLayoutView);
        if (mBackId == 0) {
            mBackId = ResourceUtil.getIdIdentifier(mCtx, "user_center_bind_phone_success_back");
        }
        mBack = mLayoutView.findViewById(mBackId);
        if (mBoundPhoneNumId == 0) {
            mBoundPhoneNumId = ResourceUtil.getIdIdentifier(mCtx, "telbeno_binded_phone_num_tv");
        }
        mBoundPhoneNumTv = mLayoutView.findViewById(mBoundPhoneNumId);
        mBack.setOnClickListener(this);
        // Replaces indices 2 through 8 with seven stars, so 12345678901 becomes 12*******01. For a
        // number shorter than 9 characters, the end is clamped to the length, so everything from
        // index 2 on becomes the seven stars.
        StringBuilder sb = new StringBuilder(boundPhoneNum);
        sb.replace(2, 9, "*******");
        mBoundPhoneNumTv.setText(sb.toString());
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void restoreState() {

    }

    @Override
    protected void saveState() {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void dismissLoading() {

    }

    @Override
    public void onClick(View v) {
        if (mBack == v) {
            mrUserCenterDialog.showMine();
        }
    }

    @Override
    protected void onLoadingDialogCancel() {

    }

    @Override
    public void onPresentError(int requestType, MrError error) {

    }

    @Override
    public void onPresentSuccess(int requestType, ResponseData responseData) {

    }
}
