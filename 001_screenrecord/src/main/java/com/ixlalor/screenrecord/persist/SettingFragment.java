/*
 * Shows the recorder's settings screen and keeps its widgets in step with the values saved in
 * Settings. onCreate builds a SettingsBridge and inflates the preference XML. onActivityCreated
 * looks up the widgets and makes the bridge their click listener. Each onResume attaches change
 * listeners again, fills in any missing defaults and registers a broadcast receiver, which onPause
 * unregisters. User edits go to the bridge, which writes them to Settings and the live
 * RecorderConfig and calls update() back here; every setting widget is disabled while a call is
 * ringing or off hook, or after a NOT_CLICKABLE broadcast.
 */
package com.ixlalor.screenrecord.persist;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.ixlalor.lib.preference.Preference;
import com.ixlalor.lib.preference.PreferenceFragment;
import com.ixlalor.lib.preference.PreferenceScreen;
import com.ixlalor.lib.preference.SwitchPreference;
import com.ixlalor.screenrecord.R;
import com.ixlalor.screenrecord.RecorderApplication;
import com.ixlalor.screenrecord.about.AboutActivity;
import com.ixlalor.screenrecord.utils.SLog;
import com.ixlalor.screenrecord.utils.ToastUtils;
import com.ixlalor.screenrecord.view.SettingsListPreference;

