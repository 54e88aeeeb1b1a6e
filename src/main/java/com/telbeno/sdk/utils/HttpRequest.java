/*
 * Sends a form-encoded POST and returns the response body as a UTF-8 string, or an empty string on
 * any failure or non-200 status. doPostRequest builds and writes the body. getResponse then reads
 * the reply from the same connection, before the finally block closes the streams and disconnects.
 */
package com.telbeno.sdk.utils;

import com.telbeno.sdk.config.MrConstants;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class HttpRequest {
    public static String doPostRequest(String url, Map<String, String> params) {
        String result = "";
        HttpURLConnection conn = null;
        OutputStream os = null;
        DataOutputStream dos = null;
        try {
            StringBuilder stringBuilder = new StringBuilder();
            // Only values are URL-encoded; keys are used as given. For {a=1, b=x y} the text is
            // a=1&b=x+y& before trimming. A null map or value throws, and the caller gets an empty
            // string.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                stringBuilder.append(entry.getKey())
                        .append("=")
                        .append(URLEncoder.encode(entry.getValue(), "utf-8"))
                        .append("&");
            }

            // Removes the trailing separator; an empty map leaves an empty body.
            if (stringBuilder.length() > 0) {
                stringBuilder.deleteCharAt(stringBuilder.lastIndexOf("&"));
            }

            URL urlEntity = new URL(url);

            conn = (HttpURLConnection) urlEntity.openConnection();
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setConnectTimeout(MrConstants.TIME_OUT);
            conn.setReadTimeout(MrConstants.TIME_OUT);
            conn.setRequestMethod("POST");

            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

            os = conn.getOutputStream();
            dos = new DataOutputStream(os);
            dos.write(stringBuilder.toString().getBytes());
            dos.flush();

            result = getResponse(conn);


        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtil.closeStream(os);
            IoUtil.closeStream(dos);
            if (null != conn) conn.disconnect();
        }

        return result;
    }

    private static String getResponse(HttpURLConnection conn) {
        String result = "";
        InputStream is = null;
        ByteArrayOutputStream baos = null;
        try {
            int responseCode = conn.getResponseCode();
            MrLogger.d("HttpURLConnection responseCode : " + responseCode);
            // Any status other than 200 yields the empty string without reading the body.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                is = conn.getInputStream();
                baos = new ByteArrayOutputStream();
                int len;
                byte[] buf = new byte[1024];
                // Reads 1 KB at a time until read reports no more bytes, then decodes the whole
                // buffer as UTF-8.
                while ((len = is.read(buf)) > 0) {
                    baos.write(buf, 0, len);
                }

                result = new String(baos.toByteArray(), "utf-8");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtil.closeStream(is);
            IoUtil.closeStream(baos);
        }

        return result;
    }

}
