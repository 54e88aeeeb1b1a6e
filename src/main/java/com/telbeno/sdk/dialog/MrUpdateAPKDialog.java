/*
 * Shows an app-update prompt where the user can download in place, open the URL externally or exit
 * the game. The constructor cleans the URL, builds the views, registers a connectivity receiver
 * and binds DownloadService. Once connected, the service receives the activity, this dialog and
 * the app's external downloads directory, and reports back through updateProgressbar and
 * onTaskFinish. downloadState drives both clicks and network events: -1 is idle or paused by the
 * user, 1 is downloading, 0 is paused by network loss and 2 is finished.
 */
package com.telbeno.sdk.dialog;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.telbeno.sdk.entity.response.ResponseData;
import com.telbeno.sdk.entity.response.ResponseIsForceUpdate;
import com.telbeno.sdk.service.DownloadService;
import com.telbeno.sdk.utils.DensityUtil;
import com.telbeno.sdk.utils.Installer;
import com.telbeno.sdk.utils.MrAppUtil;
import com.telbeno.sdk.utils.NetworkInfoUtil;
import com.telbeno.sdk.utils.ResourceUtil;
import com.telbeno.sdk.utils.ToastUtil;
import com.telbeno.sdk.widget.RxProgressBar;

import java.io.File;

public class MrUpdateAPKDialog extends MrBaseDialog implements View.OnClickListener {

    private final Activity mAct;
    private final File downloadPath;
    /**
     * The constructor casts its ResponseData argument to this type, so callers must pass a
     * ResponseIsForceUpdate or a ClassCastException is thrown.
     */
    private final ResponseIsForceUpdate resposeIsForceUpdate;
    private int mLayoutId, mNotification_TV_id, mDownOrPause_TV_id, mButtonUpdate_id, mButtonExit_id, mProgressbar_id;
    private TextView mNotificationTV, mDownOrPauseTV;
    private Button mButtonUpdate, mButtonExit;
    /**
     * Assigned only when the bound service connects, which happens after the constructor returns;
     * every start and pause below goes through it.
     */
    private DownloadService.ServiceBinder serviceBinder;
    private DownloadService downloadService;
    /**
     * CONNECTIVITY_ACTION is sticky, so the receiver gets one delivery right after registration;
     * isFirstRecBroadcast makes that delivery do nothing.
     */
    private boolean isFirstRecBroadcast = true, isBroadcastUnregistered = false;
    private int downloadState = -1;
    private String remoteURL;
    private RxProgressBar rxProgressBar;


