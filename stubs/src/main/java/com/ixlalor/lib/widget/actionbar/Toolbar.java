package com.ixlalor.lib.widget.actionbar;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for the maker's library class Toolbar; a layout view that hands everything to
 * android.widget.Toolbar.
 */
public class Toolbar extends android.widget.Toolbar {

    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
