// Stand-in for the ShanYan (Chuanglan) one-key login SDK (not available here): told the result of a login (1000 with the token JSON, else an error code).
package com.chuanglan.shanyan_sdk.listener;

public interface OneKeyLoginListener {
    void getPhoneCode(int code, String result);
}
