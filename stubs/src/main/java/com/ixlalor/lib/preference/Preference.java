package com.ixlalor.lib.preference;

/**
 * Stand-in for the maker's library class Preference. Here it is the type shared by the library's
 * rows (PreferenceScreen, SwitchPreference, OPListPreference), which all extend
 * android.preference.Preference and hand their work to it; the listeners below are
 * android.preference listeners that pass the row on as this type.
 */
public interface Preference {

    String getKey();

    /**
     * Set with android.preference.Preference.setOnPreferenceClickListener.
     */
    interface OnPreferenceClickListener extends android.preference.Preference.OnPreferenceClickListener {
        boolean onPreferenceClick(Preference preference);

        @Override
        default boolean onPreferenceClick(android.preference.Preference preference) {
            return onPreferenceClick((Preference) preference);
        }
    }

    /**
     * Set with android.preference.Preference.setOnPreferenceChangeListener.
     */
    interface OnPreferenceChangeListener extends android.preference.Preference.OnPreferenceChangeListener {
        boolean onPreferenceChange(Preference preference, Object newValue);

        @Override
        default boolean onPreferenceChange(android.preference.Preference preference, Object newValue) {
            return onPreferenceChange((Preference) preference, newValue);
        }
    }
}
