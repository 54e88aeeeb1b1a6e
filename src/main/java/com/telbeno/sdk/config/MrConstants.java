/*
 * Central static configuration for the SDK: storage file names and relative paths, error and
 * failure codes, endpoint path fragments, and request or response field keys. Each file name comes
 * from passing a fixed literal to MessageDigestHelper.MD5_DIGEST_HEX, and the matching path method
 * puts PATH_PREFIX and either the app package name or a shared folder in front of it. Endpoint
 * fields are host-less paths, each built once during static initialization by joining a domain
 * fragment to a query string. Many fields are non-final, so any code can reassign them at runtime,
 * but fields already derived from them keep their old values.
 */
package com.telbeno.sdk.config;

import android.content.Context;

import com.telbeno.sdk.entity.MrError;
import com.telbeno.sdk.utils.MessageDigestHelper;

import java.io.File;

/**
 * 常量
 */
public class MrConstants {

    /**存储在sd卡的路径前缀**/
    public static String PATH_PREFIX = "android"+File.separator+"data"+File.separator+"telbeno"+ File.separator;

    /**存储登录信息的文件名**/
    public static final String SP_USERNAME_KEY = "r2cn_username";
    /**存储游客登录信息的文件名**/
    public static final String SP_GUESTLOGIN_KEY = "r2cn_guestlogin";

    /** 保存的最新 token 文件名key:r2cnlogintokensavename **/
    public static String getLoginTokenAppSaveFileName() {
        // The literal is only the helper's input, and the stored file is named by the helper's
        // return value, so searching storage for the literal text will not find the file.
        return MessageDigestHelper.MD5_DIGEST_HEX("r2cnlogintokensavename");
    }

    /** 保存的最新 token 文件路径:sd卡/android/data/telbeno/包名/r2cnlogintokensavename **/
    public static String getLoginTokenSdCardSaveFilePath(Context context) {
        // The result is a relative path with no storage root. PATH_PREFIX is read at call time, so
        // reassigning it moves every path built afterwards. With package com.demo.game and "/" as
        // the separator, this gives android/data/telbeno/com.demo.game/ followed by the name from
        // the method above.
        return PATH_PREFIX +context.getPackageName()+ File.separator + getLoginTokenAppSaveFileName();
    }

    /** 保存的设备id文件名 **/
    public static String getDeviceIdAppSaveFileName() {
        // The name methods recompute their value on every call, and each uses its own literal so
        // the stored files get separate names.
        return MessageDigestHelper.MD5_DIGEST_HEX("r2cndeviceidsavename");
    }

    /** 保存的设备id文件路径:sd卡/android/data/telbeno/deviceid/r2cndeviceidsavename **/
    public static String getDeviceIdSdCardSaveFilePath(Context context) {
        // Unlike the other paths, this one uses the fixed folder deviceid instead of the package
        // name, so every app that builds it with the same PATH_PREFIX resolves to the same file
        // and can share one device id.
        return PATH_PREFIX +"deviceid"+ File.separator + getDeviceIdAppSaveFileName();
    }

    /** 保存的激活标记文件名 **/
    public static String getActivateFlagAppSaveFileName() {
        // Same pattern as the other name methods, with a literal of its own for the activation
        // flag.
        return MessageDigestHelper.MD5_DIGEST_HEX("r2activateflagsavename");
    }

    /** 保存的激活标记文件路径:sd卡/android/data/telbeno/包名/r2activateflagsavename **/
    public static String getActivateFlagSdCardSaveFilePath(Context context) {
        // Built like the token path, so the activation flag, activation time, activation-login
        // flag, log and token files share one per-package folder. PATH_PREFIX must keep its
        // trailing separator: without one, android/data/telbeno would run straight into the
        // package name.
        return PATH_PREFIX +context.getPackageName()+ File.separator + getActivateFlagAppSaveFileName();
    }


    /** 保存的激活时间文件名 **/
    public static String getActivateTimeAppSaveFileName() {
        // The time file is named apart from the flag file, so each can be found on its own.
        return MessageDigestHelper.MD5_DIGEST_HEX("r2activatetimesavename");
    }

    /** 保存的激活时间文件路径:sd卡/android/data/telbeno/包名/r2activatetimesavename **/
    public static String getActivateTimeSdCardSaveFilePath(Context context) {
        // The package name becomes a path segment, so a null Context throws NullPointerException
        // here before any path is returned.
        return PATH_PREFIX +context.getPackageName()+ File.separator + getActivateTimeAppSaveFileName();
    }

