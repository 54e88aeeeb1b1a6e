/*
 * Shows a customer-service chat page in a WebView. The constructor inflates the layout, wires the
 * close button and enables JavaScript and DOM storage. It then fills an inline HTML template with
 * the user id, name, app name, server id, role name and the given total payment. The page is
 * loaded with a fixed https base URL, so the template's root-relative script path resolves against
 * that host. Every value passes through escapeForScript before it goes into the template's quoted
 * JavaScript strings.
 */
package com.telbeno.sdk.dialog;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.telbeno.sdk.entity.MrRoleEntity;
import com.telbeno.sdk.handler.DataCacheHandler;
import com.telbeno.sdk.utils.ResourceUtil;
import com.telbeno.sdk.utils.SharedPreferenceUtil;

import java.util.Formatter;

/**
 * 客服弹窗
 */
public class MrCustomerServiceDialog extends MrBaseDialog {

    private final Activity mAct;

    /**
     * totalPay can be any string; it is escaped like the other values and fills the last data
     * slot.
     */
    public MrCustomerServiceDialog(@NonNull Activity context, int themeResId, String totalPay) {
        super(context, themeResId);

        mAct = context;

        setContentView(ResourceUtil.getLayoutIdentifier(mAct, "telbeno_customer_service_view"));

        ImageView closeImageView = findViewById(ResourceUtil.getIdIdentifier(mAct, "telbeno_close"));
        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        WebView contactUsWebView = findViewById(ResourceUtil.getIdIdentifier(mAct, "telbeno_contact_us_webview"));
        WebSettings webSettings = contactUsWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        // A plain WebViewClient keeps page navigation inside this WebView instead of handing it to
        // another app.
        contactUsWebView.setWebViewClient(new WebViewClient());

        Formatter formatter = new Formatter();

        String userId = SharedPreferenceUtil.getUserId(mAct);
        // An empty stored username is replaced by the fixed guest label 游客.
        String username = SharedPreferenceUtil.getUsername(mAct).equals("") ? "游客" : SharedPreferenceUtil.getUsername(mAct);
        // In this code, phone and email are always sent empty.
        String phone = "";
        String email = "";
        String appName = ResourceUtil.findStringByName(mAct, "app_name");
        String serverId = "";
        String roleName = "";
        // With no cached login role, the server id and role name stay empty.
        MrRoleEntity roleEntity = DataCacheHandler.getLoginRoleInfo();
        if (roleEntity != null) {
            serverId = roleEntity.getServerId();
            roleName = roleEntity.getRoleName();
        }

        // Eight %s slots are filled in order: uid, name, email and mobile, then game name, server
        // id, role name and total pay in the data array. The format call below must list its
        // arguments in exactly this order.
        String html = "<!DOCTYPE html>\n" +
                "<html>\n" +
                "    <head>\n" +
                "        <meta charset=\"utf-8\">\n" +
                "        <title>Web访客接入</title>\n" +
                "    </head>\n" +
                "    <body>\n" +
                "        <script src=\"/script/YOUR_APP_KEY.js\"\n" +
                "            charset=\"utf-8\"></script>\n" +
                "        <script type=\"text/javascript\">\n" +
                "            ysf.on({\n" +
                "                'onload': function(){\n" +
                "                    ysf.config({\n" +
                "                       uid:\"%s\",\n" +
                "                       name:\"%s\",\n" +
                "                       email:\"%s\",\n" +
                "                       mobile:\"%s\",\n" +
                "                       data:JSON.stringify([{\"index\":0, \"key\":\"gamename\", \"label\":\"游戏名\", \"value\":\"%s\"},\n" +
                "                           {\"index\":1, \"key\":\"serverid\", \"label\":\"服务器ID\", \"value\":\"%s\"},\n" +
                "                           {\"index\":2, \"key\":\"rolename\", \"label\":\"角色名\", \"value\":\"%s\"},\n" +
                "                           {\"index\":3, \"key\":\"totalpay\", \"label\":\"充值总额\", \"value\":\"%s\"}]),\n" +
                "                       success: function(){\n" +
                "                           ysf.open();\n" +
                "                       },\n" +
                "                       error: function(){\n" +
                "                       }\n" +
                "                   });\n" +
                "                }\n" +
                "            })\n" +
                "        </script>\n" +
                "    </body>\n" +
                "</html>\n";

        // escapeForScript passes null through unchanged, and Formatter writes a null argument as
        // the text null.
        formatter.format(html,
                escapeForScript(userId), escapeForScript(username), escapeForScript(email),
                escapeForScript(phone), escapeForScript(appName), escapeForScript(serverId),
                escapeForScript(roleName), escapeForScript(totalPay));

        contactUsWebView.loadDataWithBaseURL("https://qiyukf.com", formatter.toString(), "text/html", "utf-8", null);

    }

    private static String escapeForScript(String value) {
        if (value == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c < 0x20 || c == '\\' || c == '"' || c == '\'' || c == '<' || c == '>'
                    || c == '&' || c == '/' || c == '%' || c == '\u2028' || c == '\u2029') {
                // Four lowercase hex digits always fit, because each char is one UTF-16 unit below
                // 0x10000.
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
