package com.ixlalor.screenrecord.receiver;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.ixlalor.screenrecord.RecorderApplication;
import com.ixlalor.screenrecord.entity.State;
import com.ixlalor.screenrecord.utils.SLog;

/**
 * Keeps RecorderApplication.sPhoneCallingState up to date: a ringing or active call is
 * STATE_CALLING, no call is STATE_NO_CALL. A recording started during a call has no audio.
 */
public class PhoneListener extends PhoneStateListener {
    private static final String TAG = "PhoneListener";

    @Override
    public void onCallStateChanged(int state, String phoneNumber) {
        super.onCallStateChanged(state, phoneNumber);
        SLog.i(TAG, "onCallStateChanged state: " + state);
        switch (state) {
            case TelephonyManager.CALL_STATE_RINGING:
            case TelephonyManager.CALL_STATE_OFFHOOK:
                RecorderApplication.sPhoneCallingState = State.STATE_CALLING;
                break;
            case TelephonyManager.CALL_STATE_IDLE:
                RecorderApplication.sPhoneCallingState = State.STATE_NO_CALL;
                break;
            default:
                break;
        }
    }
}
