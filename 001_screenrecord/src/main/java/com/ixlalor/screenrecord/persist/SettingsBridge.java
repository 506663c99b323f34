/*
 * Handles clicks and changes from the settings widgets for the fragment that attached it. A change
 * is first passed to the render's update, then parsed and written both to Settings and to the live
 * RecorderConfig so the next recording uses it. A click on one of the three switches flips the int
 * stored for it between 1 and 0, and for the touch switch may also write the system show_touches
 * value. Resolution choices map list values "0" to "4" onto fixed width and height pairs.
 */
package com.ixlalor.screenrecord.persist;

import android.telephony.TelephonyManager;

import com.ixlalor.lib.preference.Preference;
import com.ixlalor.screenrecord.Bridge;
import com.ixlalor.screenrecord.RecorderApplication;
import com.ixlalor.screenrecord.entity.RecorderConfig;
import com.ixlalor.screenrecord.utils.SLog;

public class SettingsBridge extends Bridge<SettingsRender> implements Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener {

    private static final String TAG = "Settings";
    /**
     * Last size picked by setResolution; both start at 0 and keep their old values when an unknown
     * list value arrives.
     */
    private int mResolutionHeight;
    private int mResolutionWidth;
    public static final int RESOLUTION_HEIGHT_HIGH = 1920;
    public static final int RESOLUTION_HEIGHT_MIDDLE = 1280;
    public static final int RESOLUTION_HEIGHT_LOW = 1170;
    private static final int RESOLUTION_HEIGHT_XHIGH = 3840;
    private static final int RESOLUTION_WIDTH_HIGH = 1080;
    private static final int RESOLUTION_WIDTH_XHIGH = 2160;
    private static final int RESOLUTION_WIDTH_MIDDLE = 720;
    private static final int RESOLUTION_WIDTH_LOW = 540;
    private static final int SETTING_SHOW_TAPS_VALUE_OFF = 0;
    private static final int SETTING_SHOW_TAPS_VALUE_ON = 1;
    private RecorderConfig config;

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        if (getRender() != null) {
            getRender().update(preference, newValue);
        }
        // The config is fetched again on every change, so it always refers to the application's
        // current instance.
        config = RecorderApplication.getConfig();
        String key = preference.getKey();
        // List values arrive as Strings and must be decimal; Integer.parseInt throws
        // NumberFormatException otherwise, after update() has already run.
        if(Settings.KEY_SIMPLE_RATE.equals(key)) {
            Settings.putInt(Settings.KEY_SIMPLE_RATE, Integer.parseInt((String) newValue));
            SLog.i(TAG, "simple_rate" + Integer.parseInt((String) newValue));
            config.setBitRate(Integer.parseInt((String) newValue));
        } else if(Settings.KEY_FRAME_RATE.equals(key)) {
            Settings.putInt(Settings.KEY_FRAME_RATE, Integer.parseInt((String) newValue));
            SLog.i(TAG, "frame_rate: " + Integer.parseInt((String)newValue));
            config.setFrameRate(Integer.parseInt((String)newValue));
        } else if(Settings.KEY_SOUND_SOURCE.equals(key)){
            Settings.putInt(Settings.KEY_SOUND_SOURCE, Integer.parseInt((String)newValue));
            SLog.i(TAG, "sound_source: " + Integer.parseInt((String)newValue));
            config.setSoundResource(Integer.parseInt((String)newValue));
        } else if (Settings.KEY_SCREEN_ORIENTATION.equals(key)) {
            Settings.putInt(Settings.KEY_SCREEN_ORIENTATION, Integer.parseInt((String)newValue));
            SLog.i(TAG,"orientation: " + Integer.parseInt((String)newValue));
            config.setOrientation(Integer.parseInt((String)newValue));
        }
        else if (Settings.KEY_RESOLUTION.equals(key)) {
            Settings.putString(Settings.KEY_RESOLUTION, (String) newValue);
            setResolution((String) newValue);
            Settings.Resolution resolution = new Settings.Resolution();
            resolution.width = mResolutionWidth;
            resolution.height = mResolutionHeight;
            Settings.putResolution(resolution);
            SLog.i(TAG, "resolution.width: " + resolution.width);
            SLog.i(TAG, "resolution.height: "  + resolution.height);
            config.setHeight(resolution.height);
            config.setWidth(resolution.width);
        }
        return true;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        String key = preference.getKey();
        if (Settings.KEY_SHOW_TOUCH_AREA.equals(key)) {
            // previous holds the state before the click, so the stored value becomes its opposite:
            // a stored 1 turns into 0, and an unset key, read as 0, turns into 1.
            boolean previous = Settings.getInt(Settings.KEY_SHOW_TOUCH_AREA,
                    Settings.DONT_SHOW_TOUCH_AREA) == Settings.SHOW_TOUCH_AREA;
            Settings.putInt(Settings.KEY_SHOW_TOUCH_AREA, previous ?
                    Settings.DONT_SHOW_TOUCH_AREA : Settings.SHOW_TOUCH_AREA);
            SLog.d(TAG,"taps show:" + previous);
            // The system show_touches value is written only while a call is ringing or off hook,
            // and takes the new state: 0 when turning off, 1 when turning on.
            if (RecorderApplication.sOutGoingState == TelephonyManager.CALL_STATE_RINGING ||
                    RecorderApplication.sOutGoingState == TelephonyManager.CALL_STATE_OFFHOOK) {
                android.provider.Settings.System.putInt(getRender().getContext().getContentResolver(), "show_touches",
                        previous ? SETTING_SHOW_TAPS_VALUE_OFF : SETTING_SHOW_TAPS_VALUE_ON);
            }
        }

