/*
 * Drives the web pay flow against the test backend. Pay opens the SDK pay dialog, and a pay-type
 * link on its web view makes the SDK place and store an order. Marking the order paid and
 * following the order page's back link sends onPay with result 0, and order-status polling then
 * drops the stored order. The helpers find the showing pay web view through Robolectric's
 * shown-dialog list and scrape the back link from the order page's HTML. A second test checks that
 * the Tencent pay dialog falls back to its pay types when ordering fails.
 */
package com.taltarex.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telbeno.sdk.dialog.MrPayWebViewDialog;
import com.telbeno.sdk.dialog.MrYsdkPayDialog;
import com.telbeno.sdk.entity.MrError;
import com.telbeno.sdk.entity.MrPayEntity;
import com.telbeno.sdk.entity.response.ResponseData;
import com.telbeno.sdk.handler.MrPayOrderDBHandler;
import com.telbeno.sdk.present.pay.MrPayPresent;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** J10: the page pays for a product through the SDK's web pay page. */
public class PayTest extends AppTestBase {

    @Test
    public void payPlacesAndStoresTheOrderAndTellsThePage() throws Exception {
        startApp();
        loginAsGuest();
        // Registers p6 so the pay page's product-list request has an answer. The loaded URL must
        // then carry the product name, and exactly one productList request must have been made.
        backend.putProduct("p6", "60钻石", "60颗钻石", "6", "60");

        sdk().Pay("{\"productId\":\"p6\",\"productDesc\":\"60颗钻石\",\"roleId\":\"r1\",\"roleName\":\"勇者\","
                + "\"roleLevel\":\"3\",\"serverId\":\"s1\",\"serverName\":\"一服\",\"gameCno\":\"g1\"}");
        waitFor("pay page", () -> payView() != null && shadowOf(payView()).getLastLoadedUrl() != null);
        assertTrue(shadowOf(payView()).getLastLoadedUrl().contains("productName=60"));
        assertEquals(1, backend.getReceived("ac=productList").size());

        // the user taps a pay type on the page: the SDK places the order and opens its pay page
        WebView page = payView();
        WebViewClient client = shadowOf(page).getWebViewClient();
        // The page's tap is played by passing the mrgamepay link to the client's
        // shouldOverrideUrlLoading. The part after the colon is the pay type that sdkOrder must
        // receive.
        client.shouldOverrideUrlLoading(payView(), "mrgamepay:alipay");
        waitFor("order", () -> backend.getOrderCnos().size() == 1
                && shadowOf(payView()).getLastLoadedUrl().contains("/pay/page"));
        String cno = backend.getOrderCnos().get(0);
        List<MrPayOrderDBHandler.PayOrderEntity> stored = new MrPayOrderDBHandler(activity).getAllPayOrder();
        assertEquals(cno, stored.get(0).getCno());
        assertEquals("alipay", backend.getReceived("ac=sdkOrder").get(0).params.get("paytype"));

        // paid on the server; the order page then links back with success
        assertTrue(backend.markOrderPaid(cno));
        client.shouldOverrideUrlLoading(payView(), linkOf(shadowOf(payView()).getLastLoadedUrl()));
        assertTrue(awaitScript("onPay").contains("result\\\":0"));
        // The mrgamepayover link is handled by the client and never loaded into the web view.
        assertFalse(shadowOf(page).getLastLoadedUrl().startsWith("mrgamepayover:"));

        // order-status polling asks the server and drops the order once it answers
        waitFor("order status", () -> !backend.getReceived("ac=orderState").isEmpty()
                && new MrPayOrderDBHandler(activity).getAllPayOrder().isEmpty());
        assertEquals(cno, backend.getReceived("ac=orderState").get(0).params.get("cno"));

        // answers that come once no view is attached (the pay page is gone) go nowhere
        int[] answers = new int[1];
        MrPayPresent detached = new MrPayPresent(activity) {
            @Override
            public void onModelSuccess(ResponseData data) {
                super.onModelSuccess(data);
                answers[0]++;
            }

            @Override
            public void onModelFail(MrError error) {
                super.onModelFail(error);
                answers[0]++;
            }
        };
        detached.queryItemInfo("p6");
        waitFor("item answer", () -> answers[0] == 1);
        // Stopping the backend makes the second query fail, so onModelFail runs. Both answers must
        // pass through super without a view attached for the count to reach 2.
        backend.stop();
        detached.queryItemInfo("p6");
        waitFor("failed item answer", () -> answers[0] == 2);
    }

