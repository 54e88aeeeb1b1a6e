/*
 * Runs the SMS-code login page inside MrLoginDialog. It binds the phone field, code field, terms
 * box and buttons by resource name, checks input locally and sends requests through
 * MrLoginPresent. The presenter answers through onPresentSuccess or onPresentError, keyed by the
 * request code. Each field keeps a State object holding its content, error key and focus; the
 * checks, focus events, server errors and saveState write to it, and display pushes it back to the
 * view. A successful code request starts a 30-second resend countdown. Opening the terms saves
 * state first, and back returns to password login with a prefilled name.
 */
package com.telbeno.sdk.view.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.telbeno.sdk.config.MrConstants;
import com.telbeno.sdk.dialog.MrLoginDialog;
import com.telbeno.sdk.entity.MrError;
import com.telbeno.sdk.entity.response.ResponseData;
import com.telbeno.sdk.entity.response.ResponseLoginData;
import com.telbeno.sdk.present.login.MrLoginPresent;
import com.telbeno.sdk.utils.MrLogger;
import com.telbeno.sdk.utils.RegExpUtil;
import com.telbeno.sdk.utils.ResourceUtil;
import com.telbeno.sdk.utils.SharedPreferenceUtil;
import com.telbeno.sdk.utils.ToastUtil;
import com.telbeno.sdk.view.MrBaseLayout;
import com.telbeno.sdk.widget.MrEditTextView;
import com.telbeno.sdk.widget.MrTermView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 验证码登录
 */
