/*
 * Runs once boot completes. If persisted settings show a recording was still flagged as running,
 * it resolves the saved file path to a Uri on a background task. When that task reports back, it
 * shows a preview notification and clears both saved values. The receiver is itself the task's
 * callback, so onReceive must store the context, notifier and path in fields before the task
 * starts.
 */
package com.ixlalor.screenrecord.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import com.ixlalor.screenrecord.loader.LoadUriCallback;
import com.ixlalor.screenrecord.loader.LoadUriTask;
import com.ixlalor.screenrecord.persist.Settings;
import com.ixlalor.screenrecord.utils.NotificationUtils;
import com.ixlalor.screenrecord.utils.SLog;

public class BootBroadcastReceiver
        extends BroadcastReceiver
        implements LoadUriCallback {
    private static final String TAG = "ScreenRecord_BootBroadcastReceiver";
    private NotificationUtils mNotificationUtils;
    private Context mContext;
    private String mFilePath;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        this.mContext = context;
        this.mNotificationUtils = new NotificationUtils(this.mContext);
        if ("android.intent.action.BOOT_COMPLETED".equals(action)) {
            SLog.i(TAG, "BOOT_COMPLETED");
            SLog.i(TAG, String.valueOf(Settings.getBoolean("RECORDING", false)));
            // The RECORDING flag and FILENAME are both cleared in onPostResult, so a later boot
            // finds the flag false and starts no task.
            if (Settings.getBoolean("RECORDING", false)) {
                SLog.i(TAG, Settings.getString("FILENAME", ""));
                this.mFilePath = Settings.getString("FILENAME", "");
                LoadUriTask task = new LoadUriTask(mContext);
                task.setCallback(this);
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mFilePath);
            }
        }
    }

    @Override
    public void onPreload() {
    }

    @Override
    public void onPostResult(Uri uri) {
        // Runs after the task resolves mFilePath, using the context and notifier stored in
        // onReceive.
        this.mNotificationUtils.showPreviewNotification(this.mContext, uri,
                this.mFilePath);
        Settings.putString("FILENAME", "");
        Settings.putBoolean("RECORDING", false);
    }
}
