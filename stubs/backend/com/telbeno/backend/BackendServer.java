package com.telbeno.backend;

// Stand-in for the SDK's HTTP backend (game account, pay and content server), written from the
// client code in this repository (MrConstants / MrThirdConstants paths, RequestData encoding and
// signing, the Response* parsers). Runs on loopback for the start and the tests; the app reaches
// it through SharedPreferenceUtil.saveApiHost / saveNetDomain and MrConstants.WX_URL.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Loopback HTTP server answering every path the SDK calls.
 * <pre>
 * BackendServer backend = new BackendServer();
 * String base = backend.start();          // "http://127.0.0.1:PORT"
 * ... backend.getReceived(), backend.setForceUpdate(true), backend.markOrderPaid(cno) ...
 * backend.stop();
 * </pre>
 * Signed requests carry {@code data=} URL-encoded base64 JSON; the sign is md5(values sorted by key
 * + APP_SIGN_KEY). Answers are {code, msg, data}; data carries {@code sign} made the same way over
 * the data values (what ResponseData.validateSign checks).
 */
public class BackendServer {
    /** The key RequestData appends before hashing; the response sign uses the same one. */
    public static final String APP_SIGN_KEY = "YOUR_APP_SIGN_KEY";
    /** The key LocalDataProtection encrypts passwords with. */
    public static final String AES_KEY = "YOUR_AES_KEY_16B";
    /** Code answered when a request's sign does not match. */
    public static final int E_SIGN = 100;

    /** One request as the server received it. */
    public static final class Received {
        public final String method;
        /** path plus query, e.g. "/api/sdk/?ct=user&ac=login" */
        public final String url;
        /** decoded parameters: the signed JSON of "data" plus any plain form fields */
        public final Map<String, String> params;
        public final boolean signValid;

        Received(String method, String url, Map<String, String> params, boolean signValid) {
            this.method = method;
            this.url = url;
            this.params = Collections.unmodifiableMap(params);
            this.signValid = signValid;
        }

        @Override
        public String toString() {
            return method + " " + url + " " + params;
        }
    }

    private HttpServer server;
    private ExecutorService executor;
    private String baseUrl;
    private final List<Received> received = new ArrayList<Received>();

    final Accounts accounts = new Accounts();
    final Shop shop = new Shop(this);
    final Content content = new Content(this);

    private volatile boolean forceUpdate;
    private volatile boolean floatOpen = true;
    private volatile boolean hideSubject;
    private final byte[] apk = Content.buildApk();

    // ------------------------------------------------------------------ lifecycle

