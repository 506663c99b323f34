package com.ixlalor.lib.preference;

/**
 * Stand-in for the maker's library class PreferenceFragment; hands inflating and finding
 * preferences to android.preference.PreferenceFragment.
 */
public abstract class PreferenceFragment extends android.preference.PreferenceFragment {

    /**
     * Handles no row itself and returns false; each row's click listener does the work.
     */
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        return false;
    }
}
