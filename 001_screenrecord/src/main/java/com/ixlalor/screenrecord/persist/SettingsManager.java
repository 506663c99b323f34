/*
 * Process-wide singleton wrapping one private SharedPreferences file named screen_record_settings.
 * Writes share a single Editor guarded by its own lock and are saved with apply, which updates
 * memory at once and disk later; reads go straight to the SharedPreferences.
 */
package com.ixlalor.screenrecord.persist;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixlalor.screenrecord.utils.SLog;

public class SettingsManager {

    private static final String NAME = "screen_record_settings";
    private static final String TAG = "SettingsManager";
    private SharedPreferences mPreference;
    private static SettingsManager sInstance;
    private SharedPreferences.Editor mEditor;

    private SettingsManager(Context context) {
        mPreference = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        SLog.i(TAG, "Preference Success");
        mEditor = mPreference.edit();
    }

    /**
     * The class lock ensures only one instance is created; only the first caller's context is
     * used, and later contexts are ignored.
     */
    public static SettingsManager getInstance(Context context) {
        synchronized (SettingsManager.class) {
            if (sInstance == null) {
                sInstance = new SettingsManager(context);
            }
            return sInstance;
        }
    }

    /**
     * Locking on the shared editor keeps one thread's put and apply from interleaving with
     * another's.
     */
    public void putInt(String key, int value) {
        synchronized (mEditor) {
            mEditor.putInt(key, value).apply();
        }
    }

    public void putString(String key, String value) {
        synchronized (mEditor) {
            mEditor.putString(key, value).apply();
        }
    }

    public void putBoolean(String key, boolean value) {
        synchronized (mEditor) {
            mEditor.putBoolean(key, value).apply();
        }
    }

    public int getInt(String key, int defaultValue) {
        return mPreference.getInt(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return mPreference.getString(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return mPreference.getBoolean(key, defaultValue);
    }
}
