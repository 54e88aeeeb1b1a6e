package com.telbeno.backend;

// Stand-in for the backend's content services (messages, broadcast notices, role upload, rebate
// activity, QQ VIP gift, crash/exception collection, the WeChat mini-program QR service, terms
// page and update APK), worked out from the SDK code that calls them.

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import static com.telbeno.backend.BackendServer.fail;
import static com.telbeno.backend.BackendServer.nullToEmpty;
import static com.telbeno.backend.BackendServer.obj;
import static com.telbeno.backend.BackendServer.ok;

class Content {
    static final int E_ACCOUNT_NO_EXIST = 106;
    static final int E_NOT_FOUND = 404;
    static final int E_REBATE = 1;
    /** WeChat QR service codes: 10000 success (MrQueryWxCodeModel), 10001 bad parameters. */
    static final int WX_SUCCESS = 10000;
    static final int WX_BAD_PARAMS = 10001;

    /** Rebate tasks of the running activity: role level reached -> reward. */
    static final int[] REBATE_LEVELS = {10, 30, 50, 80};
    static final int[] REBATE_REWARDS = {200, 500, 1000, 5000};
    static final int MAIN_TASK_ID = 1;

    static final class Message {
        int id;
        int type;
        String title;
        String digest;
        String content;
        String createTime;
    }

    static final class RoleRebate {
        int index;
        int level;
        final Set<Integer> received = new HashSet<Integer>();
        int exchanged;

        int receivedTotal() {
            int total = 0;
            for (int task : received) {
                total += REBATE_REWARDS[task];
            }
            return total;
        }
    }

    private final BackendServer server;
    private final List<Message> messages = new ArrayList<Message>();
    private final Map<String, Set<Integer>> readMessages = new HashMap<String, Set<Integer>>();
    private final Map<String, String> notices = new LinkedHashMap<String, String>();
    private final Map<String, Set<String>> hiddenNotices = new HashMap<String, Set<String>>();
    private final Map<String, Map<String, String>> roles = new LinkedHashMap<String, Map<String, String>>();
    private final Map<String, RoleRebate> rebates = new LinkedHashMap<String, RoleRebate>();
    private final List<String> crashReports = new ArrayList<String>();
    private final List<String> errorReports = new ArrayList<String>();
    private boolean rebateOpen = true;

    Content(BackendServer server) {
        this.server = server;
    }

    // ------------------------------------------------------------------ switches

    synchronized String addNotice(String text) {
        String id = String.valueOf(notices.size() + 1);
        notices.put(id, text);
        return id;
    }

    synchronized int addMessage(int type, String title, String digest, String text) {
        Message message = new Message();
        message.id = messages.size() + 1;
        message.type = type;
        message.title = title;
        message.digest = digest;
        message.content = text;
        message.createTime = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        messages.add(message);
        return message.id;
    }

    synchronized void setRebateOpen(boolean open) {
        rebateOpen = open;
    }

    synchronized List<String> getCrashReports() {
        return new ArrayList<String>(crashReports);
    }

    synchronized List<String> getErrorReports() {
        return new ArrayList<String>(errorReports);
    }

    // ------------------------------------------------------------------ messages and notices

    synchronized JSONObject messageHasNew(Map<String, String> p) {
        String uid = p.get("uid");
        if (server.accounts.byUid(uid) == null) {
            return fail(E_ACCOUNT_NO_EXIST, "账号不存在");
        }
        int hasNew = 0;
        for (Message message : messages) {
            if (!isRead(uid, message)) {
                hasNew = 1;
            }
        }
        return ok(obj("uid", uid, "hasNew", hasNew));
    }

    synchronized JSONObject messageList(Map<String, String> p) {
        String uid = p.get("uid");
        if (server.accounts.byUid(uid) == null) {
            return fail(E_ACCOUNT_NO_EXIST, "账号不存在");
        }
        JSONArray list = new JSONArray();
        for (int i = messages.size() - 1; i >= 0; i--) {
            Message m = messages.get(i);
            list.put(obj("id", m.id, "type", m.type, "title", m.title, "digest", m.digest,
                    "isRead", isRead(uid, m) ? 1 : 0, "createTime", m.createTime));
        }
        return ok(obj("list", list));
    }

    synchronized JSONObject messageDetail(Map<String, String> p) {
        String uid = p.get("uid");
        if (server.accounts.byUid(uid) == null) {
            return fail(E_ACCOUNT_NO_EXIST, "账号不存在");
        }
        String id = nullToEmpty(p.get("messageId"));
        String type = nullToEmpty(p.get("type"));
        for (Message m : messages) {
            if (String.valueOf(m.id).equals(id) && (type.isEmpty() || String.valueOf(m.type).equals(type))) {
                readMessages.computeIfAbsent(uid, k -> new HashSet<Integer>()).add(m.id);
                return ok(obj("id", m.id, "type", m.type, "title", m.title, "content", m.content,
                        "createTime", m.createTime));
            }
        }
        return fail(E_NOT_FOUND, "消息不存在");
    }

