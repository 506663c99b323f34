package com.ixlalor.screenrecord;

import android.app.Activity;

/**
 * Common base of the app's activities: MainActivity, SettingActivity, AboutActivity and
 * TermsOfServiceActivity.
 */
public class BaseActivity extends Activity {
}
