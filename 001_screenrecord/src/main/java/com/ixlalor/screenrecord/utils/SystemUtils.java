/*
 * Detects a platform feature by reflection and checks whether packages are installed.
 * supportSecurityClean is true only when isH2OS reports the feature and the SECURITY_NAME package
 * is present. Both checks turn failures into false: reflection errors and a missing package are
 * printed and swallowed.
 */
package com.ixlalor.screenrecord.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SystemUtils {

    private static final String SECURITY_NAME = "com.ixlalor.security";

    public static boolean supportSecurityClean(Context context){
        return isH2OS() && isAppExist(context, SECURITY_NAME);
    }

    /**
     * Loads the class android.util.OpFeatures, reads its static int field OP_FEATURE_SKU_CHINA and
     * passes that value in a one-element array to the static isSupport method. If any of the five
     * caught reflection errors occurs, the result stays false.
     */
    public static boolean isH2OS()
    {
        boolean result = false;
        try {
            Class<?> clz = Class.forName("android.util.OpFeatures");
            Field f = clz.getField("OP_FEATURE_SKU_CHINA");
            int[] list = new int[] {f.getInt(clz) };

            Method m = clz.getMethod("isSupport", int[].class);
            result = (Boolean) m.invoke(null, list);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        return result;
    }

    public static boolean isAppExist(Context context, String packageName) {
        boolean result = false;
        ApplicationInfo info = getApplicationInfo(context, packageName);
        if (info != null)
            result = true;
        return result;
    }

    /**
     * Flags 0 requests only the basic application info. NameNotFoundException is printed and
     * turned into a null return, which isAppExist reads as not installed.
     */
    private static ApplicationInfo getApplicationInfo(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = packageManager.getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
           e.printStackTrace();
        }
        return applicationInfo;
    }
}
