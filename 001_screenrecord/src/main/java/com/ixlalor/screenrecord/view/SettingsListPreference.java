/*
 * A list preference that shows its selected entry in the row's text1 view. When the selected entry
 * is the mic_audio_plus string, it shows the mic_audio label in its place.
 */
package com.ixlalor.screenrecord.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.ixlalor.lib.widget.preference.OPListPreference;
import com.ixlalor.screenrecord.R;

public class SettingsListPreference extends OPListPreference {
    public SettingsListPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public SettingsListPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SettingsListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SettingsListPreference(Context context) {
        super(context);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        // The row layout must contain android.R.id.text1, because value is used without a null
        // check.
        TextView value = view.findViewById(android.R.id.text1);
        // With no selected entry, the text view keeps whatever the superclass bind left in it.
        if (getEntry() != null) {
            // The check compares display text against the current resources, so it matches in
            // whatever locale the strings resolve to.
            if (getEntry().toString().equals(getContext().getResources().getString(R.string.mic_audio_plus))) {
                value.setText(getContext().getResources().getString(R.string.mic_audio));
            } else {
                value.setText(getEntry());
            }
        }
    }
}
