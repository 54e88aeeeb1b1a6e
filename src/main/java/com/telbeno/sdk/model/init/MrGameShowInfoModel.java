/*
 * Fetches a display-settings JSON document with an HTTP GET on a background thread and caches the
 * parsed result. doInBackground returns the raw body, and AsyncTask hands it to onPostExecute on
 * the main thread. There it is read into an MrGameShowInfo and stored with
 * DataCacheHandler.setMrGameShowInfo. Nothing is reported back to the caller; the cache is the
 * only output.
 */
package com.telbeno.sdk.model.init;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.telbeno.sdk.handler.DataCacheHandler;
import com.telbeno.sdk.utils.HttpUtil;
import com.telbeno.sdk.utils.MrLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class MrGameShowInfoModel extends AsyncTask<String , Void , String>{
    @Override
    protected String doInBackground(String... params) {
        // The URL must be the first argument to execute; calling execute with no arguments throws
        // ArrayIndexOutOfBoundsException here.
        String requestUrl = params[0];
        return HttpUtil.requestGet(requestUrl, null);
    }

    @Override
    protected void onPostExecute(String data) {
        super.onPostExecute(data);
        MrLogger.d("MrGameShowInfoModel GameShowInfo onPostExecute:" + data);
        try {
            // A null or empty body skips parsing and leaves any previously cached info untouched.
            if(!TextUtils.isEmpty(data)) {
                JSONObject object = new JSONObject(data);
                // Missing keys fall back to defaults: {"status":1} yields status 1, h5Url "" and
                // hideSubject 0.
                int status = object.optInt("status", 0);
                String h5Url = object.optString("h5Url", "");
                int hideSubject = object.optInt("hideSubject", 0);
                MrGameShowInfo mrGameShowInfo = new MrGameShowInfo();
                mrGameShowInfo.setStatus(status);
                mrGameShowInfo.setH5Url(h5Url);
                mrGameShowInfo.setHideSubject(hideSubject);
                DataCacheHandler.setMrGameShowInfo(mrGameShowInfo);
            }

        } catch (JSONException e) {
            // Malformed JSON is only logged, so the cache again keeps whatever it held before.
            MrLogger.e("MrGameShowInfoModel GameShowInfo Exception:" + e);
        }
    }

    /**
     * Holds the three values read in onPostExecute, to be stored in DataCacheHandler.
     */
    public static class MrGameShowInfo {
        private int status;
        private String h5Url;
        private int hideSubject;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getH5Url() {
            return h5Url;
        }

        public void setH5Url(String h5Url) {
            this.h5Url = h5Url;
        }

        public int getHideSubject() {
            return hideSubject;
        }

        public void setHideSubject(int hideSubject) {
            this.hideSubject = hideSubject;
        }
    }
}
