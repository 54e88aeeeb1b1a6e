/*
 * A dialog page that binds a phone number to the account passed in. The user enters a phone,
 * requests a verification code by clicking the code field, then submits both. Input is checked
 * locally first, and requests go to MrBindPhonePresent, whose results come back through
 * onPresentSuccess and onPresentError. A code success starts a 30-second resend countdown, and a
 * bind success shows the dialog's success page. Per-field MrEditTextView.State objects hold
 * content, focus and error text and are redrawn with display after each change.
 */
package com.telbeno.misdk.view;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.telbeno.misdk.dialog.YsdkAccountUpgradeDialog;
import com.telbeno.sdk.config.MrConstants;
import com.telbeno.sdk.entity.MrError;
import com.telbeno.sdk.entity.response.ResponseData;
import com.telbeno.sdk.handler.MrUserInfoDbHelper;
import com.telbeno.sdk.present.bind.MrBindPhonePresent;
import com.telbeno.sdk.utils.MrLogger;
import com.telbeno.sdk.utils.RegExpUtil;
import com.telbeno.sdk.utils.ResourceUtil;
import com.telbeno.sdk.utils.ToastUtil;
import com.telbeno.sdk.view.MrBaseLayout;
import com.telbeno.sdk.widget.MrEditTextView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 账号升级第三步: binds a phone to the account chosen in MrSelAccountLayout (SMS code, then bind), then
 * moves the dialog to the success step. Back returns to the account choice.
 */
