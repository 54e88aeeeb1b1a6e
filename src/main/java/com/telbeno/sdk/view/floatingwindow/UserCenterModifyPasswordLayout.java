/*
 * Shows a password-reset page inside the user-center dialog. The bound phone is displayed, the
 * user can request a verification code, and the code and new password are submitted to the
 * find-password presenter. Layout, view ids and the two field State objects are created once and
 * kept; restoreState pushes the stored content, error text and focus back into the views each time
 * initView runs. Field checks run when a field loses focus and again before submit, and server
 * error codes are mapped onto the matching field. A successful code request starts a 30-second
 * countdown on the code button, driven by a Timer that posts to the main thread.
 */
package com.telbeno.sdk.view.floatingwindow;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.telbeno.sdk.config.MrConstants;
import com.telbeno.sdk.dialog.MrUserCenterDialog;
import com.telbeno.sdk.entity.MrError;
import com.telbeno.sdk.entity.response.ResponseData;
import com.telbeno.sdk.present.login.MrFindPwdPresent;
import com.telbeno.sdk.utils.MrLogger;
import com.telbeno.sdk.utils.RegExpUtil;
import com.telbeno.sdk.utils.ResourceUtil;
import com.telbeno.sdk.utils.ToastUtil;
import com.telbeno.sdk.view.MrBaseLayout;
import com.telbeno.sdk.widget.MrEditPasswordView;
import com.telbeno.sdk.widget.MrEditTextView;
import com.telbeno.sdk.widget.MrTextView;

import java.util.Timer;
import java.util.TimerTask;

public class UserCenterModifyPasswordLayout extends MrBaseLayout implements MrEditTextView.OnEtClickListener, MrEditTextView.OnEtFocusChangeListener{

    /**
     * These values are compared with the taskId given to onPresentSuccess to tell a code request
     * apart from a password reset.
     */
    public static final int REQUIRE_CODE = 11;
    public static final int FIND_PWD = 12;
    /**
     * Seconds left in the countdown; 0 means no countdown, which restoreState relies on to decide
     * whether to disable the code button.
     */
    private int current;
    private int start = 30;

    private View mLayoutView;
    private View mBack;
    private MrTextView mPhoneR2EtView;
    private MrEditTextView mCodeR2EtView;
    private MrEditPasswordView mPwdR2EtView;
    private Button mResetPwdBtn;

    private int mLayoutId;
    private int mTitleBackId;
    private int mPhoneId;
    private int mCodeId;
    private int mPwdId;
    private int mResetPwdId;

    private MrEditTextView.State mCodeState;
    private MrEditPasswordView.State mPwdState;

    private MrFindPwdPresent mMrFindPwdPresent;

    private int currentTask;
    /**
     * Bound to the main looper so the Timer thread's button updates run on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private MrUserCenterDialog mrUserCenterDialog;
    private String boundPhoneNum;
    /**
     * 修改密码布局加载器
     * @param activity
     */
    public UserCenterModifyPasswordLayout(Activity activity, MrUserCenterDialog mrUserCenterDialog, String boundPhoneNum) {
        super(activity);
        this.mrUserCenterDialog = mrUserCenterDialog;
        this.boundPhoneNum = boundPhoneNum;
    }

    @Override
    protected void initView() {
        MrLogger.d("findpwdLayout begin");
        // Reset here so focus-loss validation works again after a previous saveState had switched
        // it off.
        isSaving = false;
        // A zero id means it has not been resolved yet, so each lookup runs only on the first
        // initView.
        if(mLayoutId==0) {
            MrLogger.d("findpwdLayout called");
            mLayoutId = ResourceUtil.getLayoutIdentifier(mCtx, "telbeno_user_center_modify_password");
        }
        if (mLayoutView==null){
            mLayoutView = LayoutInflater.from(mCtx).inflate(mLayoutId, null);
        }
        mrUserCenterDialog.setViewContainerContent(mLayoutView);
        if(mTitleBackId==0) {
            mTitleBackId = ResourceUtil.getIdIdentifier(mCtx, "user_center_password_back");
        }
        if(mPhoneId==0) {
            mPhoneId = ResourceUtil.getIdIdentifier(mCtx, "telbeno_pwd_phone_et");
        }
        if(mCodeId==0) {
            mCodeId = ResourceUtil.getIdIdentifier(mCtx, "telbeno_pwd_code_et");
        }
        if(mPwdId==0) {
            mPwdId = ResourceUtil.getIdIdentifier(mCtx, "telbeno_pwd_resetpwd_et");
        }
        if(mResetPwdId==0) {
            mResetPwdId = ResourceUtil.getIdIdentifier(mCtx, "telbeno_pwd_reset_btn");
        }

        mBack = mLayoutView.findViewById(mTitleBackId);
        mPhoneR2EtView = mLayoutView.findViewById(mPhoneId);
        mCodeR2EtView = mLayoutView.findViewById(mCodeId);
        mPwdR2EtView = mLayoutView.findViewById(mPwdId);
        mResetPwdBtn = mLayoutView.findViewById(mResetPwdId);

        //显示绑定的手机号
        mPhoneR2EtView.setContentText(boundPhoneNum);

        mBack.setOnClickListener(this);
        mResetPwdBtn.setOnClickListener(this);
        mCodeR2EtView.setOnEtClickListener(this);
        mCodeR2EtView.setOnEtFocusChangeListener(this);
        mPwdR2EtView.setOnEtFocusChangeListener(this);

        // Called last because it needs the views found above; it also creates the State objects
        // that saveState and the focus handler use.
        restoreState();
    }