    /** Starts on 127.0.0.1 at a free port and returns the base URL "http://127.0.0.1:PORT". */
    public synchronized String start() throws IOException {
        if (server != null) {
            return baseUrl;
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        return baseUrl;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    /** The value for MrConstants.WX_URL so the WeChat QR request reaches this server. */
    public String getWxUrl() {
        return baseUrl + "/code/unlimit";
    }

    // ------------------------------------------------------------------ request log

    /** Every request received so far, oldest first. */
    public List<Received> getReceived() {
        synchronized (received) {
            return new ArrayList<Received>(received);
        }
    }

    /** The requests whose path+query contains the given text, e.g. "ac=login". */
    public List<Received> getReceived(String urlPart) {
        List<Received> result = new ArrayList<Received>();
        for (Received r : getReceived()) {
            if (r.url.contains(urlPart)) {
                result.add(r);
            }
        }
        return result;
    }

    public void clearReceived() {
        synchronized (received) {
            received.clear();
        }
    }

    // ------------------------------------------------------------------ test switches

    /** Makes the update check answer a forced update with an APK this server serves. */
    public void setForceUpdate(boolean on) {
        forceUpdate = on;
    }

    /** The init answer's float_open flag (on unless a test turns it off). */
    public void setFloatOpen(boolean on) {
        floatOpen = on;
    }

    /** The game-info answer's hideSubject flag. */
    public void setHideSubject(boolean on) {
        hideSubject = on;
    }

    /** The SMS code the next "send code" request issues (instead of a random one). */
    public void setNextSmsCode(String code) {
        accounts.setNextSmsCode(code);
    }

    /** The last code issued to this phone, or null. */
    public String getLastSmsCode(String phone) {
        return accounts.getLastSmsCode(phone);
    }

    /** "phone type code" lines of every code issued, oldest first. */
    public List<String> getSmsLog() {
        return accounts.getSmsLog();
    }

    /** The isNeedUpBind value of channel logins ("0" none, "1" upgrade, "2" bind). */
    public void setChannelNeedUpBind(String value) {
        accounts.setChannelNeedUpBind(value);
    }

    /** A product the product list and orders know (price in yuan, e.g. "6"). */
    public void putProduct(String productId, String name, String summary, String price, String gold) {
        shop.putProduct(productId, name, summary, price, gold);
    }

    /** Marks an order paid (the only way an order becomes paid). Returns false for an unknown cno. */
    public boolean markOrderPaid(String cno) {
        return shop.markPaid(cno);
    }

    /** The cno of every order placed, oldest first. */
    public List<String> getOrderCnos() {
        return shop.getCnos();
    }

    /** The /api3/pay/?ac=payStatus answer: 1 or 2 = SDK web pay, anything else = channel pay. */
    public void setThirdPayStatus(int status) {
        shop.setThirdPayStatus(status);
    }

    /** Adds a broadcast notice; returns its id. */
    public String addNotice(String text) {
        return content.addNotice(text);
    }

    /** Adds a message for every user; returns its id. */
    public int addMessage(int type, String title, String digest, String text) {
        return content.addMessage(type, title, digest, text);
    }

    /** Turns the rebate activity on or off (on by default). */
    public void setRebateOpen(boolean open) {
        content.setRebateOpen(open);
    }

    /** The "message" of every crash upload, oldest first. */
    public List<String> getCrashReports() {
        return content.getCrashReports();
    }

    /** The "message" of every exception upload, oldest first. */
    public List<String> getErrorReports() {
        return content.getErrorReports();
    }

    /** The uid of the account with this username or phone, or null. */
    public String findUid(String usernameOrPhone) {
        return accounts.findUid(usernameOrPhone);
    }

    // ------------------------------------------------------------------ HTTP plumbing

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getRawPath();
            String rawQuery = exchange.getRequestURI().getRawQuery();
            String url = path + (rawQuery == null ? "" : "?" + rawQuery);
            Map<String, String> query = parseForm(rawQuery);
            String method = exchange.getRequestMethod();
            byte[] body = readAll(exchange.getRequestBody());
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");

            Map<String, String> params = new LinkedHashMap<String, String>();
            boolean signValid = decodeBody(new String(body, StandardCharsets.UTF_8), contentType, params);
            synchronized (received) {
                received.add(new Received(method, url, params, signValid));
            }

            // pages and files
            switch (path) {
                case "/phalapi/":
                    sendHtml(exchange, shop.webPayPage(query));
                    return;
                case "/pay/page":
                    sendHtml(exchange, shop.payPage(query.get("cno")));
                    return;
                case "/terms.html":
                    sendHtml(exchange, Content.termsPage());
                    return;
                case "/gift/qqvip":
                    sendHtml(exchange, Content.qqVipPage(query));
                    return;
                case "/download/update.apk":
                    sendApk(exchange);
                    return;
                case "/code/unlimit":
                    send(exchange, 200, "application/json; charset=utf-8", content.wxCode(params).toString());
                    return;
                default:
                    break;
            }
            String key = path + "|" + nullToEmpty(query.get("ct")) + "|" + nullToEmpty(query.get("ac"));
            JSONObject answer;
            if ("/api3/user/|info|res".equals(key)) {
                // game show info: a plain GET, answered at top level
                answer = obj("status", 1, "h5Url", "", "hideSubject", hideSubject ? 1 : 0);
            } else if (!signValid) {
                answer = fail(E_SIGN, "签名验证失败");
            } else {
                answer = dispatch(key, params);
            }
            if (answer == null) {
                send(exchange, 404, "text/plain", "no such api: " + url);
            } else {
                send(exchange, 200, "application/json; charset=utf-8", answer.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e));
        }
    }

