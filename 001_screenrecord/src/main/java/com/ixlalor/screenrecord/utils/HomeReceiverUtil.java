/*
 * Calls a listener when the home key is pressed. It registers one broadcast receiver for
 * ACTION_CLOSE_SYSTEM_DIALOGS and checks the broadcast's reason extra. The receiver is kept in a
 * static field so that unregisterHomeKeyReceiver can later remove it.
 */
package com.ixlalor.screenrecord.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Tells a listener when the home key is pressed. The system reports it as ACTION_CLOSE_SYSTEM_DIALOGS
 * with the reason "homekey". One receiver at a time.
 */
public class HomeReceiverUtil {
    private static final String TAG = "HomeReceiverUtil";

    private static final String SYSTEM_DIALOG_REASON_KEY = "reason";

    private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

    private static BroadcastReceiver sHomeReceiver;

    public static void registerHomeKeyReceiver(Context context, HomeKeyListener listener) {
        sHomeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
                SLog.i(TAG, "onReceive reason: " + reason);
                // The constant comes first, so a broadcast with no reason extra (null) simply does
                // not match.
                if (SYSTEM_DIALOG_REASON_HOME_KEY.equals(reason)) {
                    listener.onHomeKeyPressed();
                }
            }
        };
        context.registerReceiver(sHomeReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    public static void unregisterHomeKeyReceiver(Context context) {
        // The null check makes a call before registering, or a repeated call, do nothing.
        if (sHomeReceiver != null) {
            context.unregisterReceiver(sHomeReceiver);
            sHomeReceiver = null;
        }
    }

    public interface HomeKeyListener {
        void onHomeKeyPressed();
    }
}
