/*
 * Hashes a string with the platform MD5 MessageDigest and returns the 16-byte digest as 32
 * lowercase hex characters, or null if MD5 is unavailable.
 */
package com.telbeno.sdk.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * @Description: 使用MD5加密，别人反解密的可能性很大
 */
public class MD5 {
    public static final String TAG = "MD5"; //TAG 标记

    /***
     * MD5加码 生成32位md5码
     **/
    public static String md5(String str) {
        String result;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset; a null str throws, since only
            // NoSuchAlgorithmException is caught.
            md.update(str.getBytes());
            byte b[] = md.digest();
            int i;
            StringBuffer buf = new StringBuffer("");
            for (int offset = 0; offset < b.length; offset++) {
                // Bytes are signed, so 256 is added to negatives: byte -1 becomes 255 and prints
                // as ff, while 10 is padded to 0a to keep two digits per byte.
                i = b[offset];
                if (i < 0) {
                    i += 256;
                }
                if (i < 16) {
                    buf.append("0");
                }
                buf.append(Integer.toHexString(i));
            }
            //32位加密
            result = buf.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }
}
