/*
 * Shows the result page after real-name verification. The name and ID number passed to the
 * constructor are masked in initView and written into two text views. The back button returns the
 * dialog to its mine page. The page makes no requests, so the presenter setup and result callbacks
 * are empty.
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

/**
 * 用户中心 实名认证成功页: shows the masked name and ID number it was built with.
 */
public class UserCenterRealNameSuccessLayout extends MrBaseLayout {
    private int mLayoutId;
    private View mLayoutView;
    private MrUserCenterDialog mrUserCenterDialog;
    private int mRealNameId;
    private TextView mRealNameTv;
    private int mIdentityCardNumId;
    private TextView mIdentityCardNumTv;
    private int mBackId;
    private View mBack;
    /**
     * Set once in the constructor and only read in initView, so showing different values needs a
     * new instance.
     */
    private String realname;
    private String identityCardNum;

    public UserCenterRealNameSuccessLayout(Activity activity, MrUserCenterDialog mrUserCenterDialog, String realname,
                                           String identityCardNum) {
        super(activity);
        this.mrUserCenterDialog = mrUserCenterDialog;
        this.realname = realname;
        this.identityCardNum = identityCardNum;
    }

    @Override
    protected void initView() {
        if (mLayoutId == 0) {
            mLayoutId = ResourceUtil.getLayoutIdentifier(mCtx, "telbeno_user_center_real_name_success");
        }
        if (mLayoutView == null) {
            mLayoutView = LayoutInflater.from(mCtx).inflate(mLayoutId, null);
        }
        // The view is inflated once and put back into the dialog container on every initView. The
        // masked text is rewritten each time from the constructor's values.
        mrUserCenterDialog.setViewContainerContent(mLayoutView);
        if (mBackId == 0) {
            mBackId = ResourceUtil.getIdIdentifier(mCtx, "user_center_realname_success_back");
        }
        mBack = mLayoutView.findViewById(mBackId);
        if (mRealNameId == 0) {
            mRealNameId = ResourceUtil.getIdIdentifier(mCtx, "telbeno_real_name_tv");
        }
        mRealNameTv = mLayoutView.findViewById(mRealNameId);
        if (mIdentityCardNumId == 0) {
            mIdentityCardNumId = ResourceUtil.getIdIdentifier(mCtx, "telbeno_identity_card_num_tv");
        }
        mIdentityCardNumTv = mLayoutView.findViewById(mIdentityCardNumId);
        mBack.setOnClickListener(this);
        mRealNameTv.setText(maskName(realname));
        mIdentityCardNumTv.setText(maskIdentityCardNum(identityCardNum));
    }

    /**
     * 只显示姓氏, e.g. "张三丰" gives "张**".
     */
    private String maskName(String name) {
        // null becomes an empty string. A one-character name is returned as is, because there is
        // nothing after the first character to hide.
        if (name == null || name.length() < 2) {
            return name == null ? "" : name;
        }
        // Keeps the first character and adds one star for each remaining character, so the length
        // is unchanged: ab gives a*.
        StringBuilder sb = new StringBuilder(name.substring(0, 1));
        for (int i = 1; i < name.length(); i++) {
            sb.append('*');
        }
        return sb.toString();
    }

    /**
     * 只显示首尾, e.g. "110101199003071234" gives "1****************4".
     */
    private String maskIdentityCardNum(String num) {
        // Below 3 characters there is no middle to hide, so the value is returned unchanged. null
        // gives an empty string.
        if (num == null || num.length() < 3) {
            return num == null ? "" : num;
        }
        StringBuilder sb = new StringBuilder(num);
        // Overwrites every character except the first and last in place, keeping the length: 12345
        // gives 1***5.
        for (int i = 1; i < num.length() - 1; i++) {
            sb.setCharAt(i, '*');
        }
        return sb.toString();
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
