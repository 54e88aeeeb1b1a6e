/*
 * Shows a real-name verification form in its dialog, checks that a name and an 18-character ID
 * number were entered, and sends them with the stored user id and user name to a presenter. Local
 * problems and server rejections are both shown in one error TextView; an accepted result toasts
 * and closes the dialog. Errors from the presenter are also logged, appended to an app log file
 * and posted to the error handler.
 */
package com.telbeno.sdk.view.login;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.telbeno.sdk.config.MrConstants;
import com.telbeno.sdk.dialog.MrRealNameDialog;
import com.telbeno.sdk.entity.MrError;
import com.telbeno.sdk.entity.response.ResponseData;
import com.telbeno.sdk.entity.response.ResponseRealnameData;
import com.telbeno.sdk.handler.ErrorCatchHandler;
import com.telbeno.sdk.present.realname.MrRealnamePresent;
import com.telbeno.sdk.utils.AppFileHelper;
import com.telbeno.sdk.utils.MrLogger;
import com.telbeno.sdk.utils.RegExpUtil;
import com.telbeno.sdk.utils.ResourceUtil;
import com.telbeno.sdk.utils.SharedPreferenceUtil;
import com.telbeno.sdk.utils.ToastUtil;
import com.telbeno.sdk.view.MrBaseLayout;

public class MrRealNameAuthenticationLayout extends MrBaseLayout {
    /**
     * Resource ids cached after the first lookup; 0 means not yet resolved.
     */
    private int mLayoutId;
    //关闭
    private int mCloseId;
    //名字
    private int mRealNameId;
    //身份证
    private int mIdentityCardNumId;
    //结果显示
    private int mAuthenticationErrorId;
    //确定
    private int mOkId;

    private ImageView mCloseIv;
    private EditText mRealNameEt;
    private EditText mIdentityCardNumEt;
    private TextView mAuthenticationErrorTv;
    private Button mOkBtn;
    private Activity mActivity;

    private MrRealNameDialog mrRealNameDialog;

    private MrRealnamePresent mrRealnamePresent;

    /**
     * Results of checkIdentityCardNum; only incomplete blocks submission, so both match and
     * inexistence go on to the request.
     */
    public interface IdentityCardNumState{
        int match = 0;
        int incomplete = 1;
        int inexistence = 2;
    }

    //构造函数
    public MrRealNameAuthenticationLayout(Activity context, MrRealNameDialog mrRealNameDialog) {
        super(context);
        this.mrRealNameDialog = mrRealNameDialog;
        this.mActivity = context;
    }