    public MrUpdateAPKDialog(Activity act, ResponseData resposeIsForceUpdate) {
        super(act, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        this.mAct = act;
        this.downloadPath = act.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        this.resposeIsForceUpdate = (ResponseIsForceUpdate) resposeIsForceUpdate;
        // parseURL needs resposeIsForceUpdate, which is assigned on the line above.
        parseURL();
        init();
        registerBroadcast();
        bindService();
    }

    /**
     * 屏敝返回键盘事件
     */
    @Override
    public void onBackPressed() {

    }

    private void registerBroadcast(){
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // The receiver is registered on the activity, so dismiss and onTaskFinish unregister it
        // from that same activity.
        mAct.registerReceiver(broadcastReceiver,intentFilter);
    }

    private void bindService() {
        ServiceConnection serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {

                serviceBinder = (DownloadService.ServiceBinder) service;
                downloadService = serviceBinder.getService();
                // The service is given this dialog so that it can call updateProgressbar and
                // onTaskFinish.
                downloadService.initService(mAct, MrUpdateAPKDialog.this, downloadPath);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        Intent intent = new Intent(mAct, DownloadService.class);
        // BIND_AUTO_CREATE creates the service if needed; the connection object is local and is
        // never kept for unbinding.
        mAct.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    private void parseURL() {
        this.remoteURL = resposeIsForceUpdate.getUrl();
        remoteURL = remoteURL.replace("\\", "");
        // 去掉查询参数
        int queryIndex = remoteURL.lastIndexOf("?");
        if (queryIndex >= 0)
            remoteURL = remoteURL.substring(0, queryIndex);
    }

    private void init() {
        Window win = getWindow();
        WindowManager.LayoutParams lParams = win.getAttributes();
        win.setGravity(Gravity.CENTER);
        // The 334 by 280 dp size is converted to pixels on the window's attributes object.
        lParams.width = DensityUtil.dip2px(mAct, 334);
        lParams.height = DensityUtil.dip2px(mAct, 280);
        if (mLayoutId == 0)
            mLayoutId = ResourceUtil.getLayoutIdentifier(mAct, "telbeno_update_apk");
        setContentView(mLayoutId);

        if (mNotification_TV_id == 0)
            mNotification_TV_id = ResourceUtil.getIdIdentifier(mAct, "update_notification_tv");
        this.mNotificationTV = findViewById(mNotification_TV_id);
        mNotificationTV.setText(resposeIsForceUpdate.getContent());

        if (mProgressbar_id == 0)
            mProgressbar_id = ResourceUtil.getIdIdentifier(mAct, "update_rxprogressbar");
        this.rxProgressBar = findViewById(mProgressbar_id);
        // The bar starts full; starting a download resets it.
        rxProgressBar.setProgress(100);
        rxProgressBar.setOnClickListener(this);

        if (mDownOrPause_TV_id == 0)
            mDownOrPause_TV_id = ResourceUtil.getIdIdentifier(mAct, "update_downOrpause_tv");
        this.mDownOrPauseTV = findViewById(mDownOrPause_TV_id);
        mDownOrPauseTV.setOnClickListener(this);
        // The file size is shown as it is with a "B" suffix, for example 2048 becomes "(2048B)"
        // after the label.
        mDownOrPauseTV.setText("下载(" + resposeIsForceUpdate.getFileSize() + "B)");

        if (mButtonUpdate_id == 0)
            mButtonUpdate_id = ResourceUtil.getIdIdentifier(mAct, "btn_updata");
        if (mButtonExit_id == 0)
            mButtonExit_id = ResourceUtil.getIdIdentifier(mAct, "btn_exit");
        this.mButtonUpdate = findViewById(mButtonUpdate_id);
        this.mButtonExit = findViewById(mButtonExit_id);
        this.mButtonUpdate.setOnClickListener(this);
        this.mButtonExit.setOnClickListener(this);
    }

    public void updateProgressbar(int current){
        rxProgressBar.setProgress(current);
    }

    public void onTaskFinish(String apkPath){
        // The service is told to pause and the state is set to 2, so later taps only call start
        // again and return.
        serviceBinder.pause();
        downloadState = 2;
        rxProgressBar.setFinish();
        if (!isBroadcastUnregistered){
            mAct.unregisterReceiver(broadcastReceiver);
            isBroadcastUnregistered = true;
        }
        // Installation starts only after the receiver is gone, so network events no longer touch
        // the finished task.
        Installer.install(mAct,apkPath);
    }

    @Override
    public void onClick(View v) {
        if (v == mButtonUpdate) {
            // The Update button opens the cleaned URL with ACTION_VIEW in another app; it does not
            // affect the in-dialog download.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(remoteURL));
            mAct.startActivity(intent);
        } else if (v == mDownOrPauseTV || v == rxProgressBar) {
            // With no network the tap only shows a toast, and the state and label stay as they
            // were.
            if (!NetworkInfoUtil.isNetworkActive(mAct)) {
                ToastUtil.showRawMsg(mAct, "当前没有网络连接，请确保你已经打开网络");
                return;
            }
            // Trace: from -1 or 0, start, set 1 and reset the bar. From 2, start and return with
            // the label still visible. From 1, pause, set -1 and stop the bar.
            if (downloadState != 1) {
                serviceBinder.start(remoteURL);
                if (downloadState == 2)
                    return;
                downloadState = 1;
                rxProgressBar.reset();
            } else {
                serviceBinder.pause();
                downloadState = -1;
                rxProgressBar.setStop(true);
            }
            mDownOrPauseTV.setVisibility(View.GONE);
        }
        // This is a separate check rather than an else branch; exit hands control to
        // MrAppUtil.exitGameProcess.
        if (v == mButtonExit) {
            MrAppUtil.exitGameProcess(mAct);
        }
    }


    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // When the network is up, state 0 resumes and state 1 restarts with pause then start.
            // A user pause (-1) is never resumed by the network.
            if (NetworkInfoUtil.isNetworkActive(context)) {
                if (isFirstRecBroadcast) {
                    isFirstRecBroadcast = false;
                } else if (downloadState == 0) {
                    showMes("网络已连接，继续下载");
                    serviceBinder.start(remoteURL);
                    rxProgressBar.setStop(false);
                    downloadState = 1;
                } else if (downloadState == 1) {
                    serviceBinder.pause();
                    serviceBinder.start(remoteURL);
                }
            } else {
                // Losing the network pauses only an active download and marks it 0, so that the
                // next connected event resumes it.
                if (downloadState == 1) {
                    showMes("当前没有网络连接，请确保你已经打开网络");
                    serviceBinder.pause();
                    rxProgressBar.setStop(true);
                    downloadState = 0;
                }
            }
        }
    };

    public void showMes(String mes) {
        ToastUtil.showRawMsg(mAct, mes);
    }

    @Override
    public void dismiss() {
        // Skips unregistering when onTaskFinish has already done it, then closes the dialog.
        if (!isBroadcastUnregistered){
            mAct.unregisterReceiver(broadcastReceiver);
        }
        super.dismiss();
    }
}