    /** 保存的激活登录的标记文件名 **/
    public static String getActivateLoginFlagAppSaveFileName() {
        // The activation-login flag is named apart from the plain activation flag.
        return MessageDigestHelper.MD5_DIGEST_HEX("r2activateloginflagsavename");
    }

    /** 保存的激活登录的标记文件路径:sd卡/android/data/telbeno/包名/r2activateloginflagsavename **/
    public static String getActivateLoginFlagSdCardSaveFilePath(Context context) {
        return PATH_PREFIX +context.getPackageName()+ File.separator + getActivateLoginFlagAppSaveFileName();
    }

    /** 保存的崩溃日志文件名 **/
    public static String getLogcatAppSaveFileName() {
        return MessageDigestHelper.MD5_DIGEST_HEX("r2logcatsavename");
    }

    /** 保存的崩溃日志文件路径:sd卡/android/data/telbeno/包名/r2logcatsavename **/
    public static String getLogcatSdCardSaveFilePath(Context context) {
        return PATH_PREFIX +context.getPackageName()+ File.separator + getLogcatAppSaveFileName();
    }

    /**
     * A compile-time constant, so Java inlines it into every class that reads it, and changing it
     * means recompiling those classes too.
     */
    public static final String SDK_VERSION = "v3.0.6";
    /**
     * Also an inlined compile-time constant. The number carries no unit here, so check the code
     * that reads it before changing it.
     */
    public static final int TIME_OUT = 30000;

    /**
     * Non-final and empty at first, so readers see an empty value until some code assigns it.
     */
    public static String OAID = "";

    /** 无法使用游戏 **/
    public static final int E_ACCOUNT_ABNORMAL = 111;

    /** 当前账户已绑定其他账号 **/
    public static final int E_CURRENT_ACCOUNT_ALREADY_BOUND = 112;

    /** 当前手机号已绑定其他账号 **/
    public static final int E_CURRENT_PHONE_ALREADY_BOUND = 113;

    /** 此手机号暂未绑定任何账号 **/
    public static final int E_PHONE_NO_EXIST = 114;

    /** 账号已存在 **/
    public static final int E_ACCOUNT_EXIST = 103;

    /** 手机号已存在 **/
    public static final int E_PHONE_EXIST = 104;

    /** 账号验证失败 **/
    public static final int E_ACCOUNT_FORMAT = 101;

    /** 手机格式不正确 **/
    public static final int E_PHONE_FORMAT = 102;

    /** 密码验证失败 **/
    public static final int E_PASSWORD_FORMAT = 105;

    /** 账号不存在 **/
    public static final int E_ACCOUNT_NO_EXIST = 106;

    /** 密码错误 **/
    public static final int E_PASSWORD_ERROR = 107;

    /** token 已过期 **/
    public static final int E_TOKEN_ERROR = 108;

    /** 用户名密码不能为空 **/
    public static final int E_ACCOUNT_OR_PASSWORD_NULL = 109;

    /** 用户名密码错误次数过多，请稍后再试 **/
    public static final int E_LOGIN_ERROR_MULTI = 110;

    /** 验证码发送过于频繁 **/
    public static final int E_CODE_SEND_MULTI = 121;

    /** 接口不存在 **/
    public static final int E_API_NO_EXIST = 507;

    /** 系统内部错误 **/
    public static final int E_SYSTEM_INTERNAL_ERROR = 506;

    /** 系统繁忙,请稍后再试 **/
    public static final int E_SYSTEM_BUSY = 508;

    //================验证码发送=====================//
    public static final int E_CODE_ERROR = 1001;

    //================查询商品列表、下订单、支付结果通知=====================//
    /** 支付异常 **/
    public static final int E_PAY_ERROR = -9003;

    /** 下订单异常 **/
    public static final int E_PLACE_ORDER_ERROR = -9002;

    /** 查询商品异常 **/
    public static final int E_QUERY_ITEM_ERROR = -9001;

    /**
     * Zero means success. The server error codes above are positive and the item, order and pay
     * errors are negative, so none of them equals it.
     */
    public static final int RESPONSE_SUCCESS = 0;

