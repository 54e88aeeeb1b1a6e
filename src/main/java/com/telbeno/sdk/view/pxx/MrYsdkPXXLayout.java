/*
 * Drives a payment dialog that first asks the server for the product's name and price, then places
 * an order for the pay type the user picks, and finally shows the returned pay URL in an embedded
 * WebView. Clicks and presenter callbacks are routed through mCurrentTask, which records whether
 * the last request sent was the query or the order, so one pair of success and error callbacks
 * serves both steps. The WebView client hands wallet-app links to external activities and turns a
 * result URL into a success or error callback on the dialog. Once an order has been placed,
 * closing the dialog or coming back from the wallet app reports success.
 */
package com.telbeno.sdk.view.pxx;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.telbeno.sdk.callback.MrPayBack;
import com.telbeno.sdk.dialog.MrYsdkPayDialog;
import com.telbeno.sdk.entity.MrError;
import com.telbeno.sdk.entity.MrProduct;
import com.telbeno.sdk.entity.response.ResponseData;
import com.telbeno.sdk.entity.response.ResponsePlaceOrderData;
import com.telbeno.sdk.entity.response.ResponseQueryItemData;
import com.telbeno.sdk.handler.DataCacheHandler;
import com.telbeno.sdk.handler.MrPayOrderDBHandler;
import com.telbeno.sdk.present.pay.MrPayPresent;
import com.telbeno.sdk.utils.MrDeviceIdUtil;
import com.telbeno.sdk.utils.MrGifViewUtil;
import com.telbeno.sdk.utils.MrLogger;
import com.telbeno.sdk.utils.ResourceUtil;
import com.telbeno.sdk.utils.SharedPreferenceUtil;
import com.telbeno.sdk.utils.ToastUtil;
import com.telbeno.sdk.view.MrBaseLayout;
import com.telbeno.sdk.widget.MrPayIconView;

import java.util.List;

/**
 * WEB类型的支付布局
 * 具体界面的逻辑
 *
 * 首先 : 向服务器发送查询请求
 * 然后 : 向服务器发送下单请求
 * 最后 : 得到支付URL, SDK加载渲染, 等待用户支付
 */
public class MrYsdkPXXLayout extends MrBaseLayout implements MrPayIconView.OnIconClickListener {

    /**
     * Task codes kept in mCurrentTask; QUERY is the lowest of the two task codes that get stored,
     * so the test "mCurrentTask > QUERY" holds only after an order has been started.
     */
    public static final int QUERY = 4001;

    public static final int ORDER = 4002;

    public static final int PAY = 4003;

    /**
     * Request code passed to startActivityForResult when a wallet app is launched from the pay
     * page.
     */
    public static final int PAY_REQUEST = 4004;

    private Context mContext;

    /**
     * 当前的任务
     */
    private int mCurrentTask;

    /**
     * 从服务器查询得到的产品信息(名称 价格)
     */
    private MrProduct mMrProduct;

    /**
     * 对外展现的对话框
     */
    private MrYsdkPayDialog mrYsdkPayDialog;

    /**
     * 下单成功得到的信息
     */
    private ResponsePlaceOrderData mResponsePlaceOrderData;

    private MrPayPresent mMrPayPresent;

    private View payLayout;

    private View loadingLayout;

    private TextView loadingInfoTv;

    /**
     * WebView UI
     */
    private WebView mWebView;

    /**
     * 顶部的关闭按钮
     */
    private ImageView mCloseBtn;

    /**
     * 顶部 商品名称 和 支付价格
     */
    private TextView mProductName, mProductPrice;

    /**
     * ------ 以下为icon ----
     */

    /**
     * 微信支付
     */
    private View weChatItem;

    /**
     * QQ钱包
     */
    private View qqWalletItem;

    /**
     * QQ币
     */
    private View qqCoinItem;

    /**
     * QQ卡
     */
    private View qqCardItem;

    /**
     * 手机卡
     */
    private View phoneCardItem;


    /**
     * Channel strings sent with the order; the chosen one is also stored on the pay entity as its
     * channel.
     */
    interface PayType {

        String WEIXIN = "swxpay";
        String QQWALLET = "qqpay";
        String ALIPAY = "alipay";
    }

    public MrYsdkPXXLayout(MrYsdkPayDialog mrYsdkPayDialog, Activity gameAct) {
        super(gameAct);
        this.mrYsdkPayDialog = mrYsdkPayDialog;
        // The dialog's context is used to inflate the layout, look up views and read stored user
        // data.
        mContext = mrYsdkPayDialog.getContext();
    }

