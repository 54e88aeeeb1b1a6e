// Stand-in for the ShanYan (Chuanglan) one-key login SDK (not available here): the number mask the phone lookup answers with is handed on as it came (no carrier key exists here).
package com.chuanglan.shanyan_sdk.utils;

public class DES {
    public DES() {
    }

    public String decryptDES(String data, String key) {
        return data;
    }
}
