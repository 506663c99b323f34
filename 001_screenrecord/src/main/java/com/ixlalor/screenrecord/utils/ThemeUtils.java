/*
 * Reads the theme choice from the persist.sys.theme.status system property and falls back to 2
 * when the property is unset. In DialogUtils, 1 selects the dark dialogs and any other value
 * selects the light ones. The constants and the method are package-private.
 */
package com.ixlalor.screenrecord.utils;

import android.os.SystemProperties;

public class ThemeUtils {
    static final int THEME_WHITE_SETTINGS_VALUE = 0;
    static final int THEME_BLACK_SETTINGS_VALUE = 1;
    private static final int THEME_ANDROID_SETTINGS_VALUE = 2;
    private static final int THEME_DEFAULT_SETTINGS_VALUE = THEME_ANDROID_SETTINGS_VALUE;

    static int getCurrentTheme() {
        int settingValue = SystemProperties.getInt("persist.sys.theme.status", THEME_DEFAULT_SETTINGS_VALUE);
        SLog.d("OPThemeUtils", "getCurrentTheme settingValue = " + settingValue);
        return settingValue;
    }
}
