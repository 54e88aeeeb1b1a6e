/*
 * Maps pay type strings "1", "2" and "3" to channel names in a HashMap filled once at class load;
 * any other key, including null, gives an empty string.
 */
package com.telbeno.sdk.config;

import java.util.HashMap;
import java.util.Map;

public class MrPayChannelMap {

    private static final Map<String,String> PAY_CHANNEL = new HashMap<String,String>();

    static {
        PAY_CHANNEL.put("1","nowpay");
        PAY_CHANNEL.put("2","alipay");
        PAY_CHANNEL.put("3","swxpay");
    }

    public static String getChannel(String type){
        if(PAY_CHANNEL.containsKey(type)) {
            return PAY_CHANNEL.get(type);
        } else {
            return "";
        }
    }

}
