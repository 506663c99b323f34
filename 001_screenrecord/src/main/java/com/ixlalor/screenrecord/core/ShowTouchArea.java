/*
 * Toggles the system show-touches setting and reports how it stood. start forces the setting to
 * the requested value and returns whether it was on before the call. stop sets it to the value
 * passed in, so passing start's result back to stop restores the earlier value.
 */
package com.ixlalor.screenrecord.core;

import android.content.Context;
import android.provider.Settings;

import com.ixlalor.screenrecord.utils.SLog;

class ShowTouchArea {

    private static final String TAG = "ShowTouchArea";
    private static final int SETTING_SHOW_TAPS_VALUE_ON = 1;
    private static final int SETTING_SHOW_TAPS_VALUE_OFF = 0;
    private Context mContext;

    ShowTouchArea(Context context) {
        mContext = context;
    }

    /**
     * A missing setting reads as off (the default passed is 0); only exactly 1 counts as on.
     */
    private boolean isShowTouches() {
        return Settings.System.getInt(mContext.getContentResolver(),
                Settings.System.SHOW_TOUCHES, SETTING_SHOW_TAPS_VALUE_OFF) == SETTING_SHOW_TAPS_VALUE_ON;
    }

    /**
     * @param isOpen true means open ShowTouchArea true auto, false not
     */
    boolean start(boolean isOpen) {
        // For example, with the setting on and isOpen false, start writes 0 and returns true. With
        // the setting off and isOpen true, it writes 1 and returns false.
        boolean isShowTouchGet = false;
        SLog.i(TAG + "startShow", "isOpen: " + isOpen + "isShowTouches: " + isShowTouches());
        if (isOpen) {
            if (!isShowTouches()) {
                Settings.System.putInt(mContext.getContentResolver(),
                        Settings.System.SHOW_TOUCHES, SETTING_SHOW_TAPS_VALUE_ON);
            } else {
                isShowTouchGet = true;
            }
        } else {
            if (isShowTouches()) {
                Settings.System.putInt(mContext.getContentResolver(),
                        Settings.System.SHOW_TOUCHES, SETTING_SHOW_TAPS_VALUE_OFF);
                isShowTouchGet = true;
            }
        }
        return isShowTouchGet;
    }

    /**
     * @param isOpen true means open ShowTouchArea true auto, false not
     */
    void stop(boolean isOpen) {
        // Writes only when the current value differs from the one asked for.
        SLog.i(TAG + "stopShow", "isOpen: " + isOpen + "isShowTouches: " + isShowTouches());
        if (!isOpen) {
            if (isShowTouches()) {
                Settings.System.putInt(mContext.getContentResolver(),
                        Settings.System.SHOW_TOUCHES, SETTING_SHOW_TAPS_VALUE_OFF);
            }
        } else {
            if (!isShowTouches()) {
                Settings.System.putInt(mContext.getContentResolver(),
                        Settings.System.SHOW_TOUCHES, SETTING_SHOW_TAPS_VALUE_ON);
            }
        }
    }
}
