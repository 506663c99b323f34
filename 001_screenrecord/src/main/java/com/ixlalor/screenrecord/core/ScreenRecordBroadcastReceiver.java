/*
 * Handles the play, share and delete actions sent from the finished-recording notification, then
 * cancels notification 1002 for every non-null action. Play and share use the content Uri extra.
 * Delete takes the file path extra, removes the file on a background HandlerThread and then
 * connects a MediaScannerConnection so that the scanner rescans that path. The scanner callbacks
 * share mFileName and mMediaScanner with deleteVideo, and onScanCompleted quits the thread and
 * disconnects.
 */
package com.ixlalor.screenrecord.core;

import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.ixlalor.screenrecord.R;
import com.ixlalor.screenrecord.utils.NotificationUtils;
import com.ixlalor.screenrecord.utils.SLog;
import com.ixlalor.screenrecord.utils.statistic.AppTrackerHelper;

import java.io.File;
import java.util.Objects;

public class ScreenRecordBroadcastReceiver extends BroadcastReceiver implements MediaScannerConnection.MediaScannerConnectionClient {

    private static final String TAG = "BroadcastReceiver";
    /**
     * Set from the delete intent and read later by onMediaScannerConnected to choose the path to
     * scan.
     */
    private String mFileName;
    private MediaScannerConnection mMediaScanner;
    private HandlerThread mDeleteThread = new HandlerThread("delete_record");

    @Override
    public void onReceive(Context context, Intent intent) {
        Uri uri = intent.getParcelableExtra("result_file_uri");
        SLog.i(TAG, "onReceive:" + intent.getAction());
        // A broadcast without an action throws NullPointerException here instead of reaching the
        // default case, and the notification is then left in place.
        switch (Objects.requireNonNull(intent.getAction())) {
            case "com.ixlalor.screenrecord.ACTION_PLAY":
                SLog.i(TAG, "Play");
                AppTrackerHelper.sendStatistic("screenrecord_finish",
                        "view.click", 1);
                openVideo(context, uri);
                break;
            case "com.ixlalor.screenrecord.ACTION_SHARE":
                SLog.i(TAG, "Shared");
                AppTrackerHelper.sendStatistic("screenrecord_finish",
                        "share.click", 1);
                sharedVideo(context, uri);
                break;
            case "com.ixlalor.screenrecord.ACTION_DELETE":
                SLog.i(TAG, "Delete");
                AppTrackerHelper.sendStatistic("screenrecord_finish",
                        "delete.click", 1);
                mFileName = intent.getStringExtra("result_file");
                deleteVideo(context, mFileName);
                break;
            default:
                break;
        }
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            nm.cancel(1002);
        }
    }

    /**
     * Tries the gallery viewer component named in the code first. If that activity is missing, it
     * clears the component and retries as a generic ACTION_VIEW. FLAG_ACTIVITY_NEW_TASK is needed
     * because a receiver's context has no activity task, and the read grant lets the viewer open
     * the content Uri.
     */
    public void openVideo(Context context, Uri file) {
        SLog.i(TAG + "Uri", "Uri: " + file);
        Intent sharedIntent = new Intent();
        // setFlags replaces any existing flags, so the new-task flag is added afterwards instead
        // of being set.
        sharedIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        sharedIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        SLog.i(TAG, "Url: " + file);
        sharedIntent.setDataAndType(file, "video/mp4");
        try {
            sharedIntent.setComponent(new ComponentName("com.ixlalor.gallery",
                    "com.ixlalor.gallery2.PhotoViewerActivity"));
            sharedIntent.putExtra("isReadOnly", false);
            context.startActivity(sharedIntent);
        } catch (ActivityNotFoundException e){
            sharedIntent.setComponent(null);
            sharedIntent.setAction(Intent.ACTION_VIEW);
            context.startActivity(sharedIntent);
        }

    }

    public void deleteVideo(Context context, String path) {

        mDeleteThread.quitSafely();
        mDeleteThread.start();

        // Runs once for the single empty message sent below, on mDeleteThread's looper rather than
        // the receiver's main thread. Returning false lets Handler fall through to its own
        // handleMessage, which does nothing for a plain Handler.
        Handler deleteHandler = new Handler(mDeleteThread.getLooper(), msg -> {
            // A null or empty path stops here, before any scan is requested.
            if (TextUtils.isEmpty(path)) {
                SLog.i(TAG, "the file is not exist");
                return false;
            }
            File f = new File(path);
            if (f.exists()) {
                boolean res = f.delete();
                SLog.i(TAG, "Delete file " + res);
            } else {
                SLog.i(TAG, "the file is not exist");
            }
            // to notify MedieScanner update
            if (mMediaScanner == null) {
                mMediaScanner = new MediaScannerConnection(context.getApplicationContext(), this);
            }
            // A live connection is dropped before connecting again, so onMediaScannerConnected
            // fires anew and issues the scan for mFileName.
            if (mMediaScanner.isConnected()) {
                mMediaScanner.disconnect();
            }
            try {
                mMediaScanner.connect();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        });
        deleteHandler.sendEmptyMessage(0);
    }

    /**
     * Shares through a chooser titled with the app name, then collapses the status bar panel.
     */
    public void sharedVideo(Context context, Uri uri) {
        Intent sharedIntent = new Intent();
        sharedIntent.setAction(Intent.ACTION_SEND);
        // setType after setData clears the data Uri, so the file reaches the target only through
        // EXTRA_STREAM.
        sharedIntent.setData(uri);
        sharedIntent.setType("video/mp4");
        sharedIntent.putExtra(Intent.EXTRA_STREAM, uri);
        context.startActivity(Intent
                .createChooser(sharedIntent, context.getString(R.string.app_name))
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        NotificationUtils.collapseStatusBar(context);
    }

    @Override
    public void onMediaScannerConnected() {
        // Called once the connection is bound; mFileName still holds the path taken from the
        // delete intent.
        if (mMediaScanner != null)
            mMediaScanner.scanFile(mFileName, null);
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        // Lets the delete thread's looper finish its pending messages and exit, then drops the
        // scanner binding.
        mDeleteThread.quitSafely();
        SLog.i(TAG, "onScanCompleted:" + path);
        mMediaScanner.disconnect();
    }

}
