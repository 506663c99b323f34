/*
 * Writes a screen-recording size limit to a persistent system property. The value is 20 when
 * recording starts on a model matched by isBelowOP7, 50 when it starts on any other model, and 0
 * when it stops. Every exception from the write is caught and logged, so a failed write leaves the
 * old value in place and the caller carries on.
 */
package com.ixlalor.screenrecord.utils;

import android.os.SystemProperties;

public class PropertyUtil {

    private static final String TAG = "PropertyUtil";
    private static final String KEY_PROPERTY = "persist.sys.screenrecord.maxsize";

    public static void setVideoMaxSize(boolean isStart) {
        try {
            if (GetSystemMsgUtils.isBelowOP7() && isStart ) {
                SystemProperties.set(KEY_PROPERTY, "20");
            } else if (isStart) {
                SystemProperties.set(KEY_PROPERTY, "50");
            } else {
                SystemProperties.set(KEY_PROPERTY, "0");
            }
        } catch (SecurityException e) {
            SLog.e(TAG, "setProperty has a SecurityException: " + e.toString());
        } catch (NullPointerException e) {
            SLog.e(TAG, "setProperty has a NullPointerException: " + e.toString());
        } catch (IllegalArgumentException e){
            SLog.e(TAG, "setProperty has a IllegalArgumentException: " + e.toString());
        }catch (Exception e){
            SLog.e(TAG, "setProperty has a Exception: " + e);

        }


    }

}
