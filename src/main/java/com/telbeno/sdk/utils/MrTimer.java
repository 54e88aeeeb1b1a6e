/*
 * Runs a Task callback once after a delay. doInBackground sleeps off the calling thread, and
 * onPostExecute, which AsyncTask runs on the main thread, then calls the Task.
 */
package com.telbeno.sdk.utils;

import android.os.AsyncTask;
import android.util.Log;

public class MrTimer extends AsyncTask<Void, Void, Boolean> {

    private long delay;
    private Task task;

    public MrTimer(long delay, Task task) {
        this.delay = delay;
        this.task = task;
    }

    protected Boolean doInBackground(Void... params) {
        try {
            Thread.sleep(delay);
        } catch (InterruptedException exception) {
            Log.e("ContentValues", "Something went wrong with making the thread sleep...");
        }
        // Returns true even when the sleep is interrupted, so the task still runs, only sooner
        // than the full delay.
        return true;
    }

    protected void onPostExecute(Boolean successful) {
        if (successful) {
            task.doTask();
        }
    }

    public interface Task {
        void doTask();
    }
}
