/*
 * Sends form-style HTTP POST requests and returns the response body as a string, with an empty
 * string meaning failure. doRequest dispatches on the request method. The retrying doPostRequest
 * first tries the current main domain and then walks the domain list from HttpDomainManager. The
 * per-domain doPostRequest builds the URL, writes a urlencoded or multipart body, and reads the
 * reply through getResponse. The fallback overwrites the shared MrConstants.MAIN_DOMAIN, so later
 * requests start from whichever domain was tried last.
 */
package com.telbeno.sdk.utils;

import android.text.TextUtils;

import com.telbeno.sdk.config.MrConstants;
import com.telbeno.sdk.entity.request.RequestData;
import com.telbeno.sdk.httpmanager.HttpDomainManager;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class NetworkUtil {
    /**
     * Delimiter pieces for the multipart body. Each part opens with twoHyphens + boundary + end,
     * and the body closes with twoHyphens + boundary + twoHyphens + end. The same boundary string
     * also goes into the Content-Type header.
     */
    private static final String boundary = "******";
    private static final String twoHyphens = "--";
    private static final String end = "\r\n";

    public NetworkUtil() {
    }

    public static String doRequest(RequestData requestData) {
        // Makes a single attempt at the main domain before falling back to the domain list.
        return doRequest(requestData, 1);
    }

    /**
     * retryNum counts tries against the main domain only. A method other than POST or GET yields
     * an empty string.
     */
    public static String doRequest(RequestData requestData, int retryNum) {
        String method = requestData.getRequestMethod();
        if ("POST".equals(method)) {
            return doPostRequest(requestData, retryNum);
        } else {
            return "GET".equals(method) ? doGetRequest(requestData, retryNum) : "";
        }
    }

    private static String doPostRequest(RequestData requestData, int retryNum) {
        String serverResponse = "";

        int index;
        // If no main domain is set, the retry loop is skipped and the request goes straight to the
        // fallback list. A retryNum of 0 has the same effect.
        if (!TextUtils.isEmpty(MrConstants.MAIN_DOMAIN)) {
            // An empty response counts as a failed try and leads to the next one; exceptions and
            // non-200 codes both produce an empty response.
            for (index = 0; index < retryNum; ++index) {
                serverResponse = doPostRequest(requestData, MrConstants.MAIN_DOMAIN);
                if (!TextUtils.isEmpty(serverResponse)) {
                    break;
                }
            }
        }

        // fall back to the other known domains until one of them answers
        if (TextUtils.isEmpty(serverResponse)) {
            ArrayList<String> domainList = HttpDomainManager.getInstance().getDomainList();
            if (domainList != null && domainList.size() > 0) {
                for (index = 0; index < domainList.size(); ++index) {
                    String domain = domainList.get(index);
                    // Each candidate is written into MAIN_DOMAIN before the call. The domain that
                    // answers therefore stays as the main domain, and if none answers, the last
                    // one in the list remains. Each fallback domain gets exactly one attempt.
                    MrConstants.MAIN_DOMAIN = domain;
                    serverResponse = doPostRequest(requestData, MrConstants.MAIN_DOMAIN);
                    if (!TextUtils.isEmpty(serverResponse)) {
                        break;
                    }
                }
            }
        }

        return serverResponse;
    }

    private static String doPostRequest(RequestData requestData, String domain) {
        StringBuilder serverResponse = new StringBuilder();
        HttpURLConnection con = null;
        DataOutputStream dos = null;
        OutputStream outputStream = null;
        // An absolute URL is used unchanged and the domain is ignored. Otherwise the relative path
        // is appended to the domain, e.g. domain D and path /login give D/login.
        String requestUrl = requestData.getRequestUrl().startsWith("http") ? requestData.getRequestUrl() : domain + requestData.getRequestUrl();
        String requestString = requestData.getRequestParams();
        MrLogger.d("requestUrl : " + requestUrl);

        try {
            URL url = new URL(requestUrl);
            con = (HttpURLConnection) url.openConnection();
            con.setDoInput(true);
            con.setDoOutput(true);
            // The same TIME_OUT value bounds both connecting and each read.
            con.setConnectTimeout(MrConstants.TIME_OUT);
            con.setReadTimeout(MrConstants.TIME_OUT);
            con.setRequestMethod("POST");
            if (requestData.isUseBoundaryPost()) {
                // The flag is cleared on first use. Any later attempt with the same RequestData,
                // including a retry or a fallback domain, is therefore sent as urlencoded rather
                // than multipart.
                requestData.setUseBoundaryPost(false);
                // headers go before the output stream connects
                con.setUseCaches(false);
                con.setRequestProperty("Connection", "Keep-alive");
                con.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                outputStream = con.getOutputStream();
                dos = new DataOutputStream(outputStream);
                changeRequestBody(con, dos, requestString);
            } else {
                con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                outputStream = con.getOutputStream();
                dos = new DataOutputStream(outputStream);
                // The params string is sent as is, so it needs to be in key=value&key=value form
                // already.
                dos.write(requestString.getBytes());
            }

            dos.flush();
            // getResponse returns an empty string for anything other than HTTP 200, so the caller
            // sees a rejected request the same way as a network failure.
            serverResponse = new StringBuilder(getResponse(con));
        } catch (Exception exception) {
            // Any failure leaves serverResponse empty, which the retrying caller treats as a
            // failed attempt.
            exception.printStackTrace();
        } finally {
            IoUtil.closeStream(outputStream);
            IoUtil.closeStream(dos);
            if (con != null) {
                con.disconnect();
            }
        }

        return serverResponse.toString();
    }

    /**
     * Reads the whole body into memory and decodes it as UTF-8. Any non-200 code, or an exception
     * while reading, gives an empty string.
     */
    private static String getResponse(HttpURLConnection con) {
        ByteArrayOutputStream out = null;
        InputStream inputStream = null;
        String ret = "";

        try {
            int responseCode = con.getResponseCode();
            MrLogger.d("responseCode : " + responseCode);
            if (responseCode == 200) {
                inputStream = con.getInputStream();
                out = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];

                int len;
                // read returns -1 at the end of the stream, which ends the loop.
                while ((len = inputStream.read(buffer)) > 0) {
                    out.write(buffer, 0, len);
                }

                ret = new String(out.toByteArray(), StandardCharsets.UTF_8);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            IoUtil.closeStream(inputStream);
            IoUtil.closeStream(out);
        }

        return ret;
    }

    /**
     * Turns a key=value&key=value string into multipart/form-data, one text/plain part per pair.
     * Each pair is split at its first '=' only, so 'a=1&b=x=y' gives part a with value 1 and part
     * b with value x=y.
     */
    private static void changeRequestBody(HttpURLConnection con, DataOutputStream dos, String attrs) {
        try {
            StringBuilder body = new StringBuilder();
            String[] pairs = attrs.split("&");
            int count = pairs.length;

            for (int index = 0; index < count; ++index) {
                String pair = pairs[index];
                String[] keyValue = pair.split("=", 2);
                body.append(twoHyphens);
                body.append(boundary);
                body.append(end);
                body.append("Content-Disposition: form-data; name=\"");
                body.append(keyValue[0]);
                body.append("\"");
                body.append(end);
                body.append("Content-Type: text/plain; charset=");
                body.append("UTF-8");
                body.append(end);
                body.append(end);
                body.append(keyValue[1]);
                body.append(end);
            }

            // The closing delimiter carries trailing hyphens, which mark the end of the multipart
            // body.
            body.append(twoHyphens).append(boundary).append(twoHyphens).append(end);
            dos.write(body.toString().getBytes());
        } catch (IOException exception) {
            exception.printStackTrace();
        }

    }

    private static String doGetRequest(RequestData requestData, int retryNum) {
        return null;
    }

    /**
     * Appends params to requestUrl as a query string in the map's iteration order, e.g. '/pay'
     * with {a=1, b=2} gives '/pay?a=1&b=2'. Keys and values are appended as given, without
     * encoding.
     */
    public static String getWebUrlWithParam(String url_prefix, String requestUrl, Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        sb.append(requestUrl).append("?");
        Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            sb.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
        }

        String url = "";
        // This cuts off the trailing '&'. With an empty map nothing ends in '&', so the method
        // returns an empty string.
        if (sb.toString().endsWith("&")) {
            url = sb.substring(0, sb.lastIndexOf("&"));
        }

        MrLogger.d("getWebUrlWithParam url : " + url);
        return url;
    }
}
