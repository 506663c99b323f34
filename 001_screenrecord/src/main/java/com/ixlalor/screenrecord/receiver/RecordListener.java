/*
 * Forwards screen on/off, unlock, shutdown, reboot and user-switch broadcasts to a single
 * RecordBroadcastListener. Callers construct it with a context, call register with a listener to
 * start receiving, and call unregister to stop. The inner receiver reads the listener field it
 * shares with the outer class, so broadcasts that arrive while no listener is set are dropped.
 */
package com.ixlalor.screenrecord.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;

import com.ixlalor.screenrecord.utils.SLog;

public class RecordListener
{
    private static final String TAG = "RecordListener";

    private ContextWrapper wrapper;
    private ScreenBroadcastReceiver mScreenReceiver;
    private RecordBroadcastListener mScreenStateListener;

    public RecordListener(Context context)
    {
        // Registration and unregistration both go through this wrapper, so the receiver stays
        // bound to the context given here.
        wrapper = new ContextWrapper(context);
        this.mScreenReceiver = new ScreenBroadcastReceiver();
    }

    public void register(RecordBroadcastListener listener)
    {
        SLog.i(TAG, "register");
        // A null listener keeps any previously set one, and the receiver is still registered.
        if (listener != null)
        {
            this.mScreenStateListener = listener;
        }
        if (this.mScreenReceiver != null)
        {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_USER_PRESENT);
            filter.addAction(Intent.ACTION_REBOOT);
            filter.addAction(Intent.ACTION_SHUTDOWN);
            filter.addAction("android.intent.action.USER_SWITCHED");
            // Priority only orders receivers of ordered broadcasts; ordinary broadcasts reach all
            // receivers regardless.
            filter.setPriority(1000);
            wrapper.registerReceiver(this.mScreenReceiver, filter);
        }
    }

    public void unregister()
    {
        SLog.i(TAG, "unregister");
        if (this.mScreenReceiver != null)
        {
            // Android throws IllegalArgumentException when unregistering a receiver that is not
            // registered, so unregister is valid only after a matching register.
            wrapper.unregisterReceiver(this.mScreenReceiver);
        }
    }

    /**
     * Matches the action against a fixed chain and calls the single matching listener method; a
     * null intent, an unmatched action or a null listener does nothing.
     */
    private class ScreenBroadcastReceiver
            extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (intent != null)
            {
                String action = intent.getAction();
                if (Intent.ACTION_SCREEN_ON.equals(action))
                {
                    if (mScreenStateListener != null)
                    {
                        SLog.i(" ScreenBroadcastReceiver", " --> ACTION_SCREEN_ON");
                        mScreenStateListener.onScreenOn();
                    }
                }
                else if (Intent.ACTION_SCREEN_OFF.equals(action))
                {
                    if (mScreenStateListener != null)
                    {
                        SLog.i(" ScreenBroadcastReceiver", " --> ACTION_SCREEN_OFF");
                        mScreenStateListener.onScreenOff();
                    }
                }
                else if (Intent.ACTION_USER_PRESENT.equals(action))
                {
                    if (mScreenStateListener != null)
                    {
                        SLog.i(" ScreenBroadcastReceiver", " --> ACTION_USER_PRESENT");
                        mScreenStateListener.onUserPresent();
                    }
                }
                else if (Intent.ACTION_SHUTDOWN.equals(action))
                {
                    if (mScreenStateListener != null)
                    {
                        SLog.i(" ScreenBroadcastReceiver", " --> ACTION_SHUTDOWN");
                        mScreenStateListener.onShutDown();
                    }
                }
                else if ("android.intent.action.REBOOT".equals(action))
                {
                    if (mScreenStateListener != null)
                    {
                        SLog.i(" ScreenBroadcastReceiver", "--> ACTION_REBOOT");
                        mScreenStateListener.onReboot();
                    }
                }
                else if ("android.intent.action.USER_SWITCHED".equals(action))
                {
                    if (mScreenStateListener != null)
                    {
                        SLog.i(" ScreenBroadcastReceiver", "--> ACTION_USER_STARTING");
                        mScreenStateListener.onUserStarting();
                    }
                }
            }
        }
    }
}
