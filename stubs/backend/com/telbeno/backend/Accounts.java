/*
 * Keeps accounts, SMS codes and activated device ids in memory and answers each account call with
 * ok or fail JSON built by BackendServer helpers. Every successful login goes through loginData,
 * which gives the account a new token. Third-party and channel logins share openLogin, which finds
 * an account by its open key or creates one with a random twelve-character password. Codes are
 * stored per phone and purpose and work once. setNextSmsCode fixes the next code issued, and
 * channelNeedUpBind sets what channel logins report.
 */
package com.telbeno.backend;

// Stand-in for the backend's account service (login, register, SMS codes, bind, password, real
// name, heartbeat, channel login), worked out from the SDK's request classes and response parsers.

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArraySet;

import static com.telbeno.backend.BackendServer.decryptPassword;
import static com.telbeno.backend.BackendServer.fail;
import static com.telbeno.backend.BackendServer.md5;
import static com.telbeno.backend.BackendServer.obj;
import static com.telbeno.backend.BackendServer.ok;
import static com.telbeno.backend.BackendServer.put;

/** Accounts kept in memory; error codes are those MrConstants names. */
class Accounts {
    static final int E_ACCOUNT_FORMAT = 101;
    static final int E_PHONE_FORMAT = 102;
    static final int E_ACCOUNT_EXIST = 103;
    static final int E_PHONE_EXIST = 104;
    static final int E_PASSWORD_FORMAT = 105;
    static final int E_ACCOUNT_NO_EXIST = 106;
    static final int E_PASSWORD_ERROR = 107;
    static final int E_TOKEN_ERROR = 108;
    static final int E_ACCOUNT_OR_PASSWORD_NULL = 109;
    static final int E_CURRENT_ACCOUNT_ALREADY_BOUND = 112;
    static final int E_CURRENT_PHONE_ALREADY_BOUND = 113;
    static final int E_PHONE_NO_EXIST = 114;
    static final int E_API_NO_EXIST = 507;
    static final int E_CODE_ERROR = 1001;

    static final class Account {
        String uid;
        String username;
        String password = "";
        String phone = "";
        String userType;
        String token = "";
        /** "open:TYPE:ID" / "channel:TYPE:ID" for accounts made by a third-party login */
        String openKey = "";
        int realnameState;
        String fullname = "";
        String idcardnum = "";
    }

    private final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
    private final Map<String, String> codes = new LinkedHashMap<String, String>();
    private final Map<String, String> lastCodeByPhone = new LinkedHashMap<String, String>();
    private final List<String> smsLog = new ArrayList<String>();
    private final Set<String> activatedDevices = new CopyOnWriteArraySet<String>();
    private final Random random = new Random();
    private int nextUid = 100001;
    private String nextSmsCode;
    private String channelNeedUpBind = "0";

    // ------------------------------------------------------------------ switches

    synchronized void setNextSmsCode(String code) {
        nextSmsCode = code;
    }

    synchronized String getLastSmsCode(String phone) {
        return lastCodeByPhone.get(phone);
    }

    synchronized List<String> getSmsLog() {
        return new ArrayList<String>(smsLog);
    }

    synchronized void setChannelNeedUpBind(String value) {
        channelNeedUpBind = value;
    }

    synchronized String findUid(String usernameOrPhone) {
        Account account = byName(usernameOrPhone);
        return account == null ? null : account.uid;
    }

    synchronized Account byUid(String uid) {
        return uid == null ? null : accounts.get(uid);
    }

    // ------------------------------------------------------------------ api

    JSONObject activate(Map<String, String> p) {
        activatedDevices.add(BackendServer.nullToEmpty(p.get("deviceid")));
        return ok(obj("deviceid", BackendServer.nullToEmpty(p.get("deviceid"))));
    }

