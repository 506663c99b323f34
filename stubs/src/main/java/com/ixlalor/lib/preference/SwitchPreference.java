package com.ixlalor.lib.preference;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for the maker's library class SwitchPreference; hands everything to
 * android.preference.SwitchPreference.
 */
public class SwitchPreference extends android.preference.SwitchPreference implements Preference {

    public SwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
