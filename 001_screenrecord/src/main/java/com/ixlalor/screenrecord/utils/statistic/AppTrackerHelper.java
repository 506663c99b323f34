/*
 * Reports screen-recording usage as one-entry maps handed to FrameworksUtil.onEvent. sendStatistic
 * wraps a single event id and integer value. sendScreenRecordSettings reads the current
 * RecorderConfig and two persisted Settings flags. For each setting it sends at most one
 * "screenrecord_setting" event, coding the chosen option as a small integer built from
 * BURIED_DEFAULT_VALUE and BURIED_VALUE_TWO. The public constants name events and clicks for
 * callers outside this class.
 */
package com.ixlalor.screenrecord.utils.statistic;

import com.ixlalor.screenrecord.RecorderApplication;
import com.ixlalor.screenrecord.entity.RecorderConfig;
import com.ixlalor.screenrecord.persist.Settings;
import com.ixlalor.screenrecord.persist.SettingsBridge;

import java.util.HashMap;
import java.util.Map;

public class AppTrackerHelper {
    public static final String TAG = "AppTrackerHelper";
    public static final String EVENT_TOTAL_DURATION = "total_duration";
    public static final String EVENT_SCREENRECORD_FINISH = "screenrecord_finish";
    private static final String EVENT_SCREENRECORD_SETTING = "screenrecord_setting";
    public static final String EVENT_SCREENRECORD_START = "screenrecord_start";
    public static final String EVENT_SCREENRECORD_STOP = "screenrecord_stop";
    public static final String EVENT_SCREENRECORD_PAUSE = "screenrecord_pause";
    public static final String EVENT_SCREENRECORD_CONTINUE = "screenrecord_continue";
    public static final String EVENT_SCREENRECORD_ENTRANCE = "screenrecord_entrance";
    /**
     * These two values are the building blocks for every option code from 0 to 6 below, so
     * changing either one shifts each code it helps form.
     */
    public static final int BURIED_DEFAULT_VALUE = 1;
    public static final int BURIED_VALUE_TWO = 2;
    public static final String CLICK_TOTALDURATION = "totalduration";
    /**
     * The private CLICK_ keys are the event ids inside the "screenrecord_setting" event, one per
     * reported setting.
     */
    private static final String CLICK_RESOLUTION = "resolution";
    private static final String CLICK_BITRATE = "bitrate";
    private static final String CLICK_ORIENTATION = "orientation";
    private static final String CLICK_AUDIO = "audio";
    private static final String CLICK_SHOWTOUCH = "showtouch";
    private static final String CLICK_PAUSE_WHEN_SCREEN_LOCKED = "pausewhenscreenlocked";

    /**
     * Each call builds a fresh map holding only eventId mapped to eventValue and sends it under
     * key. Whether anything is recorded depends on FrameworksUtil reaching its tracker, and
     * failures there are printed, not thrown.
     */
    public static void sendStatistic(String key, String eventId, int eventValue) {
        Map<String, Integer> map = new HashMap<>();
        map.put(eventId, eventValue);
        FrameworksUtil.onEvent(key, map);
    }

