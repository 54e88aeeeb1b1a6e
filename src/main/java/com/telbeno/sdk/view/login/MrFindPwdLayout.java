/*
 * Runs the password-reset page inside MrLoginDialog. It binds the phone, code and new-password
 * fields, checks them locally and sends requests through MrFindPwdPresent. The presenter answers
 * through onPresentSuccess or onPresentError with REQUIRE_CODE or FIND_PWD. Each field keeps a
 * State object holding content, error key and focus; check methods, focus changes and server
 * errors update it, and display redraws it. A successful code request starts a 30-second resend
 * countdown, driven by a Timer and posted to the main thread. Back saves state before returning to
 * login, and a successful reset returns there with the phone filled in.
 */
package com.telbeno.sdk.view.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.telbeno.sdk.config.MrConstants;
import com.telbeno.sdk.dialog.MrLoginDialog;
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
import com.telbeno.sdk.widget.MrTitleView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 找回密码
 */
public class MrFindPwdLayout extends MrBaseLayout implements MrTitleView.OnBackListener,
        MrEditTextView.OnEtClickListener, MrEditTextView.OnEtFocusChangeListener {

    /**
     * Dialog that hosts this page; its content is replaced when the page changes.
     */
    private MrLoginDialog mR2Dialog;

    private MrFindPwdPresent mMrFindPwdPresent;

    private MrTitleView mBackMrTitleView;

    private MrEditTextView mPhoneR2EtView;

    private MrEditTextView mCodeR2EtView;

    private MrEditPasswordView mPwdR2EtView;

    private Button mResetPwdBtn;

    /**
     * Seconds left before a code can be requested again, changed only on the main thread;
     * restoreState redraws the button when the value is positive.
     */
    private int current;

    /**
     * Countdown length in one-second ticks.
     */
    private int start = 30;

    /**
     * Resource ids are looked up by name only while still 0, the value Android returns for unknown
     * names, so they are resolved once and then reused.
     */
    private int mLayoutId;

    private int mTitleBackId;

    private int mPhoneId;

    private int mCodeId;

    private int mPwdId;

    private int mResetPwdId;

    /**
     * Last request code sent, REQUIRE_CODE or FIND_PWD, passed to cancelTask when loading is
     * cancelled.
     */
    private int currentTask;

    /**
     * Field states outlive the views: created once in restoreState and shown again on each entry.
     */
    private MrEditTextView.State mPhoneState;

    private MrEditPasswordView.State mPwdState;

    private MrEditTextView.State mCodeState;

    /**
     * Set by saveState and cleared by initView; blocks blur validation while the page is being
     * left.
     */
    private boolean isSaving;

    /**
     * Lets the Timer thread post countdown updates to the main thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    // 请求验证码
    public static final int REQUIRE_CODE = 11;
    // 重设密码
    public static final int FIND_PWD = 12;

    /**
     * Only keeps the dialog; views and states are set up in initView and restoreState.
     */
    public MrFindPwdLayout(MrLoginDialog dialog, Activity context) {
        super(context);
        mR2Dialog = dialog;
    }

    @Override
    protected void initView() {

        MrLogger.d("findpwdLayout begin");

        // Turns blur validation back on after an earlier saveState.
        isSaving = false;

        if (mLayoutId == 0) {
            MrLogger.d("findpwdLayout called");
            mLayoutId = ResourceUtil.getLayoutIdentifier(mCtx,
                    "telbeno_find_pwd");
        }
        // Content is set before the lookups below, since findViewById searches the dialog's
        // current content.
        mR2Dialog.setContentView(mLayoutId);

        if (mTitleBackId == 0) {
            mTitleBackId = ResourceUtil.getIdIdentifier(mCtx,
                    "telbeno_pwd_title_back_img");
        }

        if (mPhoneId == 0) {
            mPhoneId = ResourceUtil.getIdIdentifier(mCtx,
                    "telbeno_pwd_phone_et");
        }

        if (mCodeId == 0) {
            mCodeId = ResourceUtil.getIdIdentifier(mCtx,
                    "telbeno_pwd_code_et");
        }

        if (mPwdId == 0) {
            mPwdId = ResourceUtil.getIdIdentifier(mCtx,
                    "telbeno_pwd_resetpwd_et");
        }

        if (mResetPwdId == 0) {
            mResetPwdId = ResourceUtil.getIdIdentifier(mCtx,
                    "telbeno_pwd_reset_btn");
        }

        mBackMrTitleView = mR2Dialog
                .findViewById(mTitleBackId);
        mPhoneR2EtView = mR2Dialog.findViewById(mPhoneId);
        mCodeR2EtView = mR2Dialog.findViewById(mCodeId);
        mPwdR2EtView = mR2Dialog.findViewById(mPwdId);
        mResetPwdBtn = mR2Dialog.findViewById(mResetPwdId);

        // Back goes to onBack, the code field's button to onEtClick and the reset button to
        // onClick.
        mBackMrTitleView.setOnBackListener(this);
        mCodeR2EtView.setOnEtClickListener(this);
        mResetPwdBtn.setOnClickListener(this);

        mPhoneR2EtView.setOnEtFocusChangeListener(this);
        mCodeR2EtView.setOnEtFocusChangeListener(this);
        mPwdR2EtView.setOnEtFocusChangeListener(this);

        // Runs after binding, so saved state and any running countdown appear on the new views.
        restoreState();
    }

    @Override
    protected void initPresenter() {
        if (mMrFindPwdPresent == null) {
            mMrFindPwdPresent = new MrFindPwdPresent(mCtx);
        }
        mMrFindPwdPresent.attachView(this);
    }

    // 找回密码
    @Override
    public void onClick(View v) {
        // Only the reset button is handled here.
        if (mResetPwdBtn == v) {
            findPwd();
        }
    }

    private void findPwd() {

        MrLogger.d("findPwd() is called");

        // All three checks run before the test, so every invalid field shows its error at once.
        boolean isPhoneValid = checkPhone();
        boolean isCodeValid = checkCode();
        boolean isPwdValid = checkPwd();

        if (isPhoneValid && isCodeValid && isPwdValid) {

            MrLogger.d("begin to find pwd");

            currentTask = FIND_PWD;

            String phoneNumber = mPhoneR2EtView.getInputText()
                    .trim();
            String code = mCodeR2EtView.getInputText()
                    .trim();
            // The password is sent as typed, without the trim applied to the phone and code.
            String pwd = mPwdR2EtView.getInputText();

            mMrFindPwdPresent.doFindPwd(phoneNumber, code, pwd);
        }

    }

    @Override
    protected void saveState() {
        // Captures the typed text while the views still exist, for restoreState on the next entry.
        isSaving = true;
        mPhoneState.setContent(mPhoneR2EtView.getInputText());
        mPwdState.setContent(mPwdR2EtView.getInputText());
        mCodeState.setContent(mCodeR2EtView.getInputText());
    }

    @Override
    protected void restoreState() {
        // States are created only on first entry, with the phone field focused by default.
        if (mPhoneState == null) {
            mPhoneState = new MrEditTextView.State();
            // 默认获得焦点
            mPhoneState.setHasFocus(true);
        }

        if (mPwdState == null) {
            mPwdState = new MrEditPasswordView.State();
        }

        if (mCodeState == null) {
            mCodeState = new MrEditTextView.State();
        }

        mPhoneR2EtView.display(mPhoneState);
        mPwdR2EtView.display(mPwdState);
        mCodeR2EtView.display(mCodeState);

        // 还原获取验证码时候的cd状态
        if (current > 0) {
            // Example: returning with current at 8 shows "8s" on a disabled button; the running
            // timer keeps updating it, because each tick reads mCodeR2EtView afresh.
            mCodeR2EtView.setBtnText(current + "s");
            mCodeR2EtView.setBtnEnabled(false);
        }

    }

    @Override
    public void onEtFocusChange(View v, boolean hasFocus) {

        // Gaining focus sets only that field's flag true and the other two false; losing focus
        // validates the field unless isSaving.
        if (mPhoneR2EtView == v) {
            if (hasFocus) {
                // 获得手机号焦点
                mPhoneState.setHasFocus(true);
                mPwdState.setHasFocus(false);
                mCodeState.setHasFocus(false);
            } else {
                if (!isSaving) {
                    mPhoneState.setHasFocus(false);
                    checkPhone();
                }
            }
        } else if (mPwdR2EtView == v) {
            if (hasFocus) {
                mPhoneState.setHasFocus(false);
                mPwdState.setHasFocus(true);
                mCodeState.setHasFocus(false);
            } else {
                if (!isSaving) {
                    mPwdState.setHasFocus(false);
                    checkPwd();
                }

            }
        } else if (mCodeR2EtView == v) {
            if (hasFocus) {
                mPhoneState.setHasFocus(false);
                mPwdState.setHasFocus(false);
                mCodeState.setHasFocus(true);
            } else {
                if (!isSaving) {
                    mCodeState.setHasFocus(false);
                    checkCode();
                }
            }
        }

    }

    // 验证手机号输入框
    private boolean checkPhone() {
        // 校验结果
        boolean result = false;

        String phone = mPhoneR2EtView.getInputText();
        mPhoneState.setContent(phone);

        // Empty input gets the empty error; non-empty input must match RegExpUtil.matchPhonenumber
        // to return true and clear the error.
        if (TextUtils.isEmpty(phone)) {
            mPhoneState.setErrContent("telbeno_err_phone_empty");
        } else {
            if (RegExpUtil.matchPhonenumber(phone)) {
                // 成功
                result = true;
                mPhoneState.setErrContent("");
            } else {
                // 格式错误
                mPhoneState.setErrContent("telbeno_err_phone_format");
            }
        }
        mPhoneR2EtView.display(mPhoneState);
        return result;
    }

    // 验证密码输入框
    private boolean checkPwd() {
        // 校验结果
        boolean result = false;
        String pwd = mPwdR2EtView.getInputText();
        mPwdState.setContent(pwd);
        // Same pattern as checkPhone, with the format rule taken from RegExpUtil.matchPwd.
        if (TextUtils.isEmpty(pwd)) {
            mPwdState.setErrContent("telbeno_err_password_empty");
        } else {
            if (RegExpUtil.matchPwd(pwd)) {
                result = true;
                mPwdState.setErrContent("");
            } else {
                mPwdState.setErrContent("telbeno_err_password_format");
            }
        }
        mPwdR2EtView.display(mPwdState);
        return result;
    }

    // 验证验证码输入框
    private boolean checkCode() {
        boolean result = true;
        String code = mCodeR2EtView.getInputText();
        mCodeState.setContent(code);
        // Only an empty string fails; other text passes and is trimmed later in findPwd.
        if ("".equals(code)) {
            // 验证码为空
            result = false;
            mCodeState.setErrContent("telbeno_err_code_empty");
           
        } else {
            mCodeState.setErrContent("");
        }
        mCodeR2EtView.display(mCodeState);

        return result;
    }

    @Override
    protected void onLoadingDialogCancel() {
        // Cancels the request named by currentTask; a CANCEL error code is then ignored in
        // onPresentError.
        mMrFindPwdPresent.cancelTask(currentTask);
    }

    // 开始cd计时
    private void startCountDownTask() {
        // Each call makes a new Timer that fires at once and then every 1000 ms, stopping itself
        // when current hits 0.
        final Timer timer = new Timer();
        current = start;
        timer.schedule(new TimerTask() {
            public void run() {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Trace with start 30: the ticks show 30s down to 1s, decrementing each
                        // time; the 31st tick finds 0, cancels the timer and restores the get-code
                        // text.
                        if (current == 0) {
                            timer.cancel();
                            mCodeR2EtView.setBtnEnabled(true);
                            mCodeR2EtView.setBtnText(mCtx.getResources()
                                    .getString(
                                            ResourceUtil
                                                    .getStringIdentifier(
                                                            mCtx,
                                                            "telbeno_register_getcode")));
                        } else {
                            mCodeR2EtView.setBtnEnabled(false);
                            mCodeR2EtView.setBtnText(String.valueOf(current)
                                    + "s");
                            current--;
                        }
                    }

                });
            }
        }, 0, 1000);
    }

    // 获取验证码
    @Override
    public void onEtClick(View v) {
        if (mCodeR2EtView == v) {
            requireCode();
        }
    }

    private void requireCode() {

        MrLogger.d("require code");

        // A code is requested only for a phone that passes the local check; otherwise the error is
        // shown and nothing is sent.
        if (checkPhone()) {

            MrLogger.d("begin to require code");

            String phone = mPhoneR2EtView.getInputText()
                    .trim();
            // Set before sending, so a cancel during loading targets this request.
            currentTask = REQUIRE_CODE;
            mMrFindPwdPresent.doRequireCode(phone);
        }
    }

    // 返回登录页面
    @Override
    public void onBack() {
        // State is saved while the views still exist, then the presenter is detached before the
        // dialog switches to login with an empty prefill.
        saveState();
        mMrFindPwdPresent.detachView(this);
        mR2Dialog.displayR2Login("");
    }

    // 网络请求对应错误的响应
    @Override
    public void onPresentError(int requestCode, MrError error) {

        MrLogger.d("find pwd error, error = " + error);

        int code = error.getCode();
        // Field-specific server errors go into that field's state with focus and are redisplayed.
        // NULL shows the network toast, CANCEL shows nothing, and other codes show the raw code
        // and message.
        if (MrConstants.E_PHONE_FORMAT == code) {
            // 手机号格式错误
            mPhoneState.setErrContent("telbeno_err_phone_format");
            mPhoneState.setHasFocus(true);
            mPhoneR2EtView.display(mPhoneState);
        } else if (MrConstants.E_PHONE_NO_EXIST == code) {
            // 手机号不存在
            mPhoneState.setErrContent("telbeno_err_phone_no_exist");
            mPhoneState.setHasFocus(true);
            mPhoneR2EtView.display(mPhoneState);
        } else if (MrConstants.E_CODE_SEND_MULTI == code) {
            // 短信获取频繁
            mPhoneState.setErrContent("telbeno_err_code_send_multi");
            mPhoneState.setHasFocus(true);
            mPhoneR2EtView.display(mPhoneState);
        } else if (MrConstants.E_PASSWORD_FORMAT == code) {
            // 密码格式错误
            mPwdState.setErrContent("telbeno_err_password_format");
            mPwdState.setHasFocus(true);
            mPwdR2EtView.display(mPwdState);
        } else if (MrConstants.E_CODE_ERROR == code) {
            // 验证码错误
            mCodeState.setErrContent("telbeno_err_code");
            mCodeState.setHasFocus(true);
            mCodeR2EtView.display(mCodeState);
        } else if (MrConstants.RESPONSE_FAIL_CODE.NULL == code) {
            // 网络ERROR
            ToastUtil.show(mCtx, "telbeno_err_network");
        } else if (MrConstants.RESPONSE_FAIL_CODE.CANCEL != code) {
            ToastUtil.showRawMsg(mCtx, error.getCode() + " : "
                    + error.getMsg());
        }

    }

    @Override
    public void onPresentSuccess(int requestCode, ResponseData response) {

        MrLogger.d("FIND PWD PRESENT SUCCESS");

        // A code request success flags the code field as focused in state and starts the
        // countdown; no display call follows here.
        if (REQUIRE_CODE == requestCode) {

            MrLogger.d("require code success");

            // 返回成功，设置焦点
            mCodeState.setHasFocus(true);
            startCountDownTask();
            

        } else if (FIND_PWD == requestCode) {

            MrLogger.d("find pwd success");

            // Shows a fixed success message.
            ToastUtil.showRawMsg(mCtx, "成功找回密码");
            // Opens the login page prefilled with the trimmed phone just used for the reset.
            mR2Dialog.displayR2Login(
                    mPhoneR2EtView.getInputText().trim());
        }
    }

}