    @Override
    protected void initPresenter() {
        if(mMrFindPwdPresent==null){
            mMrFindPwdPresent = new MrFindPwdPresent(mCtx);
        }
        mMrFindPwdPresent.attachView(this);
    }

    @Override
    public void onClick(View v) {
        if(mResetPwdBtn==v){
            findPwd();
        } else if (mBack == v){
            mrUserCenterDialog.showMine();
        }
    }

    private void findPwd(){
        MrLogger.d("findPwd() is called");
        // Both checks run before the && so that both fields show their error at once; inlining
        // them in the condition would skip checkPwd when the code is invalid.
        boolean isValidCode = checkCode();
        boolean isValidPwd = checkPwd();
        //判断密码和验证码是否符合规范
        if(isValidCode && isValidPwd){
            MrLogger.d("begin to find pwd");

            currentTask = FIND_PWD;
            String phone = mPhoneR2EtView.getContentText().trim();
            String code =mCodeR2EtView.getInputText().trim();
            // The password is sent untrimmed, unlike phone and code, so leading or trailing spaces
            // are kept.
            String pwd = mPwdR2EtView.getInputText();
            mMrFindPwdPresent.doFindPwd(phone, code, pwd);
        }
    }

    @Override
    public void showLoading(){

    }

    @Override
    public void dismissLoading(){

    }

    @Override
    protected void onLoadingDialogCancel(){

    }

    /**
     * While true, losing focus does not validate or change the stored focus, so saving the page
     * does not add error messages to it.
     */
    private boolean isSaving;

    @Override
    protected void saveState(){
        // Copies the current input into the State objects; these must already exist, which
        // restoreState in initView ensures.
        isSaving = true;
        mPwdState.setContent(mPwdR2EtView.getInputText());
        mCodeState.setContent(mCodeR2EtView.getInputText());
    }

    @Override
    protected void restoreState() {
        if(mPwdState==null){
            mPwdState = new MrEditPasswordView.State();
        }
        if(mCodeState==null){
            mCodeState = new MrEditTextView.State();
        }
        mPwdR2EtView.display(mPwdState);
        mCodeR2EtView.display(mCodeState);
        //代表正在倒计时中
        if(current>0){
            mCodeR2EtView.setBtnText(current+"s");
            mCodeR2EtView.setBtnEnabled(false);
        }
    }

    @Override
    public void onEtFocusChange(View v, boolean hasFocus) {
        // Focus on the phone view clears the stored focus of both editable fields; losing it does
        // nothing.
        if (mPhoneR2EtView == v) {
            if (hasFocus) {
                mPwdState.setHasFocus(false);
                mCodeState.setHasFocus(false);
            } else {
                if(!isSaving){
                    //do nothing
                }
            }
        } else if (mPwdR2EtView == v) {
            if (hasFocus) {
                mPwdState.setHasFocus(true);
                mCodeState.setHasFocus(false);
            } else {
                if(!isSaving){
                    mPwdState.setHasFocus(false);
                    checkPwd();
                }
            }
        } else if (mCodeR2EtView == v) {
            if (hasFocus) {
                mPwdState.setHasFocus(false);
                mCodeState.setHasFocus(true);
            } else {
                if(!isSaving){
                    mCodeState.setHasFocus(false);
                    checkCode();
                }
            }
        }
    }


