/*
 * Starts recording without the consent dialog by talking to the media projection system service
 * directly. startRecordByUITile looks up this app's uid and asks the service whether that uid and
 * package already hold projection permission. It then creates a screen-capture projection, wraps
 * its binder in an intent and hands the RESULT_OK code and that intent to RecordService. A failed
 * package lookup, a missing grant or a remote error ends the call without starting the service.
 */
package com.ixlalor.screenrecord.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.media.projection.IMediaProjection;
import android.media.projection.IMediaProjectionManager;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.ServiceManager;

import com.ixlalor.screenrecord.utils.SLog;

public class ObtainMediaProjection {

    private static final String TAG = "ObtainMediaProjection";
    private static final String EXTRA_MEDIA_PROJECTION = "android.media.projection.extra.EXTRA_MEDIA_PROJECTION";
    private static final int TYPE_SCREEN_CAPTURE = 0;
    /**
     * Filled in by startRecordByUITile; getMediaProjectionIntent depends on mService being set
     * first.
     */
    private IMediaProjectionManager mService;
    private Intent mResultData;
    private int mResultCode;
    private int mUid;
    private String mPackageName;

    public void startRecordByUITile(Context context, boolean isByVoice) {
        // The package name is a constant, so mPackageName is never null and the branch below
        // always runs.
        mPackageName = "com.ixlalor.screenrecord";
        IBinder b = ServiceManager.getService(Context.MEDIA_PROJECTION_SERVICE);
        mService = IMediaProjectionManager.Stub.asInterface(b);


        SLog.i(TAG, "PackageName: " + mPackageName);
        if (mPackageName != null) {
            final PackageManager pm = context.getPackageManager();
            ApplicationInfo aInfo;
            try {
                aInfo = pm.getApplicationInfo(mPackageName, 0);
                mUid = aInfo.uid;
                SLog.i(TAG, "aInfo: " + aInfo + "mUid: " + mUid);
            } catch (PackageManager.NameNotFoundException e) {
                SLog.e(TAG, "unable to look up package name" + e);

                return;
            }

            try {
                // Reads the stored grant only; this call does not prompt the user.
                boolean isGetAllowed = mService.hasProjectionPermission(mUid, mPackageName);

                if (!isGetAllowed ) {
                    SLog.i(TAG, "after Info");
                    return;
                }
                // RESULT_OK and an intent carrying the projection binder under the framework's
                // extra key make up the pair that MediaProjectionManager.getMediaProjection
                // accepts.
                mResultCode = Activity.RESULT_OK;
                mResultData = getMediaProjectionIntent(mUid, mPackageName, true);
            } catch (RemoteException e) {

                SLog.e(TAG, "Error checking projection permissions" + e);
                return;
            }

            Intent intent = new Intent(context, RecordService.class);
            intent.putExtra("code", mResultCode);
            intent.putExtra("data", mResultData);
            // Only voice-triggered starts carry the START_RECORDING action; a tile start sends the
            // intent without an action.
            if (isByVoice) {
                intent.setAction("com.ixlalor.screenrecord.START_RECORDING");
            }
            SLog.i(TAG, "code: " + mResultCode + "data: " + mResultData);
            // From Android O a start from the background must use startForegroundService, and the
            // started service must then call startForeground promptly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent);
                SLog.i(TAG, " startForegroundService");
            } else {
                context.startService(intent);
                SLog.i(TAG, " startService");
            }
        }
    }

    /**
     * Creates a screen-capture projection, passing permanentGrant through to the service. Only the
     * projection's binder is put into the intent, so it can cross into the service as a parcelable
     * extra.
     */
    private Intent getMediaProjectionIntent(int uid, String packageName, boolean permanentGrant)
            throws RemoteException {
        IMediaProjection projection = mService.createProjection(uid, packageName,
                TYPE_SCREEN_CAPTURE, permanentGrant);
        Intent intent = new Intent();
        intent.putExtra(EXTRA_MEDIA_PROJECTION, projection.asBinder());
        return intent;
    }
}
