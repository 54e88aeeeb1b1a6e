package com.telbeno.sdk.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Static helpers for MD5 and SHA1 over a byte range, returning raw bytes or lowercase hex. Invalid
 * input gives null rather than an exception.
 */
public class MessageDigestHelper {

    private static final String HASH_TYPE_MD5 = "MD5";

    private static final String HASH_TYPE_SHA1 = "SHA1";

    private static final char[] HEX_CHARS = {'0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * 将给定的字节数组转换为16进制字符串。
     *
     * @param data
     *            进行转换的字节数组。
     * @return 如果给定的数组为null或长度为0则返回null,否则返回给定数组的16进制字符串。
     */
    private static String toHexString(byte[] data) {
        if (data == null || data.length <= 0) {
            return null;
        }
        // Each byte becomes two hex characters, so a 16-byte MD5 digest yields 32 characters and a
        // 20-byte SHA1 digest yields 40.
        char str[] = new char[data.length * 2];

        for (int i = 0, j = 0, l = data.length; i < l; ++i) {
            byte b = data[i];
            // Masking with 0xF0 before the unsigned shift keeps a negative byte from
            // sign-extending. For example, 0xAB (-85) maps to 'a' then 'b'.
            str[j++] = HEX_CHARS[(b & 0xF0) >>> 4];
            str[j++] = HEX_CHARS[b & 0x0F];
        }
        return new String(str);
    }

    /**
     * 检查输入的数组相关参数是否有误
     *
     * @param data
     * @param offset
     * @param length
     * @return return true if checked, or false.
     */
    public static boolean checkInputs(byte[] data, int offset, int length) {
        // The range must be non-empty and lie fully inside the array. A null or empty array, a
        // negative offset, or a zero length is rejected.
        if (data == null || offset < 0 || length <= 0)
            return false;
        int dataLength = data.length;
        if (dataLength <= 0) {
            return false;

        }
        int dataMaxIndex = dataLength - 1;
        if (offset > dataMaxIndex) {
            return false;
        }
        // This checks the last index the range touches. For length 10 and offset 8, length 2 ends
        // at index 9 and passes, while length 3 fails.
        if (offset + length - 1 > dataMaxIndex) {
            return false;
        }
        return true;
    }

    /**
     * Does the digest.
     *
     * @param data
     *            数据
     * @param offset
     *            The offset.
     * @param length
     *            The length.
     * @param hashType
     *            The hash type. see {@link #HASH_TYPE_MD5},
     *            {@link #HASH_TYPE_SHA1}
     * @return return the result of message digest.
     */
    private static byte[] DIGEST(byte[] data, int offset, int length,
            String hashType) {
        // 是否符合参数规范
        if (!checkInputs(data, offset, length))
            return null;

        byte[] result = null;
        try {
            // A new MessageDigest is created on every call, so no state is shared between calls.
            // An unknown algorithm name leaves result null.
            MessageDigest digest = MessageDigest.getInstance(hashType);
            digest.update(data, offset, length);
            result = digest.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * MD5: produce message digest.
     *
     * @param data
     *            数据
     * @param offset
     *            The offset.
     * @param length
     *            The length.
     * @return the message digest. 如果数据为无效数据，则返回null.
     */
    public static byte[] MD5_DIGEST(byte[] data, int offset, int length) {
        return DIGEST(data, offset, length, HASH_TYPE_MD5);
    }

    /**
     * MD5:生成16进制的消息说列
     *
     * @param data
     *            数据
     * @param offset
     *            The offset.
     * @param length
     *            The length.
     * @return the message digest hex string, 如果数据为无效数据，则返回null.
     */
    public static String MD5_DIGEST_HEX(byte[] data, int offset, int length) {
        return toHexString(MD5_DIGEST(data, offset, length));
    }

    public static String MD5_DIGEST_HEX(String str) {
        // An empty string returns null, not the digest of empty input. checkInputs would reject
        // the zero-length array anyway.
        if (str == null || "".equals(str)) {
            return null;
        }
        try {
            // The text is always encoded as UTF-8, so the hash does not depend on the platform
            // default charset.
            byte[] data = str.getBytes("utf-8");
            return MD5_DIGEST_HEX(data, 0, data.length);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * SHA1: produce message digest.
     *
     * @param data
     *            数据
     * @param offset
     *            The offset.
     * @param length
     *            The length.
     * @return the message digest. 如果数据为无效数据，则返回null.
     */
    public static byte[] SHA1_DIGEST(byte[] data, int offset, int length) {
        return DIGEST(data, offset, length, HASH_TYPE_SHA1);
    }

    /**
     * SHA1:生成16进制的消息说列
     *
     * @param data
     *            数据
     * @param offset
     *            The offset.
     * @param length
     *            The length.
     * @return the message digest hex string, 如果数据为无效数据，则返回null.
     */
    public static String SHA1_DIGEST_HEX(byte[] data, int offset, int length) {
        return toHexString(SHA1_DIGEST(data, offset, length));
    }

    public static String SHA1_DIGEST_HEX(String str) {
        if (str == null || "".equals(str)) {
            return null;
        }
        try {
            byte[] data = str.getBytes("utf-8");
            return SHA1_DIGEST_HEX(data, 0, data.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
