/*
 * Validates phone numbers, passwords, usernames and 18-digit ID numbers against precompiled
 * patterns. Each method returns false for null or empty input before any matching.
 */
package com.telbeno.sdk.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 输入格式校验
 */
public class RegExpUtil {

    /** 手机号: 1 开头, 第二位 3-9, 共 11 位数字 **/
    private static final Pattern PHONE_PATTERN = Pattern.compile("^1[3-9]\\d{9}$");

    /** 密码: 6-20 位字母、数字或英文符号, 不含空格 **/
    private static final Pattern PWD_PATTERN = Pattern.compile("^[\\x21-\\x7E]{6,20}$");

    /** 账号: 字母开头, 6-20 位字母、数字或下划线 **/
    private static final Pattern USERNAME_PATTERN = Pattern.compile("^[a-zA-Z][a-zA-Z0-9_]{5,19}$");

    /** 身份证: 6 位地区码, 8 位出生日期(19xx/20xx), 3 位顺序码, 1 位校验码 **/
    private static final Pattern ID_CARD_PATTERN = Pattern.compile(
            "^[1-9]\\d{5}(19|20)\\d{2}(0[1-9]|1[0-2])(0[1-9]|[12]\\d|3[01])\\d{3}[0-9Xx]$");

    /**
     * One weight for each of the first 17 ID digits, applied by position.
     */
    private static final int[] ID_CARD_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    /**
     * Indexed by the weighted sum mod 11, so it needs exactly 11 entries: remainder 0 gives '1'
     * and remainder 2 gives 'X'.
     */
    private static final char[] ID_CARD_CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    public static boolean matchPhonenumber(String phone) {
        return !TextUtils.isEmpty(phone) && PHONE_PATTERN.matcher(phone).matches();
    }

    public static boolean matchPwd(String pwd) {
        return !TextUtils.isEmpty(pwd) && PWD_PATTERN.matcher(pwd).matches();
    }

    public static boolean matchUsername(String username) {
        return !TextUtils.isEmpty(username) && USERNAME_PATTERN.matcher(username).matches();
    }

    /**
     * 18-digit resident id: the format above and the GB 11643 check digit (weighted sum mod 11).
     */
    public static boolean matchIdentityCardNum(String idCardNum) {
        if (TextUtils.isEmpty(idCardNum) || !ID_CARD_PATTERN.matcher(idCardNum).matches()) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            // The pattern already guarantees these 17 characters are digits, so charAt minus '0'
            // is always 0 to 9.
            sum += (idCardNum.charAt(i) - '0') * ID_CARD_WEIGHTS[i];
        }
        // Upper-casing lets a lowercase 'x' match the 'X' in the table.
        char checkCode = Character.toUpperCase(idCardNum.charAt(17));
        return ID_CARD_CHECK_CODES[sum % 11] == checkCode;
    }
}
