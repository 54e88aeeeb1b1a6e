/*
 * Runs a RequestData call off the main thread with CustomAsyncTask and turns the raw reply into a
 * single callback. The NetworkUtil.doRequest result is parsed as JSON. A code other than
 * RESPONSE_SUCCESS goes to onFail with the server's msg; otherwise the "data" field is handed to
 * onSuccess as a JSONObject. Showing and hiding any loading indicator is left to callers.
 */
package com.telbeno.sdk.modules.base;

import com.telbeno.sdk.config.MrConstants;
import com.telbeno.sdk.entity.request.RequestData;
import com.telbeno.sdk.utils.MrLogger;
import com.telbeno.sdk.utils.NetworkUtil;
import com.telbeno.sdk.utils.async.AsyncTaskResult;
import com.telbeno.sdk.utils.async.AsyncTaskRun;
import com.telbeno.sdk.utils.async.CustomAsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * loading 需要自己处理
 * */
public class ModuleHttpRequest {
    public static void httpRequest(final RequestData requestData, final ModuleHttpCallback<JSONObject> callback) {
        AsyncTaskRun<String, String> taskRun = new AsyncTaskRun<String, String>() {
            @Override
            public String doInBackground(String[] params) {
                return NetworkUtil.doRequest(requestData);
            }
        };
        CustomAsyncTask<String, String, String> customAsyncTask = new CustomAsyncTask<>(taskRun, new AsyncTaskResult<String>() {
            @Override
            public void onPostExecute(String response) {
                MrLogger.d("http请求返回返回：" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A reply without a "code" key reads as 0 and is compared like any other
                    // value.
                    if (jsonObject.optInt("code") != MrConstants.RESPONSE_SUCCESS) {
                        callback.onFail("请求结果错误:" + jsonObject.optString("msg"));
                        return;
                    }
                    // A reply with no "data" key still counts as success and delivers an empty
                    // object.
                    if (!jsonObject.has("data")) {
                        callback.onSuccess(new JSONObject());
                        return;
                    }
                    // "data" must be a JSON object, or the text of one. An array such as [1] makes
                    // the constructor throw, which is reported as 1001.
                    String dataStr = jsonObject.optString("data");
                    callback.onSuccess(new JSONObject(dataStr));
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onFail("请求结果异常1001");
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFail("请求结果异常1002");
                }
            }
        });
        // The params array is empty because doInBackground ignores its params and reads
        // requestData from the enclosing scope.
        customAsyncTask.execute(new String[0]);
    }
}
