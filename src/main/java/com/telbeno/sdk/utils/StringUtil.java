/*
 * Text helpers that format second-based Unix timestamps through shared SimpleDateFormat instances
 * and colour or underline keyword and regex matches in spannable text. They also mask phone
 * numbers and e-mail addresses, round prices and discounts, and load an HTML fragment into a
 * WebView. The methods do not call one another. Each returns a new string or span object, except
 * loadMobileHtmlContent, which changes the given WebView.
 */
package com.telbeno.sdk.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.Base64;
import android.webkit.WebView;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {

    /**
     * Each formatter uses the default locale and time zone, so the same timestamp can render
     * differently on devices set to different zones.
     */
    private static SimpleDateFormat timeFormat = new SimpleDateFormat("MM/dd HH:mm");
    private static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private static SimpleDateFormat chineseTimeFormat = new SimpleDateFormat("MM月dd日 HH:mm");
    private static SimpleDateFormat dashedTimeFormat = new SimpleDateFormat("MM-dd HH:mm");

    /**
     * 判断字符串是否为 null 或 "null"
     */
    public static boolean isEmpty(String value) {
        // Only null and the text "null" in any letter case count as empty; "" and whitespace
        // return false, unlike TextUtils.isEmpty.
        if (value == null) {
            return true;
        }
        if ("null".equalsIgnoreCase(value)) {
            return true;
        }
        return false;
    }

    public static String getFirstPosition(List<String> array) {
        if (array != null && array.size() > 0) {
            return array.get(0);
        } else {
            return "";
        }
    }

    public static String formatTime(long time) {
        // The input is seconds since the epoch, scaled to milliseconds; in UTC, 86400 formats as
        // "01/02 00:00".
        Date date = new Date(time * 1000);
        return timeFormat.format(date);
    }

    public static String formatDateTime(long time) {
        Date date = new Date(time * 1000);
        return dateTimeFormat.format(date);
    }

    public static String formatDate(long time) {
        Date date = new Date(time * 1000);
        return dateFormat.format(date);
    }

    public static String formatChineseTime(long time) {
        Date date = new Date(time * 1000);
        return chineseTimeFormat.format(date);
    }

    public static String formatDashedTime(long time) {
        Date date = new Date(time * 1000);
        return dashedTimeFormat.format(date);
    }


    /**
     * color1 and color2 are colour resource ids resolved through getResources().getColor. The
     * whole content gets color1, then each keyWord occurrence gets color2 plus a NORMAL style
     * span. Empty content gives an empty builder; an empty or absent keyword leaves only the base
     * colour.
     */
    public static SpannableStringBuilder highLightKeyWord(Context context, String keyWord, int color1, int color2, String content) {
        SpannableStringBuilder style = null;
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(keyWord) || !content.contains(keyWord)) {
            if (TextUtils.isEmpty(content)) {
                style = new SpannableStringBuilder("");
            } else {
                style = new SpannableStringBuilder(content);
                style.setSpan(new ForegroundColorSpan(context.getResources().getColor(color1)), 0, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            return style;
        }

        style = new SpannableStringBuilder(content);
        style.setSpan(new ForegroundColorSpan(context.getResources().getColor(color1)), 0, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        int start = content.indexOf(keyWord);
        if (start < 0) {
            return style;
        } else {
            int length = content.length();
            int end;
            while (start < length && start >= 0) {
                end = start + keyWord.length();
                style.setSpan(new ForegroundColorSpan(context.getResources().getColor(color2)), start, end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                style.setSpan(new StyleSpan(Typeface.NORMAL), start, end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The search resumes after the previous match, so matches never overlap. "abcab"
                // with "ab" marks 0–2 and 3–5, after which indexOf returns -1 and the loop ends;
                // "aaa" with "aa" marks only index 0.
                start = content.indexOf(keyWord, start + keyWord.length());
            }
        }

        return style;
    }

    public static Spanned highLightKeyWord(String str, String regex, String color) {
        SpannableString spannable = new SpannableString(str);
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(spannable);
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            // 为匹配定义标签
            UnderlineSpan span = new UnderlineSpan();
            spannable.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // color must be a string Color.parseColor accepts; an unparseable one throws
            // IllegalArgumentException on the first match, while text with no match is returned
            // without spans.
            int itemColor = Color.parseColor(color);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(itemColor);
            spannable.setSpan(colorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    /**
     * 获取首个展示类型
     */
    public static String getShowType(List<String> array) {
        if (array != null && array.size() > 0) {
            return array.get(0);
        } else {
            return "";
        }
    }

    public static String formatPrice(float price) {
        // Rounds to three decimals: 12.3456 becomes round(12345.6) = 12346, then 12.346.
        // Float-to-string concatenation prints whole values as "2.0".
        price = Math.round(price * 1000);
        return (price / 1000) + "";
    }

    public static String getHideMobile(String mobile) {
        if (TextUtils.isEmpty(mobile)) {
            return null;
        }
        // Keeps the first three and last four digits of each eleven-digit run, so "13812345678"
        // becomes "138****5678"; text without such a run comes back unchanged.
        return mobile.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
    }

    public static String getHideEmail(String email) {
        if (TextUtils.isEmpty(email)) {
            return null;
        }
        return email.replaceAll("(\\w?)(\\w+)(\\w)(@\\w+\\.[a-z]+(\\.[a-z]+)?)", "$1****$3$4");
    }

    public static float getDiscount(float discount) {
        discount = Math.round(discount * 100);
        // Turns a fraction into tenths with one decimal: 0.85 becomes round(85.0) = 85, then 8.5.
        return discount / 10;
    }

    public static void loadMobileHtmlContent(WebView webView, String content) {
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        // Wraps the fragment in a minimal document whose meta tag declares UTF-8, matching the
        // default encoding set just above.
        String data = "<!Doctype html><html xmlns=http://www.w3.org/1999/xhtml><head><meta http-equiv=Content-Type content=\"text/html;charset=utf-8\"></head>" +
                content +
                "</html>";
        // With "base64" as the encoding argument, loadData expects base64 text; the UTF-8 bytes
        // are encoded without trailing padding characters.
        webView.loadData(Base64.encodeToString(data.getBytes(StandardCharsets.UTF_8), Base64.NO_PADDING), "text/html; charset=UTF-8", "base64");
    }
}