    @Override
    public void onPresentError(int taskId, MrError error) {
        MrLogger.d("find pwd error, error = " + error);
        int code = error.getCode();
        // Format and code errors are shown on the matching field with focus moved there; a NULL
        // code means a network failure, CANCEL is silent, and anything else is toasted as "code :
        // msg".
        if(MrConstants.E_PASSWORD_FORMAT == code){
            //密码参数非法
            mPwdState.setErrContent("telbeno_err_password_format");
            mPwdState.setHasFocus(true);
            mPwdR2EtView.display(mPwdState);
        }else if(MrConstants.E_CODE_ERROR == code){
            mCodeState.setErrContent("telbeno_err_code");
            mCodeState.setHasFocus(true);
            mCodeR2EtView.display(mCodeState);
        }else if(MrConstants.RESPONSE_FAIL_CODE.NULL == code){
            //网络问题
            ToastUtil.show(mCtx, "telbeno_err_network");
        }else if(MrConstants.RESPONSE_FAIL_CODE.CANCEL == code){
        }else{
            ToastUtil.showRawMsg(mCtx, error.getCode() + " : " + error.getMsg());
        }
    }

    @Override
    public void onEtClick(View v) {
        if(mCodeR2EtView==v){
            requireCode();
        }
    }

    private void requireCode() {
        MrLogger.d("require code");
        MrLogger.d("begin to require code");
        String phone = mPhoneR2EtView.getContentText().trim();
        currentTask = REQUIRE_CODE;
        mMrFindPwdPresent.doRequireCode(phone);
    }

    @Override
    public void onPresentSuccess(final int taskId, ResponseData data) {
        MrLogger.d("FIND PWD PRESENT SUCCESS");
        if(REQUIRE_CODE == taskId){
            MrLogger.d("require code success");
            // Marks the code field as focused in the stored state, so the next display or restore
            // puts the cursor there.
            mCodeState.setHasFocus(true);
            startCountDownTask();
        }else if(FIND_PWD == taskId){
            MrLogger.d("find pwd success");
            // The inputs are cleared before saveState so the stored state is empty and the page
            // reopens blank.
            mCodeR2EtView.setInputText("");
            mPwdR2EtView.setInputText("");
            saveState();
            mrUserCenterDialog.showMine();

            ToastUtil.showRawMsg(mrUserCenterDialog.getContext(), "密码修改成功");

        }
    }

    /**
     * With start = 30, the first tick runs at once and shows "30s"; a tick follows every 1000 ms,
     * counting down to "1s". On the 31st tick current is 0, so the timer is cancelled and the
     * button gets its original text back, about 30 s after the request.
     */
    private void startCountDownTask(){
        Timer timer = new Timer();
        current = start;
        timer.schedule(new TimerTask() {
            public void run() {
                mHandler.post(new Runnable(){
                    public void run() {
                        if(current == 0){
                            // The inner Runnable reaches the Timer through the enclosing final
                            // local, so each countdown cancels its own Timer.
                            timer.cancel();
                            mCodeR2EtView.setBtnEnabled(true);
                            mCodeR2EtView.setBtnText(mCtx.getResources().getString(ResourceUtil.getStringIdentifier(mCtx, "telbeno_register_getcode")));
                        }else{
                            mCodeR2EtView.setBtnEnabled(false);
                            mCodeR2EtView.setBtnText(current+"s");
                            current--;
                        }
                    }
                });
            }
        }, 0, 1000);
    }

    /**
     * Saves the raw input into the state and sets one error: empty input gets the empty error,
     * input matching RegExpUtil.matchPwd clears the error, and anything else gets the format
     * error. It then redisplays the field and returns true only in the matching case.
     */
    private boolean checkPwd(){
        boolean result = false;
        String pwd = mPwdR2EtView.getInputText();
        mPwdState.setContent(pwd);
        if(TextUtils.isEmpty(pwd)){
            mPwdState.setErrContent("telbeno_err_password_empty");
        }else if (RegExpUtil.matchPwd(pwd)){
            result = true;
            mPwdState.setErrContent("");
        }else{
            mPwdState.setErrContent("telbeno_err_password_format");
        }
        mPwdR2EtView.display(mPwdState);
        return result;
    }

    /**
     * Only checks that the code is not empty; no length or digit rule is applied, so "1" is valid
     * and only "" fails, with the empty-code error.
     */
    private boolean checkCode(){
        boolean result = false;
        String code = mCodeR2EtView.getInputText();
        mCodeState.setContent(code);
        if(!("".equals(code))){
            result = true;
            mCodeState.setErrContent("");
        }else{
            mCodeState.setErrContent("telbeno_err_code_empty");
        }
        mCodeR2EtView.display(mCodeState);
        return result;
    }

}
