/*
 * Drives a user-center screen where the player enters a phone number, asks for a verification code
 * and binds the phone to the account. The layout is inflated once into the dialog's container. Two
 * MrEditTextView.State objects hold each field's text, error key and focus flag, and every
 * validation or server error is shown by updating a state and calling display on its field. The
 * code field's button checks the phone and asks MrBindPresent for a code, and success starts a
 * 30-second countdown. The bind button checks both fields and sends the phone, the code and the
 * stored password; success logs in again and switches to the success screen.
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
import com.telbeno.sdk.present.login.MrBindPresent;
import com.telbeno.sdk.present.login.MrLoginPresent;
import com.telbeno.sdk.utils.MrLogger;
import com.telbeno.sdk.utils.RegExpUtil;
import com.telbeno.sdk.utils.ResourceUtil;
import com.telbeno.sdk.utils.SharedPreferenceUtil;
import com.telbeno.sdk.utils.ToastUtil;
import com.telbeno.sdk.view.MrBaseLayout;
import com.telbeno.sdk.widget.MrEditTextView;

import java.util.Timer;
import java.util.TimerTask;

public class UserCenterBindLayout extends MrBaseLayout implements MrEditTextView.OnEtClickListener, MrEditTextView
        .OnEtFocusChangeListener {
    private Activity act;
    private MrUserCenterDialog mUserCenterDialog;
    private View mLayoutView;
    private View mBack;
    private int mLayoutId;
    private int mBackId;
    private int mPhoneId;
    private MrEditTextView mPhoneR2EtView;
    private int mCodeId;
    private MrEditTextView mCodeR2EtView;
    private int mBindId;
    private Button mBindBtn;
    private MrBindPresent mMrBindPresent;
    private MrEditTextView.State mPhoneState;
    private MrEditTextView.State mCodeState;
    /**
     * Request-type tags: one is stored in currentTask when a request starts, and onPresentSuccess
     * matches requestType against them.
     */
    public static final int REQUIRE_CODE = 31;
    public static final int BIND = 32;
    /**
     * Type of the most recent request; onLoadingDialogCancel hands it to the presenter so that the
     * request in flight is the one cancelled. It is 0 until the first request.
     */
    private int currentTask;
    private Handler mHandler;
    /**
     * Countdown length in seconds; current counts down from it once per second while the code
     * button is disabled.
     */
    private int start = 30;
    private int current;

    public UserCenterBindLayout(Activity act, MrUserCenterDialog mUserCenterDialog) {
        super(act);
        this.act = act;
        this.mUserCenterDialog = mUserCenterDialog;
        // Main-thread handler that carries each countdown tick from the Timer's background thread
        // to the UI thread, where views may be touched.
        mHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    protected void initView() {
        // Resource ids are looked up by name once and cached, so later initView calls skip the
        // lookups.
        if (mLayoutId == 0) {
            mLayoutId = ResourceUtil.getLayoutIdentifier(mCtx, "telbeno_user_center_bind");
        }
        // The view tree is inflated only once and attached again on later calls, so entered text
        // survives a return to this screen.
        if (mLayoutView == null) {
            mLayoutView = LayoutInflater.from(act).inflate(mLayoutId, null);
        }
        mUserCenterDialog.setViewContainerContent(mLayoutView);
        if (mBackId == 0) {
            mBackId = ResourceUtil.getIdIdentifier(mCtx, "user_center_bind_back");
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
        if (mBindId == 0) {
            mBindId = ResourceUtil.getIdIdentifier(mCtx, "bind_confirm_btn");
        }
        mBindBtn = mLayoutView.findViewById(mBindId);
        mBindBtn.setOnClickListener(this);
        mPhoneR2EtView.setOnEtFocusChangeListener(this);
        mCodeR2EtView.setOnEtFocusChangeListener(this);
        // Pushes the saved field states into the views; it must run after both fields have been
        // found.
        restoreState();
    }

    @Override
    protected void initPresenter() {
        if (mMrBindPresent == null) {
            mMrBindPresent = new MrBindPresent(mCtx);
        }
        mMrBindPresent.attachView(this);
    }

    @Override
    protected void restoreState() {
        // States are created only once; on first show the phone field is marked as focused and
        // neither field has text or an error.
        if (mPhoneState == null) {
            mPhoneState = new MrEditTextView.State();
            mPhoneState.setHasFocus(true);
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
        if (mBindBtn == v) {
            doBind();
        } else if (mBack == v) {
            mUserCenterDialog.showMine();
        }
    }

    private void doBind() {
        MrLogger.d("R2 Phone Bind called");
        // Both checks run before the result is tested, so a bad phone and an empty code show their
        // errors together.
        boolean bPhone = checkPhone();
        boolean bCode = checkCode();
        if (bPhone && bCode) {
            MrLogger.d("R2 Phone bind begin");
            currentTask = BIND;
            String phone = mPhoneR2EtView.getInputText().trim();
            String code = mCodeR2EtView.getInputText().trim();
            // Validation ran on the raw text, but the request sends trimmed values plus the
            // password held in shared preferences.
            String password = SharedPreferenceUtil.getPassword(mCtx);
            mMrBindPresent.doBind(phone, code, password);
        }
    }

    @Override
    public void onEtFocusChange(View v, boolean hasFocus) {
        if (mPhoneR2EtView == v) {
            if (hasFocus) {
                mPhoneState.setHasFocus(true);
                mCodeState.setHasFocus(false);
            } else {
                mPhoneState.setHasFocus(false);
                checkPhone();
            }
        } else if (mCodeR2EtView == v) {
            if (hasFocus) {
                mPhoneState.setHasFocus(false);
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
        // Saves the current text into the state, picks an error key (empty, bad format or none)
        // and redraws the field; the empty key clears any earlier error. The untrimmed text is
        // what RegExpUtil.matchPhonenumber judges.
        String phone = mPhoneR2EtView.getInputText();
        boolean isValid;
        mPhoneState.setContent(phone);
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
        // Only an empty code is rejected here; a wrong code is reported only through the
        // E_CODE_ERROR branch of onPresentError.
        boolean ret;
        String code = mCodeR2EtView.getInputText();
        mCodeState.setContent(code);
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
        mMrBindPresent.cancelTask(currentTask);
    }

    @Override
    public void onPresentError(int requestType, MrError error) {
        MrLogger.d("phone bind error, error = " + error);
        // Phone errors are shown under the phone field and code errors under the code field, and
        // each takes focus. A null response shows a network toast, while cancellation and
        // password-format errors show nothing. Any other code is shown raw as "code : msg".
        int errCode = error.getCode();
        if (MrConstants.E_PHONE_FORMAT == errCode) {
            mPhoneState.setErrContent("telbeno_err_phone_format");
            mPhoneState.setHasFocus(true);
            mPhoneR2EtView.display(mPhoneState);
        } else if (MrConstants.E_ACCOUNT_EXIST == errCode) {
            mPhoneState.setErrContent("telbeno_err_account_exist");
            mPhoneState.setHasFocus(true);
            mPhoneR2EtView.display(mPhoneState);
        } else if (MrConstants.E_CURRENT_PHONE_ALREADY_BOUND == errCode) {
            mPhoneState.setErrContent("telbeno_err_current_phone_already_bound");
            mPhoneState.setHasFocus(true);
            mPhoneR2EtView.display(mPhoneState);
        } else if (MrConstants.E_CODE_SEND_MULTI == errCode) {
            mPhoneState.setErrContent("telbeno_err_code_send_multi");
            mPhoneState.setHasFocus(true);
            mPhoneR2EtView.display(mPhoneState);
        } else if (MrConstants.E_PASSWORD_FORMAT == errCode) {
            // no message for this error
        } else if (MrConstants.E_CODE_ERROR == errCode) {
            mCodeState.setErrContent("telbeno_err_code");
            mCodeState.setHasFocus(true);
            mCodeR2EtView.display(mCodeState);
        } else if (MrConstants.RESPONSE_FAIL_CODE.NULL == errCode) {
            ToastUtil.show(mCtx, "telbeno_err_network");
        } else if (MrConstants.RESPONSE_FAIL_CODE.CANCEL == errCode) {
            // no message for this error
        } else {
            ToastUtil.showRawMsg(mCtx, error.getCode() + " : " + error.getMsg());
        }
    }

    @Override
    public void onPresentSuccess(int requestType, ResponseData responseData) {
        MrLogger.d("R2 BIND PHONE PRESENT SUCCESS");
        // A delivered code moves focus to the code field and locks the code button for the
        // countdown.
        if (REQUIRE_CODE == requestType) {
            MrLogger.d("require code success");
            mCodeState.setHasFocus(true);
            startCountDownTask();
        } else if (BIND == requestType) {
            MrLogger.d("bind phone success");
            // 绑定手机成功后，再去调用一次登录
            new MrLoginPresent(mCtx).login(SharedPreferenceUtil.getUsername(mCtx), SharedPreferenceUtil.getPassword(mCtx));
            ToastUtil.show(mCtx, "telbeno_bind_success");
            // The success screen receives the trimmed number, which it masks for display.
            mUserCenterDialog.showBindPhoneSuccess(mPhoneR2EtView.getInputText().trim());
        }
    }

    @Override
    public void onEtClick(View v) {
        if (mCodeR2EtView == v) {
            requireCode();
        }
    }

    private void requireCode() {
        MrLogger.d("require code");
        boolean bPhone = checkPhone();
        // No code is requested while the phone is empty or badly formed; checkPhone has already
        // shown the error.
        if (bPhone) {
            String phone = mPhoneR2EtView.getInputText().trim();
            MrLogger.d("begin to require code");
            currentTask = REQUIRE_CODE;
            mMrBindPresent.doRequireCode(phone);
        }
    }

    private void startCountDownTask() {
        // Each successful code request creates a new Timer, which cancels itself when the count
        // reaches zero.
        Timer timer = new Timer();
        current = start;

        // Runs at once and then every 1000 ms, and each tick moves to the main thread. With start
        // 30 the button reads 30s, 29s ... 1s. The next tick finds current at 0, so it enables the
        // button again and restores its label.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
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
