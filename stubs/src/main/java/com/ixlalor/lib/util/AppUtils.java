package com.ixlalor.lib.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Stand-in for the maker's library class AppUtils; reads the version from PackageManager.
 */
public class AppUtils {

    /**
     * The versionName of the context's own package.
     */
    public static String getCurrentVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // The context's own package is always installed.
            throw new IllegalStateException(e);
        }
    }
}