    /**
     * Left at Java's default of 0, while floatInitY starts at 700. Both are non-final, so code can
     * move the starting point at runtime.
     */
    public static int floatInitX;
    public static int floatInitY = 700;

    /**客服地址**/
    public static final String CONFIG_CUSTOMER_SERVICE_URL = "http://service.example/api/sdk_kefu";

    /**客服密钥**/
    public static String CONFIG_CUSTOMER_SERVICE_KEY = "YOUR_CUSTOMER_SERVICE_KEY";

    /**
     * Each is one shared instance made at class load, pairing a code from RESPONSE_FAIL_CODE with
     * a fixed message. The interface declared below can be read here because its fields are
     * compile-time constants.
     */
    public static final MrError NULL_ERROR = new MrError(RESPONSE_FAIL_CODE.NULL, "response is null");
    public static final MrError CANCEL_ERROR = new MrError(RESPONSE_FAIL_CODE.CANCEL, "user cancel the task");
    public static final MrError ILLEGAL_ERROR = new MrError(RESPONSE_FAIL_CODE.ILLEGAL, "response validate sign failed in client");
    public static final MrError TOUTIAO_ADID_NULL_ERROR = new MrError(RESPONSE_FAIL_CODE.TOUTIAO_ADID_NULL, "toutiao adid is null");

    /**
     * Interface fields are implicitly public static final, so these are constants in the 3000
     * range, kept apart from the server codes above. PAY_ERROR is the only one without a prebuilt
     * MrError.
     */
    public interface RESPONSE_FAIL_CODE{
        int CANCEL = 3001;
        int ILLEGAL = 3002;
        int NULL = 3000;
        int PAY_ERROR = 3003;
        int TOUTIAO_ADID_NULL = 3004;
    }

    //================关于接口URL=====================//
    public static final String NET_DOMAIN = "sdk.example";
    /**
     * The endpoint fields hold only a path and query, so a full request URL needs a scheme and
     * host joined in front of them.
     */
    public static final String NET_PROTO = "https://";
    /**
     * Starts empty, so anything joining it to a path gets a bare path until it is set.
     */
    public static String MAIN_DOMAIN = "";
    //登录
    public static String LOGIN_DOMAIN = "/api/sdk/";
    /**
     * Joined once when the class initializes, so REGISTER_URL becomes
     * /api/sdk/?ct=user&ac=register. Reassigning LOGIN_DOMAIN later leaves this and every other
     * derived field unchanged, so each one would need reassigning itself.
     */
    public static String REGISTER_URL = LOGIN_DOMAIN + "?ct=user&ac=register";
    public static String LOGIN_URL = LOGIN_DOMAIN + "?ct=user&ac=login";
    public static String BIND_URL = LOGIN_DOMAIN + "?ct=user&ac=bind";
    public static String PWD_URL = LOGIN_DOMAIN + "?ct=user&ac=findpsw";
    public static String CODE_URL = LOGIN_DOMAIN + "?ct=user&ac=send";

    public static String TERMS_URL = LOGIN_DOMAIN + "?ct=user&ac=protocol";
    /**通过openid查询okuid**/
    public static String QUERY_USERINFO_URL = LOGIN_DOMAIN + "?ct=user&ac=getuid";
    /**激活**/
    public static String ACTIVATE_URL = LOGIN_DOMAIN + "?ct=user&ac=activate";
    /**激活登录**/
    public static String ACTIVATE_LOGIN_URL = LOGIN_DOMAIN + "?ct=user&ac=activateLogin";
    /**初始化接口地址**/
    public static String INIT_URL = LOGIN_DOMAIN + "?ct=user&ac=init";
    /**用户信息接口(新)**/
    public static String QUERY_USER_DETAIL_INFO_URL = LOGIN_DOMAIN + "?ct=user&ac=detailinfo";
    //获取游戏公告
    public static String OBTAIN_GAME_BROADCAST_URL = LOGIN_DOMAIN + "?ct=extend&ac=notice";
    /**用户信息接口(新)**/
    public static String QUERY_USER_DETAIL_INFO_URL02 = LOGIN_DOMAIN + "?ct=extend&ac=userdetail";