public class MrCodeLoginLayout extends MrBaseLayout implements
        MrEditTextView.OnEtClickListener, MrEditTextView.OnEtFocusChangeListener,
        MrTermView.OnClickTermListener {

    /**
     * Created lazily in initPresenter and reused when the page is set up again; the same instance
     * receives cancelTask when loading is cancelled.
     */
    private MrLoginPresent mMrLoginPresent;

    private ImageView mBackImage;

    private MrEditTextView mPhoneR2EtView;

    private MrEditTextView mCodeR2EtView;

    private MrTermView mMrTermView;

    private Button mLoginBtn;

    /**
     * Resource ids below are looked up by name only while still 0, the value Android uses for an
     * unknown name, so later initView calls reuse the cached ids.
     */
    private int mLayoutId;

    private int mBackId;

    private int mPhoneId;

    private int mCodeId;

    private int mTermId;

    private int mLoginBtnId;

    /**
     * Per-field state that outlives the views: created once in restoreState, updated by checks,
     * focus events and server errors, and replayed with display.
     */
    private MrEditTextView.State mPhoneState;

    private MrEditTextView.State mCodeState;

    /**
     * Seconds left in the resend countdown, changed only inside the runnables posted to the main
     * thread; restoreState uses a positive value to redraw the disabled button.
     */
    private int current;

    /**
     * Countdown length, counted in one-second ticks.
     */
    private int start = 30;

    /**
     * Request code of the last request sent, FREE_LOGIN or REQUIRE_CODE, so a cancelled loading
     * dialog cancels the matching task.
     */
    private int currentTask;

    private MrLoginDialog mrLoginDialog;

    /**
     * True from saveState until the next initView; while true, losing focus does not validate, so
     * leaving the page writes no error into the saved state.
     */
    private boolean isSaving;

    /**
     * Value handed to the password login page on back: the stored phone if there is one, otherwise
     * the stored username.
     */
    private String populatedUsername;

    private Handler mHandler;

    public MrCodeLoginLayout(MrLoginDialog dialog, Activity context) {
        super(context);
        mrLoginDialog = dialog;

        // Timer callbacks run off the main thread; this handler posts the countdown's view updates
        // onto it.
        mHandler = new Handler(Looper.getMainLooper());

        String phone = SharedPreferenceUtil.getPhone(context);
        if (TextUtils.isEmpty(phone)) {
            // 上次没有输入手机号
            populatedUsername = SharedPreferenceUtil.getUsername(
                    context.getApplicationContext() );
        } else {
            // 上次输入手机号
            populatedUsername = phone;
        }
    }

    @Override
    protected void initView() {

        MrLogger.d("CodeLoginLayout begin init");
        MrLogger.d("current thread = " + Thread.currentThread().getId() );

        // Entering the page again turns blur validation back on after an earlier saveState.
        isSaving = false;

        if (mLayoutId == 0) {
            mLayoutId = ResourceUtil.getLayoutIdentifier(mCtx,
                    "telbeno_code_login_layout");
        }

        // The content must be set before the findViewById calls below, because views are looked up
        // in the dialog's current content.
        mrLoginDialog.setContentView(mLayoutId);

        if (mBackId == 0) {
            mBackId = ResourceUtil.getIdIdentifier(mCtx,
                    "telbeno_title_back_img");
        }

        if (mPhoneId == 0) {
            mPhoneId = ResourceUtil.getIdIdentifier(mCtx,
                    "telbeno_phone_login_phone_et");
        }

        if (mCodeId == 0) {
            mCodeId = ResourceUtil.getIdIdentifier(mCtx,
                    "telbeno_phone_login_code_et");
        }

        if (mTermId == 0) {
            mTermId = ResourceUtil.getIdIdentifier(mCtx,
                    "telbeno_code_login_term");
        }

        if (mLoginBtnId == 0) {
            mLoginBtnId = ResourceUtil.getIdIdentifier(mCtx,
                    "telbeno_code_login_btn");
        }

        mBackImage = mrLoginDialog.findViewById(mBackId);
        mPhoneR2EtView = mrLoginDialog.findViewById(mPhoneId);
        mCodeR2EtView = mrLoginDialog.findViewById(mCodeId);
        mMrTermView = mrLoginDialog.findViewById(mTermId);
        mLoginBtn = mrLoginDialog.findViewById(mLoginBtnId);

        // Only the code field gets a click listener; its button reaches requireCode through
        // onEtClick.
        mCodeR2EtView.setOnEtClickListener(this);
        mMrTermView.setOnClickTermListener(this);
        mBackImage.setOnClickListener(this);
        mLoginBtn.setOnClickListener(this);

        mPhoneR2EtView.setOnEtFocusChangeListener(this);
        mCodeR2EtView.setOnEtFocusChangeListener(this);

        // Runs after the views are bound, so saved or default state and any running countdown
        // appear on the fresh views.
        restoreState();
    }

    @Override
    protected void initPresenter() {
        if (mMrLoginPresent == null) {
            mMrLoginPresent = new MrLoginPresent(mCtx);
        }
        mMrLoginPresent.attachView(this);
    }

    @Override
    protected void saveState() {
        isSaving = true;
        // Captures the typed text before the dialog switches content, so restoreState can show it
        // again.
        mPhoneState.setContent(mPhoneR2EtView.getInputText());
        mCodeState.setContent(mCodeR2EtView.getInputText());
    }

    @Override
    protected void restoreState() {
        // States are created only on first entry; later entries keep the saved content, errors and
        // focus.
        if (mPhoneState == null) {
            mPhoneState = new MrEditTextView.State();
            // 默认获得焦点
            mPhoneState.setHasFocus(true);
        }

        if (mCodeState == null) {
            mCodeState = new MrEditTextView.State();
        }

        // 上次输入的手机号，回显而且设置无焦点
        String phone = SharedPreferenceUtil.getPhone(mCtx);
        // On every restore, a non-empty stored phone replaces the content captured by saveState
        // and clears that field's error and focus.
        if (!TextUtils.isEmpty(phone)) {
            mPhoneState.setContent(phone);
            mPhoneState.setErrContent("");
            mPhoneState.setHasFocus(false);

        }

        mPhoneR2EtView.display(mPhoneState);
        mCodeR2EtView.display(mCodeState);

        // 还原获取验证码时候的cd状态
        if (current > 0) {
            // Example: leaving for the terms with current at 12 and coming back shows "12s" on a
            // disabled button. The still-running timer keeps updating it, because each tick reads
            // mCodeR2EtView afresh.
            mCodeR2EtView.setBtnText(current + "s");
            mCodeR2EtView.setBtnEnabled(false);
        }

    }

    @Override
    protected void onLoadingDialogCancel() {
        // Cancels whichever request currentTask names; a CANCEL error code is ignored in
        // onPresentError.
        mMrLoginPresent.cancelTask(currentTask);
    }

    // 开始cd计时
    private void startCountDownTask() {
        // Each call makes a new Timer that fires at once and then every 1000 ms; it cancels itself
        // only once current reaches 0.
        final Timer timer = new Timer();
        current = start;
        timer.schedule(new TimerTask() {
            public void run() {

                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        // Trace with start 30: the ticks show 30s, 29s and so on down to 1s,
                        // decrementing each time. On the 31st tick current is 0, so the timer
                        // stops and the button text returns to the get-code string.
                        if (current == 0) {
                            timer.cancel();
                            mCodeR2EtView.setBtnEnabled(true);
                            mCodeR2EtView.setBtnText(mCtx
                                    .getResources()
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

    @Override
    public void onClick(View v) {
        if (v == mLoginBtn) {
            doCodeLogin();
        } else if (v == mBackImage) {
            // Returns to password login, prefilled with the phone or username read in the
            // constructor.
            mrLoginDialog.displayR2Login(populatedUsername /* 回显 */);
        }
    }

    // 验证码登陆
    private void doCodeLogin() {

        MrLogger.d("R2 msg code login called");

        // Both checks run before the test, so both fields show their errors at once; a
        // short-circuit would hide the code error while the phone is wrong.
        boolean isPhoneValid = checkPhone();
        boolean isCodeValid = checkCode();

        // An unchecked terms box stops the request with no message; onChecked also disables the
        // button in that case.
        if (isPhoneValid && isCodeValid && mMrTermView.isChecked()) {

            MrLogger.d("R2 msg code login begin");

            // Set before sending, so a cancel during loading targets the login request.
            currentTask = MrLoginLayout.FREE_LOGIN;

            String phone = mPhoneR2EtView.getInputText()
                    .trim();
            String code = mCodeR2EtView.getInputText()
                    .trim();
            mMrLoginPresent.freeLogin(phone, code);
        }

    }

    // 请求的错误响应
    @Override
    public void onPresentError(int requestCode, MrError error) {

        MrLogger.d("code login error, error = " + error);

        MrLogger.d("current thread = " + Thread.currentThread().getId() );

        int code = error.getCode();
        // Errors tied to one field go into that field's state with focus and are redisplayed. A
        // NULL code shows the network toast, CANCEL shows nothing, and any other code shows its
        // raw code and message.
        if (MrConstants.E_PHONE_FORMAT == code) {
            // 手机号格式错误
            mPhoneState.setErrContent("telbeno_err_phone_format");
            mPhoneState.setHasFocus(true);
            mPhoneR2EtView.display(mPhoneState);
        } else if (MrConstants.E_CODE_SEND_MULTI == code) {
            // 短信获取频繁
            mPhoneState.setErrContent("telbeno_err_code_send_multi");
            mPhoneState.setHasFocus(true);
            mPhoneR2EtView.display(mPhoneState);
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

        // Only the state's focus flag changes here and no display call follows; the countdown then
        // starts.
        if (MrLoginLayout.REQUIRE_CODE == requestCode) {

            MrLogger.d("require code success");

            // 返回成功，设置焦点
            mCodeState.setHasFocus(true);
            startCountDownTask();

        } else if (MrLoginLayout.FREE_LOGIN == requestCode) {

            MrLogger.d("code login success");

            // A FREE_LOGIN response is cast to ResponseLoginData; any other response type fails
            // the cast.
            mrLoginDialog.callbackOnSuccess((ResponseLoginData) response);
        }

    }

    // 验证手机号
    private boolean checkPhone() {
        // Empty input gets the empty error and non-matching input gets the format error; only a
        // RegExpUtil match returns true and clears the error.
        boolean result = false;
        String phone = mPhoneR2EtView.getInputText();
        mPhoneState.setContent(phone);
        if (TextUtils.isEmpty(phone)) {
            mPhoneState.setErrContent("telbeno_err_phone_empty");
        } else {
            if (RegExpUtil.matchPhonenumber(phone)) {
                result = true;
                mPhoneState.setErrContent("");
            } else {
                mPhoneState.setErrContent("telbeno_err_phone_format");
            }
        }

        mPhoneR2EtView.display(mPhoneState);
        return result;
    }

    // 验证验证码输入框
    private boolean checkCode() {
        // Only an empty string fails; any other text passes, and callers trim it before sending.
        boolean result = true;
        String code = mCodeR2EtView.getInputText();
        mCodeState.setContent(code);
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
    public void onEtFocusChange(View v, boolean hasFocus) {
        // Gaining focus moves the focus flag in state to this field; losing it validates the field
        // unless isSaving.
        if (mPhoneR2EtView == v) {
            if (hasFocus) {
                // 手机号输入框获得焦点
                mPhoneState.setHasFocus(true);
                mCodeState.setHasFocus(false);
            } else {
                // 手机号输入框失去焦点，保存状态时不校验
                if (!isSaving) {
                    mPhoneState.setHasFocus(false);
                    checkPhone();
                }

            }
        } else if (mCodeR2EtView == v) {
            if (hasFocus) {
                // 验证码输入框获得焦点
                mPhoneState.setHasFocus(false);
                mCodeState.setHasFocus(true);
            } else {
                // 验证码输入框失去焦点，保存状态时不校验
                if (!isSaving) {
                    mCodeState.setHasFocus(false);
                    checkCode();
                }
            }
        }
    }

    // 请求验证码
    @Override
    public void onEtClick(View v) {
        if (mCodeR2EtView == v) {
            requireCode();
        }
    }

    // 请求验证码
    private void requireCode() {

        MrLogger.d("require code");

        // The phone must pass the local check before a code is requested; a failure shows the
        // error and sends nothing.
        boolean isPhoneValid = checkPhone();
        if (isPhoneValid) {

            final String phone = mPhoneR2EtView.getInputText()
                    .trim();

            MrLogger.d("begin to require code");

            // Set before sending, so a cancelled loading dialog cancels the code request.
            currentTask = MrLoginLayout.REQUIRE_CODE;
            mMrLoginPresent.doRequireCode(phone);
        }
    }

    @Override
    public void onClickTerm(View v) {
        // 跳转条款页面
        saveState();
        // saveState runs first, so the typed values and the isSaving flag survive the switch to
        // the terms page.
        mrLoginDialog
                .displayR2Terms("phone");
    }

    /**
     * Keeps the login button enabled only while the terms box is checked.
     */
    @Override
    public void onChecked(View v, boolean checked) {
        // 根据选择按钮状态确定登录按钮状态
        mLoginBtn.setEnabled(checked);
    }

}
