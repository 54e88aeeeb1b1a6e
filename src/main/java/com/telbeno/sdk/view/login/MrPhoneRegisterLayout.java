/*
 * Drives the phone-number registration screen inside a login dialog: it inflates the layout,
 * validates phone, code and password input, and passes requests to a presenter whose results come
 * back through onPresentSuccess and onPresentError. Field contents, error keys and focus live in
 * State objects that outlive each inflation, so saveState before leaving and restoreState at the
 * end of initView carry input across screen switches. Each request first records its kind in
 * currentTask so a cancelled loading dialog can cancel the matching task. A successful code
 * request starts a Timer countdown whose ticks are posted to the main thread to update the code
 * button.
 */
package com.telbeno.sdk.view.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.telbeno.sdk.config.MrConstants;
import com.telbeno.sdk.dialog.MrLoginDialog;
import com.telbeno.sdk.entity.MrError;
import com.telbeno.sdk.entity.response.ResponseData;
import com.telbeno.sdk.entity.response.ResponseLoginData;
import com.telbeno.sdk.present.login.MrPhoneRegisterPresent;
import com.telbeno.sdk.utils.MrLogger;
import com.telbeno.sdk.utils.RegExpUtil;
import com.telbeno.sdk.utils.ResourceUtil;
import com.telbeno.sdk.utils.ToastUtil;
import com.telbeno.sdk.view.MrBaseLayout;
import com.telbeno.sdk.widget.MrEditPasswordView;
import com.telbeno.sdk.widget.MrEditTextView;
import com.telbeno.sdk.widget.MrTermView;
import com.telbeno.sdk.widget.MrTitleView;

import java.util.Timer;
import java.util.TimerTask;

public class MrPhoneRegisterLayout extends MrBaseLayout implements MrTitleView.OnBackListener, MrTermView.OnClickTermListener, MrEditTextView.OnEtClickListener, MrEditTextView.OnEtFocusChangeListener {

    // 请求验证码
    public static final int REQUIRE_CODE = 21;
    // 手机号注册
    public static final int REGISTER = 22;
    /**
     * Seconds left on the code-resend countdown; 0 means no countdown is running, and restoreState
     * uses a positive value to show the remaining time after re-inflation.
     */
    private int current;
    // 倒计时时长
    private int start = 30 ;

    // 当前执行的任务
    private int currentTask;
    //标识是否正在保存状态
    private boolean isSaving;

    /**
     * Resource ids resolved by name on the first initView; 0 means not yet looked up, so later
     * inflations reuse the cached values.
     */
    private int mLayoutId;
    // 手机号输入框
    private int mPhoneId;
    // 验证码输入框
    private int mCodeId;
    // 密码输入框
    private int mPwdId;
    //服务条款布局
    private int mTermId;
    // 真正的注册按钮
    private int mRegisterId;
    // 其他注册方式按钮（转账户注册）
    private int mOtherWayRegisterId;

    private Button mOtherWaysRegisterBtn;

    /**
     * Host dialog that receives the inflated view and handles every navigation away from this
     * screen and the final success callback.
     */
    private MrLoginDialog mR2Dialog;

    private View mLayoutView;
    private Button mRegisterBtn;

    // 手机号输入框
    private MrEditTextView mPhoneR2EtView;

    // 验证码输入框
    private MrEditTextView mCodeR2EtView;

    private MrTermView mMrTermView;
    // 密码输入框
    private MrEditPasswordView mPwdR2EtView;

    // 手机号输入内容封装
    private MrEditTextView.State mPhoneState;

    // 验证码输入内容封装
    private MrEditTextView.State mCodeState;

    // 密码输入框内容封装
    private MrEditPasswordView.State mPwdState;

    /**
     * Bound to the main looper so Timer ticks, which run on the Timer's own thread, can update
     * views.
     */
    private Handler mHandler;


    private MrPhoneRegisterPresent mMrPhoneRegisterPresent;

    private MrTitleView mBackMrTitleView;
    private int mTitleBackId;

    /**
     * Only stores collaborators; views are built later in initView.
     */
    public MrPhoneRegisterLayout(MrLoginDialog dialog, Activity context) {
        super(context);
        this.mR2Dialog = dialog;
        this.mHandler = new Handler( Looper.getMainLooper());
    }