    private boolean isRead(String uid, Message message) {
        Set<Integer> read = readMessages.get(uid);
        return read != null && read.contains(message.id);
    }

    /** The newest notice this user has not hidden, or an empty data object. */
    synchronized JSONObject getNotice(Map<String, String> p) {
        String uid = nullToEmpty(p.get("uid"));
        Set<String> hidden = hiddenNotices.get(uid);
        List<String> ids = new ArrayList<String>(notices.keySet());
        for (int i = ids.size() - 1; i >= 0; i--) {
            String id = ids.get(i);
            if (hidden == null || !hidden.contains(id)) {
                return ok(obj("id", id, "content", notices.get(id)));
            }
        }
        return ok(obj());
    }

    synchronized JSONObject hideNotice(Map<String, String> p) {
        String id = nullToEmpty(p.get("id"));
        if (!notices.containsKey(id)) {
            return fail(E_NOT_FOUND, "公告不存在");
        }
        hiddenNotices.computeIfAbsent(nullToEmpty(p.get("uid")), k -> new HashSet<String>()).add(id);
        return ok(obj("id", id));
    }

    // ------------------------------------------------------------------ roles, gifts, reports

    synchronized JSONObject role(Map<String, String> p) {
        String userid = nullToEmpty(p.get("userid"));
        String roleid = nullToEmpty(p.get("roleid"));
        if (userid.isEmpty() || roleid.isEmpty()) {
            return fail(Accounts.E_ACCOUNT_FORMAT, "角色信息不完整");
        }
        roles.put(userid + "|" + nullToEmpty(p.get("serverid")) + "|" + roleid, new LinkedHashMap<String, String>(p));
        return ok(obj("userid", userid, "roleid", roleid));
    }

