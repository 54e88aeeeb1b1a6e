/*
 * Mutable holder for one game role's report: ids, server, name, levels, guild, balance, the
 * platform user id, a report type and an upload status. All values except the balance are kept as
 * strings exactly as set; nothing here checks or converts them. clone gives a field-by-field copy,
 * so a caller can keep a snapshot that later setter calls on the original don't change.
 */
package com.telbeno.sdk.entity;

/**
 * 角色实体
 */
public class MrRoleEntity implements Cloneable {
    /**
     * 游戏角色id
     */
    private String roleid;
    /**
     * 游戏服务器编号
     */
    private String serverId;
    /**
     * 游戏服务器的别名
     */
    private String serverName;
    /**
     * 游戏角色名称
     */
    private String roleName;
    /**
     * 游戏角色等级
     */
    private String roleLevel;
    /**
     * 游戏角色vip等级
     */
    private String vipLevel;
    /**
     * 游戏角色战力
     */
    private String fightValue;
    /**
     * 游戏角色公会等信息
     */
    private String partyName;
    /**
     * 上报类型
     */
    private String type;
    /**
     * 平台用户id
     */
    private String userid;
    /**
     * 上传状态，1 待上传，0 已上传
     */
    private String status;
    /**
     * 游戏角色游戏余额
     */
    private float roleBalance;

    public String getRoleid() {
        return roleid;
    }

    public void setRoleid(String roleid) {
        this.roleid = roleid;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public void setFightValue(String fightValue) {
        this.fightValue = fightValue;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setRoleBalance(float roleBalance) {
        this.roleBalance = roleBalance;
    }

    @Override
    public Object clone() {
        try {
            // Object.clone copies every field, and since they are all strings or a float, the copy
            // shares nothing that can be changed through the original.
            return super.clone();
        } catch (CloneNotSupportedException e) {
            // The class implements Cloneable, so this branch can't be reached; AssertionError
            // makes that explicit rather than returning null.
            throw new AssertionError(e);
        }
    }
}