    private JSONObject dispatch(String key, Map<String, String> p) {
        switch (key) {
            // ---- user
            case "/api/sdk/|user|activate":
            case "/api/sdk/|user|activateLogin":
            case "/api3/user/||activate":
                return accounts.activate(p);
            case "/api/sdk/|user|init":
                return ok(obj("domains", new JSONArray().put(baseUrl), "float_open", floatOpen ? 1 : 0));
            case "/api/sdk/|user|login":
                return accounts.login(p);
            case "/api/sdk/|user|register":
                return accounts.register(p);
            case "/api/sdk/|user|send":
                return accounts.sendCode(p);
            case "/api/sdk/|user|bind":
                return accounts.bind(p);
            case "/api/sdk/|user|findpsw":
                return accounts.findPassword(p);
            case "/api/sdk/|user|protocol":
                return ok(obj("title", "用户协议", "url", baseUrl + "/terms.html"));
            case "/api/sdk/|user|getuid":
            case "/api/sdk/|user|detailinfo":
                return accounts.userInfo(p);
            case "/api/sdk/|user|upBind":
                return accounts.upBind(p);
            case "/api/sdk/|extend|userdetail":
                return accounts.accountDetail(p, shop);
            case "/api/sdk/|extend|realname_state":
                return accounts.realnameState(p);
            case "/api/sdk/|extend|realname":
                return accounts.realname(p);
            case "/api/sdk/|extend|heartbeat":
                return accounts.heartbeat(p);
            case "/api/sdk/|extend|bindPhoneCode":
                return accounts.bindPhoneCode(p);
            case "/api/sdk/|extend|bindPhone":
                return accounts.bindPhone(p);
            case "/api/sdk/|extend|getBindPhone":
                return accounts.getBindPhone(p);
            case "/api3/user/||channelLogin":
                return accounts.channelLogin(p);
            case "/api3/user/||login":
                return accounts.thirdLogin(p);
            case "/api3/user/||loginStatus":
                return accounts.loginStatus(p);
            // ---- update
            case "/api/update/|sdkDownload|isForceUpdate":
                if (forceUpdate) {
                    return ok(obj("isForceUpdate", 1, "url", baseUrl + "/download/update.apk",
                            "content", "发现新版本，请更新后继续游戏", "fileSize", String.valueOf(apk.length)));
                }
                return ok(obj("isForceUpdate", 0));
            // ---- pay
            case "/payment/||productList":
                return shop.productList(p);
            case "/payment/||sdkOrder":
            case "/api3/pay/||":
                return shop.placeOrder(p, key.startsWith("/api3/"));
            case "/api/sdk/|extend|orderState":
                return shop.orderState(p);
            case "/api/sdk/|extend|isAdCallback":
                return shop.adCallback(p);
            case "/api3/pay/||payStatus":
                return shop.thirdPayStatus(p);
            case "/api3/pay/||response":
                return shop.thirdPayResult(p);
            case "/api/gift/|QQVip|":
                return content.qqVip(p);
            // ---- content
            case "/api/role/|role|":
                return content.role(p);
            case "/api/message/|message|hasNew":
                return content.messageHasNew(p);
            case "/api/message/|message|getList":
                return content.messageList(p);
            case "/api/message/|message|detail":
                return content.messageDetail(p);
            case "/api/message/|notice|getNotice":
                return content.getNotice(p);
            case "/api/message/|notice|hideNotice":
                return content.hideNotice(p);
            case "/api/sdk/|crash|":
                return content.crash(p);
            case "/api/sdk/|exception|":
                return content.exception(p);
            case "/api/rebate/|rebate|isRebateOpen":
                return content.rebateOpen();
            case "/api/rebate/|rebate|getRebateInfo":
                return content.rebateInfo(p);
            case "/api/rebate/|rebate|receiveRebate":
                return content.receiveRebate(p);
            case "/api/rebate/|rebate|exchangeRebate":
                return content.exchangeRebate(p);
            default:
                return null;
        }
    }