    @Override
    protected void initView() {
        MrLogger.d("registerLayout begin");
        MrLogger.d("current thread = " + Thread.currentThread().getId());
        isSaving = false;
        if(mLayoutId == 0) {
            MrLogger.d("registerLayout called");
            mLayoutId = ResourceUtil.getLayoutIdentifier(mCtx, "telbeno_phone_register");
        }
        // Inflated with no parent and handed to the dialog as its whole content, replacing
        // whatever screen was shown before.
        mLayoutView = LayoutInflater.from(mCtx).inflate(mLayoutId, null);
        mR2Dialog.setContentView(mLayoutView);

        if( mTitleBackId == 0 ){
            mTitleBackId = ResourceUtil.getIdIdentifier(mCtx, "telbeno_phone_register_title_back_img");
        }
        if ( mPhoneId == 0) {
            mPhoneId = ResourceUtil.getIdIdentifier(mCtx, "telbeno_phone_register_phone_et");
        }
        if ( mCodeId == 0) {
            mCodeId = ResourceUtil.getIdIdentifier(mCtx, "telbeno_phone_register_code_et");
        }
        if ( mPwdId == 0) {
            mPwdId = ResourceUtil.getIdIdentifier(mCtx, "telbeno_phone_register_pwd_et");
        }
        if ( mTermId == 0) {
            mTermId = ResourceUtil.getIdIdentifier(mCtx, "telbeno_phone_register_term");
        }
        if (mRegisterId == 0) {
            mRegisterId = ResourceUtil.getIdIdentifier(mCtx, "telbeno_phone_register_btn");
        }
        if (mOtherWayRegisterId == 0) {
            mOtherWayRegisterId = ResourceUtil.getIdIdentifier(mCtx, "telbeno_phone_register_other_ways_btn");
        }

        mBackMrTitleView = mLayoutView.findViewById(mTitleBackId);
        mPhoneR2EtView = mLayoutView.findViewById(mPhoneId);
        mCodeR2EtView = mLayoutView.findViewById(mCodeId);
        mPwdR2EtView = mLayoutView.findViewById(mPwdId);
        mMrTermView = mLayoutView.findViewById(mTermId);
        mRegisterBtn = mLayoutView.findViewById(mRegisterId);
        mOtherWaysRegisterBtn = mLayoutView.findViewById(mOtherWayRegisterId);

        // The class is the single listener for all widgets; onClick tells the register and
        // other-ways buttons apart by identity.
        mBackMrTitleView.setOnBackListener(this);
        mCodeR2EtView.setOnEtClickListener(this);
        mMrTermView.setOnClickTermListener(this);
        mRegisterBtn.setOnClickListener(this);
        mOtherWaysRegisterBtn.setOnClickListener(this);

        mPhoneR2EtView.setOnEtFocusChangeListener(this);
        mCodeR2EtView.setOnEtFocusChangeListener(this);
        mPwdR2EtView.setOnEtFocusChangeListener(this);
        // Runs last because it needs the views found above to display the kept states.
        restoreState();
    }

    @Override
    public void onClick(View view) {
        // Leaving for account registration saves input first, so returning shows the same text.
        if( mRegisterBtn == view ){
            doRegister();
        } else if ( mOtherWaysRegisterBtn == view ) {
            saveState();
            mR2Dialog.displayR2AccountRegister();
        }
    }

    /**
     * 执行注册操作
     */
    private void doRegister() {
        MrLogger.d("R2 Phone register called");
        // All three checks run before the combined test, so every invalid field shows its error at
        // once instead of stopping at the first one.
        boolean phoneFlag = checkPhone();
        boolean codeFlag = checkCode();
        boolean pwdFlag = checkPwd();
        if (phoneFlag && codeFlag && pwdFlag && mMrTermView.isChecked()) {
            MrLogger.d("R2 Phone register begin");
            currentTask = REGISTER;
            String phone = mPhoneR2EtView.getInputText().trim();
            String code = mCodeR2EtView.getInputText().trim();
            // The password is sent as typed, while phone and code are trimmed.
            String pwd = mPwdR2EtView.getInputText();
            mMrPhoneRegisterPresent.doRegister(phone, pwd, code);
        }
    }

    @Override
    public void onBack() {
        saveState();
        // Input is saved before switching so a return to this screen restores it.
        mR2Dialog.displayR2Login("");
    }

    @Override
    public void onClickTerm(View view) {
        saveState();
        mR2Dialog.displayR2Terms("phone");
    }

    /**
     * The register button is enabled only while the terms box is ticked; doRegister also checks it
     * again.
     */
    @Override
    public void onChecked(View view, boolean checked) {
        mRegisterBtn.setEnabled(checked);
    }

