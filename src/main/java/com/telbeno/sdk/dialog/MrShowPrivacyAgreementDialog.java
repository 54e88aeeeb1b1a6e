/*
 * Shows a titled full-screen page that loads a URL in a WebView, with a back image that dismisses
 * the dialog. The constructor stores the title and URL and then calls init. init looks up the ids
 * by name, fills the views, installs a WebViewClient and starts loading. Both onReceivedError
 * overloads share retryCount. For host-lookup, connect and timeout errors they reload the page up
 * to two times, then show a long toast that asks the user to check the network and restart.
 */
package com.telbeno.sdk.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telbeno.sdk.utils.ResourceUtil;

/**
 * 隐私协议
 */
public class MrShowPrivacyAgreementDialog extends MrBaseDialog implements View.OnClickListener {
    
    private final Activity mAct;
    /**
     * Fixed at construction; init reads both, so they are assigned before init is called.
     */
    private final String mTitle, mUrl;
    private WebView mWebView;
    private int mBackId, mTitleId, mWebViewId;
    private TextView mTitleTv;
    private ImageView mBackIv;
    private int mLayoutId;

    public MrShowPrivacyAgreementDialog(Activity act, String title, String url) {
        super(act, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        this.mAct = act;
        this.mTitle = title;
        this.mUrl = url;
        init();
    }

    private void init() {
        Window win = getWindow();
        win.setGravity(Gravity.CENTER);
        if (mLayoutId == 0)
            mLayoutId = ResourceUtil.getLayoutIdentifier(mAct, "telbeno_term");
        setContentView(mLayoutId);
        if (mWebViewId == 0)
            mWebViewId = ResourceUtil.getIdIdentifier(mAct, "telbeno_term_content_wv");
        if (mBackId == 0)
            mBackId = ResourceUtil.getIdIdentifier(mAct, "telbeno_title_back_img");
        if (mTitleId == 0)
            mTitleId = ResourceUtil.getIdIdentifier(mAct, "telbeno_term_title");

        mTitleTv = findViewById(mTitleId);
        mTitleTv.setText(mTitle);
        mBackIv = findViewById(mBackId);
        mBackIv.setOnClickListener(this);
        mWebView = findViewById(mWebViewId);
        // The int-code callback is the older overload and the WebResourceRequest one is for API 23
        // and later; both treat the same three codes the same way.
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                switch (errorCode) {
                    //此处只捕获服务端链接连接不上以及网络失去链接的情况
                    case ERROR_HOST_LOOKUP:
                    case ERROR_CONNECT:
                    case ERROR_TIMEOUT:
                        // Worked trace: retryCount starts at 0, so the first two failures reload
                        // (count 1, then 2). The third shows the toast, and every later failure of
                        // these codes shows it again without reloading.
                        if (retryCount >= 2) {
                            Toast.makeText(mAct, "请检查网络，重新启动游戏", Toast.LENGTH_LONG).show();
                        } else {
                            retryCount++;
                            mWebView.reload();
                        }
                        break;
                    default:
                        break;
                }
            }

            // This overload can also receive errors for subresources, and each such error uses up
            // the same shared retry count.
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                int errorCode = error.getErrorCode();
                switch (errorCode) {
                    //此处只捕获服务端链接连接不上以及网络失去链接的情况
                    case ERROR_HOST_LOOKUP:
                    case ERROR_CONNECT:
                    case ERROR_TIMEOUT:
                        if (retryCount >= 2) {
                            Toast.makeText(mAct, "请检查网络，重新启动游戏", Toast.LENGTH_LONG).show();
                        } else {
                            retryCount++;
                            mWebView.reload();
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        // A transparent background lets the translucent theme show through until the page draws.
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        mWebView.loadUrl(mUrl);
        // Load errors arrive after init returns, so this reset always happens before any callback
        // reads the count.
        retryCount = 0;
    }

    /**
     * Declared after init but set to zero before the constructor body runs, as with any int field.
     */
    private int retryCount;

    @Override
    public void onClick(View v) {
        if (v == mBackIv) {
            dismiss();
        }
    }
}
