/*
 * Names the keys under which settings are stored and read. These cover recording options such as
 * resolution, frame rate, sound source and orientation, as well as app entries such as about and
 * feedback. Writer and reader must use the same constant. If a string changes, values saved under
 * the old string are no longer found through it.
 */
package com.ixlalor.screenrecord.entity;

public class PreferenceKey {
    public static final String KEY_APPLICATION_ABOUT      = "APPLICATION_ABOUT";
    public static final String KEY_APPLICATION_FEEDBACK   = "APPLICATION_FEEDBACK";
    public static final String KEY_RESOLUTION             = "RESOLUTION";
    public static final String KEY_FRAME_RATE             = "FRAME_RATE";
    public static final String KEY_SIMPLE_RATE            = "SIMPLE_RATE";
    public static final String KEY_SOUND_SOURCE           = "SOUND_SOURCE";
    public static final String KEY_SCREEN_ORIENTATION     = "ORIENTATION";
    public static final String KEY_CLOSE_SCREEN_STOP_RECORDER = "CLOSE_SCREEN_STOP_RECORDER";
    public static final String KEY_SHOW_TOUCH_OPERATION   = "SHOW_TOUCH_OPERATION";
    public static final String KEY_REMOVE_FLOATING_WINDOW = "REMOVE_FLOATING_WINDOW";
    public static final String KEY_GET_PERMISSION         = "GET_PERMISSION";
}