    /**查询用户实名状态**/
    public static String QUERY_REALNAME_STATE_URL = LOGIN_DOMAIN + "?ct=extend&ac=realname_state";
    /**用户实名**/
    public static String REALNAME_URL = LOGIN_DOMAIN + "?ct=extend&ac=realname";
    /**防沉迷心跳**/
    public static String HEARTBEAT_URL = LOGIN_DOMAIN + "?ct=extend&ac=heartbeat";
    /**查询支付订单支付状态**/
    public static String QUERY_PAY_ORDER_STATUS = LOGIN_DOMAIN + "?ct=extend&ac=orderState";
    /**绑定手机号**/
    public static String BIND_PHONE_URL = LOGIN_DOMAIN + "?ct=extend&ac=bindPhone";
    /**获取绑定手机号的验证码**/
    public static String OBTAIN_BIND_PHONE_CODE_URL = LOGIN_DOMAIN + "?ct=extend&ac=bindPhoneCode";
    /**获取绑定的手机号**/
    public static String GET_BIND_PHONE_NUM = LOGIN_DOMAIN + "?ct=extend&ac=getBindPhone";

    //================订单=====================//
    /**支付**/
    public static String PAY_DOMAIN = "/payment/";
    /**查询商品列表**/
    public static String QUERY_ITEM_URL = PAY_DOMAIN + "?ac=productList";
    /**下订单**/
    public static String PLACE_ORDER_URL = PAY_DOMAIN + "?ac=sdkOrder";
    /**支付结果通知**/
    public static String NOTIFY_ORDER_URL = PAY_DOMAIN + "?ac=sdkResponse";

    //================web支付回调=====================//
    /**支付**/
    public static String WEB_PAY_DOMAIN = "/phalapi/";

    //================角色信息=====================//
    /**角色**/
    public static String ROLE_DOMAIN = "/api/role/";
    /**上传角色信息**/
    public static String ROLE_INFO_URL = ROLE_DOMAIN + "?ct=role";

    //================游戏礼包=====================//
    /**游戏礼包**/
    public static String GIFT_DOMAIN = "/api/gift/";
    /**QQ会员礼包**/
    public static String QQVIP_GIFT_URL = GIFT_DOMAIN + "?ct=QQVip";
    /**游戏礼包列表**/
    public static String GAME_GIFTS_URL = GIFT_DOMAIN + "?ct=cdk&ac=gift";
    /**游戏礼包领取**/
    public static String GAME_GIFT_RECEIVE_URL = GIFT_DOMAIN + "?ct=cdk&ac=receive";
    /**游戏兑换码兑换**/
    public static String GAME_CDK_EXCHANGE_URL = GIFT_DOMAIN + "?ct=cdk&ac=exchange";
    /**游戏礼包红点阅读**/
    public static String GAME_GIFT_READ_URL = GIFT_DOMAIN + "?ct=cdk&ac=giftRead";

    //================游戏公告=====================//
    /**游戏公告**/
    public static String MESSAGE_DOMAIN = "/api/message/";
    /**是否有新游戏公告**/
    public static String MESSAGE_HAS_NEWS_URL = MESSAGE_DOMAIN + "?ct=message&ac=hasNew";
    /**游戏公告列表**/
    public static String MESSAGE_LIST_URL = MESSAGE_DOMAIN + "?ct=message&ac=getList";
    /**游戏公告详情**/
    public static String MESSAGE_DETAIL_URL = MESSAGE_DOMAIN + "?ct=message&ac=detail";
    /** 获取公告广播**/
    public static String BROADCAST_GET_NOTICE = MESSAGE_DOMAIN + "?ct=notice&ac=getNotice";
    /** 隐藏广播**/
    public static String BROADCAST_HIDE_NOTICE = MESSAGE_DOMAIN + "?ct=notice&ac=hideNotice";

    //================错误异常上报地址=====================//
    /**上传crash日志**/
    public static String UPLOAD_CRASH_INFO_URL = "/api/sdk/?ct=crash";
    /**上传错误描述**/
    public static String UPLOAD_ERROR_INFO_URL = "/api/sdk/?ct=exception";
    /**查询支付订单是否广告回调**/
    public static String QUERY_PAY_IS_ADCALLBACK = LOGIN_DOMAIN + "?ct=extend&ac=isAdCallback";
    /**更新**/
    public static String UPDATE_DOMAIN = "/api/update/";
    /**检测是否更新**/
    public static String UPDATE_APK_URL = UPDATE_DOMAIN + "?ct=sdkDownload&ac=isForceUpdate";

