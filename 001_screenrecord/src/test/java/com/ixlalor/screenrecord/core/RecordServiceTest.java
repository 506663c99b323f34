/*
 * Robolectric tests that drive RecordService through action intents, system broadcasts, its binder
 * and the phone's call state, then check its state number, the floating window's icons, the
 * notifications, saved settings and the scanned output file. setUp resets the app through Device,
 * grants permissions, provides codecs and a microphone, starts the service with a consent intent
 * and installs a media scanner, in that order. awaitEncoders runs after every test, and one test
 * also calls it midway, so encoder work ends before the next checks. The tests read the states as
 * -1 after the service stops itself, 0 idle, 1 recording and 2 paused.
 */
package com.ixlalor.screenrecord.core;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;

import com.ixlalor.screenrecord.Device;
import com.ixlalor.screenrecord.R;
import com.ixlalor.screenrecord.RecorderApplication;
import com.ixlalor.screenrecord.persist.Settings;
import com.ixlalor.screenrecord.persist.SettingActivity;
import com.ixlalor.screenrecord.utils.FileUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecordServiceTest {
    /**
     * send appends an action name to this prefix, so "PAUSE_RECORDING" is delivered as
     * com.ixlalor.screenrecord.PAUSE_RECORDING.
     */
    private static final String ACTION = "com.ixlalor.screenrecord.";
    private Application mApp;
    private ServiceController<RecordService> mController;
    private RecordService mService;

    @Before
    public void setUp() throws Exception {
        // The application returned by the reset is kept for broadcasts, system services and checks
        // on started activities.
        mApp = Device.freshApp();
        Device.grantAll();
        Device.codecsAndMicrophone();
        // Permissions and codecs are put in place before the service starts, and mService is the
        // instance whose getState every test reads.
        mController = Device.startRecordService(Device.consentIntent());
        mService = mController.get();
        Device.mediaScanner();
    }

    @After
    public void awaitEncoders() throws Exception {
        // This method is public and is also called directly in the reboot test, so scan checks
        // there run only after the encoders have ended.
        Device.awaitEncoders();
    }

    private void send(String action) {
        // The command is delivered with flags 0 and start id 2, and Device.idle follows every
        // command so the assertions after send see it handled.
        mController.withIntent(new Intent(mApp, RecordService.class).setAction(ACTION + action)).startCommand(0, 2);
        Device.idle();
    }

    private void broadcast(Intent intent) {
        mApp.sendBroadcast(intent);
        Device.idle();
    }

    private List<View> windows() {
        // The views come from the shadow window manager, and the tests treat index 0 as the
        // floating window holding the start, settings and cancel icons.
        return ((ShadowWindowManagerImpl) Shadow.extract(mApp.getSystemService(WindowManager.class))).getViews();
    }

    private void assertIcons(boolean enabled) {
        // All three icons must share the given enabled state, so a single icon left over fails the
        // check.
        for (int id : new int[]{R.id.iv_start, R.id.iv_setting, R.id.iv_cancel}) {
            assertEquals(enabled, windows().get(0).findViewById(id).isEnabled());
        }
    }

    /**
     * Each action is sent in turn and the state is checked after each, with the action name as the
     * failure message showing which one broke the rule.
     */
    private void assertStates(int expected, String... actions) {
        for (String action : actions) {
            send(action);
            assertEquals(action, expected, mService.getState());
        }
    }

    @Test
    public void actionsActOnlyInTheirState() throws Exception {
        // While idle, pause, stop and resume leave the state at 0, and NOTCLICKABLE then CLICKABLE
        // disable and re-enable the floating icons.
        assertStates(0, "PAUSE_RECORDING", "STOP_RECORDING", "RESUME_RECORDING");
        send("NOTCLICKABLE");
        assertIcons(false);
        send("CLICKABLE");
        assertIcons(true);

        // START enters state 1, and the other actions listed leave it recording, with SETTINGS
        // opening no activity while recording.
        assertStates(1, "START_RECORDING", "SETTINGS", "CANCEL_RECORDING", "RESUME_RECORDING");
        assertNull(shadowOf(mApp).getNextStartedActivity());
        // PAUSE toggles: the first PAUSE goes to 2, START while paused stays at 2, the next PAUSE
        // returns to 1, and a third goes back to 2.
        assertStates(2, "PAUSE_RECORDING", "START_RECORDING");
        assertStates(1, "PAUSE_RECORDING");
        assertStates(2, "PAUSE_RECORDING");
        assertStates(1, "RESUME_RECORDING");
        assertStates(0, "STOP_RECORDING");
        // Stopping is followed by a scan, and the scanned path must be an mp4 in the
        // saved-recordings folder.
        Device.await(() -> !Device.MediaProvider.sScanned.isEmpty());
        assertRecorded(Device.MediaProvider.sScanned.get(0));

        // In the idle state SETTINGS opens SettingActivity, and CANCEL ends the service with state
        // -1.
        send("SETTINGS");
        assertEquals(SettingActivity.class.getName(),
                shadowOf(mApp).getNextStartedActivity().getComponent().getClassName());
        assertStates(-1, "CANCEL_RECORDING");
        assertTrue(shadowOf(mService).isStoppedBySelf());
    }

    private static void assertRecorded(String path) throws Exception {
        // Canonical files are compared so that relative parts or links in either path do not break
        // the parent check, and the length is awaited because the file may not have data yet.
        File file = new File(path).getCanonicalFile();
        assertEquals(new File(FileUtils.RECORDER_SAVED_PATH).getCanonicalFile(), file.getParentFile());
        assertTrue(file.getName().endsWith(".mp4"));
        Device.await(() -> file.length() > 0);
    }

    @Test
    public void screenOffPausesRebootEndsAndBootPreviews() throws Exception {
        NotificationManager nm = mApp.getSystemService(NotificationManager.class);
        send("START_RECORDING");
        // The recording notification 1001 is cancelled by hand, and the locale change must post it
        // again.
        nm.cancel(1001);
        broadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
        assertNotNull(shadowOf(nm).getNotification(1001));
        // With the default close-screen setting, turning the screen off pauses the recording.
        broadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        assertEquals(2, mService.getState());

        // A reboot while paused saves RECORDING as true and FILENAME as the file's path, sets the
        // outgoing state to -1, stops the service and removes its windows.
        broadcast(new Intent(Intent.ACTION_REBOOT));
        assertTrue(Settings.getBoolean("RECORDING", false));
        String saved = Settings.getString("FILENAME", "");
        assertRecorded(saved);
        assertEquals(-1, RecorderApplication.sOutGoingState);
        assertTrue(shadowOf(mService).isStoppedBySelf());
        assertTrue(windows().isEmpty());

        // No scan has happened before boot completes; BOOT_COMPLETED then clears RECORDING, scans
        // the saved file and posts preview notification 1002.
        awaitEncoders();
        assertTrue(Device.MediaProvider.sScanned.isEmpty());
        broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Device.await(() -> !Settings.getBoolean("RECORDING", true));
        assertTrue(Device.MediaProvider.sScanned.contains(new File(saved).getCanonicalPath()));
        assertEquals(mApp.getString(R.string.stop_notification),
                shadowOf(nm).getNotification(1002).extras.getString("android.title"));
    }

    @Test
    public void settingOffKeepsRecordingUntilUserOrStorageStops() throws Exception {
        // Setting CLOSE_SCREEN_STOP_RECORDER to 0 turns off pausing on screen off.
        Settings.putInt("CLOSE_SCREEN_STOP_RECORDER", 0);
        send("NOTCLICKABLE");
        // Closing system dialogs for "recentapps" keeps the icons disabled, and for "homekey"
        // enables them again.
        broadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "recentapps"));
        assertIcons(false);
        broadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        assertIcons(true);

        send("START_RECORDING");
        View pause = windows().get(0).findViewById(R.id.iv_pause);
        Device.idle();
        // The pause icon is hidden after the start has been handled.
        assertEquals(View.INVISIBLE, pause.getVisibility());
        // With the setting off, screen off leaves the state at 1, and USER_PRESENT makes the pause
        // icon visible.
        broadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        assertEquals(1, mService.getState());
        broadcast(new Intent(Intent.ACTION_USER_PRESENT));
        assertEquals(View.VISIBLE, pause.getVisibility());
        // A user switch and low storage each stop the recording to 0, and a shutdown ends the
        // service at -1 with RECORDING saved as true.
        broadcast(new Intent("android.intent.action.USER_SWITCHED"));
        assertEquals(0, mService.getState());
        send("START_RECORDING");
        broadcast(new Intent(Intent.ACTION_DEVICE_STORAGE_LOW));
        assertEquals(0, mService.getState());
        send("START_RECORDING");
        broadcast(new Intent(Intent.ACTION_SHUTDOWN));
        assertEquals(-1, mService.getState());
        assertTrue(Settings.getBoolean("RECORDING", false));
    }

    @Test
    public void binderReportsStatesAndStops() throws Exception {
        // The binder comes from onBind, and the registered callback appends every state it is told
        // about.
        IRecordService binder = IRecordService.Stub.asInterface(mService.onBind(new Intent()));
        List<Integer> states = new ArrayList<>();
        binder.registerCallback(new IRecordCallback.Stub() {
            @Override
            public void onStateChange(int state) {
                states.add(state);
            }
        });
        assertEquals(0, binder.getState());
        send("START_RECORDING");
        assertEquals(1, binder.getState());
        send("PAUSE_RECORDING");
        binder.stop();
        Device.idle();
        assertEquals(0, binder.getState());
        binder.unregisterCallback();
        send("CANCEL_RECORDING");
        // No -1 appears, so cancelling after unregisterCallback does not reach the callback.
        assertEquals(Arrays.asList(1, 2, 0, 0), states);
    }

    @Test
    public void callStateFollowsThePhone() {
        TelephonyManager tm = mApp.getSystemService(TelephonyManager.class);
        // Ringing and off-hook both give a calling state of 5 and idle gives 4; after the service
        // is destroyed a new ring leaves it at 4.
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertEquals(5, RecorderApplication.sPhoneCallingState);
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertEquals(4, RecorderApplication.sPhoneCallingState);
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        assertEquals(5, RecorderApplication.sPhoneCallingState);
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE);
        mController.destroy();
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertEquals(4, RecorderApplication.sPhoneCallingState);
    }
}