    synchronized JSONObject login(Map<String, String> p) {
        String type = BackendServer.nullToEmpty(p.get("type"));
        switch (type) {
            case "r2": {
                String username = p.get("username");
                String encrypted = p.get("password");
                if (isEmpty(username) || isEmpty(encrypted)) {
                    return fail(E_ACCOUNT_OR_PASSWORD_NULL, "用户名密码不能为空");
                }
                String password = decryptPassword(encrypted);
                if (password == null) {
                    return fail(E_PASSWORD_FORMAT, "密码验证失败");
                }
                Account account = byName(username);
                if (account == null) {
                    return fail(E_ACCOUNT_NO_EXIST, "账号不存在");
                }
                if (!password.equals(account.password)) {
                    return fail(E_PASSWORD_ERROR, "密码错误");
                }
                return ok(loginData(account, false));
            }
            case "open": {
                String openid = p.get("openid");
                String opentype = BackendServer.nullToEmpty(p.get("opentype"));
                if (isEmpty(openid)) {
                    return fail(E_ACCOUNT_FORMAT, "账号验证失败");
                }
                String userType = "1".equals(opentype) ? "guest" : "2".equals(opentype) ? "wechat" : "3".equals(opentype) ? "qq" : "open";
                return openLogin("open:" + opentype + ":" + openid, userType, null);
            }
            case "token": {
                Account account = byToken(p.get("token"));
                if (account == null) {
                    return fail(E_TOKEN_ERROR, "token 已过期");
                }
                return ok(loginData(account, false));
            }
            case "free": {
                String phone = p.get("username");
                if (!isPhone(phone)) {
                    return fail(E_PHONE_FORMAT, "手机格式不正确");
                }
                String verify = p.get("verify");
                // without a code: the one-key (carrier verified) path, which sends the phone only
                if (!isEmpty(verify) && !useCode(phone, "4", verify)) {
                    return fail(E_CODE_ERROR, "验证码错误");
                }
                Account account = byName(phone);
                boolean isNew = account == null;
                if (isNew) {
                    account = create(phone, "", phone, "phone");
                }
                return ok(loginData(account, isNew));
            }
            default:
                return fail(E_API_NO_EXIST, "接口不存在");
        }
    }

    synchronized JSONObject register(Map<String, String> p) {
        String type = BackendServer.nullToEmpty(p.get("type"));
        String username = p.get("username");
        if (isEmpty(username) || isEmpty(p.get("password"))) {
            return fail(E_ACCOUNT_OR_PASSWORD_NULL, "用户名密码不能为空");
        }
        String password = decryptPassword(p.get("password"));
        if (password == null) {
            return fail(E_PASSWORD_FORMAT, "密码验证失败");
        }
        String phone = "";
        if ("phone".equals(type)) {
            if (!isPhone(username)) {
                return fail(E_PHONE_FORMAT, "手机格式不正确");
            }
            if (byName(username) != null) {
                return fail(E_PHONE_EXIST, "手机号已存在");
            }
            if (!useCode(username, "1", p.get("verify"))) {
                return fail(E_CODE_ERROR, "验证码错误");
            }
            phone = username;
        } else if (byName(username) != null) {
            return fail(E_ACCOUNT_EXIST, "账号已存在");
        }
        Account account = create(username, password, phone, "phone".equals(type) ? "phone" : "user");
        return ok(loginData(account, true));
    }

    synchronized JSONObject sendCode(Map<String, String> p) {
        String phone = p.get("phone");
        String type = BackendServer.nullToEmpty(p.get("type"));
        if (!isPhone(phone)) {
            return fail(E_PHONE_FORMAT, "手机格式不正确");
        }
        Account owner = byPhone(phone);
        if ("1".equals(type) && (owner != null || byName(phone) != null)) {
            return fail(E_PHONE_EXIST, "手机号已存在");
        }
        if ("2".equals(type) && owner != null) {
            return fail(E_CURRENT_PHONE_ALREADY_BOUND, "当前手机号已绑定其他账号");
        }
        if ("3".equals(type) && owner == null) {
            return fail(E_PHONE_NO_EXIST, "此手机号暂未绑定任何账号");
        }
        if (!"1".equals(type) && !"2".equals(type) && !"3".equals(type) && !"4".equals(type)) {
            return fail(E_CODE_ERROR, "验证码类型错误");
        }
        issueCode(phone, type);
        return ok(obj("phone", phone));
    }

    synchronized JSONObject bind(Map<String, String> p) {
        Account account = byToken(p.get("token"));
        if (account == null) {
            return fail(E_TOKEN_ERROR, "token 已过期");
        }
        String phone = p.get("phone");
        if (!isPhone(phone)) {
            return fail(E_PHONE_FORMAT, "手机格式不正确");
        }
        Account owner = byPhone(phone);
        if (owner != null && owner != account) {
            return fail(E_CURRENT_PHONE_ALREADY_BOUND, "当前手机号已绑定其他账号");
        }
        if (!isEmpty(account.phone) && !account.phone.equals(phone)) {
            return fail(E_CURRENT_ACCOUNT_ALREADY_BOUND, "当前账户已绑定其他账号");
        }
        if (!useCode(phone, "2", p.get("verify"))) {
            return fail(E_CODE_ERROR, "验证码错误");
        }
        if (!isEmpty(p.get("password"))) {
            String password = decryptPassword(p.get("password"));
            if (password == null) {
                return fail(E_PASSWORD_FORMAT, "密码验证失败");
            }
            account.password = password;
        }
        account.phone = phone;
        return ok(obj("username", account.username, "phone", account.phone));
    }

