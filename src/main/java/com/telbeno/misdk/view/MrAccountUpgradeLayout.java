/*
 * Builds the first page of the account upgrade dialog and installs it as the dialog's content. The
 * back image cancels the dialog, and the upgrade button switches the dialog to the
 * account-selection page. A text view then gets an intro line followed by three numbered benefits,
 * with key phrases drawn in orange.
 */
package com.telbeno.misdk.view;

import android.app.Activity;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telbeno.misdk.dialog.YsdkAccountUpgradeDialog;
import com.telbeno.sdk.utils.ResourceUtil;

public class MrAccountUpgradeLayout {

    private Activity mAct;
    private YsdkAccountUpgradeDialog ysdkAccountUpgradeDialog;
    private View layout_view;
    private int layout_id;

    private int back_id;
    private View back_view;

    private int upgrade_btn_id;
    private Button upgrade_btn;

    private int upgrade_detail_TV_id;
    private TextView updateDetailTV;

    public MrAccountUpgradeLayout(Activity activity,YsdkAccountUpgradeDialog openDialog){
        this.mAct = activity;
        this.ysdkAccountUpgradeDialog = openDialog;
    }

    /**
     * Each call inflates a fresh view and replaces the dialog content. Resource ids are looked up
     * by name only once and cached in the id fields, with 0 meaning not yet resolved.
     */
    public void init() {
        if (layout_id == 0) {
            layout_id = ResourceUtil.getLayoutIdentifier(mAct, "mr_ysdk_account_upgrade");
        }
        layout_view = LayoutInflater.from(mAct).inflate(layout_id, null);
        ysdkAccountUpgradeDialog.setContentView(layout_view);

        if (back_id == 0) {
            back_id = ResourceUtil.getIdIdentifier(mAct, "r2_title_back_img");
        }
        back_view = layout_view.findViewById(back_id);
        back_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ysdkAccountUpgradeDialog.callbackOnCancel();
            }
        });

        if (upgrade_btn_id == 0) {
            upgrade_btn_id = ResourceUtil.getIdIdentifier(mAct, "upgrade_btn");
        }
        upgrade_btn = layout_view.findViewById(upgrade_btn_id);
        upgrade_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ysdkAccountUpgradeDialog.showSelAccountLayout();
            }
        });

        if (upgrade_detail_TV_id == 0) {
            upgrade_detail_TV_id = ResourceUtil.getIdIdentifier(mAct, "r2_update_detail_tv");
        }
        updateDetailTV = layout_view.findViewById(upgrade_detail_TV_id);
        String title = "为了给用户提供更好的游戏服务，我们将对游戏账号系统进行服务升级，可获得以下福利：\n";
        // setText replaces any earlier text, so repeated init calls do not pile up content; the
        // append below adds the styled list after this line.
        updateDetailTV.setText(title);

        SpannableStringBuilder builder = new SpannableStringBuilder("1、更多礼包领取机会\n2、使用手机号登录游戏\n3、手机号作为密保，从此不怕被盗号");
        // The span offsets are fixed character indices into the builder string, counting each
        // newline. The first line covers 0-10, so 4-6 colours 礼包, 15-20 colours 手机号登录 and 30-32
        // colours 密保. Editing any earlier text shifts these ranges.
        builder.setSpan(new ForegroundColorSpan(Color.rgb(255, 150, 0)), 4, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(Color.rgb(255, 150, 0)), 15, 20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(Color.rgb(255, 150, 0)), 30, 32, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        updateDetailTV.append(builder);
    }

}
