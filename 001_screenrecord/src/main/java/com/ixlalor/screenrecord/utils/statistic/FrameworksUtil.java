/*
 * Forwards statistic events to a tracker class that is found only by reflection, so nothing here
 * links to it at compile time. On first use, onEvent builds a single shared tracker with the
 * application context. It then calls that tracker's onEvent(String, Map) with the caller's key and
 * map.
 */
package com.ixlalor.screenrecord.utils.statistic;

import android.content.Context;

import com.ixlalor.screenrecord.RecorderApplication;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Map;

public class FrameworksUtil {
    private static Object sAppTracker;

    private static final String APPID = "YOUR_APP_ID";

    public static void onEvent(String key, Map<String,Integer> map){

        // While sAppTracker stays null, creation is retried on every call. This check is not
        // synchronized, so concurrent first calls may each build a tracker.
        if (sAppTracker == null){
            try {
                Class<?> appTrackerClass = Class.forName("net.oneplus.odm.insight.tracker.AppTracker");
                if (appTrackerClass != null) {
                    Constructor<?> constructor = appTrackerClass.getConstructor(Context.class, String.class);
                    constructor.setAccessible(true);
                    sAppTracker = constructor.newInstance(RecorderApplication.getInstance(), APPID);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // If loading or construction failed, the event is dropped, leaving only a printed stack
        // trace.
        if (sAppTracker != null) {
            try {
                // getDeclaredMethod finds only a method declared on the tracker's own class, not
                // one it inherits.
                Method method = sAppTracker.getClass().getDeclaredMethod("onEvent", String.class,
                        Map.class);
                if (method != null) {
                    method.setAccessible(true);
                    method.invoke(sAppTracker, key, map);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