    synchronized JSONObject findPassword(Map<String, String> p) {
        String phone = p.get("phone");
        Account account = byPhone(phone);
        if (account == null) {
            return fail(E_PHONE_NO_EXIST, "此手机号暂未绑定任何账号");
        }
        String password = decryptPassword(p.get("password"));
        if (password == null) {
            return fail(E_PASSWORD_FORMAT, "密码验证失败");
        }
        if (!useCode(phone, "3", p.get("verify"))) {
            return fail(E_CODE_ERROR, "验证码错误");
        }
        account.password = password;
        return ok(obj("username", account.username, "phone", phone));
    }

    synchronized JSONObject userInfo(Map<String, String> p) {
        Account account = byName(p.get("username"));
        if (account == null) {
            return fail(E_ACCOUNT_NO_EXIST, "账号不存在");
        }
        return ok(obj("uid", account.uid, "username", account.username, "phone", account.phone));
    }

    synchronized JSONObject upBind(Map<String, String> p) {
        String uids = BackendServer.nullToEmpty(p.get("uids"));
        for (String uid : uids.split(",")) {
            if (!uid.trim().isEmpty() && byUid(uid.trim()) == null) {
                return fail(E_ACCOUNT_NO_EXIST, "账号不存在: " + uid);
            }
        }
        return ok(obj("uids", uids));
    }

    synchronized JSONObject accountDetail(Map<String, String> p, Shop shop) {
        Account account = byUid(p.get("uid"));
        if (account == null) {
            return fail(E_ACCOUNT_NO_EXIST, "账号不存在");
        }
        return ok(obj("uid", account.uid, "username", account.username, "totalpay", shop.totalPaid(account.uid)));
    }

    synchronized JSONObject realnameState(Map<String, String> p) {
        Account account = byUid(p.get("uid"));
        if (account == null) {
            return fail(E_ACCOUNT_NO_EXIST, "账号不存在");
        }
        return ok(obj("state", account.realnameState, "fullname", account.fullname, "idcardnum", account.idcardnum));
    }

    synchronized JSONObject realname(Map<String, String> p) {
        Account account = byUid(p.get("uid"));
        if (account == null) {
            return fail(E_ACCOUNT_NO_EXIST, "账号不存在");
        }
        String fullname = BackendServer.nullToEmpty(p.get("fullname")).trim();
        String idcardnum = BackendServer.nullToEmpty(p.get("idcardnum")).trim().toUpperCase();
        if (fullname.isEmpty() || !isIdCard(idcardnum)) {
            return ok(obj("state", 0), "姓名或身份证号码有误，请重新填写");
        }
        account.realnameState = 1;
        account.fullname = fullname;
        account.idcardnum = idcardnum;
        return ok(obj("state", 1, "fullname", fullname, "idcardnum", idcardnum));
    }

    synchronized JSONObject heartbeat(Map<String, String> p) {
        Account account = byUid(p.get("uid"));
        if (account == null) {
            return fail(E_ACCOUNT_NO_EXIST, "账号不存在");
        }
        if (!account.token.equals(p.get("token"))) {
            return fail(E_TOKEN_ERROR, "token 已过期");
        }
        return ok(obj("id_state", account.realnameState == 1 ? 1 : 0));
    }

    synchronized JSONObject bindPhoneCode(Map<String, String> p) {
        Account account = byUid(p.get("uid"));
        if (account == null) {
            return fail(E_ACCOUNT_NO_EXIST, "账号不存在");
        }
        String phone = p.get("phone");
        if (!isPhone(phone)) {
            return fail(E_PHONE_FORMAT, "手机格式不正确");
        }
        Account owner = byPhone(phone);
        if (owner != null && owner != account) {
            return fail(E_CURRENT_PHONE_ALREADY_BOUND, "当前手机号已绑定其他账号");
        }
        issueCode(phone, "bindPhone");
        return ok(obj("phone", phone));
    }

    synchronized JSONObject bindPhone(Map<String, String> p) {
        Account account = byUid(p.get("uid"));
        if (account == null) {
            return fail(E_ACCOUNT_NO_EXIST, "账号不存在");
        }
        String phone = p.get("phone");
        Account owner = byPhone(phone);
        if (owner != null && owner != account) {
            return fail(E_CURRENT_PHONE_ALREADY_BOUND, "当前手机号已绑定其他账号");
        }
        if (!useCode(phone, "bindPhone", p.get("code"))) {
            return fail(E_CODE_ERROR, "验证码错误");
        }
        account.phone = phone;
        return ok(obj("uid", account.uid, "phone", phone));
    }

    synchronized JSONObject getBindPhone(Map<String, String> p) {
        Account account = byUid(p.get("uid"));
        if (account == null) {
            return fail(E_ACCOUNT_NO_EXIST, "账号不存在");
        }
        return ok(obj("uid", account.uid, "phone", account.phone));
    }