        if (Settings.KEY_CLOSE_SCREEN_STOP_RECORDER.equals(key)) {
            boolean previous = Settings.getInt(Settings.KEY_CLOSE_SCREEN_STOP_RECORDER,
                    Settings.DONT_CLOSE_SCREEN_STOP_RECORDER) == Settings.CLOSE_SCREEN_STOP_RECORDER;
            Settings.putInt(Settings.KEY_CLOSE_SCREEN_STOP_RECORDER, previous ?
                    Settings.DONT_CLOSE_SCREEN_STOP_RECORDER : Settings.CLOSE_SCREEN_STOP_RECORDER);
        }

        if (Settings.KEY_REMOVE_FLOATING_WINDOW.equals(key)) {
                boolean previous = Settings.getInt(Settings.KEY_REMOVE_FLOATING_WINDOW,
                        Settings.DONT_REMOVE_FLOATING_WINDOW) == Settings.REMOVE_FLOATING_WINDOW;
                Settings.putInt(Settings.KEY_REMOVE_FLOATING_WINDOW, previous ?
                        Settings.DONT_REMOVE_FLOATING_WINDOW : Settings.REMOVE_FLOATING_WINDOW);
        }

        // Returning true tells the widget the click was handled.
        return true;
    }

    /**
     * Cases follow the entry values set in SettingFragment.findView, as width by height: "0"
     * 2160x3840, "1" 1080 by the device height, "2" 1080x1920, "3" 720x1280, "4" 540x1170.
     */
    private void setResolution(String value) {
        switch (value){
            case "0":
                mResolutionHeight = RESOLUTION_HEIGHT_XHIGH;
                mResolutionWidth = RESOLUTION_WIDTH_XHIGH;
                break;
            case "1":
                mResolutionHeight = ResolutionHeight.getResolutionHeight();
                mResolutionWidth = RESOLUTION_WIDTH_HIGH;
                break;
            case "2":
                mResolutionHeight = RESOLUTION_HEIGHT_HIGH;
                mResolutionWidth = RESOLUTION_WIDTH_HIGH;
                break;
            case "3":
                mResolutionHeight = RESOLUTION_HEIGHT_MIDDLE;
                mResolutionWidth = RESOLUTION_WIDTH_MIDDLE;
                break;
            case "4":
                mResolutionHeight = RESOLUTION_HEIGHT_LOW;
                mResolutionWidth = RESOLUTION_WIDTH_LOW;
                break;
            default:
                break;

        }
    }
}