public class SettingFragment extends PreferenceFragment implements SettingsRender<Preference, Object> {
    private static final String TAG = "SettingFragment";
    /**
     * Serves as the click and change listener for every setting widget and calls back into this
     * fragment through attach(); it is released in onDestroy.
     */
    private SettingsBridge mBridge;
    private SettingsListPreference mResolutionListPref;
    private SettingsListPreference mSimpleRateListPref;
    private SettingsListPreference mFrameNumberListPref;
    private SettingsListPreference mSoundSourceListPref;
    private SettingsListPreference mScreenOrientationListPref;
    private SwitchPreference mShowTouchAreaPref;
    private SwitchPreference mCloseScreenStopRecorderAreaPref;
    private SwitchPreference mRemoveFloatingWindow;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bridge must exist before findView and initialPreference run, since both hand it to
        // the widgets as their listener.
        mBridge = new SettingsBridge();
        mBridge.attach(this);
        // Inflation has to happen here so that findPreference in onActivityCreated can find the
        // keyed widgets.
        addPreferencesFromResource(R.xml.preference_setting);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        findView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so defaults are filled in and listeners attached again each time
        // the screen returns; it also registers the receiver, which is why onPause must unregister
        // it.
        initialPreference();
        // Call state is read from a static field; off hook or ringing locks all eight setting
        // widgets, and any other state unlocks them.
        if (RecorderApplication.sOutGoingState == TelephonyManager.CALL_STATE_OFFHOOK ||
                RecorderApplication.sOutGoingState == TelephonyManager.CALL_STATE_RINGING) {
            disableAll();
        } else {
            enableAll();
        }
    }

    @Override
    public void release() {
    }

    @Override
    public void update(Preference preference, Object newValue) {
        String key = preference.getKey();
        if (Settings.KEY_SHOW_TOUCH_AREA.equals(key)) {
            mShowTouchAreaPref.setChecked(!(Boolean) newValue);
        }
        if (Settings.KEY_CLOSE_SCREEN_STOP_RECORDER.equals(key)) {
            mCloseScreenStopRecorderAreaPref.setChecked(!(Boolean) newValue);
        }
        if (Settings.KEY_REMOVE_FLOATING_WINDOW.equals(key)) {
                mRemoveFloatingWindow.setChecked(!(Boolean) newValue);
        }
    }

    /**
     * Listens for the two actions that lock and unlock the widgets; called from initialPreference
     * on each resume and paired with the unregister in onPause.
     */
    private void registerReceiver() {
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("com.ixlalor.screenrecord.FRAGMENT.NOT_CLICKABLE");
        iFilter.addAction("com.ixlalor.screenrecord.FRAGMENT.CLICKABLE");
        getActivity().registerReceiver(mClickableReceiver, iFilter);
    }

    /**
     * Every cast assumes the XML declares that key with that widget type; a mismatch throws
     * ClassCastException, and a missing key gives null and a NullPointerException on the next
     * call.
     */
    private void findView() {
        mResolutionListPref = (SettingsListPreference) findPreference(Settings.KEY_RESOLUTION);
        // These are the exact strings SettingsBridge.setResolution switches on; the labels from
        // ResolutionHeight are paired with them by position, so that list should hold five entries
        // in the same order.
        mResolutionListPref.setEntryValues(new String[]{"0", "1", "2", "3", "4"});
        String[] resolutionList = ResolutionHeight.getResolutionList();
        mResolutionListPref.setEntries(resolutionList);
        mSimpleRateListPref = (SettingsListPreference) findPreference(Settings.KEY_SIMPLE_RATE);
        mFrameNumberListPref = (SettingsListPreference) findPreference(Settings.KEY_FRAME_RATE);
        mSoundSourceListPref = (SettingsListPreference) findPreference(Settings.KEY_SOUND_SOURCE);
        mScreenOrientationListPref = (SettingsListPreference) findPreference(Settings.KEY_SCREEN_ORIENTATION);
        mShowTouchAreaPref = (SwitchPreference) findPreference(Settings.KEY_SHOW_TOUCH_AREA);
        mCloseScreenStopRecorderAreaPref = (SwitchPreference) findPreference(Settings.KEY_CLOSE_SCREEN_STOP_RECORDER);
        mRemoveFloatingWindow = (SwitchPreference) findPreference(Settings.KEY_REMOVE_FLOATING_WINDOW);
        mResolutionListPref.setOnPreferenceClickListener(mBridge);
        mSimpleRateListPref.setOnPreferenceClickListener(mBridge);
        mFrameNumberListPref.setOnPreferenceClickListener(mBridge);
        mSoundSourceListPref.setOnPreferenceClickListener(mBridge);
        mScreenOrientationListPref.setOnPreferenceClickListener(mBridge);
        mShowTouchAreaPref.setOnPreferenceClickListener(mBridge);
        mCloseScreenStopRecorderAreaPref.setOnPreferenceClickListener(mBridge);
        mRemoveFloatingWindow.setOnPreferenceClickListener(mBridge);

        // The feedback and about rows have their own handlers and never reach the bridge;
        // returning true marks the click as handled.
        PreferenceScreen feedbackPrefScreen = (PreferenceScreen) findPreference("APPLICATION_FEEDBACK");
        feedbackPrefScreen.setOnPreferenceClickListener(preference -> {
            sendEmail();
            return true;
        });

        PreferenceScreen aboutPrefScreen = (PreferenceScreen) findPreference("APPLICATION_ABOUT");
        aboutPrefScreen.setOnPreferenceClickListener(preference -> {
            switchAbout();
            return true;
        });
    }

    /**
     * Kept in a field so the same instance goes to both registerReceiver and unregisterReceiver;
     * any other action is ignored.
     */
    private final BroadcastReceiver mClickableReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.ixlalor.screenrecord.FRAGMENT.NOT_CLICKABLE".equals(action)) {
                    disableAll();
            } else if ("com.ixlalor.screenrecord.FRAGMENT.CLICKABLE".equals(action)) {
                    enableAll();
            }
        }
    };

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        return super.onPreferenceTreeClick(preferenceScreen, preference);
    }

    /**
     * Two kinds of unset value are caught here: switch values read from Settings with -1 as the
     * sentinel, and list values read as an empty string from the preference screen's own
     * SharedPreferences.
     */
    private void initialPreference() {
        registerReceiver();
        mShowTouchAreaPref.setOnPreferenceChangeListener(mBridge);
        mCloseScreenStopRecorderAreaPref.setOnPreferenceChangeListener(mBridge);
        mRemoveFloatingWindow.setOnPreferenceChangeListener(mBridge);
        mResolutionListPref.setOnPreferenceChangeListener(mBridge);
        mSimpleRateListPref.setOnPreferenceChangeListener(mBridge);
        mFrameNumberListPref.setOnPreferenceChangeListener(mBridge);
        mSoundSourceListPref.setOnPreferenceChangeListener(mBridge);
        mScreenOrientationListPref.setOnPreferenceChangeListener(mBridge);
        mShowTouchAreaPref.setOnPreferenceClickListener(mBridge);
        mCloseScreenStopRecorderAreaPref.setOnPreferenceClickListener(mBridge);
        mRemoveFloatingWindow.setOnPreferenceClickListener(mBridge);

        SharedPreferences sharedPreferences = getPreferenceScreen().getSharedPreferences();

        // On first run -1 means nothing is stored, so show-touch is set on (1), and the read below
        // finds 1 and checks the switch; a stored 0 is left alone and the switch stays unchecked.
        int showTouchAreaPref = Settings.getInt(Settings.KEY_SHOW_TOUCH_AREA, -1);
        if (showTouchAreaPref == -1) {
            Settings.putInt(Settings.KEY_SHOW_TOUCH_AREA, Settings.SHOW_TOUCH_AREA);
        }
        mShowTouchAreaPref.setChecked(Settings.getInt(Settings.KEY_SHOW_TOUCH_AREA,
                Settings.DONT_SHOW_TOUCH_AREA) == Settings.SHOW_TOUCH_AREA);

        int closeScreenStopRecorder = Settings.getInt(Settings.KEY_CLOSE_SCREEN_STOP_RECORDER, -1);
        if (closeScreenStopRecorder == -1) {
            Settings.putInt(Settings.KEY_CLOSE_SCREEN_STOP_RECORDER, Settings.CLOSE_SCREEN_STOP_RECORDER);
        }
        mCloseScreenStopRecorderAreaPref.setChecked(Settings.getInt(Settings.KEY_CLOSE_SCREEN_STOP_RECORDER,
                Settings.DONT_CLOSE_SCREEN_STOP_RECORDER) == Settings.CLOSE_SCREEN_STOP_RECORDER);

        // Unlike the two switches above, this one starts off (DONT_REMOVE_FLOATING_WINDOW), so a
        // fresh install shows it unchecked.
        int removeFloatingWindowPref = Settings.getInt(Settings.KEY_REMOVE_FLOATING_WINDOW, -1);
        if (removeFloatingWindowPref == -1) {
            Settings.putInt(Settings.KEY_REMOVE_FLOATING_WINDOW, Settings.DONT_REMOVE_FLOATING_WINDOW);
        }
        mRemoveFloatingWindow.setChecked(Settings.getInt(Settings.KEY_REMOVE_FLOATING_WINDOW,
                Settings.DONT_REMOVE_FLOATING_WINDOW) == Settings.REMOVE_FLOATING_WINDOW);

        SLog.d(TAG, "removeFloatingWindow: " +
                (Settings.getInt(Settings.KEY_REMOVE_FLOATING_WINDOW, Settings.DONT_REMOVE_FLOATING_WINDOW) == Settings.REMOVE_FLOATING_WINDOW));

        // With no resolution selected yet, index 2 (value "2") is picked where
        // ResolutionHeight.isOP5Device() is true and index 1 (value "1") otherwise; either way the
        // stored size is width 1080 with the height from ResolutionHeight.getResolutionHeight().
        String resolutionListPref = sharedPreferences.getString(Settings.KEY_RESOLUTION, "");
        if (TextUtils.isEmpty(resolutionListPref)) {
            SLog.i(TAG, "ResolutionListPref");
            if (ResolutionHeight.isOP5Device()) {
                mResolutionListPref.setValueIndex(2);
            } else {
                mResolutionListPref.setValueIndex(1);
            }
            Settings.putInt(Settings.KEY_RESOLUTION, Settings.RESOLUTION);
            Settings.Resolution resolution_default = new Settings.Resolution();
            resolution_default.height = ResolutionHeight.getResolutionHeight();
            resolution_default.width = Settings.RESOLUTION_WIDTH;
            Settings.putResolution(resolution_default);
        }

        // Each list below follows the same pattern: select a default index in the widget and store
        // the matching default in Settings, e.g. index 0 with 24 here, frame rate index 0 with 60,
        // sound source index 1 with 1.
        String simpleRateListPref = sharedPreferences.getString(Settings.KEY_SIMPLE_RATE, "");
        if (TextUtils.isEmpty(simpleRateListPref)) {
            mSimpleRateListPref.setValueIndex(0);
            Settings.putInt(Settings.KEY_SIMPLE_RATE, Settings.SIMPLE_RATE);
            SLog.i(TAG, Settings.SIMPLE_RATE + " ");
        }
        String frameNumberListPref = sharedPreferences.getString(Settings.KEY_FRAME_RATE, "");
        if (TextUtils.isEmpty(frameNumberListPref)) {
            mFrameNumberListPref.setValueIndex(0);
            Settings.putInt(Settings.KEY_FRAME_RATE, Settings.FRAME_RATE);
            SLog.i(TAG, Settings.FRAME_RATE + " ");
        }
        String soundSourceListPref = sharedPreferences.getString(Settings.KEY_SOUND_SOURCE, "");
        if (TextUtils.isEmpty(soundSourceListPref)) {
            mSoundSourceListPref.setValueIndex(1);
            Settings.putInt(Settings.KEY_SOUND_SOURCE, Settings.SOUND_SOURCE);
            SLog.i(TAG, Settings.SOUND_SOURCE + " ");
        }
        String screenOrientationListPref = sharedPreferences.getString(Settings.KEY_SCREEN_ORIENTATION, "");
        if (TextUtils.isEmpty(screenOrientationListPref)) {
            mScreenOrientationListPref.setValueIndex(0);
            Settings.putInt(Settings.KEY_SCREEN_ORIENTATION, Settings.SCREEN_ORIENTATION);
        }
    }

    /**
     * CLEAR_TOP means that if an AboutActivity is already in the task, the activities above it are
     * finished and it comes forward instead of a second copy being stacked.
     */
    private void switchAbout() {
        Intent intent_about = new Intent(getActivity(), AboutActivity.class);
        intent_about.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent_about);
    }

    /**
     * ACTION_SENDTO with a mailto URI is handled only by mail-capable apps; when none is
     * installed, startActivity throws ActivityNotFoundException and a centred toast with the
     * noEmailApp string is shown instead.
     */
    private void sendEmail() {
        SLog.i(TAG, "sendEmail");
        Intent intent = new Intent(Intent.ACTION_SENDTO,
                Uri.fromParts("mailto", "feedback@mail.example", null));

        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            ToastUtils.showToastCenter(getContext(), getContext().getResources().getString(R.string.noEmailApp), Toast.LENGTH_SHORT);
            SLog.e(TAG, e.toString());
        }
    }

    /**
     * enableAll and disableAll cover the same eight widgets, so a widget added to findView must be
     * added to both.
     */
    private void enableAll() {
        SLog.i("SettingsListPreference", "enableAll");
        mResolutionListPref.setEnabled(true);
        mSimpleRateListPref.setEnabled(true);
        mFrameNumberListPref.setEnabled(true);
        mSoundSourceListPref.setEnabled(true);
        mScreenOrientationListPref.setEnabled(true);
        mShowTouchAreaPref.setEnabled(true);
        mCloseScreenStopRecorderAreaPref.setEnabled(true);
        mRemoveFloatingWindow.setEnabled(true);
    }

    private void disableAll() {
        SLog.i("SettingsListPreference", "disableAll");
        mResolutionListPref.setEnabled(false);
        mSimpleRateListPref.setEnabled(false);
        mFrameNumberListPref.setEnabled(false);
        mSoundSourceListPref.setEnabled(false);
        mScreenOrientationListPref.setEnabled(false);
        mShowTouchAreaPref.setEnabled(false);
        mCloseScreenStopRecorderAreaPref.setEnabled(false);
        mRemoveFloatingWindow.setEnabled(false);
    }


    @Override
    public void onPause() {
        super.onPause();
        // getActivity() can be null once the fragment is detached; the receiver was registered in
        // the preceding onResume, and this undoes that registration.
        if (mClickableReceiver != null && getActivity() != null) {
            getActivity().unregisterReceiver(mClickableReceiver);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Lets the bridge drop its link to this fragment; mBridge is null only if onCreate never
        // ran.
        if (mBridge != null) {
            mBridge.release();
        }
    }
}
