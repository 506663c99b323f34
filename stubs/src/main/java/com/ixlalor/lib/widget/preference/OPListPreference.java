package com.ixlalor.lib.widget.preference;

import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;

import com.ixlalor.lib.preference.Preference;

/**
 * Stand-in for the maker's library class OPListPreference; hands the choice dialog and the stored
 * value to android.preference.ListPreference. The row's widget is a TextView with id
 * android.R.id.text1, where subclasses show the chosen entry.
 */
public class OPListPreference extends ListPreference implements Preference {

    public OPListPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // android.R.layout.simple_list_item_1 is a single TextView with id text1.
        setWidgetLayoutResource(android.R.layout.simple_list_item_1);
    }

    public OPListPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public OPListPreference(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.dialogPreferenceStyle);
    }

    public OPListPreference(Context context) {
        this(context, null);
    }
}
