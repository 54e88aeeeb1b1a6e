/*
 * Turns SDK failures into "tag|code|msg" strings and uploads each one through a network request on
 * a single background thread. Messages posted before init has supplied a context are buffered in
 * pendingMessages and sent in order once init runs. The same lock guards mContext, so a post
 * cannot slip between the context check and the draining of the buffer.
 */
package com.telbeno.sdk.handler;

import android.content.Context;

import com.telbeno.sdk.entity.MrError;
import com.telbeno.sdk.entity.request.RequestUploadErrorInfoData;
import com.telbeno.sdk.utils.MrLogger;
import com.telbeno.sdk.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * SDK 流程失败上报 (UPLOAD_ERROR_INFO_URL). 可在 init 前调用: 那时的记录先留着, init 后补发.
 */
public class ErrorCatchHandler {

    private static volatile ErrorCatchHandler instance;

    /**
     * A single worker thread, so uploads go out one at a time in the order they were posted.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final List<String> pendingMessages = new ArrayList<String>();
    private Context mContext;

    private ErrorCatchHandler() {
    }

    public static ErrorCatchHandler getInstance() {
        if (instance == null) {
            synchronized (ErrorCatchHandler.class) {
                if (instance == null) {
                    instance = new ErrorCatchHandler();
                }
            }
        }
        return instance;
    }

    /**
     * Sets the context requests are sent with and sends what was posted before.
     */
    public void init(Context context) {
        List<String> messages;
        synchronized (pendingMessages) {
            mContext = context;
            // Copied and cleared under the lock, then uploaded outside it, so posts that arrive
            // meanwhile go straight to upload.
            messages = new ArrayList<String>(pendingMessages);
            pendingMessages.clear();
        }
        for (String message : messages) {
            upload(context, message);
        }
    }

    /**
     * Uploads "tag|code|msg" on a worker thread.
     */
    public void postService(MrError error, String tag) {
        // For example, tag "login" with code 1001 and msg "timeout" gives
        // "login|code:1001|msg:timeout"; a null error gives "login|code:|msg:".
        String message = tag + "|code:" + (error == null ? "" : error.getCode())
                + "|msg:" + (error == null ? "" : error.getMsg());
        MrLogger.e("ErrorCatchHandler " + message);
        Context context;
        synchronized (pendingMessages) {
            context = mContext;
            if (context == null) {
                pendingMessages.add(message);
                return;
            }
        }
        upload(context, message);
    }

    private void upload(final Context context, final String message) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    NetworkUtil.doRequest(new RequestUploadErrorInfoData(context, message));
                } catch (Throwable e) {
                    MrLogger.e("ErrorCatchHandler upload failed:" + e);
                }
            }
        });
    }
}
