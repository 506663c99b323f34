/*
 * A thin wrapper over android.util.Log that logs every message under the fixed tag ScreenRecord.
 * The caller's subtag is placed before the message with a space between them, so d("Time", "x")
 * logs "Time x".
 */
package com.ixlalor.screenrecord.utils;

import android.util.Log;

public class SLog {

    private static final String TAG = "ScreenRecord";

    public static void e(String subTag, String msg) {
        Log.e(TAG, subTag + " " + msg);
    }

    public static void d(String subTag, String msg) {
        Log.d(TAG, subTag + " " + msg);
    }

    public static void i(String subTag, String msg) {
        Log.i(TAG, subTag + " " + msg);
    }

    public static void w(String subTag, String msg) {
        Log.w(TAG, subTag + " " + msg);
    }

    public static void v(String subTag, String msg) {
        Log.v(TAG, subTag + " " + msg);
    }
}
