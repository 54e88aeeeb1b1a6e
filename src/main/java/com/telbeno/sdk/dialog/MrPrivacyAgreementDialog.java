/*
 * Shows a full-screen privacy consent dialog that the back key cannot close. The constructor calls
 * init, which looks up the layout and view ids by name, sends clicks on the two link texts and two
 * buttons to this dialog, sets the fixed HTML notice and highlights the bracketed titles in the
 * link texts. Tapping a link reads a URL from app metadata and queues a
 * MrShowPrivacyAgreementDialog through DialogManager. Reject opens DialogUtil's two-button dialog.
 * Agree notifies the listener, stores true under "userAgreementResult" and dismisses.
 */
package com.telbeno.sdk.dialog;

import android.app.Activity;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.telbeno.sdk.callback.MrPrivacyListener;
import com.telbeno.sdk.handler.DialogManager;
import com.telbeno.sdk.utils.DialogUtil;
import com.telbeno.sdk.utils.MetadataHelper;
import com.telbeno.sdk.utils.ResourceUtil;
import com.telbeno.sdk.utils.SharedPreferenceUtil;
import com.telbeno.sdk.utils.StringUtil;

/**
 * 隐私协议对话框
 */
public class MrPrivacyAgreementDialog extends MrBaseDialog implements View.OnClickListener {

    /**
     * Serves as the context for resource, metadata and preference lookups, and as the owner of
     * every dialog opened from here.
     */
    private final Activity mAct;
    private final MrPrivacyListener mrPrivacyListener;
    private TextView mUserAgreementTV, mPrivacyProtectionContentTv;
    /**
     * Resource ids are looked up at runtime by name; zero means the id has not been looked up yet.
     */
    private int mUserAgreementTVId, mPrivacyAgreementTVId, mPrivacyAgreementBtnId, mPrivacyRejectBtnId, mPrivacyProtectionContentTvId;
    private TextView mPrivacyAgreementTV;
    private Button mPrivacyRejectBtn;
    private Button mPrivacyAgreementBtn;
    private int mLayoutId;

    public MrPrivacyAgreementDialog(Activity act, MrPrivacyListener mrPrivacyListener) {
        super(act, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        this.mAct = act;
        this.mrPrivacyListener = mrPrivacyListener;
        // init is called last because it reads mAct, which must already be assigned.
        init();
    }

    /**
     * 屏敝返回键盘事件
     */
    @Override
    public void onBackPressed() {
    }


    private void init() {
        Window win = getWindow();
        win.setGravity(Gravity.CENTER);
        // A new instance starts with every id at zero, so each lookup runs once; setContentView
        // must come before the findViewById calls below.
        if (mLayoutId == 0)
            mLayoutId = ResourceUtil.getLayoutIdentifier(mAct, "telbeno_privacy_agreement");
        setContentView(mLayoutId);
        if (mPrivacyProtectionContentTvId == 0)
            mPrivacyProtectionContentTvId = ResourceUtil.getIdIdentifier(mAct, "tv_privacy_protection_content");
        if (mUserAgreementTVId == 0)
            mUserAgreementTVId = ResourceUtil.getIdIdentifier(mAct, "tv_user_agreement");
        if (mPrivacyAgreementTVId == 0)
            mPrivacyAgreementTVId = ResourceUtil.getIdIdentifier(mAct, "tv_privacy_agreement");
        if (mPrivacyAgreementBtnId == 0)
            mPrivacyAgreementBtnId = ResourceUtil.getIdIdentifier(mAct, "btn_agree");
        if (mPrivacyRejectBtnId == 0)
            mPrivacyRejectBtnId = ResourceUtil.getIdIdentifier(mAct, "btn_reject");


        // The layout must contain all five ids, because each found view is dereferenced right away
        // to set its listener or text.
        this.mUserAgreementTV = findViewById(mUserAgreementTVId);
        this.mPrivacyProtectionContentTv = findViewById(mPrivacyProtectionContentTvId);
        this.mPrivacyAgreementTV = findViewById(mPrivacyAgreementTVId);
        this.mPrivacyRejectBtn = findViewById(mPrivacyRejectBtnId);
        this.mPrivacyAgreementBtn = findViewById(mPrivacyAgreementBtnId);
        this.mPrivacyAgreementTV.setOnClickListener(this);
        this.mUserAgreementTV.setOnClickListener(this);
        this.mPrivacyRejectBtn.setOnClickListener(this);
        this.mPrivacyAgreementBtn.setOnClickListener(this);

        // Html.fromHtml turns the strong and font tags into bold black spans around the two
        // bracketed titles in the notice.
        mPrivacyProtectionContentTv.setText(Html.fromHtml("　　我们非常重视您的个人信息和隐私保护，为了更好的保障您的个人权利，在您使用前，请务必审慎阅读，充分理解我们的<strong><font color=#000000>《用户协议》</font></strong>和<strong><font color=#000000>《隐私政策》</font></strong>。同时，您特别注意前述协议中免除或者限制我们责任的条款、对您权力进行限制的条款、约定争议解决方式和司法管辖的条款。如您已详细阅读，请点击“同意”开始使用我们的服务。"));

        // The link text comes from the layout and is set again with the bracketed title passed to
        // highLightKeyWord in colour #0F70E9.
        String userAgreement = mUserAgreementTV.getText().toString();
        mUserAgreementTV.setText(StringUtil.highLightKeyWord(userAgreement, "《用户协议》", "#0F70E9"));

        String privacyAgreement = mPrivacyAgreementTV.getText().toString();
        mPrivacyAgreementTV.setText(StringUtil.highLightKeyWord(privacyAgreement, "《隐私政策》", "#0F70E9"));
    }

    @Override
    public void onClick(View v) {
        // Views are compared by identity, so only the four views bound in init are handled.
        if (v == mUserAgreementTV) {
            // 用户协议
            String url = MetadataHelper.getMetadataByName(mAct, "Protocol");
            // If the metadata entry is missing or empty, the tap does nothing and no viewer dialog
            // opens.
            if (TextUtils.isEmpty(url)) {
                return;
            }
            showPrivacyAgreementDialog("用户协议", url);
        } else if (v == mPrivacyAgreementTV) {
            // 隐私政策
            String url = MetadataHelper.getMetadataByName(mAct, "Private_Protocol");
            if (TextUtils.isEmpty(url)) {
                return;
            }
            showPrivacyAgreementDialog("隐私政策", url);
        } else if (v == mPrivacyRejectBtn) {
            // Reject does not dismiss this dialog; it stays open under whatever DialogUtil shows.
            DialogUtil.showTwoButtonDialog(mAct);
        } else if (v == mPrivacyAgreementBtn) {
            // The listener is optional, and it runs before the preference is written and before
            // the dialog closes.
            if (mrPrivacyListener != null) {
                mrPrivacyListener.agreeProtocol();
            }
            SharedPreferenceUtil.putBooleanValue(mAct, "userAgreementResult", true);
            dismiss();
        }
    }

    /**
     * The viewer is queued on the DialogManager singleton and shown through it, not with show(),
     * so the manager controls the order of dialogs.
     */
    private void showPrivacyAgreementDialog(String title, String url) {
        MrShowPrivacyAgreementDialog mrShowPrivacyAgreementDialog =
                new MrShowPrivacyAgreementDialog(mAct, title, url);
        DialogManager.getInstance().addDialog(mrShowPrivacyAgreementDialog);
        DialogManager.getInstance().showDialogs();
    }

}
