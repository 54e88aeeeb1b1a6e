/*
 * Full-screen notice dialog that shows the given HTML in a WebView. On confirm, if the checkbox is
 * ticked, it starts a hide-notice request for this broadcast id and the stored user before
 * closing.
 */
package com.telbeno.sdk.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;

import com.telbeno.sdk.entity.request.RequestHideNoticeData;
import com.telbeno.sdk.model.message.MrHideNoticeModel;
import com.telbeno.sdk.utils.ResourceUtil;
import com.telbeno.sdk.utils.SharedPreferenceUtil;

import java.nio.charset.StandardCharsets;

/**
 * 游戏内公告弹窗
 */
public class MrGameBroadcastDialog extends MrBaseDialog {

    public MrGameBroadcastDialog(@NonNull Context context, String html, String broadcastId) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        setContentView(ResourceUtil.getLayoutIdentifier(context, "telbeno_broadcast_dialog"));

        WebView broadcastWebView = findViewById(ResourceUtil.getIdIdentifier(context, "telbeno_broadcast_dialog_webview"));
        String mimeType="text/html;charset=UTF-8";
        // The charset is given in the MIME type; base64 keeps '#' and '%' in the HTML as they are.
        broadcastWebView.loadData(Base64.encodeToString(html.getBytes(StandardCharsets.UTF_8), Base64.NO_PADDING),mimeType,"base64");

        final CheckBox isShowNextTime = findViewById(ResourceUtil.getIdIdentifier(context, "is_show_next_time"));
        Button confirm = findViewById(ResourceUtil.getIdIdentifier(context, "telbeno_broadcast_confirm"));
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checked: a hide-notice request is started with the stored user id and this
                // broadcast id. The model gets a null callback, so its result is not observed
                // here. Unchecked: the dialog just closes.
                if(isShowNextTime.isChecked()){
                    String  userId = SharedPreferenceUtil.getUserId(context);
                    RequestHideNoticeData data = new RequestHideNoticeData(context, userId, broadcastId);
                    new MrHideNoticeModel(null, data).executeTask();
                }
                // Dismiss runs right after the request is started and does not wait for it to
                // finish.
                dismiss();
            }
        });
    }
}