    @Override
    protected void initView() {

        int resource = ResourceUtil.getLayoutResource(mContext, "telbeno_ysdk_pay");
        View contentView = ResourceUtil.inflateById(mContext, resource);
        // The inflated view becomes the dialog's content, so the views looked up in initDialog
        // live inside the dialog.
        mrYsdkPayDialog.setContentView(contentView);

        initDialog(contentView);

        // 关闭按钮与支付图标点击事件
        mCloseBtn.setOnClickListener(this);

        weChatItem.setOnClickListener(this);

        qqWalletItem.setOnClickListener(this);

        qqCoinItem.setOnClickListener(this);

        qqCardItem.setOnClickListener(this);

        phoneCardItem.setOnClickListener(this);
    }

    /**
     * Looks up every view by its resource name; this has to run before any listener is set in
     * initView, because the fields are still null until then.
     */
    private void initDialog(View contentView) {

        mWebView = (WebView) ResourceUtil.findViewByName(contentView, "telbeno_webview");
        mCloseBtn = (ImageView) ResourceUtil.findViewByName(contentView, "telbeno_ysdk_dialog_title_bar_button_close");

        mProductName = (TextView) ResourceUtil.findViewByName(contentView, "telbeno_ysdk_pay_game_product");
        mProductPrice = (TextView) ResourceUtil.findViewByName(contentView, "telbeno_ysdk_pay_rmb_price");

        weChatItem = ResourceUtil.findViewByName(contentView, "telbeno_ysdk_pay_part_layout_weichat");
        qqWalletItem = ResourceUtil.findViewByName(contentView, "telbeno_ysdk_pay_part_layout_qqwallet");
        qqCoinItem = ResourceUtil.findViewByName(contentView, "telbeno_ysdk_pay_part_layout_qqcoin");
        qqCardItem = ResourceUtil.findViewByName(contentView, "telbeno_ysdk_pay_part_layout_qqcard");
        phoneCardItem = ResourceUtil.findViewByName(contentView, "telbeno_ysdk_pay_part_layout_phonecard");

        loadingInfoTv = (TextView) ResourceUtil.findViewByName(contentView, "telbeno_ysdk_pay_loading_info");

        payLayout = ResourceUtil.findViewByName(contentView, "telbeno_ysdk_pay_frame_part_2");
        loadingLayout = ResourceUtil.findViewByName(contentView, "telbeno_ysdk_pay_frame_part_3");


        initWebView(mWebView);
    }

    /**
     * JavaScript and DOM storage are turned on for the remote pay page, and PayWebViewClient takes
     * over URL loading so that wallet schemes and the result scheme are handled in Java.
     */
    private void initWebView(WebView webView) {

        WebSettings webSettings = webView.getSettings();

        // 允许JS执行
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setDomStorageEnabled(true);
        webView.setLayerType(View.LAYER_TYPE_NONE, null);
        webView.setWebViewClient(new PayWebViewClient());

    }

    public void dismiss() {
        mWebView.loadData("", "", "utf8");
    }


    @Override
    protected void saveState() {

    }

    /**
     * The first time, this queries the server; once a product is cached, it only fills the header
     * again and sends no new request.
     */
    @Override
    protected void restoreState() {

        if (mMrProduct == null) {
            doQueryItemInfo();
        } else {
            showInfoView(mMrProduct);
        }
    }

    /**
     * The presenter is made only once and then attached again, and restoreState runs after it
     * because doQueryItemInfo needs mMrPayPresent.
     */
    @Override
    protected void initPresenter() {
        if (mMrPayPresent == null) {
            mMrPayPresent = new MrPayPresent(mGameAct);
        }

        mMrPayPresent.attachView(this);

        restoreState();
    }

    @Override
    protected void onLoadingDialogCancel() {
        // 这里对取消loading 目前没有处理

    }

    private void doQueryItemInfo() {

        MrLogger.d("doQueryItemInfo() is called");
        mCurrentTask = QUERY;

        String productId = mrYsdkPayDialog.getMrPayEntity().getProductid();

        mMrPayPresent.queryItemInfo(productId);
        logD("查询商品信息开始！");
    }