public class MrYsdkBindPhoneLayout extends MrBaseLayout implements MrEditTextView.OnEtClickListener,
        MrEditTextView.OnEtFocusChangeListener {
    private Activity act;
    private YsdkAccountUpgradeDialog ysdkAccountUpgradeDialog;
    /**
     * The account whose uid is sent with both the code request and the bind request.
     */
    private MrUserInfoDbHelper.AccountInfoEntity selAccountEntity;
    private View mLayoutView;
    private View mBack;
    /**
     * These resource ids start at 0, are looked up by name once, then are reused whenever initView
     * runs again.
     */
    private int mLayoutId;
    private int mBackId;
    private int mPhoneId;
    private MrEditTextView mPhoneR2EtView;
    private int mCodeId;
    private MrEditTextView mCodeR2EtView;
    private int mBindTId;
    private Button mBindTbtn;
    private MrBindPhonePresent mMrBindPhonePresent;
    private MrEditTextView.State mPhoneState;
    /**
     * No input view on this page uses it; it is only kept out of focus when another field gains
     * focus.
     */
    private MrEditTextView.State mPwdState;
    private MrEditTextView.State mCodeState;
    /**
     * The task last started by doBind or requireCode, so cancelling the loading dialog cancels
     * that one; it is 0 until a task starts.
     */
    private int currentTask;
    /**
     * Bound to the main looper so the countdown, driven from a Timer thread, touches views only on
     * the main thread.
     */
    private Handler mHandler;
    /**
     * Countdown length in seconds; current holds the remaining count and changes only inside the
     * runnables posted to mHandler.
     */
    private int start = 30;
    private int current;

    public MrYsdkBindPhoneLayout(Activity act, YsdkAccountUpgradeDialog ysdkAccountUpgradeDialog,
                                 MrUserInfoDbHelper.AccountInfoEntity selAccountEntity) {
        super(act);
        this.act = act;
        this.ysdkAccountUpgradeDialog = ysdkAccountUpgradeDialog;
        this.selAccountEntity = selAccountEntity;
        mHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    protected void initView() {
        // The layout is inflated once and kept, so a later initView reuses the same views with
        // whatever text they hold.
        if (mLayoutId == 0) {
            mLayoutId = ResourceUtil.getLayoutIdentifier(mCtx, "mr_ysdk_bind_phone");
        }
        if (mLayoutView == null) {
            mLayoutView = LayoutInflater.from(act).inflate(mLayoutId, null);
        }
        // The dialog's content is replaced by this page each time initView runs.
        ysdkAccountUpgradeDialog.setContentView(mLayoutView);
        if (mBackId == 0) {
            mBackId = ResourceUtil.getIdIdentifier(mCtx, "r2_title_back_img");
        }
        mBack = mLayoutView.findViewById(mBackId);
        mBack.setOnClickListener(this);

        if (mPhoneId == 0) {
            mPhoneId = ResourceUtil.getIdIdentifier(mCtx, "telbeno_bind_phone_et");
        }
        mPhoneR2EtView = mLayoutView.findViewById(mPhoneId);
        if (mCodeId == 0) {
            mCodeId = ResourceUtil.getIdIdentifier(mCtx, "telbeno_bind_code_et");
        }
        mCodeR2EtView = mLayoutView.findViewById(mCodeId);
        mCodeR2EtView.setOnEtClickListener(this);
        if (mBindTId == 0) {
            mBindTId = ResourceUtil.getIdIdentifier(mCtx, "bind_confirm_btn");
        }
        mBindTbtn = mLayoutView.findViewById(mBindTId);
        mBindTbtn.setOnClickListener(this);
        mPhoneR2EtView.setOnEtFocusChangeListener(this);
        mCodeR2EtView.setOnEtFocusChangeListener(this);
        // restoreState must run after the views are found, since it draws the states into them.
        restoreState();
    }

    @Override
    protected void initPresenter() {
        if (mMrBindPhonePresent == null) {
            mMrBindPhonePresent = new MrBindPhonePresent(mCtx);
        }
        mMrBindPhonePresent.attachView(this);
    }

    @Override
    protected void restoreState() {
        // The states are created only once, so content and errors survive re-entry; on first
        // creation the phone field gets the focus flag.
        if (mPhoneState == null) {
            mPhoneState = new MrEditTextView.State();
            mPhoneState.setHasFocus(true);
        }

        if (mPwdState == null) {
            mPwdState = new MrEditTextView.State();
        }

        if (mCodeState == null) {
            mCodeState = new MrEditTextView.State();
        }

        mPhoneR2EtView.display(mPhoneState);
        mCodeR2EtView.display(mCodeState);
    }

    @Override
    protected void saveState() {

    }

    @Override
    public void showLoading() {
        // do nothing
    }

    @Override
    public void dismissLoading() {
        // do nothing
    }

    @Override
    public void onClick(View v) {
        if (mBindTbtn == v) {
            doBind();
        } else if (mBack == v) {
            // Back hands control to the dialog's account-choice page; nothing here is cancelled or
            // cleared.
            ysdkAccountUpgradeDialog.showSelAccountLayout();
        }
    }

    private void doBind() {
        MrLogger.d("R2 Phone Bind called");
        // Both checks run before the test, so both fields show their errors together; writing them
        // inside one && would skip the code check when the phone fails.
        boolean bPhone = checkPhone();
        boolean bCode = checkCode();
        if (bPhone && bCode) {
            MrLogger.d("R2 Phone bind begin");
            currentTask = MrBindPhonePresent.TASK_BIND_PHONE;
            String uid = selAccountEntity.getUid();
            // Values are trimmed before sending, while the checks above saw the text as typed.
            String phone = mPhoneR2EtView.getInputText().trim();
            String code = mCodeR2EtView.getInputText().trim();
            mMrBindPhonePresent.doBindPhone(uid, phone, code);
        }
    }

    @Override
    public void onEtFocusChange(View v, boolean hasFocus) {
        if (mPhoneR2EtView == v) {
            if (hasFocus) {
                mPhoneState.setHasFocus(true);
                mPwdState.setHasFocus(false);
                mCodeState.setHasFocus(false);
            } else {
                mPhoneState.setHasFocus(false);
                checkPhone();
            }
        } else if (mCodeR2EtView == v) {
            if (hasFocus) {
                mPhoneState.setHasFocus(false);
                mPwdState.setHasFocus(false);
                mCodeState.setHasFocus(true);
            } else {
                mCodeState.setHasFocus(false);
                checkCode();
            }
        }
    }

    /**
     * @return true if legal, vice versa.
     */
    private boolean checkPhone() {
        String phone = mPhoneR2EtView.getInputText();
        boolean isValid;
        mPhoneState.setContent(phone);
        // Empty text fails before the format check, so RegExpUtil only sees non-empty input; the
        // valid branch resets the error text to an empty string.
        if (TextUtils.isEmpty(phone)) {
            isValid = false;
            mPhoneState.setErrContent("telbeno_err_phone_empty");
        } else if (RegExpUtil.matchPhonenumber(phone)) {
            isValid = true;
            mPhoneState.setErrContent("");

        } else {
            isValid = false;
            mPhoneState.setErrContent("telbeno_err_phone_format");
        }
        mPhoneR2EtView.display(mPhoneState);
        return isValid;
    }

    /**
     * @return true if legal, vice versa.
     */
    private boolean checkCode() {
        boolean ret;
        String code = mCodeR2EtView.getInputText();
        mCodeState.setContent(code);
        // Any non-empty text passes; no length or digit rule is applied here.
        if (!"".equals(code)) {
            mCodeState.setErrContent("");
            ret = true;
        } else {
            ret = false;
            mCodeState.setErrContent("telbeno_err_code_empty");
        }
        mCodeR2EtView.display(mCodeState);
        return ret;
    }

    @Override
    protected void onLoadingDialogCancel() {
        mMrBindPhonePresent.cancelTask(currentTask);
    }

    @Override
    public void onPresentError(int requestType, MrError error) {
        MrLogger.d("phone bind error, error = " + error);
        int errCode = error.getCode();
        // Phone-format and already-bound errors go to the phone field, and code errors to the code
        // field, each taking focus. A cancellation is silent, and any other error is toasted as
        // "code : message".
        if (MrConstants.E_PHONE_FORMAT == errCode) {
            mPhoneState.setErrContent("telbeno_err_phone_format");
            mPhoneState.setHasFocus(true);
            mPhoneR2EtView.display(mPhoneState);
        } else if (MrConstants.E_CURRENT_PHONE_ALREADY_BOUND == errCode) {
            mPhoneState.setErrContent("telbeno_err_current_phone_already_bound");
            mPhoneState.setHasFocus(true);
            mPhoneR2EtView.display(mPhoneState);
        } else if (MrConstants.E_CODE_ERROR == errCode) {
            mCodeState.setErrContent("telbeno_err_code");
            mCodeState.setHasFocus(true);
            mCodeR2EtView.display(mCodeState);
        } else if (MrConstants.RESPONSE_FAIL_CODE.CANCEL != errCode) {
            ToastUtil.showRawMsg(mCtx, error.getCode() + " : " + error.getMsg());
        }
    }

    @Override
    public void onPresentSuccess(int requestType, ResponseData responseData) {
        MrLogger.d("YSDK BIND PHONE PRESENT SUCCESS");
        // Other request types fall through with only the log line.
        if (MrBindPhonePresent.TASK_OBTAIN_PHONE_CODE == requestType) {
            MrLogger.d("require code success");
            mCodeState.setHasFocus(true);
            startCountDownTask();
        } else if (MrBindPhonePresent.TASK_BIND_PHONE == requestType) {
            MrLogger.d("bind phone success");
            ysdkAccountUpgradeDialog.showAccountUpgradeSuccessLayout();
        }
    }

    @Override
    public void onEtClick(View v) {
        // A code-field click is the code request; clicks on the phone field never arrive here,
        // because only the code field has this listener.
        if (mCodeR2EtView == v) {
            requireCode();
        }
    }

    private void requireCode() {
        MrLogger.d("require code");
        // Only the phone is checked, since the code field may be empty when a code is requested.
        boolean bPhone = checkPhone();
        if (bPhone) {
            String phone = mPhoneR2EtView.getInputText().trim();
            MrLogger.d("begin to require code");
            currentTask = MrBindPhonePresent.TASK_OBTAIN_PHONE_CODE;
            String uid = selAccountEntity.getUid();
            mMrBindPhonePresent.obtainPhoneCode(uid, phone);
        }
    }

    private void startCountDownTask() {
        // Each countdown gets its own Timer, which cancels itself once the count reaches zero.
        Timer timer = new Timer();
        current = start;

        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Ticks fire at 0, 1000, 2000 ms and so on. With start 30 the button reads
                        // 30s down to 1s; the tick at 30 s finds 0, cancels the timer, re-enables
                        // the button and restores its text.
                        if (current == 0) {
                            timer.cancel();
                            mCodeR2EtView.setBtnEnabled(true);
                            mCodeR2EtView.setBtnText(mCtx.getResources().getString(ResourceUtil.getStringIdentifier
                                    (mCtx, "telbeno_register_getcode")));
                        } else {
                            mCodeR2EtView.setBtnEnabled(false);
                            mCodeR2EtView.setBtnText(current + "s");
                            current--;
                        }
                    }
                });
            }
        }, 0, 1000);
    }
}
