/*
 * Holds an error code and message passed to callbacks; both are mutable, and the no-arg
 * constructor leaves the code 0 and the message null until set.
 */
package com.telbeno.sdk.entity;

/**
 * 错误
 *
 */
public class MrError{

    private int mErrCode;
    private String mErrMsg;

    public MrError() {
    }

    public MrError(int code, String msg){
        this.mErrCode = code;
        this.mErrMsg = msg;
    }

    public int getCode() {
        return mErrCode;
    }

    public void setCode(int code) {
        this.mErrCode = code;
    }

    public String getMsg() {
        return mErrMsg;
    }

    public void setMsg(String msg) {
        this.mErrMsg = msg;
    }

    @Override
    public String toString() {
        return "MrError[code : " + mErrCode + ", msg : " + mErrMsg + "]";
    }
}
