/*
 * HttpURLConnection helpers for GET and POST that return the response body as a string, or an
 * empty string on failure or non-200 status. buildParams turns a map into an encoded query or form
 * string, which can end in a sign computed from the values. requestGet appends that string after a
 * question mark, and requestPost writes it as the body. Both read the reply through
 * streamToString, which also closes the input stream.
 */
package com.telbeno.sdk.utils;

import android.support.annotation.Nullable;
import android.util.Log;

import com.telbeno.sdk.config.MrConstants;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

/**
 * 常用http网络请求
 */
public class HttpUtil {

    /**
     * Joins key=value pairs with & in the map's own iteration order, encoding only values as
     * UTF-8. With needSign, the raw values (not keys) are joined in sorted-key order and passed to
     * MessageDigestHelper.MD5_DIGEST_HEX; for {b=2, a=1} the signed text is 12. The counter i
     * decides whether a separator is needed, so an empty map gives only sign=... with no leading
     * &. A null value makes URLEncoder throw to the caller.
     */
    public static String buildParams(Map<String, String> params, boolean needSign) throws Exception {
        StringBuilder builder = new StringBuilder();
        int i = 0;
        for (String key : params.keySet()) {
            if (i > 0) builder.append("&");
            builder.append(String.format("%s=%s", key, URLEncoder.encode(params.get(key), "utf-8")));
            ++i;
        }

        if (needSign) {
            StringBuilder signText = new StringBuilder();
            ArrayList<String> list = new ArrayList<>(params.keySet());
            Collections.sort(list);

            for (String key : list) {
                signText.append(params.get(key));
            }

            String sign = MessageDigestHelper.MD5_DIGEST_HEX(signText.toString());
            if (i > 0) builder.append("&");
            builder.append(String.format("sign=%s", sign));
        }

        return builder.toString();
    }


    /*使用Get方式获取数据*/

    public static String requestGet( String url , Map<String, String> params ) {
        String result = "";
        HttpURLConnection connection = null;
        try {

            // A null or empty map leaves the URL unchanged; otherwise the unsigned query is
            // appended.
            if (null != params && 0 != params.size()) {
                url += "?" + buildParams(params, false);
            }

            URL realUrl = new URL(url);
            connection = (HttpURLConnection) realUrl.openConnection();
            connection.setUseCaches(false);
            connection.setConnectTimeout(5 * 1000);
            connection.setRequestMethod("GET");
            connection.connect();
            // Only status 200 reads the body; any other status logs and leaves the result empty.
            if (connection.getResponseCode() == 200) {
                InputStream is = connection.getInputStream();
                result = streamToString(is);
                Log.e("xyzsdk", "Get方式请求成功，result--->"+result);
            }else {
                Log.e("xyzsdk", "Get方式请求失败");
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return result;
    }


    /**
     * 发送post请求
     *
     * @param url  请求地址
     * @param params {@link Map<String, String>}需要传递的参数
     * @param postData params为空时发送的数据
     * @return 响应内容，失败时为空字符串
     */
    public static String requestPost(String url, @Nullable Map<String, String> params, @Nullable String postData) {
        String response = "";
        HttpURLConnection conn = null;
        OutputStream os = null;
        DataOutputStream dos = null;
        try {

            URL urlEntity = new URL(url);
            conn = (HttpURLConnection) urlEntity.openConnection();
            conn.setDoInput(true);//设置该连接是可以输入的
            conn.setDoOutput(true);//设置该连接是可以输出的
            conn.setConnectTimeout(MrConstants.TIME_OUT);
            conn.setReadTimeout(MrConstants.TIME_OUT);
            conn.setRequestMethod("POST"); //设置请求方式为post
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

            os = conn.getOutputStream();
            dos = new DataOutputStream(os);

            // params takes precedence over postData, and if both are null an empty body is sent.
            // The output stream is already open here, so a failure in buildParams still goes
            // through the finally block and disconnects.
            if (params != null) {
                postData = buildParams(params, false);
            } else if (postData == null){
                postData = "";
            }
            MrLogger.d("post data=" + postData);
            // getBytes uses the platform default charset; encoded params are ASCII, so this
            // matters only for raw postData.
            dos.write(postData.getBytes());
            dos.flush();

            if (conn.getResponseCode() == 200) {
                InputStream is = conn.getInputStream();
                response  = streamToString(is);
                Log.d("xyzsdk", "Post方式请求成功，response--->"+response);
            } else {
                Log.d("xyzsdk", "Post方式请求失败");
            }


        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            IoUtil.closeStream(os);
            IoUtil.closeStream(dos);
            if (conn != null) {
                conn.disconnect();
            }
        }

        return response;
    }

    /**
     * Reads to end of stream and decodes with the platform default charset, where HttpRequest
     * decodes UTF-8. The stream is closed in every case, and a read error returns an empty string.
     */
    private static String streamToString(InputStream is) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = is.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
            }
            baos.close();
            byte[] byteArray = baos.toByteArray();
            return new String(byteArray);

        } catch (Exception e) {
            Log.e("xyzsdk", e.toString());
            return "";
        } finally {
            IoUtil.closeStream(is);
        }
    }


}
