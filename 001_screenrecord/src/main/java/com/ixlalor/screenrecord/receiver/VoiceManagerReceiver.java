/*
 * Turns recording-control broadcasts into commands, accepting each only in the recording states
 * read from RecorderApplication.sOutGoingState. A start request first checks the persisted
 * GET_PERMISSION flag and may show a permission dialog before capture begins through
 * ObtainMediaProjection. Every other accepted command is sent to RecordService as an intent
 * carrying the same action. mDialogShow records whether this receiver instance has a permission
 * dialog open.
 */
package com.ixlalor.screenrecord.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.ixlalor.screenrecord.RecorderApplication;
import com.ixlalor.screenrecord.core.ObtainMediaProjection;
import com.ixlalor.screenrecord.core.RecordService;
import com.ixlalor.screenrecord.entity.State;
import com.ixlalor.screenrecord.persist.Settings;
import com.ixlalor.screenrecord.utils.DialogUtils;
import com.ixlalor.screenrecord.utils.SLog;

public class VoiceManagerReceiver
        extends BroadcastReceiver
{
    private static final String TAG = "VoiceManagerReceiver";
    private boolean mDialogShow = false;

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        SLog.i(TAG, "onReceiver: " + action);
        // Intents without an action are ignored, so the switch never sees null.
        if (null == action) {
            return;
        }
        switch (action)
        {
            // Start is forwarded whatever the current state is.
            case "com.ixlalor.screenrecord.START_RECORDING":
                sendVoiceCommand(context, "com.ixlalor.screenrecord.START_RECORDING");
                break;
            case "com.ixlalor.screenrecord.PAUSE_RECORDING":
                // Pause is forwarded only while recording, resume only while paused, and stop in
                // either of those two states.
                if (RecorderApplication.sOutGoingState == State.STATE_RECORDING) {
                    sendVoiceCommand(context, "com.ixlalor.screenrecord.PAUSE_RECORDING");
                }
                break;
            case "com.ixlalor.screenrecord.RESUME_RECORDING":
                if (RecorderApplication.sOutGoingState == State.STATE_PAUSE) {
                    sendVoiceCommand(context, "com.ixlalor.screenrecord.RESUME_RECORDING");
                }
                break;
            case "com.ixlalor.screenrecord.STOP_RECORDING":
                if ((RecorderApplication.sOutGoingState == State.STATE_PAUSE) || (RecorderApplication.sOutGoingState == State.STATE_RECORDING)) {
                    sendVoiceCommand(context, "com.ixlalor.screenrecord.STOP_RECORDING");
                }
                break;
            case "com.ixlalor.screenrecord.CANCEL_RECORDING":
                // Cancel and settings are forwarded only in the idle state.
                if (RecorderApplication.sOutGoingState == State.STATE_IDLE) {
                    sendVoiceCommand(context, "com.ixlalor.screenrecord.CANCEL_RECORDING");
                }
                break;
            case "com.ixlalor.screenrecord.SETTINGS":
                if (RecorderApplication.sOutGoingState == State.STATE_IDLE) {
                    sendVoiceCommand(context, "com.ixlalor.screenrecord.SETTINGS");
                }
                break;
            default:
                break;
        }
    }

    private void sendVoiceCommand(Context context, String action)
    {
        boolean hasPermissions = Settings.getBoolean("GET_PERMISSION", false);
        // Only start goes through the permission check; every other action is handed to the
        // service unchanged.
        if ((null != action) && (action.equals("com.ixlalor.screenrecord.START_RECORDING")))
        {
            if ((!hasPermissions) && (!this.mDialogShow))
            {
                showPermDialog(context);
            }
            else
            {
                startRecordByVoiceReceiver(context);
            }
        }
        else
        {
            // The service receives the exact action string that was broadcast, so RecordService
            // must handle these same names.
            Intent service = new Intent(context, RecordService.class);
            service.setAction(action);
            context.startService(service);
        }
    }

    /**
     * The positive button stores GET_PERMISSION as true, so later starts skip the dialog, and then
     * starts recording. The negative button stores false and cancels the dialog. Both buttons
     * clear mDialogShow.
     */
    private void showPermDialog(final Context context)
    {
        this.mDialogShow = true;
        DialogUtils.serviceShowPermissionDialog(context, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                Settings.putBoolean("GET_PERMISSION", true);
                startRecordByVoiceReceiver(context);
                mDialogShow = false;
            }
        }, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                Settings.putBoolean("GET_PERMISSION", false);
                dialog.cancel();
                mDialogShow = false;
            }
        });
    }

    private void startRecordByVoiceReceiver(Context context)
    {
        ObtainMediaProjection obtainMediaProjection = new ObtainMediaProjection();
        obtainMediaProjection.startRecordByUITile(context, true);
    }
}
