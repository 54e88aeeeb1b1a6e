/*
 * Shows the terms of service in a WebView inside the login dialog. initView puts the layout into
 * the dialog and finds the web view and back button, initPresenter creates a new presenter, and
 * startUp asks it for the terms info. onPresentSuccess loads the returned URL, or a fixed one when
 * the cached hide-subject flag is set. The back button returns the dialog to code login; startUp
 * needs initPresenter to have run, since the presenter is only created there.
 */
package com.telbeno.sdk.view.login;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.telbeno.sdk.dialog.MrLoginDialog;
import com.telbeno.sdk.entity.MrError;
import com.telbeno.sdk.entity.response.ResponseData;
import com.telbeno.sdk.entity.response.ResponseTermsData;
import com.telbeno.sdk.handler.DataCacheHandler;
import com.telbeno.sdk.present.login.MrTermsPresent;
import com.telbeno.sdk.utils.MrLogger;
import com.telbeno.sdk.utils.ResourceUtil;
import com.telbeno.sdk.view.MrBaseLayout;

public class MrTermsLayout extends MrBaseLayout {
	
	private MrLoginDialog mR2Dialog;
	private MrTermsPresent mMrTermsPresent;

	private String mFlag;
	
	private WebView mWebView;
	
	private ImageView mBackIv;
	
	/**
	 * 构造函数
	 * @param r2Dialog 登录弹窗实例
	 * @param activity 应用的activity
	 */
	public MrTermsLayout(MrLoginDialog r2Dialog, Activity activity) {
		super(activity);
		mR2Dialog = r2Dialog;
	}
	
	public void setFlag(String flag){
		mFlag = flag;
	}
	
	private int mLayoutId;
	private int mWebViewId;
	private int mBackId;

	@Override
	protected void initView() {
		if (mLayoutId == 0) {
			mLayoutId = ResourceUtil.getLayoutIdentifier(mCtx, "telbeno_term");
		}
		mR2Dialog.setContentView(mLayoutId);

		if (mWebViewId == 0) {
			mWebViewId = ResourceUtil.getIdIdentifier(mCtx, "telbeno_term_content_wv");
		}
		mWebView = mR2Dialog.findViewById(mWebViewId);
		if (mBackId == 0) {
			mBackId = ResourceUtil.getIdIdentifier(mCtx, "telbeno_title_back_img");
		}
		mBackIv = mR2Dialog.findViewById(mBackId);

		mBackIv.setOnClickListener(this);
		// Colour 0 is fully transparent, so the dialog's own background shows behind the page.
		mWebView.setBackgroundColor(0);
	}
	
	@Override
	protected void restoreState() {

	}
	
	@Override
	protected void saveState() {

	}
	
	@Override
	public void onPresentError(int taskType, MrError e) {
	
	}
	
	@Override
	public void onPresentSuccess(int taskType, ResponseData resp) {
		// The cast assumes the only successful task here returns ResponseTermsData.
		ResponseTermsData data = (ResponseTermsData)resp;
		String url = data.getUrl();
		// 隐藏主体标志
		if (DataCacheHandler.isHideSubject()) {
			url = "https://terms.example/terms/terms_of_service2.html";
		}

		mWebView.loadUrl(url);
	}

	@Override
	public void onClick(View v) {
		if (mBackIv == v) {
			mR2Dialog.displayCodeLogin();
		}
	}

	@Override
	protected void onLoadingDialogCancel() {
		// Cancelling the loading dialog cancels the presenter's task 1, the terms query.
		mMrTermsPresent.cancelTask(1);
	}
	
	@Override
	protected void initPresenter() {
		// A new presenter is made on every call, unlike layouts that reuse one.
		mMrTermsPresent = new MrTermsPresent(mCtx);
		mMrTermsPresent.attachView(this);
	}

	/**
	 * 查询服务条款链接地址
	 */
	public void startUp(){
		MrLogger.d("MrTermsLayout startUp() is called");
		mMrTermsPresent.queryTermsInfo();
	}
}