    /**
     * Fills params from the form body; returns whether a "data" field was present with a valid
     * sign (false for bodies without "data", e.g. the WeChat QR request and page loads).
     */
    private static boolean decodeBody(String body, String contentType, Map<String, String> params) {
        Map<String, String> form = parseForm(body);
        String data = form.remove("data");
        if (data == null) {
            params.putAll(form);
            return false;
        }
        JSONObject json;
        try {
            json = new JSONObject(new String(Base64.getDecoder().decode(data.trim()), StandardCharsets.UTF_8));
        } catch (Exception e) {
            params.put("data", data);
            return false;
        }
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String k = keys.next();
            params.put(k, json.optString(k, ""));
        }
        for (Map.Entry<String, String> e : form.entrySet()) {
            if (!params.containsKey(e.getKey())) {
                params.put(e.getKey(), e.getValue());
            }
        }
        String sign = json.optString("sign", "");
        return !sign.isEmpty() && sign.equals(sign(json));
    }

    static Map<String, String> parseForm(String text) {
        Map<String, String> map = new LinkedHashMap<String, String>();
        if (text == null || text.isEmpty()) {
            return map;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            try {
                map.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (Exception e) {
                map.put(k, v);
            }
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static void sendHtml(HttpExchange exchange, String html) throws IOException {
        if (html == null) {
            send(exchange, 404, "text/plain", "not found");
        } else {
            send(exchange, 200, "text/html; charset=utf-8", html);
        }
    }

    /** Serves the APK, honouring "Range: bytes=N-" as UpdateAPKTask resumes with it. */
    private void sendApk(HttpExchange exchange) throws IOException {
        String range = exchange.getRequestHeaders().getFirst("Range");
        int from = 0;
        if (range != null && range.startsWith("bytes=")) {
            String start = range.substring(6, range.indexOf('-') < 0 ? range.length() : range.indexOf('-'));
            try {
                from = Math.min(Integer.parseInt(start.trim()), apk.length);
            } catch (NumberFormatException ignored) {
                from = 0;
            }
        }
        exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        int length = apk.length - from;
        if (range != null) {
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (apk.length - 1) + "/" + apk.length);
        }
        boolean head = "HEAD".equals(exchange.getRequestMethod());
        exchange.sendResponseHeaders(range != null ? 206 : 200, head || length == 0 ? -1 : length);
        try (OutputStream os = exchange.getResponseBody()) {
            if (!head) {
                os.write(apk, from, length);
            }
        }
    }

    // ------------------------------------------------------------------ answers and signing

    /** md5 hex of the values (except "sign") in sorted key order, empty ones skipped, + APP_SIGN_KEY. */
    static String sign(JSONObject json) {
        List<String> keys = new ArrayList<String>();
        Iterator<String> it = json.keys();
        while (it.hasNext()) {
            String k = it.next();
            if (!"sign".equals(k)) {
                keys.add(k);
            }
        }
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String k : keys) {
            sb.append(json.optString(k, ""));
        }
        return md5(sb + APP_SIGN_KEY);
    }

    /** {code:0, msg:"success", data:{..., sign}} */
    static JSONObject ok(JSONObject data) {
        return ok(data, "success");
    }

    static JSONObject ok(JSONObject data, String msg) {
        put(data, "sign", sign(data));
        return obj("code", 0, "msg", msg, "data", data);
    }

    static JSONObject fail(int code, String msg) {
        return obj("code", code, "msg", msg);
    }

    static JSONObject obj(Object... keyValues) {
        JSONObject json = new JSONObject();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            put(json, (String) keyValues[i], keyValues[i + 1]);
        }
        return json;
    }

    static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (Exception e) {
            throw new IllegalArgumentException(key, e);
        }
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Reverses LocalDataProtection.encrypt_base64 (AES with the shared key, base64); null if it fails. */
    static String decryptPassword(String encrypted) {
        if (encrypted == null || encrypted.isEmpty()) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(AES_KEY.getBytes(StandardCharsets.US_ASCII), "AES"));
            return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }
}
