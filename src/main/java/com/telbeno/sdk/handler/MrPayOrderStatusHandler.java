/*
 * Runs a background retry loop that asks the server about every pay order still stored locally and
 * removes each order the server answers for. work() starts a thread that enters the synchronized
 * working(). Each pass of the loop re-reads the pay order table, calls isServerResponsed for each
 * order and deletes the orders that were answered; if any order got no valid answer, the loop
 * waits a minute before the next pass. The loop ends only when the table is empty. When the server
 * reports status 2 for an order, the price is passed to the callback set with setMrCallback.
 */
package com.telbeno.sdk.handler;

import android.content.Context;
import android.os.SystemClock;

import com.telbeno.sdk.callback.MrCallback;
import com.telbeno.sdk.entity.request.RequestOrderStatusData;
import com.telbeno.sdk.entity.response.ResponseOrderStatusData;
import com.telbeno.sdk.utils.MrLogger;
import com.telbeno.sdk.utils.NetworkUtil;

import java.util.List;

/**
 * 充值补单
 */

public class MrPayOrderStatusHandler {

    private List<MrPayOrderDBHandler.PayOrderEntity> mAllPayOrders;
    private Context mCtx;
    private MrPayOrderDBHandler mDBHelper;
    /**
     * Stays true for the whole run of working(); it is volatile so that work() on another thread
     * sees it and does not start a second thread.
     */
    private volatile boolean isWorking;
    private static volatile MrPayOrderStatusHandler SINGLETON;
    private MrCallback<Integer> mrCallback;

    private MrPayOrderStatusHandler(Context ctx) {

        mCtx = ctx;

        mDBHelper = new MrPayOrderDBHandler(mCtx);

    }

    /**
     * The context from the first call is kept; later calls get the same instance and their context
     * is not used.
     */
    public static MrPayOrderStatusHandler getInstance(Context ctx) {
        if (SINGLETON == null) {
            synchronized (MrPayOrderStatusHandler.class) {
                if (SINGLETON == null) {
                    SINGLETON = new MrPayOrderStatusHandler(ctx);
                }
            }
        }
        return SINGLETON;
    }

    /**
     * Synchronized on the instance, so if two threads both get past the check in work(), the
     * second one waits here and then returns at the isWorking test.
     */
    private synchronized void working() {

        MrLogger.d("MrPayOrderStatusHandler working() called");

        if (isWorking) {
            MrLogger.e("THREAD FOR SENDING PAY RESULTS IS ALREADY RUNNING");
            return;
        }

        isWorking = true;

        // 首先暂停一段时间再开始查询
        SystemClock.sleep(10000);

        // Each pass reloads the table, so orders inserted while the loop runs are picked up. For
        // example, with two orders where only one is answered, that one is deleted, the thread
        // sleeps 60 s, and the next pass retries only the other.
        while (true) {

            mAllPayOrders = mDBHelper.getAllPayOrder();

            // 1. 如果没有订单
            if (mAllPayOrders == null || mAllPayOrders.size() < 1) {
                MrLogger.d("no pay order in the db, so stop");
                break;
            }
            // 2. 如果存在订单
            else {

                MrLogger.d("some pay orders in the db, so notify sdk server");

                boolean isExistedItemNotComplete = false;

                for (MrPayOrderDBHandler.PayOrderEntity orderEntity : mAllPayOrders) {

                    boolean serverResponsed = isServerResponsed(orderEntity);

                    // 如果服务器返回了有效响应，退出对该订单查询
                    if (serverResponsed) {
                        // 将表示记录从数据库删除
                        mDBHelper.deletePayOrder(orderEntity);
                    }
                    // 如果服务器未返回有效响应，则继续循环查询
                    else {
                        isExistedItemNotComplete = true;
                    }
                }

                // 如果存在通讯异常的订单，暂停
                if (isExistedItemNotComplete) {
                    // Sleeps only when some order failed; if every order was answered, the loop
                    // re-reads the table at once and normally stops because it is empty.
                    SystemClock.sleep(60 * 1000);
                }

            }
        }

        // Reached only through the break taken when the table is empty.
        isWorking = false;

    }


    /**
     * 提供外部相应事件，以便触发补单服务
     */
    public void work() {

        MrLogger.d("isWorking: " + String.valueOf(isWorking));

        if (isWorking) {
            MrLogger.d("MrPayOrderStatusHandler is working");
            return;
        }

        // The loop blocks on sleeps and network calls, so it runs on its own thread instead of the
        // caller's.
        new Thread(new Runnable() {
            @Override
            public void run() {
                working();
            }
        }).start();

    }


    /**
     * Must be set before work() whenever a stored order can come back with status 2, because
     * isServerResponsed calls it directly.
     */
    public void setMrCallback(MrCallback<Integer> mrCallback) {
        this.mrCallback = mrCallback;
    }

    /**
     * 向sdk服务器查询订单状态
     *
     * @param entity 充值记录实体对象
     */
    private boolean isServerResponsed(MrPayOrderDBHandler.PayOrderEntity entity) {

        boolean responsed;

        // A blocking request that carries the order's uid and cno, made on the worker thread.
        String responseString = NetworkUtil.doRequest(new RequestOrderStatusData(mCtx, entity.getUid(), entity.getCno()));

        ResponseOrderStatusData responseOrderStatusData = new ResponseOrderStatusData(responseString);

        // A code of -1 counts as no valid answer and keeps the order stored; any other code counts
        // as answered and leads to the order being deleted, whatever its status.
        if (responseOrderStatusData.getCode() != -1) {
            responsed = true;
        } else {
            responsed = false;
        }

        // 如果服务器返回有效响应，且订单状态码为2，则回调通知
        if (responsed) {
            // The callback fires only for status 2; other statuses still count as answered, so the
            // order is deleted without any notification.
            if (responseOrderStatusData.getStatus() == 2) {
                mrCallback.onSuccess(responseOrderStatusData.getPrice());
            }
        }

        return responsed;
    }
}
