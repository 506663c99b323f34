/*
 * Sets up process-wide state when the app starts. onCreate stores the instance in sContext, builds
 * a default RecorderConfig, gets the SettingsManager and then overwrites the config with the
 * persisted orientation, frame rate, bit rate, sound source and resolution. The static getters
 * return null until onCreate has run.
 */
package com.ixlalor.screenrecord;

import android.app.Application;

import com.ixlalor.screenrecord.entity.RecorderConfig;
import com.ixlalor.screenrecord.entity.State;
import com.ixlalor.screenrecord.persist.Settings;
import com.ixlalor.screenrecord.persist.SettingsManager;

public class RecorderApplication extends Application {
    private static final String TAG = "RecorderApplication";
    public static RecorderApplication sContext;
    private static RecorderConfig sConfig;
    private static SettingsManager sSettingsManager;

    // the state of outgoing call.
    public static int sOutGoingState = State.STATE_CANCEL;
    // the state of phone call.
    public static int sPhoneCallingState = State.STATE_NO_CALL;

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = this;
        sConfig = new RecorderConfig.Builder().build();
        sSettingsManager = SettingsManager.getInstance(this);
        getPersistedConfig();
    }

    public static RecorderConfig getConfig() {
        return sConfig;
    }

    public static RecorderApplication getInstance() {
        return sContext;
    }

    private void getPersistedConfig() {
        // One Resolution object supplies both width and height, so they come from the same stored
        // setting.
        Settings.Resolution resolution = Settings.getResolution();
        sConfig.setOrientation(Settings.getOrientation());
        sConfig.setFrameRate(Settings.getFrameRate());
        sConfig.setBitRate(Settings.getBitRate());
        sConfig.setSoundResource(Settings.getSoundResource());
        sConfig.setWidth(resolution.width);
        sConfig.setHeight(resolution.height);
    }

    public static SettingsManager getSettings() {
        return sSettingsManager;
    }
}