    @Override
    public void onEtClick(View view) {
        if (mCodeR2EtView == view) {
            requireCode();
        }
    }

    /**
     * 请求验证码
     */
    private void requireCode() {
        MrLogger.d("require code");
        // A code is requested only for a phone number that passes local validation; the number is
        // trimmed before sending.
        boolean phoneFlag = checkPhone();
        if(phoneFlag) {
            String phone = mPhoneR2EtView.getInputText().trim();
            MrLogger.d("begin to require code");
            currentTask = REQUIRE_CODE;
            mMrPhoneRegisterPresent.doRequireCode(phone);
        }
    }

    /**
     * 检查手机号是否正确
     */
    private boolean checkPhone() {
        // Writes the current text and an error key (empty when valid) into the state, then redraws
        // the field so the message appears or clears; e.g. empty input gives the empty key, and
        // input failing the phone pattern gives the format key.
        boolean isOk = true;
        String phone = mPhoneR2EtView.getInputText();
        mPhoneState.setContent(phone);
        if (TextUtils.isEmpty(phone)) {
            mPhoneState.setErrContent("telbeno_err_phone_empty");
            isOk = false;
        }else if ( !RegExpUtil.matchPhonenumber(phone)) {
            mPhoneState.setErrContent("telbeno_err_phone_format");
            isOk = false;
        } else {
            mPhoneState.setErrContent("");
        }
        mPhoneR2EtView.display(mPhoneState);

        return isOk;
    }

    /**
     * 检查密码是否合法
     */
    private boolean checkPwd() {
        boolean isOk = true;
        String pwd = mPwdR2EtView.getInputText();
        mPwdState.setContent(pwd);
        if (TextUtils.isEmpty(pwd)) {
            mPwdState.setErrContent("telbeno_err_password_empty");
            isOk = false;
        }else if ( !RegExpUtil.matchPwd(pwd)) {
            mPwdState.setErrContent("telbeno_err_password_format");
            isOk = false;
        } else {
            mPwdState.setErrContent("");
        }
        mPwdR2EtView.display(mPwdState);

        return isOk;
    }

    /**
     * Only rejects an empty code; its format is left to the server, which reports a wrong code
     * through onPresentError.
     */
    private boolean checkCode() {
        boolean isOk = true;
        String code = mCodeR2EtView.getInputText();
        mCodeState.setContent(code);
        if ("".equals(code)) {
            isOk = false;
            mCodeState.setErrContent("telbeno_err_code_empty");
        }else {
            mCodeState.setErrContent("");
        }
        mCodeR2EtView.display(mCodeState);
        return isOk;
    }

    @Override
    protected void saveState() {
        // Marks the layout as leaving so focus-loss events fired during the switch skip
        // validation; initView resets the flag.
        isSaving = true;
        mPhoneState.setContent(mPhoneR2EtView.getInputText());
        mPwdState.setContent(mPwdR2EtView.getInputText());
        mCodeState.setContent(mCodeR2EtView.getInputText());
    }

    @Override
    protected void restoreState() {
        // States are created only once and then reused, so contents typed before a screen switch
        // survive re-inflation; the phone field gets initial focus.
        if ( mPhoneState == null ) {
            mPhoneState = new MrEditTextView.State();
            mPhoneState.setHasFocus(true);
        }

        if ( mPwdState == null ) {
            mPwdState = new MrEditPasswordView.State();
        }

        if ( mCodeState == null ) {
            mCodeState = new MrEditTextView.State();
        }

        mPhoneR2EtView.display(mPhoneState);
        mPwdR2EtView.display(mPwdState);
        mCodeR2EtView.display(mCodeState);

        // Resumes the countdown display after re-inflation, e.g. showing "12s" with the button
        // disabled while the Timer keeps ticking.
        if ( current > 0 ) {
            mCodeR2EtView.setBtnText(current + "s");
            mCodeR2EtView.setBtnEnabled(false);
        }
    }

    @Override
    public void onEtFocusChange(View view, boolean hasFocus) {
        // Gaining focus moves the focus flag to that field alone; losing it validates that field,
        // unless saveState has run.
        if ( mPhoneR2EtView == view ) {
            if ( hasFocus ) {
                mPhoneState.setHasFocus(true);
                mPwdState.setHasFocus(false);
                mCodeState.setHasFocus(false);
            }else if (!isSaving) {
                mPhoneState.setHasFocus(false);
                checkPhone();
            }
        } else if (mPwdR2EtView == view) {
            if ( hasFocus ) {
                mPhoneState.setHasFocus(false);
                mPwdState.setHasFocus(true);
                mCodeState.setHasFocus(false);
            }else if (!isSaving) {
                mPwdState.setHasFocus(false);
                checkPwd();
            }
        } else if (mCodeR2EtView == view) {
            if ( hasFocus ) {
                mPhoneState.setHasFocus(false);
                mPwdState.setHasFocus(false);
                mCodeState.setHasFocus(true);
            }else if (!isSaving) {
                mCodeState.setHasFocus(false);
                checkCode();
            }
        }
    }

