package com.telbeno.backend;

// Stand-in for the backend's payment service (product list, orders, order state, ad callback,
// channel pay gateway and status, the web pay pages), worked out from the SDK's pay code. Orders
// stay unpaid unless a test calls BackendServer.markOrderPaid.

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.telbeno.backend.BackendServer.fail;
import static com.telbeno.backend.BackendServer.md5;
import static com.telbeno.backend.BackendServer.nullToEmpty;
import static com.telbeno.backend.BackendServer.obj;
import static com.telbeno.backend.BackendServer.ok;

class Shop {
    static final int E_QUERY_ITEM_ERROR = -9001;
    static final int E_PLACE_ORDER_ERROR = -9002;
    static final int E_PAY_ERROR = -9003;

    static final class Product {
        String id;
        String name;
        String summary;
        String price;
        String gold;
    }

    static final class Order {
        String cno;
        String uid;
        Product product;
        String channel;
        String paytype;
        String gamecno;
        boolean paid;
    }

    private final BackendServer server;
    private final Map<String, Product> products = new LinkedHashMap<String, Product>();
    private final Map<String, Order> orders = new LinkedHashMap<String, Order>();
    private int orderSeq;
    private int thirdPayStatus;

    Shop(BackendServer server) {
        this.server = server;
    }

    synchronized void putProduct(String id, String name, String summary, String price, String gold) {
        Product product = new Product();
        product.id = id;
        product.name = name;
        product.summary = summary;
        product.price = price;
        product.gold = gold;
        products.put(id, product);
    }

    synchronized boolean markPaid(String cno) {
        Order order = orders.get(cno);
        if (order == null) {
            return false;
        }
        order.paid = true;
        return true;
    }

    synchronized List<String> getCnos() {
        return new ArrayList<String>(orders.keySet());
    }

    synchronized void setThirdPayStatus(int status) {
        thirdPayStatus = status;
    }

    synchronized int totalPaid(String uid) {
        int total = 0;
        for (Order order : orders.values()) {
            if (order.paid && order.uid.equals(uid)) {
                total += priceOf(order.product);
            }
        }
        return total;
    }

    // ------------------------------------------------------------------ api

    synchronized JSONObject productList(Map<String, String> p) {
        String ids = nullToEmpty(p.get("productids"));
        if (ids.isEmpty()) {
            return fail(E_QUERY_ITEM_ERROR, "商品id为空");
        }
        JSONArray list = new JSONArray();
        for (String id : ids.split(",")) {
            Product product = products.get(id.trim());
            if (product != null) {
                list.put(obj("productid", product.id, "product_name", product.name, "summary", product.summary,
                        "price", product.price, "gold", product.gold));
            }
        }
        return ok(obj("product", list));
    }

    /** sdkOrder and the channel gateway /api3/pay/ (third = true, answered with the channel fields). */
    synchronized JSONObject placeOrder(Map<String, String> p, boolean third) {
        Product product = products.get(nullToEmpty(p.get("productid")));
        if (product == null) {
            return fail(E_PLACE_ORDER_ERROR, "商品不存在");
        }
        String uid = p.get("uid");
        if (uid == null || uid.isEmpty() || server.accounts.byUid(uid) == null) {
            return fail(E_PLACE_ORDER_ERROR, "用户未登录");
        }
        Order order = new Order();
        order.cno = "R2" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", ++orderSeq);
        order.uid = uid;
        order.product = product;
        order.channel = nullToEmpty(p.get("channel"));
        order.paytype = nullToEmpty(p.get("paytype"));
        order.gamecno = nullToEmpty(p.get("gamecno"));
        orders.put(order.cno, order);
        if (third) {
            return ok(obj("cno", order.cno, "price", product.price, "productName", product.name,
                    "subject", product.name, "game_orderid", order.gamecno, "game_price", product.price, "ext", ""));
        }
        return ok(obj("cno", order.cno, "price", product.price,
                "paydata", server.getBaseUrl() + "/pay/page?cno=" + order.cno));
    }

    synchronized JSONObject orderState(Map<String, String> p) {
        Order order = orders.get(nullToEmpty(p.get("cno")));
        if (order == null || !order.uid.equals(p.get("uid"))) {
            return fail(E_PAY_ERROR, "订单不存在");
        }
        // 2 = paid, 1 = waiting for payment
        return ok(obj("cno", order.cno, "status", order.paid ? 2 : 1, "price", priceOf(order.product)));
    }

    synchronized JSONObject adCallback(Map<String, String> p) {
        Order order = orders.get(nullToEmpty(p.get("cno")));
        int status = order != null && order.paid ? 1 : 0;
        return ok(obj("cno", nullToEmpty(p.get("cno")), "status", status));
    }

    synchronized JSONObject thirdPayStatus(Map<String, String> p) {
        return ok(obj("productid", nullToEmpty(p.get("productid")), "status", thirdPayStatus));
    }

    synchronized JSONObject thirdPayResult(Map<String, String> p) {
        Order order = orders.get(nullToEmpty(p.get("cno")));
        if (order == null) {
            return fail(E_PAY_ERROR, "订单不存在");
        }
        return ok(obj("cno", order.cno, "status", order.paid ? 2 : 1));
    }

    // ------------------------------------------------------------------ pages

    /**
     * The web pay view MrPXXWebViewLayout loads: sign = md5 of the other values in key order (no
     * key). Each pay type is a "mrgamepay:TYPE" link, which makes the SDK place the order.
     */
    String webPayPage(Map<String, String> query) {
        List<String> keys = new ArrayList<String>(query.keySet());
        keys.remove("sign");
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String k : keys) {
            sb.append(query.get(k));
        }
        if (!md5(sb.toString()).equals(query.get("sign"))) {
            return page("支付", "<p id=\"error\">签名错误</p>");
        }
        return page("支付",
                "<p id=\"product\">" + escape(query.get("productName")) + "</p>"
                + "<p id=\"desc\">" + escape(query.get("productDesc")) + "</p>"
                + "<p id=\"price\">￥" + escape(query.get("price")) + "</p>"
                + "<a id=\"alipay\" href=\"mrgamepay:alipay\">支付宝支付</a><br/>"
                + "<a id=\"wechatpay\" href=\"mrgamepay:wechatpay\">微信支付</a><br/>"
                + "<a id=\"unionpay\" href=\"mrgamepay:unionpay\">银联支付</a>");
    }

    /** The order page behind "paydata": reports the order's real state back to the SDK. */
    synchronized String payPage(String cno) {
        Order order = cno == null ? null : orders.get(cno);
        if (order == null) {
            return null;
        }
        String state = order.paid ? "success" : "unpaid";
        return page("订单 " + order.cno,
                "<p id=\"cno\">" + order.cno + "</p>"
                + "<p id=\"product\">" + escape(order.product.name) + " ￥" + escape(order.product.price) + "</p>"
                + "<p id=\"state\">" + (order.paid ? "已支付" : "未支付") + "</p>"
                + "<a id=\"back\" href=\"mrgamepayover:" + state + "\">返回游戏</a>");
    }

    static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(title)
                + "</title></head><body>" + body + "</body></html>";
    }

    static String escape(String text) {
        return nullToEmpty(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static int priceOf(Product product) {
        try {
            return new BigDecimal(product.price).intValue();
        } catch (Exception e) {
            return 0;
        }
    }
}
