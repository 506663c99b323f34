/*
 * Tests for the settings screen, made of SettingActivity and its SettingFragment, and for
 * ResolutionHeight and SettingsBridge. open builds the activity and finds the fragment and its
 * ListView; click finds a preference's row and clicks it; choose clicks a list preference and
 * picks an item in its dialog. The checks cover default values, list choices written to Settings
 * and RecorderConfig, the switches, the enable and disable broadcasts, the about and feedback
 * rows, and resolutions per device model.
 */
package com.ixlalor.screenrecord.persist;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.TwoStatePreference;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlalor.screenrecord.Device;
import com.ixlalor.screenrecord.R;
import com.ixlalor.screenrecord.RecorderApplication;
import com.ixlalor.screenrecord.about.AboutActivity;
import com.ixlalor.screenrecord.entity.RecorderConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * These eight keys are enabled and disabled together by the fragment's broadcasts.
     */
    private static final String[] CONTROLS = {"RESOLUTION", "SIMPLE_RATE", "FRAME_RATE", "SOUND_SOURCE",
            "ORIENTATION", "SHOW_TOUCH_OPERATION", "CLOSE_SCREEN_STOP_RECORDER", "REMOVE_FLOATING_WINDOW"};
    private SettingActivity mActivity;
    private SettingFragment mFragment;
    private ListView mList;

    @Before
    public void setUp() throws Exception {
        Device.freshApp();
    }

    private void open() {
        mActivity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Device.idle();
        mFragment = (SettingFragment) mActivity.getFragmentManager().findFragmentById(R.id.fm_setting);
        mList = mActivity.findViewById(android.R.id.list);
    }

    private Preference pref(String key) {
        return (Preference) mFragment.findPreference(key);
    }

    private int click(String key) {
        int row = 0;
        // Rows are matched by identity with the fragment's preference, so the row is found
        // wherever the list puts it.
        while (mList.getItemAtPosition(row) != pref(key)) {
            row++;
        }
        // The click passes no view and uses the row as both position and id.
        mList.performItemClick(null, row, row);
        Device.idle();
        return row;
    }

    private int choose(String key, int index) {
        int row = click(key);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(index);
        // The dialog is dismissed after the pick and idling follows, so the saved value and the
        // summary are in place before they are checked.
        dialog.dismiss();
        Device.idle();
        return row;
    }

    private void assertEnabled(boolean enabled) {
        for (String key : CONTROLS) {
            assertEquals(key, enabled, pref(key).isEnabled());
        }
    }

    @Test
    public void settingsScreen() {
        open();
        // Ten rows: the eight controls plus the about and feedback entries.
        assertEquals(10, mList.getCount());
        assertArrayEquals(ResolutionHeight.getResolutionList(), ((ListPreference) pref("RESOLUTION")).getEntries());
        String[] lists = {"RESOLUTION", "SIMPLE_RATE", "FRAME_RATE", "SOUND_SOURCE", "ORIENTATION"};
        // Default list values: resolution index 1, bit rate 24, frame rate 60, sound source 1,
        // orientation 0.
        String[] values = {"1", "24", "60", "1", "0"};
        for (int i = 0; i < lists.length; i++) {
            assertEquals(values[i], ((ListPreference) pref(lists[i])).getValue());
        }
        assertEquals(24, Settings.getBitRate());
        assertEquals(60, Settings.getFrameRate());
        assertEquals(1, Settings.getSoundResource());
        assertEquals(0, Settings.getOrientation());
        assertEquals(ResolutionHeight.getResolutionHeight(), Settings.getResolution().height);
        assertEquals(1, Settings.getInt("SHOW_TOUCH_OPERATION", -1));
        assertEquals(1, Settings.getInt("CLOSE_SCREEN_STOP_RECORDER", -1));
        assertEquals(0, Settings.getInt("REMOVE_FLOATING_WINDOW", -1));

        RecorderConfig config = RecorderApplication.getConfig();
        // Picking sound source 2 updates both the config and Settings, and its row then shows the
        // microphone entry.
        int row = choose("SOUND_SOURCE", 2);
        assertEquals(2, config.getSoundResource());
        assertEquals(2, Settings.getSoundResource());
        TextView shown = mList.getAdapter().getView(row, null, mList).findViewById(android.R.id.text1);
        assertEquals(mActivity.getString(R.string.mic_audio), shown.getText().toString());
        // Resolution index 3 is saved as "3" and gives 720x1280 in both Settings and the config.
        choose("RESOLUTION", 3);
        assertEquals("3", Settings.getString("RESOLUTION", null));
        assertEquals(720, Settings.getResolution().width);
        assertEquals(1280, Settings.getResolution().height);
        assertEquals(720, config.getWidth());
        assertEquals(1280, config.getHeight());

        // Each click flips a switch: touch display goes from 1 to 0, floating-window removal from
        // 0 to 1.
        click("SHOW_TOUCH_OPERATION");
        click("REMOVE_FLOATING_WINDOW");
        assertEquals(0, Settings.getInt("SHOW_TOUCH_OPERATION", -1));
        assertFalse(((TwoStatePreference) pref("SHOW_TOUCH_OPERATION")).isChecked());
        assertEquals(1, Settings.getInt("REMOVE_FLOATING_WINDOW", -1));
        assertTrue(((TwoStatePreference) pref("REMOVE_FLOATING_WINDOW")).isChecked());

        // NOT_CLICKABLE disables every control and CLICKABLE enables them all again.
        mActivity.sendBroadcast(new Intent("com.ixlalor.screenrecord.FRAGMENT.NOT_CLICKABLE"));
        Device.idle();
        assertEnabled(false);
        mActivity.sendBroadcast(new Intent("com.ixlalor.screenrecord.FRAGMENT.CLICKABLE"));
        Device.idle();
        assertEnabled(true);
    }

    @Test
    public void feedbackAndAbout() {
        open();
        click("APPLICATION_ABOUT");
        Intent about = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
        // The about intent must carry exactly these two flags.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, about.getFlags());
        click("APPLICATION_FEEDBACK");
        Intent mail = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        // With checked starts and no mail app installed, the second feedback click shows the
        // noEmailApp toast.
        shadowOf(mActivity.getApplication()).checkActivities(true);
        click("APPLICATION_FEEDBACK");
        assertEquals(mActivity.getString(R.string.noEmailApp), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void resolutionRules() {
        // Each model maps to a height and a second resolution entry, for example ONEPLUS A5000 to
        // 1920 and "2160x1080", and only A5000 counts as an OP5 device.
        String[] models = {"ONEPLUS A3000", "ONEPLUS A5000", "ONEPLUS A5010", "ONEPLUS A6003", "ONEPLUS A6010"};
        int[] heights = {2340, 1920, 2160, 2280, 2340};
        String[] second = {"2340x1080", "2160x1080", "2160x1080", "2280x1080", "2340x1080"};
        for (int i = 0; i < models.length; i++) {
            ShadowBuild.setModel(models[i]);
            assertEquals(models[i], heights[i], ResolutionHeight.getResolutionHeight());
            assertEquals(models[i], second[i], ResolutionHeight.getResolutionList()[1]);
            assertEquals(models[i], i == 1, ResolutionHeight.isOP5Device());
        }
        SettingsBridge bridge = new SettingsBridge();
        // Resolution index i gives sizes[i]: 0 gives 2160x3840 and 4 gives 540x1170; index 1 gives
        // 1080x2340, the same height as ONEPLUS A6010, the model set last above.
        int[][] sizes = {{2160, 3840}, {1080, 2340}, {1080, 1920}, {720, 1280}, {540, 1170}};
        for (int i = 0; i < sizes.length; i++) {
            bridge.onPreferenceChange(() -> "RESOLUTION", String.valueOf(i));
            assertEquals(sizes[i][0], Settings.getResolution().width);
            assertEquals(sizes[i][1], Settings.getResolution().height);
        }
    }
}
