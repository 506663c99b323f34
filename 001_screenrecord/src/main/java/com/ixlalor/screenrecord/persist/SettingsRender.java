/*
 * Contract through which SettingsBridge gets a Context and passes preference changes back to the
 * screen.
 */
package com.ixlalor.screenrecord.persist;

import android.content.Context;

import com.ixlalor.screenrecord.Render;

public interface SettingsRender<T, E> extends Render {

    Context getContext();

    void update (T preference, E newValue);
}
