/*
 * Picks a recording resolution height and a list of resolution option strings from the device
 * model string, by placing the model in lexicographic ranges bounded by four model constants.
 * getResolutionHeight and getResolutionList each read the model themselves, and the height path
 * may call isOP5Device, which reads it once more.
 */
package com.ixlalor.screenrecord.persist;

import com.ixlalor.screenrecord.utils.GetSystemMsgUtils;
import com.ixlalor.screenrecord.utils.SLog;

public class ResolutionHeight {
    private static final String TAG = "ResolutionHeight";

    private static final int OP5_RESOLUTION_HEIGHT = 1920;
    private static final int OP5T_RESOLUTION_HEIGHT = 2160;
    private static final int OP6_RESOLUTION_HEIGHT = 2280;
    private static final int OP6T_RESOLUTION_HEIGHT = 2340;

    private static final String OP5 = "ONEPLUS A5000";
    private static final String OP5T = "ONEPLUS A5010";
    private static final String OP6 = "ONEPLUS A6000";
    private static final String OP6T = "ONEPLUS A6010";

    /**
     * Options are widthxheight strings, largest first; getResolutionList hands back these shared
     * arrays themselves, not copies.
     */
    private static final String[] OP5T_RESOLUTION_VALUE_LIST = { "3840x2160", "2160x1080", "1920x1080", "1280x720", "1170x540" };
    private static final String[] OP6_RESOLUTION_VALUE_LIST = { "3840x2160", "2280x1080", "1920x1080", "1280x720", "1170x540" };
    private static final String[] OP_RESOLUTION_VALUE_LIST = { "3840x2160", "2340x1080", "1920x1080", "1280x720", "1170x540" };
    public static int getResolutionHeight() {
        int resolutionHeight;
        String phoneModel = GetSystemMsgUtils.getSystemModel();
        // The ranges from the A5010 bound upward are checked first, and only a model outside them
        // reaches isOP5Device. Anything below the A5000 bound, or at or above the A6010 bound,
        // gets 2340. For example, "ONEPLUS A5010" is >= OP5T and < OP6, so the result is 2160.
        if (modelCompare(phoneModel, OP5T) >= 0 && modelCompare(phoneModel, OP6) < 0) {
            resolutionHeight = OP5T_RESOLUTION_HEIGHT;
        } else if (modelCompare(phoneModel, OP6) >= 0 && modelCompare(phoneModel, OP6T) < 0) {
            resolutionHeight = OP6_RESOLUTION_HEIGHT;
        } else if (isOP5Device()){
            resolutionHeight = OP5_RESOLUTION_HEIGHT;
        } else {
            resolutionHeight = OP6T_RESOLUTION_HEIGHT;
        }
        SLog.i(TAG, "resolutionHeight : " + resolutionHeight);
        return resolutionHeight;
    }
    // Model names are compared lexicographically, so a model range maps to a device generation
    private static int modelCompare(String phoneModel, String systemPhoneModel){
        return phoneModel.compareTo(systemPhoneModel);
    }

    public static boolean isOP5Device() {
        boolean isOP5 = false;
        String phoneModel = GetSystemMsgUtils.getSystemModel();
        if (modelCompare(phoneModel, OP5) >= 0 && modelCompare(phoneModel, OP5T) < 0) {
            isOP5 = true;
        }
        return isOP5;
    }

    static String[] getResolutionList() {
        String[] resolutionList;
        String phoneModel = GetSystemMsgUtils.getSystemModel();
        // Unlike the height lookup, this range starts at the OP5 bound, so OP5-range models share
        // the OP5T list; every model outside both ranges gets the list with 2340x1080.
        if (modelCompare(phoneModel, OP5) >= 0 && modelCompare(phoneModel, OP6) < 0) {
            resolutionList = OP5T_RESOLUTION_VALUE_LIST;
        } else if (modelCompare(phoneModel, OP6) >= 0 && modelCompare(phoneModel, OP6T) < 0) {
            resolutionList = OP6_RESOLUTION_VALUE_LIST;
        } else {
            resolutionList = OP_RESOLUTION_VALUE_LIST;
        }
        return resolutionList;
    }
}
