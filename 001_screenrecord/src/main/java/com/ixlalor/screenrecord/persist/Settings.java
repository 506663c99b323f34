/*
 * Static facade over the application's settings store, reached through
 * RecorderApplication.getSettings() on every call, so nothing is cached here. It fixes the storage
 * keys along with their default values and packs a width and height into two int entries. Typed
 * getters such as getFrameRate fall back to these defaults when a key was never written, so
 * callers need no first-run check.
 */
package com.ixlalor.screenrecord.persist;

import com.ixlalor.screenrecord.RecorderApplication;

public class Settings {

    /**
     * Plain holder with no checks on its values; putResolution splits it into the RESOLUTION_X and
     * RESOLUTION_Y ints.
     */
    public static class Resolution {
        public int width;
        public int height;
    }

    public static final String KEY_RECORDING = "RECORDING";
    public static final String KEY_RESOLUTION_X = "RESOLUTION_X";
    public static final String KEY_RESOLUTION_Y = "RESOLUTION_Y";
    public static final String KEY_RESOLUTION = "RESOLUTION";
    /**
     * Each KEY_ constant is followed by the default stored or read for it; the switch settings are
     * kept as ints, with 1 meaning on and 0 meaning off, rather than as booleans.
     */
    public static final int RESOLUTION = 0;
    public static final int RESOLUTION_WIDTH = 1080;
    public static final String KEY_SIMPLE_RATE = "SIMPLE_RATE";
    public static final int SIMPLE_RATE = 24;
    public static final String KEY_FRAME_RATE = "FRAME_RATE";
    public static final int FRAME_RATE = 60;
    public static final String KEY_URI_NAME = "URINAME";
    public static final String KEY_SOUND_SOURCE = "SOUND_SOURCE";
    public static final int SOUND_SOURCE = 1;
    public static final String KEY_SCREEN_ORIENTATION = "ORIENTATION";
    public static final int SCREEN_ORIENTATION = 0;
    public static final String KEY_SHOW_TOUCH_AREA = "SHOW_TOUCH_OPERATION";
    public static final int SHOW_TOUCH_AREA = 1;
    public static final int DONT_SHOW_TOUCH_AREA = 0;
    public static final String KEY_CLOSE_SCREEN_STOP_RECORDER = "CLOSE_SCREEN_STOP_RECORDER";
    public static final int CLOSE_SCREEN_STOP_RECORDER = 1;
    public static final int DONT_CLOSE_SCREEN_STOP_RECORDER = 0;
    public static final String KEY_REMOVE_FLOATING_WINDOW = "REMOVE_FLOATING_WINDOW";
    public static final int REMOVE_FLOATING_WINDOW = 1;
    public static final int DONT_REMOVE_FLOATING_WINDOW = 0;

    public static final int RESOLUTION_HEIGHT = 2340;
    static final int RESOLUTION_SMALL_HEIGHT = 2280;
    public static final String KEY_FILENAME = "FILENAME";

    public static void putInt(String key, int value) {
        RecorderApplication.getSettings().putInt(key, value);
    }

    public static void putString(String key, String value) {
        RecorderApplication.getSettings().putString(key, value);
    }

    public static void putBoolean(String key, boolean value) {
        RecorderApplication.getSettings().putBoolean(key, value);
    }

    public static void putResolution(Resolution resolution) {
        RecorderApplication.getSettings().putInt(KEY_RESOLUTION_X, resolution.width);
        RecorderApplication.getSettings().putInt(KEY_RESOLUTION_Y, resolution.height);
    }

    public static int getInt(String key, int defaultValue) {
        return RecorderApplication.getSettings().getInt(key, defaultValue);
    }

    public static String getString(String key, String defaultValue) {
        return RecorderApplication.getSettings().getString(key, defaultValue);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return RecorderApplication.getSettings().getBoolean(key, defaultValue);
    }

    /**
     * Each half falls back on its own: with nothing stored, the result is 1080 wide and as tall as
     * ResolutionHeight.getResolutionHeight().
     */
    public static Resolution getResolution() {
        Resolution resolution = new Resolution();
        resolution.width = RecorderApplication.getSettings().getInt(KEY_RESOLUTION_X, RESOLUTION_WIDTH);
        resolution.height = RecorderApplication.getSettings().getInt(KEY_RESOLUTION_Y,
                ResolutionHeight.getResolutionHeight());
        return resolution;
    }


    /**
     * Reads the value stored under KEY_SIMPLE_RATE, default 24, the same number SettingsBridge
     * passes to RecorderConfig.setBitRate.
     */
    public static int getBitRate() {
        return RecorderApplication.getSettings().getInt(KEY_SIMPLE_RATE, SIMPLE_RATE);
    }

    public static int getFrameRate() {
        return RecorderApplication.getSettings().getInt(KEY_FRAME_RATE, FRAME_RATE);
    }

    public static int getSoundResource() {
        return RecorderApplication.getSettings().getInt(KEY_SOUND_SOURCE, SOUND_SOURCE);
    }

    public static int getOrientation() {
        return RecorderApplication.getSettings().getInt(KEY_SCREEN_ORIENTATION, SCREEN_ORIENTATION);
    }
}
