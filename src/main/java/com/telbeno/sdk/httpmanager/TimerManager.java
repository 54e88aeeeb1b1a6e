/*
 * Runs three independent retry jobs, activation, login activation and role upload, each with its
 * own Timer, main-thread Handler and attempt counter. Each start call schedules one attempt whose
 * delay grows with the counter, and the attempt runs on the main thread, where it raises the
 * counter. Stop calls cancel the Timer, drop the Handler and reset the counter, so the next start
 * begins again with no delay.
 */
package com.telbeno.sdk.httpmanager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.telbeno.sdk.entity.MrRoleEntity;
import com.telbeno.sdk.entity.request.RequestRoleData;
import com.telbeno.sdk.handler.ActivateFlagHandler;
import com.telbeno.sdk.handler.ActivateLoginFlagHandler;
import com.telbeno.sdk.model.role.MrRoleInfoModel;
import com.telbeno.sdk.present.role.MrRoleInfoPresent;
import com.telbeno.sdk.utils.MrLogger;

import java.util.Timer;
import java.util.TimerTask;

public class TimerManager {
    private static TimerManager SINGLETON;
    private Timer mActiveTimer;
    private Timer mActiveLoginTimer;
    private Timer mSendRoleTimer;
    private Handler mActiveHandler;
    private Handler mActiveLoginHandler;
    private Handler mSendRoleHandler;
    /**
     * Counters start at 1; the next attempt waits (count - 1) squared times 5000 ms.
     */
    private int mActiveCount = 1;
    private int mActiveLoginCount = 1;
    private int mSendRoleCount = 1;

    private TimerManager() {
    }

    public static TimerManager getInstance() {
        if (SINGLETON == null) {
            synchronized (TimerManager.class) {
                if (SINGLETON == null) {
                    SINGLETON = new TimerManager();
                }
            }
        }
        return SINGLETON;
    }

    public void startActiveTask(final Context context){
        MrLogger.d("TimerManager startActiveTask is called");
        if(mActiveHandler == null){
            mActiveHandler = new Handler(Looper.getMainLooper());
        }
        if(mActiveTimer == null) {
            mActiveTimer = new Timer();
        }
        // The task captures this local, so it still has a handler even if stopActiveTask nulls the
        // field before the task fires.
        final Handler handler = mActiveHandler;
        // Worked delays: count 1 gives 0 ms, 2 gives 5000 ms, 3 gives 20000 ms, 4 gives 45000 ms.
        mActiveTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The count rises only when an attempt runs, not when it is scheduled, so
                        // two starts made before the first attempt runs get the same delay.
                        mActiveCount++;
                        ActivateFlagHandler.activate(context);
                    }
                });
            }
        }, (mActiveCount - 1) * (mActiveCount - 1) * 5 * 1000);
    }

    public void startActiveLoginTask(final Context context){
        MrLogger.d("TimerManager startActiveLoginTask is called");
        if(mActiveLoginHandler == null){
            mActiveLoginHandler = new Handler(Looper.getMainLooper());
        }
        if(mActiveLoginTimer == null) {
            mActiveLoginTimer = new Timer();
        }
        final Handler handler = mActiveLoginHandler;
        // Same quadratic delay as the activation job, driven by mActiveLoginCount.
        mActiveLoginTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        mActiveLoginCount++;
                        ActivateLoginFlagHandler.activate(context);
                    }
                });
            }
        }, (mActiveLoginCount - 1) * (mActiveLoginCount - 1) * 5 * 1000);
    }

    public void startSendRoleTask(final Context context, final MrRoleEntity mrRoleEntity){
        MrLogger.d("TimerManager startSendRoleTask is called");
        if(mSendRoleHandler == null){
            mSendRoleHandler = new Handler(Looper.getMainLooper());
        }
        if(mSendRoleTimer == null) {
            mSendRoleTimer = new Timer();
        }
        final Handler handler = mSendRoleHandler;
        // Same quadratic delay, driven by mSendRoleCount.
        mSendRoleTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        mSendRoleCount++;
                        MrRoleInfoPresent mrRoleInfoPresent = new MrRoleInfoPresent();
                        RequestRoleData data = new RequestRoleData(context, mrRoleEntity);
                        // A new presenter, request and model are built on every attempt, each from
                        // the role entity passed to the start call that scheduled it.
                        new MrRoleInfoModel(mrRoleInfoPresent, data, context, mrRoleEntity).executeTask();
                    }
                });
            }
        }, (mSendRoleCount - 1) * (mSendRoleCount - 1) * 5 * 1000);
    }

    public void stopActiveTask() {
        if (mActiveTimer != null) {
            // A cancelled Timer cannot schedule again, so the field is nulled and the next start
            // creates a new one.
            mActiveTimer.cancel();
            mActiveTimer = null;
        }
        if(mActiveHandler != null) {
            mActiveHandler = null;
        }
        // Resetting to 1 makes the first attempt after a restart run with zero delay.
        mActiveCount = 1;
    }

    public void stopActiveLoginTask() {
        if (mActiveLoginTimer != null) {
            mActiveLoginTimer.cancel();
            mActiveLoginTimer = null;
        }
        if(mActiveLoginHandler != null) {
            mActiveLoginHandler = null;
        }
        mActiveLoginCount = 1;
    }

    public void stopSendRoleTask() {
        if (mSendRoleTimer != null) {
            mSendRoleTimer.cancel();
            mSendRoleTimer = null;
        }
        if(mSendRoleHandler != null) {
            mSendRoleHandler = null;
        }
        mSendRoleCount = 1;
    }
}
