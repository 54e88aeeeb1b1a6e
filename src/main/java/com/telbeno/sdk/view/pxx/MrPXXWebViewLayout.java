/*
 * Hosts a web payment page in a full-screen dialog and drives a query, order and pay flow. Once
 * the presenter is attached, restoreState queries the product unless one is cached, and a single
 * returned product becomes query parameters for the pay page loaded from the main domain. The page
 * talks back by navigating to custom schemes: "mrgamepay:" places an order for the chosen channel,
 * whose pay-data URL is loaded after the order number is stored with the user id, and
 * "mrgamepayover:" reports the final status. Presenter callbacks are routed by mCurrentTask, not
 * by taskType, so only one request can be in flight at a time. Closing reports success only after
 * an order was placed.
 */
package com.telbeno.sdk.view.pxx;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.telbeno.sdk.config.MrConstants;
import com.telbeno.sdk.dialog.MrPayWebViewDialog;
import com.telbeno.sdk.entity.MrError;
import com.telbeno.sdk.entity.MrProduct;
import com.telbeno.sdk.entity.response.ResponseData;
import com.telbeno.sdk.entity.response.ResponsePlaceOrderData;
import com.telbeno.sdk.entity.response.ResponseQueryItemData;
import com.telbeno.sdk.handler.MrPayOrderDBHandler;
import com.telbeno.sdk.present.pay.MrPayPresent;
import com.telbeno.sdk.utils.HttpUtil;
import com.telbeno.sdk.utils.MrLogger;
import com.telbeno.sdk.utils.ResourceUtil;
import com.telbeno.sdk.utils.SharedPreferenceUtil;
import com.telbeno.sdk.utils.ToastUtil;
import com.telbeno.sdk.view.MrBaseLayout;
import com.telbeno.sdk.widget.MrPayIconView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MrPXXWebViewLayout extends MrBaseLayout implements MrPayIconView.OnIconClickListener {

    /**查询商品信息*/
    public static final int QUERY = 4001;
    private static final String TAG = "MrPXXWebViewLayout";
    private Button backBtn;

    /**下单*/
    public static final int ORDER = 4002;

    /**支付*/
    public static final int PAY = 4003;

    /**标题*/
    private TextView titleTxt;
    private ViewGroup parent;
    private WebView webView;
    private ImageView closeBtn;

    private MrPayPresent mMrPayPresent;

    /**
     * Set only by a successful order and cleared when a new order starts; close() relies on it to
     * decide between success and cancel.
     */
    private ResponsePlaceOrderData mResponsePlaceOrderData;

    /**
     * Cached single product; while set, restoreState reloads the page without querying again.
     */
    private MrProduct mMrProduct;

    /**当前 PayWebViewDialog*/
    private MrPayWebViewDialog mrPayWebViewDialog;

    /**表示当前请求的任务*/
    private int mCurrentTask;
    /**
     * The dialog's context, used to start external apps, read the user id and open the order
     * database.
     */
    private Context context;

    public MrPXXWebViewLayout(MrPayWebViewDialog r2Dialog,
                              Activity activity) {
        super(activity);
        this.mrPayWebViewDialog = r2Dialog;
        context = r2Dialog.getContext();
    }

    @Override
    protected void initView() {
        int layoutId = ResourceUtil.getLayoutResource(context, "telbeno_webview_page");
        View contentView = ResourceUtil.inflateById(context, layoutId);
        parent = (ViewGroup) contentView;
        mrPayWebViewDialog.setContentView(contentView);
        // White background and full-screen size, so the page covers the whole window.
        mrPayWebViewDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        mrPayWebViewDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        initDialog(contentView);
        closeBtn.setOnClickListener(this);
    }

    @Override
    protected void initPresenter() {
        if (mMrPayPresent == null) {
            mMrPayPresent = new MrPayPresent(mGameAct);
        }
        mMrPayPresent.attachView(this);
        // Called here rather than in initView because the query needs the presenter; initView must
        // already have run, since showing the product loads into webView.
        restoreState();
    }
    private void initDialog(View viewLayout) {
        webView = (WebView) ResourceUtil.findViewByName(viewLayout, "telbeno_webview");
        closeBtn = (ImageView) ResourceUtil.findViewByName(viewLayout, "telbeno_close");
        titleTxt = (TextView) ResourceUtil.findViewByName(viewLayout, "telbeno_webview_title");
        initWebView(webView);
    }

    private void initWebView(WebView webView) {

        WebSettings ws = webView.getSettings();
        // 是否允许执行js
        ws.setJavaScriptEnabled(true);
        ws.setSupportZoom(false);
        ws.setDomStorageEnabled(true);
        webView.setLayerType(View.LAYER_TYPE_NONE, null);
        // Every navigation in the page, including the custom schemes, goes through
        // PayWebViewClient.
        webView.setWebViewClient(new PayWebViewClient());
    }

    private void loadUrl(String url) {
        webView.loadUrl(url);
        webView.setVisibility(View.VISIBLE);
    }

    private void loadUrl(String url, Map<String, String> map) {
        try {
            // Builds the final address as MAIN_DOMAIN + url + "?" + params; if building throws,
            // nothing is loaded but the web view is still made visible.
            String param = HttpUtil.buildParams(map, true);
            logD(MrConstants.MAIN_DOMAIN + url + "?" + param);
            webView.loadUrl(MrConstants.MAIN_DOMAIN + url + "?" + param);
        } catch (Exception e) {
            e.printStackTrace();
        }
        webView.setVisibility(View.VISIBLE);
    }

    public void dismiss() {
        // Loading empty data blanks the page.
        webView.loadData("","","utf8");
    }

    private void doQueryItemInfo() {
        MrLogger.d("doQueryItemInfo() is called");
        mCurrentTask = QUERY;
        String productid = mrPayWebViewDialog.getMrPayEntity().getProductid();
        mMrPayPresent.queryItemInfo(productid);
        logD("\u67e5\u8be2\u5546\u54c1\u4fe1\u606f\u5f00\u59cb\uff01");
    }

    private void doPlaceOrder(String payType) {
        MrLogger.d("doPlaceOrder() is called");
        mCurrentTask = ORDER;
        // Cleared before the request, so a failed or still pending order makes close() report a
        // cancel.
        mResponsePlaceOrderData = null;
        mMrPayPresent.placeOrder(mrPayWebViewDialog.getMrPayEntity(), payType);
        logD("\u4e0b\u5355\u5f00\u59cb\uff01");
    }

    @Override
    protected void saveState() {
    }

    @Override
    protected void restoreState() {
        if (mMrProduct == null) {
            doQueryItemInfo();
        } else {
            showInfoView(mMrProduct);
        }
    }

    /**
     * 显示充值界面
     */
    private void showInfoView(MrProduct product) {
        Map<String, String> params = new HashMap<String, String>();
        // The page request carries s=PayApi.webPayView plus the product's name, description and
        // charge as price, for the page to render.
        params.put("s", "PayApi.webPayView");
        params.put("productName", product.getName());
        params.put("productDesc", product.getDesc());
        params.put("price", product.getCharge());

        params.put("clineVersion", "v3.0.6");

        loadUrl(MrConstants.WEB_PAY_DOMAIN, params);
    }

    @Override
    public void onClick(View v) {
        if (v == closeBtn) {
            close();
        }
    }

    @Override
    protected void onLoadingDialogCancel() {

    }

    @Override
    public void onPresentError(int taskType, MrError error) {
        MrLogger.e("pay error, error = " + error);
        // taskType is not used; routing relies on mCurrentTask being set when each request starts.
        if (QUERY == mCurrentTask) {
            onQueryError(error);
        } else if (ORDER == mCurrentTask) {
            onOrderError(error);
        }
    }

    @Override
    public void onPresentSuccess(int taskType, ResponseData resp) {
        MrLogger.e("pay present success");
        if (QUERY == mCurrentTask) {
            logD("\u67e5\u8be2\u5546\u54c1\u4fe1\u606f\u7ed3\u675f!");

            ResponseQueryItemData data = (ResponseQueryItemData) resp;
            onQuerySuccess(data);
        } else if (ORDER == mCurrentTask) {
            logD("\u4e0b\u5355\u7ed3\u675f!");
            ResponsePlaceOrderData data = (ResponsePlaceOrderData) resp;
            onOrderSuccess(data);
        }
    }

    /**
     * 查询信息成功
     */
    private void onQuerySuccess(ResponseQueryItemData data) {
        List<MrProduct> list = data.getR2ProductList();
        // Exactly one product is required; a null, empty or multi-item list goes to onQueryError
        // with code -7001, which also ends the dialog with an error.
        if (list != null && list.size() == 1) {
            mMrProduct = list.get(0);
            showInfoView(mMrProduct);
        } else {
            MrLogger.e("the item queryed error : " + list);
            onQueryError(new MrError(-7001,
                    "item queryed error"));
        }
    }

    /**
     * 下单成功
     */

    private void onOrderSuccess(ResponsePlaceOrderData data) {
        mResponsePlaceOrderData = data;
        // The order number is stored with the current user id in the local database before the
        // payment page loads, so it is kept even if payment never finishes.
        String uid = SharedPreferenceUtil.getUserId(context);

        String cno = mResponsePlaceOrderData.getCno();
        MrPayOrderDBHandler.PayOrderEntity entity = new MrPayOrderDBHandler.PayOrderEntity(uid, cno);
        MrPayOrderDBHandler payOrderdb = new MrPayOrderDBHandler(context);
        payOrderdb.insertPayOrder(entity);
        String url = data.getPaydata();
        loadUrl(url);
    }

    /**
     * 查询信息失败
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
        // Every query failure ends the dialog with an error, including code 3001, which is only
        // logged instead of toasted.
        mrPayWebViewDialog.callbackOnError(error);
    }

    /**
     * 下单失败
     */
    private void onOrderError(MrError error) {
        // Unlike query errors, order errors only toast or log and leave the dialog open, so the
        // page can start another order.
        int errCode = error.getCode();
        if (3000 == errCode) {
            ToastUtil.show(mCtx, "telbeno_err_network");
        } else if (3001 == errCode) {
            MrLogger.e("user cancelled the place order task");
        } else {
            ToastUtil.show(mCtx, "telbeno_err_place_order");
        }
    }

    private void logD(String msg) {
        Log.d(TAG, "time: " + System.currentTimeMillis() + "  " + msg);
    }

    @Override
    public void onIconClick(View v) {
    }


    public void close() {
        // mCurrentTask above QUERY means ORDER or PAY; together with non-null order data, closing
        // after a successful order reports success, otherwise an error with code -1 is reported.
        if (mCurrentTask > QUERY && mResponsePlaceOrderData != null) {
            mrPayWebViewDialog.callbackOnSuccess();
        } else {
            mrPayWebViewDialog.callbackOnError(new MrError(-1, "\u53d6\u6d88\u652f\u4ed8"));
        }
    }

    class PayWebViewClient extends WebViewClient {

        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // The newer overload forwards to the string version so both API levels share one
            // handling path.
            return shouldOverrideUrlLoading(view,request.getUrl().toString());
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            logD(url);
            // External app schemes are handed to the system through ACTION_VIEW; if no app can
            // take them, the exception is caught, a toast is shown, and true keeps the web view
            // from loading the URL itself.
            if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                try {
                    context.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse(url)));
                } catch (Exception e) {
                    ToastUtil.showRawMsg(mCtx, "抱歉，未安装对应的支付客户端");
                }
                return true;
            } else if (url.startsWith("mqqapi://")) {
                try {
                    context.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse(url)));
                } catch (Exception e) {
                    ToastUtil.showRawMsg(mCtx, "抱歉，未安装对应的支付客户端");
                }
                return true;
            } else if (url.startsWith("weixin:") || url.startsWith("weixin")) {
                try {
                    context.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse(url)));
                } catch (Exception e) {
                    ToastUtil.showRawMsg(mCtx, "抱歉，未安装对应的支付客户端");
                }
                return true;
            } else {
                if (url.startsWith("mrgamepay:")) {
                    // For "mrgamepay:X", payType is "X"; it is saved as the pay entity's channel
                    // and used for the order.
                    String payType = url.replace("mrgamepay:", "");
                    mrPayWebViewDialog.getMrPayEntity().setChannel(payType);
                    doPlaceOrder(payType);
                    return true;
                } else if (url.startsWith("mrgamepayover:")) { // 渠道支付完毕回调

                    String statusState = url.replace("mrgamepayover:", "");
                    // Only the exact text "success" reports success; anything else, such as
                    // "fail", becomes an error with code -1 and that text as message.
                    if (statusState.equals("success")) {
                        MrLogger.d("\u5145\u503c\u56de\u5230\u6210\u529f");
                        mrPayWebViewDialog.callbackOnSuccess();
                    } else {
                        MrLogger.d("\u5145\u503c\u5931\u8d25"+statusState);
                        mrPayWebViewDialog.callbackOnError(new MrError(-1,statusState));
                    }
                    return true;
                }
            }
            // Other URLs are loaded into the same web view by hand, which is why true is still
            // returned.
            view.loadUrl(url);
            return true;
        }
    }



}