    @Test
    public void tencentPayShowsThePayTypesAgainWhenTheOrderFails() {
        startApp();
        loginAsGuest();
        backend.putProduct("p6", "60钻石", "60颗钻石", "6", "60");
        // Installing a package named com.tencent.mm makes WeChat look present to the package
        // manager.
        PackageInfo weixin = new PackageInfo();
        weixin.packageName = "com.tencent.mm";
        shadowOf(activity.getPackageManager()).installPackage(weixin);
        MrPayEntity entity = new MrPayEntity();
        entity.setProductid("p6");
        entity.setServerid("s1");
        Dialog pay = new MrYsdkPayDialog(activity, entity, null);
        pay.show();
        waitFor("product", () -> find(pay, "telbeno_ysdk_pay_rmb_price") != null
                && text(pay, "telbeno_ysdk_pay_rmb_price").contains("6"));

        // The backend is stopped before the pay-type tap, so the order request fails.
        backend.stop();
        click(pay, "telbeno_ysdk_pay_part_layout_weichat");
        waitFor("pay types again", () -> find(pay, "telbeno_ysdk_pay_frame_part_2").getVisibility() == View.VISIBLE);
    }

    /**
     * Pays for product p6 on the web pay page and waits for onPay; a paid order follows the order
     * page's link, an unpaid one is left by closing the page. Returns the order's cno.
     */
    static String payThroughWebPage(AppTestBase test, boolean paid) throws Exception {
        // The counts are taken before paying, so the waits below look for a new onPay and a new
        // order even when earlier payments in the same test made some. The new order is the one at
        // index orders.
        int answers = test.count("onPay");
        int orders = test.backend.getOrderCnos().size();
        test.sdk().Pay("{\"productId\":\"p6\",\"roleId\":\"r1\",\"serverId\":\"s1\"}");
        test.waitFor("pay page", () -> payView() != null && shadowOf(payView()).getLastLoadedUrl() != null);
        WebView page = payView();
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "mrgamepay:wechatpay");
        test.waitFor("order", () -> test.backend.getOrderCnos().size() > orders);
        String cno = test.backend.getOrderCnos().get(orders);
        test.waitFor("order page", () -> shadowOf(page).getLastLoadedUrl().contains(cno));
        if (paid) {
            test.backend.markOrderPaid(cno);
            shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, linkOf(shadowOf(page).getLastLoadedUrl()));
        } else {
            // An unpaid order leaves through the dialog's close button instead of the back link.
            view(page.getRootView(), "telbeno_close").performClick();
        }
        test.waitFor("onPay", () -> test.count("onPay") > answers);
        return cno;
    }

    /**
     * Only a showing MrPayWebViewDialog counts, and its web view is searched for in the dialog's
     * decor view. Null means no pay page is up yet.
     */
    private static WebView payView() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof MrPayWebViewDialog && dialog.isShowing()) {
                return find(dialog.getWindow().getDecorView(), WebView.class);
            }
        }
        return null;
    }

    /** The "back to game" link the order page shows, fetched as the web view would. */
    private static String linkOf(String url) throws Exception {
        // Opens the order page URL directly and takes the first href that starts with
        // mrgamepayover. If none is found, the assertion fails and prints the whole HTML.
        try (InputStream in = new URL(url).openStream()) {
            String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            Matcher m = Pattern.compile("href=\"(mrgamepayover:[^\"]*)\"").matcher(html);
            assertTrue(html, m.find());
            return m.group(1);
        }
    }
}