    synchronized JSONObject qqVip(Map<String, String> p) {
        String userid = nullToEmpty(p.get("userid"));
        if (server.accounts.byUid(userid) == null) {
            return fail(E_ACCOUNT_NO_EXIST, "账号不存在");
        }
        try {
            String url = server.getBaseUrl() + "/gift/qqvip?userid=" + URLEncoder.encode(userid, "UTF-8")
                    + "&serverid=" + URLEncoder.encode(nullToEmpty(p.get("serverid")), "UTF-8")
                    + "&roleid=" + URLEncoder.encode(nullToEmpty(p.get("roleid")), "UTF-8");
            return ok(obj("url", url));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    synchronized JSONObject crash(Map<String, String> p) {
        crashReports.add(nullToEmpty(p.get("message")));
        return ok(obj("count", crashReports.size()));
    }

    synchronized JSONObject exception(Map<String, String> p) {
        errorReports.add(nullToEmpty(p.get("message")));
        return ok(obj("count", errorReports.size()));
    }

    // ------------------------------------------------------------------ rebate

    synchronized JSONObject rebateOpen() {
        if (!rebateOpen) {
            return ok(obj("is_open", 0));
        }
        int tasks = 0;
        for (int reward : REBATE_REWARDS) {
            tasks += reward;
        }
        return ok(obj("is_open", 1, "main_task_id", MAIN_TASK_ID,
                "activity_info", "活动期间角色等级达到指定等级即可领取返利，共 " + tasks + " 元。",
                "exchange_info", "已领取的返利可兑换为游戏内货币，每次兑换金额不超过可兑换余额。"));
    }

    synchronized JSONObject rebateInfo(Map<String, String> p) {
        if (!rebateOpen || !String.valueOf(MAIN_TASK_ID).equals(p.get("main_task_id"))) {
            return fail(E_REBATE, "返利活动未开启");
        }
        RoleRebate rebate = rebateOf(p);
        if (rebate == null) {
            return fail(E_REBATE, "角色信息不完整");
        }
        try {
            rebate.level = Integer.parseInt(nullToEmpty(p.get("rolelevel")).trim());
        } catch (NumberFormatException e) {
            rebate.level = 0;
        }
        JSONArray list = new JSONArray();
        int taskReward = 0;
        for (int i = 0; i < REBATE_LEVELS.length; i++) {
            int status = rebate.received.contains(i) ? 1 : rebate.level >= REBATE_LEVELS[i] ? 0 : 2;
            list.put(obj("id", rebate.index * 100 + i, "status", status, "reward", String.valueOf(REBATE_REWARDS[i]),
                    "desc", "角色等级达到" + REBATE_LEVELS[i] + "级"));
            taskReward += REBATE_REWARDS[i];
        }
        int total = 0;
        for (RoleRebate r : rebates.values()) {
            total += r.receivedTotal();
        }
        return ok(obj("total_reward", String.valueOf(total), "task_reward", String.valueOf(taskReward),
                "role_reward", String.valueOf(rebate.receivedTotal()), "role_exchange_money", String.valueOf(rebate.exchanged),
                "role_reward_money", rebate.receivedTotal() - rebate.exchanged, "list", list));
    }

    /** id = role index * 100 + task index, as rebateInfo hands them out. */
    synchronized JSONObject receiveRebate(Map<String, String> p) {
        int id;
        try {
            id = Integer.parseInt(nullToEmpty(p.get("id")));
        } catch (NumberFormatException e) {
            return fail(E_REBATE, "任务不存在");
        }
        int task = id % 100;
        for (RoleRebate rebate : rebates.values()) {
            if (rebate.index == id / 100 && task < REBATE_LEVELS.length) {
                if (rebate.received.contains(task)) {
                    return fail(E_REBATE, "返利已领取");
                }
                if (rebate.level < REBATE_LEVELS[task]) {
                    return fail(E_REBATE, "未达到领取条件");
                }
                rebate.received.add(task);
                return ok(obj("id", id, "reward", REBATE_REWARDS[task]));
            }
        }
        return fail(E_REBATE, "任务不存在");
    }

    synchronized JSONObject exchangeRebate(Map<String, String> p) {
        RoleRebate rebate = rebateOf(p);
        if (rebate == null) {
            return fail(E_REBATE, "角色信息不完整");
        }
        int money;
        try {
            money = Integer.parseInt(nullToEmpty(p.get("money")));
        } catch (NumberFormatException e) {
            money = 0;
        }
        int left = rebate.receivedTotal() - rebate.exchanged;
        if (money <= 0 || money > left) {
            return fail(E_REBATE, "可兑换金额不足");
        }
        rebate.exchanged += money;
        return ok(obj("money", money, "role_reward_money", left - money));
    }

    private RoleRebate rebateOf(Map<String, String> p) {
        String userid = nullToEmpty(p.get("userid"));
        String roleid = nullToEmpty(p.get("roleid"));
        if (userid.isEmpty() || roleid.isEmpty()) {
            return null;
        }
        String key = userid + "|" + nullToEmpty(p.get("serverid")) + "|" + roleid;
        RoleRebate rebate = rebates.get(key);
        if (rebate == null) {
            rebate = new RoleRebate();
            rebate.index = rebates.size() + 1;
            rebates.put(key, rebate);
        }
        return rebate;
    }

    // ------------------------------------------------------------------ WeChat QR, pages, apk

    /** The mini-program QR for appid + scene (the user id): a PNG, base64, under data.image. */
    JSONObject wxCode(Map<String, String> p) {
        String appid = nullToEmpty(p.get("appid"));
        String scene = nullToEmpty(p.get("scene"));
        if (appid.isEmpty() || scene.isEmpty()) {
            return obj("code", WX_BAD_PARAMS, "msg", "appid 或 scene 为空");
        }
        try {
            BitMatrix matrix = new QRCodeWriter().encode(server.getBaseUrl() + "/wx?appid=" + appid + "&scene=" + scene,
                    BarcodeFormat.QR_CODE, 240, 240);
            BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < matrix.getWidth(); x++) {
                for (int y = 0; y < matrix.getHeight(); y++) {
                    image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return obj("code", WX_SUCCESS, "msg", "ok",
                    "data", obj("image", Base64.getEncoder().encodeToString(out.toByteArray()), "scene", scene));
        } catch (Exception e) {
            return obj("code", WX_BAD_PARAMS, "msg", String.valueOf(e));
        }
    }

    static String termsPage() {
        return Shop.page("用户协议", "<h3>用户协议</h3><p>欢迎使用本游戏服务。注册或登录即表示您同意本协议。</p>");
    }

    static String qqVipPage(Map<String, String> query) {
        return Shop.page("QQ会员礼包", "<p>QQ会员礼包</p><p id=\"user\">" + Shop.escape(query.get("userid"))
                + "</p><p id=\"role\">" + Shop.escape(query.get("serverid")) + " / " + Shop.escape(query.get("roleid")) + "</p>");
    }

    /** A small zip standing in for the new APK (what the download and Range resume fetch). */
    static byte[] buildApk() {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
                StringBuilder text = new StringBuilder();
                for (int i = 0; i < 2048; i++) {
                    text.append("update package line ").append(i).append('\n');
                }
                zip.write(text.toString().getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
            return out.toByteArray();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
