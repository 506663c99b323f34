/*
 * Collects the intent action strings and extra keys that the recorder's components pass between
 * each other. Custom actions named under the app package sit beside platform action strings for
 * phone state, user lifecycle and storage management, so senders and receivers can match on one
 * shared constant. The nested VALUE and KEY classes hold an integer value and the extra names
 * carried with those intents.
 */
package com.ixlalor.screenrecord.entity;

public class Action {
    public final static String ACTION_CANCEL_RECORDING   = "com.ixlalor.screenrecord.CANCEL_RECORDING";
    public final static String ACTION_PAUSE_RECORDING    = "com.ixlalor.screenrecord.PAUSE_RECORDING";
    public final static String ACTION_RESUME_RECORDING   = "com.ixlalor.screenrecord.RESUME_RECORDING";
    public final static String ACTION_START_RECORDING    = "com.ixlalor.screenrecord.START_RECORDING";
    public final static String ACTION_STOP_RECORDING     = "com.ixlalor.screenrecord.STOP_RECORDING";
    public final static String ACTION_DELETE             = "com.ixlalor.screenrecord.ACTION_DELETE";
    public final static String ACTION_SHARE              = "com.ixlalor.screenrecord.ACTION_SHARE";
    public final static String ACTION_SETTING            = "com.ixlalor.screenrecord.SETTINGS";
    public final static String ACTION_CLICKABLE          = "com.ixlalor.screenrecord.CLICKABLE";
    public final static String ACTION_NOTCLICKABLE       = "com.ixlalor.screenrecord.NOTCLICKABLE";
    /**
     * These constants repeat platform action strings exactly. A broadcast from the system only
     * matches them while the text stays exactly as written.
     */
    public final static String ACTION_PHONE_STATE        = "android.intent.action.PHONE_STATE";
    public final static String ACTION_PLAY               = "com.ixlalor.screenrecord.ACTION_PLAY";
    public final static String ACTION_USER_STARTING      = "android.intent.action.USER_STARTING";
    public final static String ACTION_USER_STARTED       = "android.intent.action.USER_STARTED";
    public final static String ACTION_USER_STOPPING      = "android.intent.action.USER_STOPPING";
    public final static String ACTION_USER_STOPPED       = "android.intent.action.USER_STOPPED";
    public final static String ACTION_USER_SWITCHED      = "android.intent.action.USER_SWITCHED";
    public final static String ACTION_FRAGMENT_CLICKABLE = "com.ixlalor.screenrecord.FRAGMENT.CLICKABLE";
    public final static String ACTION_FRAGMENT_NOT_CLICKABLE = "com.ixlalor.screenrecord.FRAGMENT.NOT_CLICKABLE";
    public final static String ACTION_MANAGE_STORAGE         = "android.os.storage.action.MANAGE_STORAGE";
    public final static String ONEPLUS_CLEAN_ACTIVITY_ACTION = "com.ixlalor.security.action.CLEAN_ACTIVITY";

    /**
     * Integer values carried inside intent extras, as opposed to the action strings above.
     */
    public static class VALUE {
        //Notification bar controls recording
        public static final int KEY_NOTIFICATION_CONTROL_RECORD = 1;
    }

    /**
     * Names of intent extras. The code that writes a result and the code that reads it must use
     * the same key, or the lookup finds nothing.
     */
    public static class KEY {
        public static final String KEY_RESULT_FILE = "result_file";

        public static final String KEY_RESULT_FILE_URI = "result_file_uri";

        public static final String KEY_RESULT_NOTIFICATION_CONTROL_RECORD = "result_notification_control_record";
    }
}