    /**
     * The %s placeholder takes the game id through String.format: id 42 gives
     * /api3/user/?ct=info&ac=res&gameid=42. It does not start from LOGIN_DOMAIN.
     */
    public static String GAMEINFO_FORMAT_URL = "/api3/user/?ct=info&ac=res&gameid=%s";

    //================返利中心=====================//
    public static String REBATE_DOMAIN = "/api/rebate/";
    //返利中心信息接口地址
    public static String REBATE_INFO_URL = REBATE_DOMAIN + "?ct=rebate&ac=getRebateInfo";
    //领取返利接口地址
    public static String REBATE_RECEIVE_URL = REBATE_DOMAIN + "?ct=rebate&ac=receiveRebate";
    //兑换返利接口地址
    public static String REBATE_EXCHANGE_URL = REBATE_DOMAIN + "?ct=rebate&ac=exchangeRebate";
    //返利是否开启接口地址
    public static String REBATE_IS_OPEN_URL = REBATE_DOMAIN + "?ct=rebate&ac=isRebateOpen";

    /**
     * Non-final plain strings that this class never passes through the digest helper, unlike the
     * file name literals above.
     */
    public static String ACTIVATE_FLAG = "R2CNACTIVATEFLAG";
    public static String ACTIVATE_LOGIN_FLAG = "R2CNACTIVATELOGINFLAG";
    public static String AUTO_GUEST_LOGIN_FLAG = "HCRAUTOGUESSLOGINFLAG";

    //************************************************公共回调字段***********************************************//
    public static final String _CODE = "code";
    /**
     * Each key is referenced by name, so changing a value here changes the field name wherever the
     * constant is used.
     */
    public static final String _MESSAGE = "msg";
    public static final String _DATA = "data";

    //************************************************登录注册请求字段***********************************************//
    public static final String _TOKEN = "token";

    //************************************************支付请求字段***********************************************//
    public static final String _PAY_TYPE = "paytype";
    /**
     * productid and product are distinct keys. PRODUCT lacks the leading underscore that most keys
     * have.
     */
    public static final String _PRODUCT_ID = "productid";
    public static final String PRODUCT = "product";
    public static final String _PAYCODE = "paycode";
    public static final String _NOTIFY_URL = "notifyurl";

    //支付回调判断字段
    public static final String R2_PAY_TYPE_ALI = "alipay";
    /**
     * These differ from the names in MrPayChannelMap, which has nowpay and swxpay; only alipay
     * appears in both.
     */
    public static final String R2_PAY_TYPE_UNION = "unionpay";
    public static final String R2_PAY_TYPE_WECHAT = "wechatpay";

    //************************************************弹出浮窗游戏参数字段***********************************************//
    public static final String _USERNAME = "username";
    public static final String _USERTYPE = "usertype";
    public static final String _DEVICE_ID = "deviceid";
    public static final String _PACKAGE_NAME = "packagename";
    public static final String _VERIFY = "verify";
    public static final String _APP_VERSION = "appversion";
    public static final String _IMEI = "imei";
    public static final String _MAC = "mac";
    public static final String _NETWORK_TYPE = "networktype";
    public static final String _ANDROID_ID = "android_id";
    public static final String _OPERATORS = "operators";
    public static final String _EXTRA_DATA = "extradata";
    public static final String _OS = "os";
    public static final String _OS_VERSION = "osversion";
    public static final String _BRAND = "brand";
    public static final String _SDK_VERSION = "sdkversion";
    /**
     * _OAID is the key name, while OAID above holds the value.
     */
    public static final String _OAID = "oaid";

    //************************************************初始化字段***********************************************//
    public static final String _IS_SIMULATOR = "is_simulator";
    public static final String _BOX_UID = "box_uid";
    public static final String _CDK = "cdk";
    public static final String _HAS_NEW_GIFT = "has_new_gift";
    public static final String _IS_GAME_ON_SALE = "is_game_on_sale";

    //************************************************用户信息字段***********************************************//
    public static final String _OPENTYPE = "opentype";
    public static final String _LANG = "lang";
    public static final String _CNO = "cno";
    public static final String _PLATFORM = "platform";
    public static final String _ISRT = "isrt";
    public static final String _IDCARDNUM = "idcardnum";
    public static final String _FULLNAME = "fullname";

