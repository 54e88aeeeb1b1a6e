/*
 * Collects a real name and an 18-character ID number inside the user-centre dialog and submits
 * them for real-name verification. initView wires the back and OK buttons, and OK runs
 * doRealnameAuth. That method validates locally and only then calls MrRealnamePresent with the
 * stored user id and username. The submitted values are kept in fields so that onPresentSuccess
 * can pass them to the success page when the server accepts them.
 */
package com.telbeno.sdk.view.floatingwindow;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.telbeno.sdk.config.MrConstants;
import com.telbeno.sdk.dialog.MrUserCenterDialog;
import com.telbeno.sdk.entity.MrError;
import com.telbeno.sdk.entity.response.ResponseData;
import com.telbeno.sdk.entity.response.ResponseRealnameData;
import com.telbeno.sdk.present.realname.MrRealnamePresent;
import com.telbeno.sdk.utils.MrLogger;
import com.telbeno.sdk.utils.RegExpUtil;
import com.telbeno.sdk.utils.ResourceUtil;
import com.telbeno.sdk.utils.SharedPreferenceUtil;
import com.telbeno.sdk.utils.ToastUtil;
import com.telbeno.sdk.view.MrBaseLayout;

/**
 * 用户中心 实名认证页: the same checks and request as MrRealNameAuthenticationLayout; on success the
 * dialog moves to the success page with the submitted name and ID.
 */
public class UserCenterRealNameLayout extends MrBaseLayout {
    private MrUserCenterDialog mrUserCenterDialog;
    private int mLayoutId;
    private View mLayoutView;
    private int mBackId;
    private View mBack;
    private int mRealNameId;
    private EditText mRealNameEt;
    private int mIdentityCardNumId;
    private EditText mIdentityCardNumEt;
    private int mOkId;
    private Button mOkBtn;
    private MrRealnamePresent mrRealnamePresent;
    /**
     * These hold the last values doRealnameAuth read. onPresentSuccess reads them back, so they
     * are set before the request goes out.
     */
    private String realname;
    private String identityCardNum;

    public UserCenterRealNameLayout(Activity activity, MrUserCenterDialog mrUserCenterDialog) {
        super(activity);
        this.mrUserCenterDialog = mrUserCenterDialog;
    }

    @Override
    protected void initView() {
        // Ids are looked up by name once and cached. The inflated view is reused on later shows of
        // this page.
        if (mLayoutId == 0) {
            mLayoutId = ResourceUtil.getLayoutIdentifier(mCtx, "telbeno_user_center_real_name_authentication");
        }
        if (mLayoutView == null) {
            mLayoutView = LayoutInflater.from(mCtx).inflate(mLayoutId, null);
        }
        mrUserCenterDialog.setViewContainerContent(mLayoutView);
        if (mBackId == 0) {
            mBackId = ResourceUtil.getIdIdentifier(mCtx, "user_center_real_name_back");
        }
        mBack = mLayoutView.findViewById(mBackId);
        if (mRealNameId == 0) {
            mRealNameId = ResourceUtil.getIdIdentifier(mCtx, "real_name_et");
        }
        mRealNameEt = mLayoutView.findViewById(mRealNameId);
        if (mIdentityCardNumId == 0) {
            mIdentityCardNumId = ResourceUtil.getIdIdentifier(mCtx, "identity_card_num_et");
        }
        mIdentityCardNumEt = mLayoutView.findViewById(mIdentityCardNumId);
        if (mOkId == 0) {
            mOkId = ResourceUtil.getIdIdentifier(mCtx, "ok_btn");
        }
        mOkBtn = mLayoutView.findViewById(mOkId);
        mBack.setOnClickListener(this);
        mOkBtn.setOnClickListener(this);
    }

    @Override
    protected void initPresenter() {
        if (mrRealnamePresent == null) {
            mrRealnamePresent = new MrRealnamePresent(mCtx);
        }
        mrRealnamePresent.attachView(this);
    }

    @Override
    protected void saveState() {

    }

    @Override
    protected void restoreState() {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void dismissLoading() {

    }

    @Override
    protected void onLoadingDialogCancel() {

    }

    @Override
    public void onClick(View v) {
        if (mBack == v) {
            mrUserCenterDialog.showMine();
        } else if (mOkBtn == v) {
            doRealnameAuth();
        }
    }

    private void doRealnameAuth() {
        // Both inputs are trimmed first, so leading or trailing spaces neither count toward the 18
        // characters nor reach the server.
        realname = mRealNameEt.getEditableText().toString().trim();
        identityCardNum = mIdentityCardNumEt.getEditableText().toString().trim();
        // Checks run in order and only the first failure is toasted. An empty name with a bad ID
        // number reports only the name. A 15-character number gets the length message before the
        // pattern check is reached.
        if (realname.equals("")) {
            ToastUtil.showRawMsg(mCtx, "请输入您的姓名");
        } else if (identityCardNum.equals("")) {
            ToastUtil.showRawMsg(mCtx, "请输入您的身份证号码");
        } else if (identityCardNum.length() != 18) {
            ToastUtil.showRawMsg(mCtx, "身份证需为18位");
        } else if (!RegExpUtil.matchIdentityCardNum(identityCardNum)) {
            ToastUtil.showRawMsg(mCtx, "请输入正确的身份证号码");
        } else {
            String userId = SharedPreferenceUtil.getUserId(mCtx);
            String userName = SharedPreferenceUtil.getUsername(mCtx);
            // Reached only when every check passes. The result comes back through onPresentSuccess
            // or onPresentError.
            mrRealnamePresent.doRealnameAuth(userId, userName, identityCardNum, realname);
        }
    }

    @Override
    public void onPresentError(int type, MrError error) {
        MrLogger.d("user center real name error, error = " + error);
        // CANCEL errors end silently. Otherwise the server's message is shown, with 实名失败 when that
        // message is empty or null.
        if (MrConstants.RESPONSE_FAIL_CODE.CANCEL == error.getCode()) {
            return;
        }
        String errMsg = error.getMsg();
        if (TextUtils.isEmpty(errMsg)) {
            errMsg = "实名失败";
        }
        ToastUtil.showRawMsg(mCtx, errMsg);
    }

    @Override
    public void onPresentSuccess(int type, ResponseData data) {
        // Cast without a type check: the real-name request is the only request this layout makes,
        // so every success here carries ResponseRealnameData.
        ResponseRealnameData responseRealnameData = (ResponseRealnameData) data;
        // State 0 means rejected and shows the server's message, as in the dialog version.
        if (responseRealnameData.getState() == 0) {
            ToastUtil.showRawMsg(mCtx, responseRealnameData.getMsg());
        } else {
            ToastUtil.showRawMsg(mCtx, "实名成功");
            // Any non-zero state counts as success and moves the dialog on with the trimmed values
            // from the last submit.
            mrUserCenterDialog.showRealNameAuthSuccess(realname, identityCardNum);
        }
    }
}
