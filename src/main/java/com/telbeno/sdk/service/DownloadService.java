/*
 * A bound service that downloads an APK update through an UpdateAPKTask and mirrors the progress
 * both in the MrUpdateAPKDialog and in a foreground notification. The client binds, takes the
 * ServiceBinder, and must call initService before start, because the download listener and
 * notification builder use the dialog, the directory and the context stored there. The binder's
 * start and pause calls go to startDownload and pauseDownload. The task reports back through the
 * shared downloadListener, which drives notification id 1 from "downloading" to "paused",
 * "finished" or removed on error.
 */
package com.telbeno.sdk.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.telbeno.sdk.callback.DownloadListener;
import com.telbeno.sdk.dialog.MrUpdateAPKDialog;
import com.telbeno.sdk.model.forceupdate.UpdateAPKTask;
import com.telbeno.sdk.utils.ResourceUtil;

import java.io.File;

/**
 * 下载服务
 *
 */

public class DownloadService extends Service {
    /**
     * Its class is the activity the notification reopens, and it supplies resource lookups and the
     * PendingIntent.
     */
    private Context context;
    private File downloadDir;
    private UpdateAPKTask updateAPKTask;
    /**
     * Last percentage pushed to the notification, so a repeated value does not rebuild and re-post
     * it.
     */
    private int lastProgress;
    private MrUpdateAPKDialog mrUpdateAPKDialog;
    /**
     * Must run before any start, since the listener and getNotification read these fields and
     * would fail on null.
     */
    public void initService(Context context,MrUpdateAPKDialog mrUpdateAPKDialog,File downloadDir){
        this.context = context;
        this.mrUpdateAPKDialog = mrUpdateAPKDialog;
        this.downloadDir = downloadDir;
    }
    public DownloadService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new ServiceBinder();
    }


    public class ServiceBinder extends Binder {
        public DownloadService getService() {
            return DownloadService.this;
        }

        public void start(String url){
            DownloadService.this.startDownload(url);
        }
        public void pause(){
            DownloadService.this.pauseDownload();
        }
    }

    private void startDownload(String url){
        // A new task is created only if there is none or the last one was cancelled or has ended. A
        // second start while a download runs is ignored.
        if (updateAPKTask == null || updateAPKTask.isCancelled() || updateAPKTask.getStatus() == AsyncTask.Status.FINISHED) {
            // Each task gets the shared listener and the directory captured in initService.
            updateAPKTask = new UpdateAPKTask(downloadListener,downloadDir);
            updateAPKTask.execute(url);
        }
    }

    /**
     * Marks the task as paused before cancelling it, then drops the reference so the next start
     * creates a fresh task.
     */
    private void pauseDownload(){
        updateAPKTask.isPause = true;
        updateAPKTask.cancel(true);
        updateAPKTask = null;
    }

    private DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void before() {
            // Promotes the service to the foreground with a title-only notification; progress 0
            // skips the bar in getNotification.
            startForeground(1,getNotification("下载中...",0));
        }

        @Override
        public void progress(int progress) {
            // The dialog is updated on every call, but the notification only when the percentage
            // changes, for example 42, 42, 43 posts twice.
            mrUpdateAPKDialog.updateProgressbar(progress);
            if (lastProgress != progress){
                getNotificationManager().notify(1, getNotification("下载中...", progress));
                lastProgress = progress;
            }
        }

        @Override
        public void pause(int progress) {

            getNotificationManager().notify(1, getNotification("暂停中", progress));

        }

        @Override
        public void finish(String filePath) {
            // false keeps the notification visible so the "finished" state at 100% stays shown
            // after leaving the foreground.
            stopForeground(false);
            getNotificationManager().notify(1, getNotification("下载完成", 100));
            mrUpdateAPKDialog.onTaskFinish(filePath);
        }

        @Override
        public void error(String message) {
            // Unlike finish, the notification is removed as well, and only the dialog shows the
            // error message.
            stopForeground(true);
            getNotificationManager().cancel(1);
            mrUpdateAPKDialog.showMes(message);

        }
    };




    private NotificationManager getNotificationManager(){
        return (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    }
    /**
     * 构建通知
     * @param title
     * @param progress
     * @return
     */
    private Notification getNotification(String title, int progress) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        //点击的意图ACTION是跳转到Intent
        Intent intent = new Intent(this,context.getClass());
        // A tap relaunches the class of the context passed to initService.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
        builder.setContentIntent(pendingIntent);
        builder.setContentTitle(title);
        builder.setSmallIcon(ResourceUtil.getMipmapIdentifier(context,"ic_launcher"));
        // At 0 the notification has only a title; from 1 up it shows "N%" and a determinate bar
        // out of 100.
        if (progress > 0) {
            builder.setContentText(progress + "%");
            builder.setProgress(100, progress, false);
        }
        return builder.build();
    }
}