    /**
     * The channel is written to the pay entity before the entity is sent, so the order request
     * carries the chosen pay type both inside the entity and as an argument.
     */
    private void doPlaceOrder(String payType) {

        MrLogger.d("doPlaceOrder() is called");
        mCurrentTask = ORDER;

        // 重置下单返回数据
        mResponsePlaceOrderData = null;

        mrYsdkPayDialog.getMrPayEntity().setChannel(payType);

        mMrPayPresent.placeOrder(mrYsdkPayDialog.getMrPayEntity(), payType);
        logD("下单开始！");
    }

    /**
     * 显示价格信息
     *
     * @param info 商品信息
     */
    private void showInfoView(MrProduct info) {

        mProductName.setText(info.getName());
        // The charge is shown as given, after a yuan sign; for example, a charge of 6 shows as
        // "￥6".
        mProductPrice.setText("￥" + info.getCharge());
    }

    /**
     * The loading and pay panels are shown one at a time; showPayLayout switches them back.
     */
    private void showLoadingLayout(String info) {
        loadingInfoTv.setText(info);
        loadingLayout.setVisibility(View.VISIBLE);

        payLayout.setVisibility(View.INVISIBLE);
    }

    private void showPayLayout() {
        loadingLayout.setVisibility(View.INVISIBLE);

        payLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {

        // WeChat and QQ wallet first show the loading panel, then check that the client app is
        // installed. If it is not, they warn and switch straight back, so no order is placed. The
        // other three items only show a warning.
        if (v == mCloseBtn) {
            close();
        } else if (v == weChatItem) {
            showLoadingLayout("正在进入微信支付");

            if (MrDeviceIdUtil.isWeixinAvailable(mContext)) {
                doPlaceOrder(PayType.WEIXIN);
            } else {
                MrGifViewUtil.showTencentPayWarn(mGameAct, "抱歉，你未安装微信客户端");
                showPayLayout();
            }

        } else if (v == qqWalletItem) {

            showLoadingLayout("正在进入QQ钱包支付");

            if (MrDeviceIdUtil.isQQClientAvailable(mContext)) {
                doPlaceOrder(PayType.QQWALLET);
            } else {
                MrGifViewUtil.showTencentPayWarn(mGameAct, "抱歉，QQ未安装或版本太低");
                showPayLayout();
            }
        } else if (v == qqCoinItem) {
            MrGifViewUtil.showTencentPayWarn(mGameAct, "系统繁忙:(100-100-20101)");
        } else if (v == qqCardItem) {
            MrGifViewUtil.showTencentPayWarn(mGameAct, "系统繁忙:(100-100-20101)");
        } else if (v == phoneCardItem) {
            MrGifViewUtil.showTencentPayWarn(mGameAct, "系统繁忙:(100-100-20101)");
        }
    }

    @Override
    public void onIconClick(View view) {

    }

    /**
     * The error is routed by the task recorded when the request was sent; any other task value is
     * only logged.
     */
    @Override
    public void onPresentError(int payType, MrError error) {

        MrLogger.e("pay error, error = " + error);

        if (QUERY == mCurrentTask) {
            onQueryError(error);
        } else if (ORDER == mCurrentTask) {
            onOrderError(error);
        }
    }

    @Override
    public void onPresentSuccess(int payType, ResponseData data) {
        MrLogger.e("pay present success");

        // The cast relies on mCurrentTask matching the request whose reply this is: a query reply
        // is read as ResponseQueryItemData and an order reply as ResponsePlaceOrderData.
        if (QUERY == mCurrentTask) {
            logD("查询商品信息结束!");
            onQuerySuccess((ResponseQueryItemData) data);
        } else if (ORDER == mCurrentTask) {
            logD("下单结束!");
            onOrderSuccess((ResponsePlaceOrderData) data);
        }
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void dismissLoading() {

    }

    private void onQuerySuccess(ResponseQueryItemData data) {

        List<MrProduct> products = data.getR2ProductList();

        // Exactly one product must come back. A null list, an empty list or two products all end
        // in error -7001, which goes through onQueryError and ends the dialog with an error
        // callback.
        if (products != null && products.size() == 1) {

            mMrProduct = products.get(0);

            showInfoView(mMrProduct);

        } else {

            MrLogger.e("the item queryed error : " + products);

            onQueryError(new MrError(-7001, "item queryed error"));
        }
    }

    /**
     * The order number and user id are stored locally before the pay page loads, so the order can
     * be looked up later even if the page never reports a result.
     */
    private void onOrderSuccess(ResponsePlaceOrderData data) {

        mResponsePlaceOrderData = data;

        String userId = SharedPreferenceUtil.getUserId(mContext);
        String cno = mResponsePlaceOrderData.getCno();

        MrPayOrderDBHandler.PayOrderEntity payOrderEntity = new MrPayOrderDBHandler.PayOrderEntity(userId, cno);

        // 存入到待查询SQL中
        MrPayOrderDBHandler dbHandler = new MrPayOrderDBHandler(mContext);
        dbHandler.insertPayOrder(payOrderEntity);

        String url = data.getPaydata();

        // 加载支付URL
        mWebView.loadUrl(url);
    }

    /**
     * Code 3000 shows the network toast and code 3001 only logs. Any other code shows the
     * query-failed toast. In every case the dialog gets the error, because without a product there
     * is nothing to pay for.
     */
    private void onQueryError(MrError error) {

        int errCode = error.getCode();

        if (3000 == errCode) {
            ToastUtil.show(mCtx, "telbeno_err_network");
        } else if (3001 == errCode) {
            MrLogger.e("user cancelled the query task");
        } else {
            ToastUtil.show(mCtx, "telbeno_err_query_item");
        }

        mrYsdkPayDialog.callbackOnError(error);
    }

    /**
     * Unlike a query error, an order error does not end the dialog.
     */
    private void onOrderError(MrError error) {

        int errCode = error.getCode();

        if (3000 == errCode) {
            ToastUtil.show(mCtx, "telbeno_err_network");
        } else if (3001 == errCode) {
            MrLogger.e("user cancelled the place order task");
        } else {
            ToastUtil.show(mCtx, "telbeno_err_place_order");
        }
        // Back to the pay types, so the user can try again or pick another.
        showPayLayout();
    }

    private void logD(String msg) {
        Log.d("MrPXXWebViewLayout", "time: " + System.currentTimeMillis() + "  " + msg);
    }

    /**
     * Closing before any order succeeded reports error -1. For example, after only the query,
     * mCurrentTask is 4001, which is not greater than QUERY, so the result is cancel. After a
     * successful order, closing reports success.
     */
    public void close() {

        if (mCurrentTask > QUERY && mResponsePlaceOrderData != null) {
            mrYsdkPayDialog.callbackOnSuccess();
        } else {
            mrYsdkPayDialog.callbackOnError(new MrError(-1, "取消支付"));
        }
    }

    class PayWebViewClient extends WebViewClient {

        /**
         * Every URL is handled here and true is always returned: wallet links open outside, result
         * links end the dialog, and all other URLs are loaded again in this same WebView.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            logD(url);

            if (url.startsWith("mqqapi://")) {
                try {
                    // MyPayBack is registered before the wallet app starts, so the callback is
                    // already in place when the user returns to the app.
                    DataCacheHandler.setMrPayBack(new MyPayBack());
                    mGameAct.startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), PAY_REQUEST);
                } catch (Exception e) {

                }
                return true;
            } else if (url.startsWith("weixin:") || url.startsWith("weixin")) {
                try {
                    DataCacheHandler.setMrPayBack(new MyPayBack());
                    mGameAct.startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), PAY_REQUEST);
                } catch (Exception e) {
                }
                return true;
            }

            // The result comes from the text after the prefix. "mrgamepayover:success" reports
            // success, while "mrgamepayover:fail" reports MrError(-1, "fail").
            if (url.startsWith("mrgamepayover:")) {
                String result = url.replace("mrgamepayover:", "");

                if (result.equals("success")) {
                    MrLogger.d("充值回到成功");
                    mrYsdkPayDialog.callbackOnSuccess();
                } else {
                    MrLogger.d("充值失败" + result);
                    mrYsdkPayDialog.callbackOnError(new MrError(-1, result));
                }
                return true;
            }
            view.loadUrl(url);
            return true;
        }
    }

    /**
     * 当用户唤醒微信或QQ, 退出APP 然后 又返回APP时候的回调方法
     */
    class MyPayBack implements MrPayBack {

        @Override
        public void onPayBack() {

            if (isNeedClose()) {
                mrYsdkPayDialog.callbackOnSuccess();
            }
        }
    }

    /**
     * This is the same condition close() uses: true only once an order has been placed and its
     * response is kept.
     */
    public boolean isNeedClose() {

        return mCurrentTask > QUERY && mResponsePlaceOrderData != null;
    }
}