    @Override
    protected void initPresenter() {
        // The presenter is created once and re-attached on each call.
        if(mMrPhoneRegisterPresent == null){
            mMrPhoneRegisterPresent = new MrPhoneRegisterPresent(mCtx);
        }

        mMrPhoneRegisterPresent.attachView(this);
    }

    @Override
    protected void onLoadingDialogCancel() {
        // Cancels whichever request was last started, as recorded by requireCode or doRegister.
        mMrPhoneRegisterPresent.cancelTask(currentTask);
    }

    private void startCountDownTask() {
        final Timer timer = new Timer();
        // Ticks every 1000 ms starting immediately: with start 30 the button shows "30s" down to
        // "1s" over 30 ticks, then on the 31st tick the Timer stops and the button is re-enabled
        // with the get-code text.
        current = start;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if ( current == 0 ) {
                            timer.cancel();
                            mCodeR2EtView.setBtnEnabled(true);
                            mCodeR2EtView.setBtnText(mCtx.getResources().getString(ResourceUtil.getStringIdentifier(mCtx, "telbeno_register_getcode")));
                        }else{
                            mCodeR2EtView.setBtnEnabled(false);
                            mCodeR2EtView.setBtnText(current + "s");
                            current--;
                        }
                    }
                });
            }
        }, 0, 1000);
    }

    @Override
    public void onPresentError(int task, MrError error) {

        MrLogger.d("phone register error, error = " + error);
        MrLogger.d("current thread = " + Thread.currentThread().getId());

        // Server errors about a field are shown on that field with focus moved there; a code sent
        // too often is shown on the phone field.
        int errorCode = error.getCode();
        if( MrConstants.E_PHONE_FORMAT == errorCode ) {
            mPhoneState.setErrContent("telbeno_err_phone_format");
            mPhoneState.setHasFocus(true);
            mPhoneR2EtView.display(mPhoneState);
        }else if( MrConstants.E_PHONE_EXIST == errorCode ) {
            mPhoneState.setErrContent("telbeno_err_phone_exist");
            mPhoneState.setHasFocus(true);
            mPhoneR2EtView.display(mPhoneState);
        }else if ( MrConstants.E_CODE_SEND_MULTI == errorCode ) {
            mPhoneState.setErrContent("telbeno_err_code_send_multi");
            mPhoneState.setHasFocus(true);
            mPhoneR2EtView.display(mPhoneState);
        }else if ( MrConstants.E_PASSWORD_FORMAT == errorCode ) {
            mPwdState.setErrContent("telbeno_err_password_format");
            mPwdState.setHasFocus(true);
            mPwdR2EtView.display(mPwdState);
        }else if ( MrConstants.E_CODE_ERROR == errorCode ) {
            mCodeState.setErrContent("telbeno_err_code");
            mCodeState.setHasFocus(true);
            mCodeR2EtView.display(mCodeState);
        } else if( MrConstants.RESPONSE_FAIL_CODE.NULL == errorCode ) {
            ToastUtil.show(mCtx, "telbeno_err_network");
        }else if ( MrConstants.RESPONSE_FAIL_CODE.CANCEL != errorCode ) {
            // 3001 不提示
            ToastUtil.showRawMsg(mCtx, error.getCode() + " : " + error.getMsg());
        }

    }

    @Override
    public void onPresentSuccess(int task, ResponseData data) {
        MrLogger.d("R2 PHONE PRESENT SUCCESS");
        MrLogger.d("current thread = " + Thread.currentThread().getId());
        // The task id passed back chooses the follow-up: a sent code starts the countdown, and a
        // finished registration hands the login data to the dialog.
        if( REQUIRE_CODE == task ) {
            MrLogger.d("require code success");
            mCodeState.setHasFocus(true);
            startCountDownTask();
        } else if ( REGISTER == task ) {
            MrLogger.d("register phone success");
            mR2Dialog.callbackOnSuccess((ResponseLoginData)data);
        }
    }


}
