/*
 * Hosts the settings screen: onCreate inflates the layout, finds the toolbar and places a
 * SettingFragment in the fm_setting container. The other overrides only call through to the base
 * class, and all of them except onKeyDown log each lifecycle step.
 */
package com.ixlalor.screenrecord.persist;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.ixlalor.lib.widget.actionbar.Toolbar;
import com.ixlalor.screenrecord.BaseActivity;
import com.ixlalor.screenrecord.R;
import com.ixlalor.screenrecord.utils.SLog;

public class SettingActivity extends BaseActivity {

    private static final String TAG = "SettingActivity";
    private Toolbar mToolbar;
    private Intent mIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        mToolbar = findViewById(R.id.toolbar);
        SLog.i(TAG, "SettingActivity Created");
        // replace removes any fragment already in the container first, so a recreated activity
        // ends up with one SettingFragment rather than a stack of them; commit applies the change
        // asynchronously.
        getFragmentManager().beginTransaction().replace(R.id.fm_setting, new SettingFragment()).commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key goes to the base class unchanged, so back and other keys keep their default
        // handling.
        return super.onKeyDown(keyCode,event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SLog.i(TAG, "SettingActivity Paused");
    }

    @Override
    protected void onResume() {
        super.onResume();
        SLog.i(TAG, "SettingActivity Resume");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SLog.i(TAG, "SettingActivity Restart");
    }

    @Override
    protected void onStop() {
        super.onStop();
        SLog.i(TAG, "SettingActivity Stopped");
    }

    @Override
    protected void onStart() {
        super.onStart();
        SLog.i(TAG, "SettingActivity Started");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SLog.i(TAG, "SettingActivity Destroy");
    }



}
