package com.ixlalor.lib.preference;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for the maker's library class PreferenceScreen. Used here only as a plain clickable
 * row (no child preferences); android.preference.Preference draws it and runs its click
 * listener.
 */
public class PreferenceScreen extends android.preference.Preference implements Preference {

    public PreferenceScreen(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