    /**
     * Although this is an instance method, it uses only static state, so any instance gives the
     * same result.
     */
    public void sendScreenRecordSettings() {
        // The config is read once, so every branch below reports from the same snapshot.
        RecorderConfig config = RecorderApplication.getConfig();
        /**
         * send statistic for resolution
         */
        if (config.getHeight() == SettingsBridge.RESOLUTION_HEIGHT_LOW) {
            sendStatistic(EVENT_SCREENRECORD_SETTING, CLICK_RESOLUTION,
                    BURIED_VALUE_TWO * BURIED_VALUE_TWO);
        } else if (config.getHeight() == SettingsBridge.RESOLUTION_HEIGHT_MIDDLE) {
            sendStatistic(EVENT_SCREENRECORD_SETTING, CLICK_RESOLUTION,
                    BURIED_VALUE_TWO + BURIED_DEFAULT_VALUE);
        } else if (config.getHeight() == SettingsBridge.RESOLUTION_HEIGHT_HIGH) {
            sendStatistic(EVENT_SCREENRECORD_SETTING, CLICK_RESOLUTION,
                    BURIED_VALUE_TWO);
        } else {
            sendStatistic(EVENT_SCREENRECORD_SETTING, CLICK_RESOLUTION,
                    BURIED_DEFAULT_VALUE);
        }

        /**
         * send statistic for bitrate
         */

        if (config.getBitRate() == 1) {
            sendStatistic(EVENT_SCREENRECORD_SETTING, CLICK_BITRATE,
                    BURIED_VALUE_TWO * BURIED_VALUE_TWO + BURIED_VALUE_TWO);
        } else if (config.getBitRate() == 4) {
            sendStatistic(EVENT_SCREENRECORD_SETTING, CLICK_BITRATE,
                    BURIED_VALUE_TWO * BURIED_VALUE_TWO + BURIED_DEFAULT_VALUE);
        } else if (config.getBitRate() == 6) {
            sendStatistic(EVENT_SCREENRECORD_SETTING, CLICK_BITRATE,
                    BURIED_VALUE_TWO * BURIED_VALUE_TWO);
        } else if (config.getBitRate() == 8) {
            sendStatistic(EVENT_SCREENRECORD_SETTING, CLICK_BITRATE,
                    BURIED_VALUE_TWO + BURIED_DEFAULT_VALUE);
        } else if (config.getBitRate() == 16) {
            sendStatistic(EVENT_SCREENRECORD_SETTING, CLICK_BITRATE,
                    BURIED_VALUE_TWO);
        } else if (config.getBitRate() == 20) {
            sendStatistic(EVENT_SCREENRECORD_SETTING, CLICK_BITRATE,
                    BURIED_DEFAULT_VALUE);
        }
        /**
         * send statistic for orientation
         */
        if (config.getOrientation() == 1) {
            sendStatistic(EVENT_SCREENRECORD_SETTING, CLICK_ORIENTATION,
                    BURIED_VALUE_TWO);
        } else if (config.getOrientation() == 2) {
            sendStatistic(EVENT_SCREENRECORD_SETTING, CLICK_ORIENTATION,
                    BURIED_VALUE_TWO + BURIED_DEFAULT_VALUE);
        } else if (config.getOrientation() == 0) {
            sendStatistic(EVENT_SCREENRECORD_SETTING, CLICK_ORIENTATION,
                    BURIED_DEFAULT_VALUE);
        }

        /**
         * send statistic for audio
         */

        if (config.getSoundResource() == 0) {
            sendStatistic(EVENT_SCREENRECORD_SETTING, CLICK_AUDIO,
                    BURIED_DEFAULT_VALUE);
        } else if (config.getSoundResource() == 1) {
            sendStatistic(EVENT_SCREENRECORD_SETTING, CLICK_AUDIO,
                    BURIED_VALUE_TWO);
        } else if (config.getSoundResource() == 2) {
            sendStatistic(EVENT_SCREENRECORD_SETTING, CLICK_AUDIO,
                    BURIED_VALUE_TWO + BURIED_VALUE_TWO - BURIED_DEFAULT_VALUE);
        }

        /**
         * send statistic for showtouch
         */
        if(Settings.getInt("SHOW_TOUCH_OPERATION",1)==1){
            sendStatistic(EVENT_SCREENRECORD_SETTING, CLICK_SHOWTOUCH,
                    BURIED_DEFAULT_VALUE);
        }else if(Settings.getInt("SHOW_TOUCH_OPERATION",1)==0){
            sendStatistic(EVENT_SCREENRECORD_SETTING, CLICK_SHOWTOUCH,
                    0);
        }

        /**
         * send statistic for pausewhenscreenlocked
         */
        if(Settings.getInt("CLOSE_SCREEN_STOP_RECORDER",1)==1){
            sendStatistic(EVENT_SCREENRECORD_SETTING, CLICK_PAUSE_WHEN_SCREEN_LOCKED,
                    BURIED_DEFAULT_VALUE);
        }else if(Settings.getInt("CLOSE_SCREEN_STOP_RECORDER",1)==0){
            sendStatistic(EVENT_SCREENRECORD_SETTING, CLICK_PAUSE_WHEN_SCREEN_LOCKED,
                    0);
        }
    }

    /**
     * These click keys are not used in this class; they are public for callers that pass them to
     * sendStatistic.
     */
    public static final String CLICK_RESTART = "restart.click";
    public static final String CLICK_SHARE = "share.click";
    public static final String CLICK_VIEW = "view.click";
    public static final String CLICK_DELETE = "delete.click";
    public static final String CLICK_WINDOW_PAUSE = "windowpause.click";
    public static final String CLICK_WINDOW_CONTINUE = "windowcotinue.click";
    public static final String CLICK_WINDOW_STOP = "windowstop.click";
    public static final String CLICK_NOTIFICATION_PAUSE = "notificationpause.click";
    public static final String CLICK_NOTIFICATION_CONTUNUE = "notificationcontinue.click";
    public static final String CLICK_NOTIFICATION_STOP = "notificationstop.click";
    public static final String CLICK_QUICKSETTING_ENTER =  "quicksettingenter.click";
    public static final String CLICK_QUICKSETTING_STOP =  "quicksettingstop.click";
    public static final String CLICK_TOOLBOX_ENTER = "toolboxenter.click";
    public static final String CLICK_START = "start.click";
}
