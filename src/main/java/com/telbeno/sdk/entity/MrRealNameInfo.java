/*
 * Holds a real-name verification result: whether the user is verified, plus their name and ID card
 * number, all mutable.
 */
package com.telbeno.sdk.entity;

/**
 * 实名认证信息
 *
 */
public class MrRealNameInfo {
    private String realname; //姓名
    private String identityCardNum; //身份证
    private boolean isRealNameAuthentication; //是否实名认证

    /**
     * Leaves the flag false and both strings null.
     */
    public MrRealNameInfo() {
    }

    /**
     * Takes the flag first, then name and ID number; whether the flag agrees with the two strings
     * is not checked.
     */
    public MrRealNameInfo(boolean isRealNameAuthentication, String realname, String identityCardNum) {
        this.isRealNameAuthentication = isRealNameAuthentication;
        this.realname = realname;
        this.identityCardNum = identityCardNum;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getIdentityCardNum() {
        return identityCardNum;
    }

    public void setIdentityCardNum(String identityCardNum) {
        this.identityCardNum = identityCardNum;
    }

    public boolean isRealNameAuthentication() {
        return isRealNameAuthentication;
    }

    /**
     * Named without the is prefix, matching the bean pairing with the boolean getter
     * isRealNameAuthentication.
     */
    public void setRealNameAuthentication(boolean realNameAuthentication) {
        isRealNameAuthentication = realNameAuthentication;
    }
}
