/*
 * Carries one payment request's product, player, role and server details as mutable fields, with a
 * toString for logging. isValid decides whether the request may go ahead: product id, uid and
 * server id must be non-empty, and channel is required only when a notify URL is present. The long
 * constructor fills seventeen descriptive fields but leaves notifyurl, paystatus and ext at their
 * defaults, so those three are set only through setters.
 */
package com.telbeno.sdk.entity;

import android.text.TextUtils;

/**
 * 支付实体
 *
 */
public class MrPayEntity {
    /**
     * 商品id
     */
    private String productid;
    /**
     * 平台用户id
     */
    private String uid;
    /**
     * 游戏角色id
     */
    private String roleid;
    /**
     * 游戏角色名称
     */
    private String  rolename;
    /**
     * 游戏角色等级
     */
    private String  rolelevel;
    /**
     * 游戏自定义数据字段
     */
    private String  extradata;
    /**
     * 游戏服务器编号
     */
    private String  serverid;
    /**
     * 游戏订单号
     */
    private String gamecno;
    /**
     * 渠道
     */
    private String channel;
    /**
     * 游戏商品描述
     */
    private String productDesc;
    /**
     * 游戏角色vip等级
     */
    private String roleVip;
    /**
     * 游戏角色公会等信息
     */
    private String partyName;
    /**
     * 游戏角色游戏余额
     */
    private Float roleBalance;
    /**
     * 游戏角色战力
     */
    private String fightValue;
    /**
     * 兑换比例
     */
    private int exchangeRate;
    /**
     * 游戏代币名称
     */
    private String currencyName;
    /**
     * 游戏服务器的别名
     */
    private String serverName;

    /**
     * 订单回调地址
     */
    private String notifyurl;
    /**
     * 支付状态
     */
    private int paystatus;
    /**
     * 扩展参数
     */
    private String ext;


    /**
     * Leaves every reference field null and both int fields at 0, so isValid is false until
     * productid, uid and serverid are set.
     */
    public MrPayEntity() {
    }

    /**
     * Assigns each argument as given with no checks; roleBalance is a boxed Float and may be null.
     */
    public MrPayEntity(String productid, String uid, String roleid, String rolename, String rolelevel,
                       String extradata, String serverid, String gamecno, String channel, String productDesc,
                       String roleVip, String partyName, Float roleBalance, String fightValue,
                       int exchangeRate, String currencyName, String serverName) {
        this.productid = productid;
        this.uid = uid;
        this.roleid = roleid;
        this.rolename = rolename;
        this.rolelevel = rolelevel;
        this.extradata = extradata;
        this.serverid = serverid;
        this.gamecno = gamecno;
        this.channel = channel;
        this.productDesc = productDesc;
        this.roleVip = roleVip;
        this.partyName = partyName;
        this.roleBalance = roleBalance;
        this.fightValue = fightValue;
        this.exchangeRate = exchangeRate;
        this.currencyName = currencyName;
        this.serverName = serverName;
    }

    /**
     * TextUtils.isEmpty counts null and "" alike. Example: with productid, uid and serverid set
     * and channel empty, the result is true while notifyurl is null or empty and false once
     * notifyurl is non-empty. Setting channel then makes it true again.
     */
    public boolean isValid() {
        // Without a notify URL the channel may still be empty: the pay page sets it when the user picks one.
        return !TextUtils.isEmpty(productid) && !TextUtils.isEmpty(uid) &&
                !TextUtils.isEmpty(serverid) && (!TextUtils.isEmpty(channel) || TextUtils.isEmpty(notifyurl));
    }

    public String getProductid() {
        return productid;
    }

    /**
     * productid is one of the three fields isValid always requires to be non-empty, along with uid
     * and serverid.
     */
    public void setProductid(String productid) {
        this.productid = productid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getRoleid() {
        return roleid;
    }

    public void setRoleid(String roleid) {
        this.roleid = roleid;
    }

    public String getRolename() {
        return rolename;
    }

    public void setRolename(String rolename) {
        this.rolename = rolename;
    }

    public String getRolelevel() {
        return rolelevel;
    }

    public void setRolelevel(String rolelevel) {
        this.rolelevel = rolelevel;
    }

    public String getExtradata() {
        return extradata;
    }

    public void setExtradata(String extradata) {
        this.extradata = extradata;
    }

    public String getServerid() {
        return serverid;
    }

    public void setServerid(String serverid) {
        this.serverid = serverid;
    }

    public String getGamecno() {
        return gamecno;
    }

    public void setGamecno(String gamecno) {
        this.gamecno = gamecno;
    }

    public String getChannel() {
        return channel;
    }

    /**
     * Channel affects isValid only while notifyurl is non-empty.
     */
    public void setChannel(String channel) {
        this.channel = channel;
    }

    /**
     * Null unless setNotifyurl was called, since neither constructor sets it; a non-empty value
     * makes isValid require channel.
     */
    public String getNotifyurl() {
        return notifyurl;
    }

    public void setNotifyurl(String notifyurl) {
        this.notifyurl = notifyurl;
    }

    /**
     * Neither constructor sets the status, so it reads 0 until setPaystatus is called.
     */
    public int getPaystatus() {
        return paystatus;
    }

    public void setPaystatus(int paystatus) {
        this.paystatus = paystatus;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getRoleVip() {
        return roleVip;
    }

    public void setRoleVip(String roleVip) {
        this.roleVip = roleVip;
    }

    public String getPartyName() {
        return partyName;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    /**
     * May return null, because the field is a boxed Float that can be passed as null.
     */
    public Float getRoleBalance() {
        return roleBalance;
    }

    public void setRoleBalance(Float roleBalance) {
        this.roleBalance = roleBalance;
    }

    public String getFightValue() {
        return fightValue;
    }

    public void setFightValue(String fightValue) {
        this.fightValue = fightValue;
    }

    /**
     * A primitive int, so it reads 0 when never set.
     */
    public int getExchangeRate() {
        return exchangeRate;
    }

    public void setExchangeRate(int exchangeRate) {
        this.exchangeRate = exchangeRate;
    }

    public String getCurrencyName() {
        return currencyName;
    }

    public void setCurrencyName(String currencyName) {
        this.currencyName = currencyName;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    /**
     * ext is set only through setExt and is left out of toString.
     */
    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    /**
     * Omits notifyurl, paystatus and ext, and writes the fields from productDesc on with no equals
     * sign; for example, roleVip "5" appears as ",roleVip5".
     */
    @Override
    public String toString() {
        return "MrPayEntity [productid=" + productid + ", uid=" + uid + ", roleid=" + roleid
                + ", rolename=" + rolename + ", rolelevel=" + rolelevel + ", extradata=" + extradata
                + ", serverid=" + serverid + ", gamecno=" + gamecno + ", channel=" + channel +
                ",productDesc"+ productDesc + ",roleVip"+ roleVip + ",partyName"+ partyName
                + ",roleBalance"+ roleBalance + ",fightValue"+ fightValue + ",exchangeRate"+ exchangeRate
                + ",currencyName"+ currencyName + ",serverName"+ serverName +"]";
    }
}
