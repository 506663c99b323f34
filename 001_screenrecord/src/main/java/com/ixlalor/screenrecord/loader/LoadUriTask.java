/*
 * Scans a finished recording file into the media library and hands the resulting content Uri to a
 * LoadUriCallback. The AsyncTask part only records the path, saves it under the "FILENAME" setting
 * and opens a MediaScannerConnection. The result arrives later through the scanner callbacks:
 * onMediaScannerConnected starts the scan, and onScanCompleted delivers the Uri, clears the saved
 * path and disconnects. Set the callback before calling execute so that both onPreload and
 * onPostResult reach it.
 */
package com.ixlalor.screenrecord.loader;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.ixlalor.screenrecord.persist.Settings;
import com.ixlalor.screenrecord.utils.SLog;

import java.lang.ref.WeakReference;

public class LoadUriTask extends AsyncTask<String, Void, Uri> implements MediaScannerConnection.MediaScannerConnectionClient {
    public static final String[] URI_SEARCH_FILE_PROJECTION = new String[] {
            MediaStore.Video.Media._ID,
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.MIME_TYPE,
    };

    private static final String TAG = "LoadUriTask";

    private static final int RETRY_TIME = 3;
    private static final int RETRY_DELAY_TIME = 1000;

    private WeakReference<Context> mContext;
    private LoadUriCallback mCallback;
    private MediaScannerConnection mMediaScanner;

    private String mScannerFile;

    public LoadUriTask(Context context) {
        mContext = new WeakReference<>(context);
        // mMediaScanner is always null at this point in a new object, so every task creates its
        // own connection. That connection is bound to the application context, not to the caller's
        // context.
        if (mMediaScanner == null) {
            mMediaScanner = new MediaScannerConnection(context.getApplicationContext(), this);
        }
    }

    public void setCallback(LoadUriCallback callback) {
        mCallback = callback;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (mCallback != null) {
            mCallback.onPreload();
        }
    }

    @Override
    protected Uri doInBackground(String... path) {
        // Dropping any existing connection first lets connect() below open a fresh session, which
        // fires onMediaScannerConnected for this path.
        if (mMediaScanner.isConnected()) {
            mMediaScanner.disconnect();
        }
        SLog.d(TAG, "doInBackground path:" + path[0]);
        mScannerFile = path[0];
        // The path is saved so that onMediaScannerConnected can still find it if mScannerFile is
        // null when that callback runs.
        Settings.putString("FILENAME", path[0]);
        mMediaScanner.connect();
        // This is always null. The real Uri reaches the callback later, through onScanCompleted.
        return null;
    }

    @Override
    protected void onPostExecute(Uri uri) {
        super.onPostExecute(uri);
    }

    @Override
    public void onMediaScannerConnected() {
        SLog.d(TAG, "onMediaScannerConnected" + " : mScannerFile : " + mScannerFile);
        if (mScannerFile != null) {
            mMediaScanner.scanFile(mScannerFile, null);
        } else {
            // fall back to the path persisted before connecting
            mScannerFile = Settings.getString("FILENAME", "");
            mMediaScanner.scanFile(mScannerFile, null);
        }

    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        SLog.d(TAG, "onScanCompleted" +  " uri:" + uri + "  file path:" + path);
        if (mCallback != null) {
            mCallback.onPostResult(uri);
        }
        // The saved path is cleared once the Uri has been delivered, so a later connection without
        // a path scans the empty string instead of this file again.
        Settings.putString("FILENAME", "");
        mMediaScanner.disconnect();
    }
}