    @Override
    protected void initView() {
        if(mLayoutId == 0){
            mLayoutId = ResourceUtil.getLayoutIdentifier(mCtx, "telbeno_real_name_authentication");
        }

        // The layout is set on the dialog by id, so the views below are found through the dialog
        // rather than an inflated root.
        mrRealNameDialog.setContentView(mLayoutId);

        if(mCloseId ==0){
            mCloseId = ResourceUtil.getIdIdentifier(mCtx, "telbeno_real_name_close_iv");
        }

        if(mRealNameId ==0){
            mRealNameId = ResourceUtil.getIdIdentifier(mCtx, "telbeno_real_name_et");
        }

        if(mIdentityCardNumId ==0){
            mIdentityCardNumId = ResourceUtil.getIdIdentifier(mCtx, "telbeno_identity_card_num_et");
        }

        if(mAuthenticationErrorId==0){
            mAuthenticationErrorId = ResourceUtil.getIdIdentifier(mCtx, "telbeno_authentication_error_tv");
        }

        if(mOkId==0){
            mOkId = ResourceUtil.getIdIdentifier(mCtx, "telbeno_real_name_ok_btn");
        }
        mCloseIv = mrRealNameDialog.findViewById(mCloseId);
        mRealNameEt = mrRealNameDialog.findViewById(mRealNameId);
        mIdentityCardNumEt = mrRealNameDialog.findViewById(mIdentityCardNumId);
        mAuthenticationErrorTv = mrRealNameDialog.findViewById(mAuthenticationErrorId);
        mOkBtn = mrRealNameDialog.findViewById(mOkId);

        // The close icon starts hidden, so its click branch only runs if the icon is shown
        // elsewhere.
        mCloseIv.setVisibility(View.GONE);
        mCloseIv.setOnClickListener(this);
        mOkBtn.setOnClickListener(this);

        // INVISIBLE rather than GONE keeps the error line's space, so showing a message does not
        // shift the form.
        mAuthenticationErrorTv.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void initPresenter() {
        if( mrRealnamePresent == null ) {
            mrRealnamePresent = new MrRealnamePresent(super.mCtx);
        }
        mrRealnamePresent.attachView(this);
    }

    @Override
    protected void onLoadingDialogCancel() {

    }

    /**
     * No input is kept, so the typed name and number exist only in the views.
     */
    @Override
    protected void saveState() {

    }

    @Override
    protected void restoreState() {

    }

    @Override
    public void onClick(View view) {
        if (mCloseIv==view) {
            mrRealNameDialog.dismiss();
        }else if (mOkBtn==view) {
            // Checks run in order and stop at the first problem: empty name, empty ID number, then
            // length; e.g. a 17-character number shows the 18-digit message and sends nothing.
            String realname = mRealNameEt.getEditableText().toString().trim();
            String identityCardNum = mIdentityCardNumEt.getEditableText().toString().trim();
            if (realname.equals("")) {
                mAuthenticationErrorTv.setVisibility(View.VISIBLE);
                mAuthenticationErrorTv.setText("请输入您的姓名");
            }else{
                if (identityCardNum.equals("")) {
                    mAuthenticationErrorTv.setVisibility(View.VISIBLE);
                    mAuthenticationErrorTv.setText("请输入您的身份证号码");
                }else {
                    if (checkIdentityCardNum(identityCardNum) == IdentityCardNumState.incomplete) {
                        mAuthenticationErrorTv.setVisibility(View.VISIBLE);
                        mAuthenticationErrorTv.setText("身份证需为18位");
                    }else{
                        // The request pairs the entered data with the user id and user name read
                        // from shared preferences, passed as userId, userName, ID number, name.
                        String userId = SharedPreferenceUtil.getUserId(mCtx);
                        String userName = SharedPreferenceUtil.getUsername(mCtx);
                        mrRealnamePresent.doRealnameAuth(userId,userName,identityCardNum,realname);
                    }
                }
            }

        }

    }

    /**
     * Length is tested before the pattern, so any string not exactly 18 characters long reports
     * incomplete without running the regular expression.
     */
    private int checkIdentityCardNum(String identityCardNum) {
        if (identityCardNum.length() != 18) {
            return IdentityCardNumState.incomplete;
        }
        if (!RegExpUtil.matchIdentityCardNum(identityCardNum)) {
            return IdentityCardNumState.inexistence;
        }
        return IdentityCardNumState.match;
    }

    @Override
    public void onPresentError(int type, MrError error) {
        // A missing server message falls back to a generic failure text so the error line is never
        // blank.
        String errMsg = error.getMsg();
        if (TextUtils.isEmpty(errMsg)) {
            errMsg = "实名失败";
        }
        mAuthenticationErrorTv.setText(errMsg);
        mAuthenticationErrorTv.setVisibility(View.VISIBLE);
        MrLogger.e("MrRealNameAuthenticationLayout Authentication onPresentError:" + errMsg + "|code:" + error.getCode());
        AppFileHelper.saveContentByAppend(mCtx, MrConstants.getLogcatAppSaveFileName(), "MrRealNameAuthenticationLayout Authentication onPresentError:" + errMsg + "|code:" + error.getCode());
        // Reported under the tag "Authentication" after the on-screen message and both log writes.
        ErrorCatchHandler.getInstance().postService(error, "Authentication");
    }

    @Override
    public void onPresentSuccess(int type, ResponseData data) {
        ResponseRealnameData responseRealnameData = (ResponseRealnameData)data;
        // State 0 means the server refused; its message goes in the error line and the dialog
        // stays open, while any other state counts as success and closes it.
        if(responseRealnameData.getState()==0){
            mAuthenticationErrorTv.setText(responseRealnameData.getMsg());
            mAuthenticationErrorTv.setVisibility(View.VISIBLE);
        }else {
            ToastUtil.showRawMsg(mCtx,"实名成功");
            mrRealNameDialog.dismiss();
        }
    }

}
