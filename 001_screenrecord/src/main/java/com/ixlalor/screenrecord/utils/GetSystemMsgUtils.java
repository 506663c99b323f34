/*
 * Reads the OS release and the device model from Build, and classifies the model with
 * regular-expression searches. Both device checks use find(), so a pattern that matches anywhere
 * in the model string counts.
 */
package com.ixlalor.screenrecord.utils;

import android.content.Context;
import android.os.Build;

import java.util.regex.Pattern;

public class GetSystemMsgUtils {

    private static final Pattern DEVICE_PATTERN = Pattern.compile("GM190|ONEPLUS A60");
    private static final Pattern DEVICE_BELOW_OP7 = Pattern.compile("ONEPLUS A");

    public static String getSystemVersion(){
        return Build.VERSION.RELEASE;
    }

    public static String getSystemModel(){
        return  Build.MODEL;
    }

    public static boolean hasDisplayCutout(Context context) {

        String phoneModel = getSystemModel();

        return DEVICE_PATTERN.matcher(phoneModel).find();
    }

    /**
     * True when DEVICE_BELOW_OP7 occurs anywhere in the model string. PropertyUtil uses this check
     * to choose the smaller size limit.
     */
    public static boolean isBelowOP7() {
        return DEVICE_BELOW_OP7.matcher(getSystemModel()).find();
    }
}