    /** check_data is the channel SDK's account object as JSON; its uid-like field names the user. */
    synchronized JSONObject channelLogin(Map<String, String> p) {
        String checkData = p.get("check_data");
        if (isEmpty(checkData)) {
            return fail(E_ACCOUNT_FORMAT, "账号验证失败");
        }
        String channelUserId = null;
        try {
            JSONObject json = new JSONObject(checkData);
            java.util.Iterator<String> keys = json.keys();
            while (keys.hasNext() && channelUserId == null) {
                String key = keys.next();
                if (key.toLowerCase().endsWith("uid") && !json.optString(key, "").isEmpty()) {
                    channelUserId = json.optString(key);
                }
            }
        } catch (Exception ignored) {
            channelUserId = null;
        }
        if (channelUserId == null) {
            channelUserId = md5(checkData);
        }
        String channel = isEmpty(p.get("signType")) ? BackendServer.nullToEmpty(p.get("platform")) : p.get("signType");
        return openLogin("channel:" + channel + ":" + channelUserId, "channel", channelNeedUpBind);
    }

    synchronized JSONObject thirdLogin(Map<String, String> p) {
        String openid = p.get("openid");
        if (isEmpty(openid)) {
            return fail(E_ACCOUNT_FORMAT, "账号验证失败");
        }
        return openLogin("channel:" + BackendServer.nullToEmpty(p.get("opentype")) + ":" + openid, "channel", "0");
    }

    JSONObject loginStatus(Map<String, String> p) {
        return ok(obj("platform", BackendServer.nullToEmpty(p.get("platform"))));
    }

    // ------------------------------------------------------------------ helpers

    private JSONObject openLogin(String openKey, String userType, String needUpBind) {
        Account account = null;
        for (Account a : accounts.values()) {
            if (a.openKey.equals(openKey)) {
                account = a;
            }
        }
        boolean isNew = account == null;
        if (isNew) {
            // a channel account gets a password of its own, handed to the SDK for later logins
            account = create(null, UUID.randomUUID().toString().substring(0, 12), "", userType);
            account.openKey = openKey;
        }
        JSONObject data = loginData(account, isNew);
        if (needUpBind != null) {
            put(data, "isNeedUpBind", needUpBind);
            put(data, "password", account.password);
            put(data, "ext", "");
        }
        return ok(data);
    }

    /** A new token on each login; vsign = md5(uid + time + APP_SIGN_KEY) for the game to check. */
    private JSONObject loginData(Account account, boolean isNew) {
        account.token = UUID.randomUUID().toString().replace("-", "");
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        return obj("uid", account.uid, "username", account.username, "token", account.token,
                "usertype", account.userType, "phone", account.phone, "time", time,
                "vsign", md5(account.uid + time + BackendServer.APP_SIGN_KEY), "isnew", isNew ? 1 : 0);
    }

    private Account create(String username, String password, String phone, String userType) {
        Account account = new Account();
        account.uid = String.valueOf(nextUid++);
        account.username = username == null ? userType + account.uid : username;
        account.password = password;
        account.phone = phone;
        account.userType = userType;
        accounts.put(account.uid, account);
        return account;
    }

    private Account byName(String usernameOrPhone) {
        if (isEmpty(usernameOrPhone)) {
            return null;
        }
        for (Account a : accounts.values()) {
            if (a.username.equals(usernameOrPhone)) {
                return a;
            }
        }
        return byPhone(usernameOrPhone);
    }

    private Account byPhone(String phone) {
        if (isEmpty(phone)) {
            return null;
        }
        for (Account a : accounts.values()) {
            if (phone.equals(a.phone)) {
                return a;
            }
        }
        return null;
    }

    private Account byToken(String token) {
        if (isEmpty(token)) {
            return null;
        }
        for (Account a : accounts.values()) {
            if (token.equals(a.token)) {
                return a;
            }
        }
        return null;
    }

    private void issueCode(String phone, String purpose) {
        String code = nextSmsCode != null ? nextSmsCode : String.format("%06d", random.nextInt(1000000));
        nextSmsCode = null;
        codes.put(phone + "#" + purpose, code);
        lastCodeByPhone.put(phone, code);
        smsLog.add(phone + " " + purpose + " " + code);
        System.out.println("[backend] SMS code for " + phone + " (" + purpose + "): " + code);
    }

    /** A code is good once, for the phone and purpose it was issued for. */
    private boolean useCode(String phone, String purpose, String code) {
        String key = phone + "#" + purpose;
        if (isEmpty(code) || !code.equals(codes.get(key))) {
            return false;
        }
        codes.remove(key);
        return true;
    }

    static boolean isPhone(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }

    /** 18-digit resident id (GB 11643): 17 digits then the mod-11 check character. */
    static boolean isIdCard(String id) {
        if (id == null || !id.matches("\\d{17}[\\dX]")) {
            return false;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        return "10X98765432".charAt(sum % 11) == id.charAt(17);
    }

    static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
