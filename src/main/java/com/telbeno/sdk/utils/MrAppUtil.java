package com.telbeno.sdk.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Process helpers that look up this app's running processes through ActivityManager.
 */
public class MrAppUtil {

    /**
     * Returns the name of the current process, or null if not found.
     */
    public static String getCurrentProcessName(Context context) {
        String procName = null;

        // Matching is by pid. The result is null if the process list is empty, unavailable, or
        // lacks this pid.
        Iterator<ActivityManager.RunningAppProcessInfo> iterator = runningAppProcessInfoIterator(context);
        if (iterator != null) {
            ActivityManager.RunningAppProcessInfo ai = null;
            while (iterator.hasNext()) {
                ai = iterator.next();
                if (ai.pid == android.os.Process.myPid()) {
                    procName = ai.processName;
                    break;
                }
            }
        }
        return procName;
    }

    /**
     * get parent process pid by child process pid
     * @param pid
     * @return the parent pid, or -1 on failure
     */
    public static int getPPid(int pid){
        int ppid = -1;
        try {
            // The method is looked up by reflection, so any lookup or invocation failure, of any
            // Throwable type, yields -1.
            Method method = android.os.Process.class.getDeclaredMethod("getParentPid", int.class);
            ppid = (Integer) method.invoke(null, pid);

        } catch (Throwable e) {
            e.printStackTrace();
        }

        return ppid;
    }

    /**
     * Exit the game process
     *
     * @param context
     */
    public static void exitGameProcess(Context context) {
        try {
            // Gets the pid of the process to be killed
            ArrayList<Integer> pids = new ArrayList<Integer>();
            Iterator<ActivityManager.RunningAppProcessInfo> iterator = runningAppProcessInfoIterator(context);
            if (iterator != null) {
                ActivityManager.RunningAppProcessInfo info = null;
                String packageName = context.getPackageName();
                while (iterator.hasNext()) {
                    info = iterator.next();

                    // Collect processes named after this package
                    if (info.processName.equals(packageName)) {
                        pids.add(info.pid);
                    }
                }
            }
            // Finsh current activity
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                if (!activity.isFinishing())
                    activity.finish();
            }
            // Kill the process
            for (int pid : pids) {
                // pid 0 is skipped.
                if (pid != 0) {
                    android.os.Process.killProcess(pid);
                }
            }
            // This is reached only if no collected pid was the current process.
            System.exit(0);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gets the runningAppProcessInfo Iterator.
     *
     * @param context
     *            the context
     * @return the runningAppProcessInfo Iterator
     */
    private static Iterator<ActivityManager.RunningAppProcessInfo> runningAppProcessInfoIterator(Context context) {
        // Gets the process manager
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Get the currently running Application process
        List<ActivityManager.RunningAppProcessInfo> runningAppProcess = manager.getRunningAppProcesses();
        // If it's empty, it returns null directly.
        return (runningAppProcess == null || runningAppProcess.isEmpty()) ? null : runningAppProcess.iterator();
    }
}