    //************************************************游戏角色既扩展字段***********************************************//
    public static final String _TIME = "time";
    /**
     * game_uid has an underscore while serverid and roleid do not. Each string must match the
     * remote field name exactly, so keep them as written.
     */
    public static final String _GAME_UID = "game_uid";
    public static final String _ISNEW = "isnew";
    public static final String _SERVER_ID = "serverid";
    public static final String _ROLE_ID = "roleid";
    public static final String _GAME_CNO = "gamecno";
    public static final String _UID = "uid";
    public static final String _ROLE_NAME = "rolename";
    public static final String _ROLE_LEVEL = "rolelevel";
    public static final String _RID = "rid";

    public static final String _VSIGN = "vsign";
    public static final String _STATE = "state";
    public static final String _PAYDATA = "paydata";
    public static final String _RECEIPTDATA = "receiptdata";
    public static final String _PRODUCT_IDS = "productids";

    //************************************************查询订单回调字段***********************************************//
    public static final String _AD_ID = "adid";

    //************************************************礼包领取***********************************************//
    public static final String _GIFT_ID = "gift_id";
    public static final String _SIGN = "sign";
    public static final String _CDK_DETAIL = "cdk_detail";
    public static final String _CDK_NAME = "cdk_name";
    public static final String _CDK_START_TIME = "start_time";
    public static final String _CDK_END_TIME = "end_time";
    public static final String _CDK_IS_EXCHANGE = "is_exchange";

    //************************************************礼包列表***********************************************//
    public static final String _GIFT_LIST = "gift_list";
    public static final String _GIFT_NAME = "gift_name";
    public static final String _GIFT_IS_GET = "is_get";

    //************************************************仓库列表***********************************************//
    public static final String _WAREHOUSE_LIST = "warehouse_list";
    /**
     * _TYPE and _MESSAGE_TYPE both hold type, and _TITLE and _MESSAGE_TITLE both hold title. They
     * are separate constants, so changing one leaves the other unchanged.
     */
    public static final String _TYPE = "type";
    public static final String _MONEY = "money";
    public static final String _GAME_NAME = "game_name";

    public static final String _GIFT_DETAIL = "gift_detail";
    public static final String _URL = "url";
    public static final String _PACKAGE_SIZE = "packagesize";
    public static final String _TITLE = "title";
    public static final String _APP_LIST = "app_list";
    public static final String _CHANNEL = "channel";
    public static final String _OPENID = "openid";


    //************************************************商品属性***********************************************//
    public static final String PRODUCT_NAME = "product_name";
    /**
     * PRODUCT_PRICE is price, not product_price like PRODUCT_NAME, so no single prefix rule covers
     * these keys.
     */
    public static final String PRODUCT_PRICE = "price";
    public static final String PRODUCT_GOLD = "gold";
    public static final String PRODUCT_SUMMARY = "summary";


    //************************************************短信验证码相关***********************************************//
    public static final String _PHONE = "phone";
    public static final String _PASSWORD = "password";


    //************************************************公告字段***********************************************//
    public static final String _GAME_ID = "gameid";

    //================cps微信二维码=====================//
    /**微信二维码url地址**/
    public static String WX_URL = "https://qrcode.example/code/unlimit";
    public static String WX_APPID_VALUE = "YOUR_WX_APPID";
    /**
     * Unlike most keys in this class, these are non-final and can be reassigned at runtime.
     */
    public static String _WX_APPID = "appid";
    public static String _WX_SCENE = "scene";
    public static String _WX_CODE = "image";


    //************************************************游戏公告字段***********************************************//
    public static String _MESSAGEID = "messageId";
    /**
     * The message keys are non-final too. _MESSAGEID is messageId while _MESSAGE_ID is id, which
     * are two different fields.
     */
    public static String _MESSAGE_LIST = "list";
    public static String _HAS_NEW_MESSAGE = "hasNew";
    public static String _MESSAGE_ID = "id";
    public static String _MESSAGE_TYPE = "type";
    public static String _MESSAGE_TITLE = "title";
    public static String _MESSAGE_DIGEST = "digest";
    public static String _MESSAGE_ISREAD = "isRead";
    public static String _MESSAGE_CREATETIME = "createTime";
    public static String _MESSAGE_CONTENT = "content";
    public static String _MESSAGE_EXTRA = "extra";

}
