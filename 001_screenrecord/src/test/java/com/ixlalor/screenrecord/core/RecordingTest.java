/*
 * End-to-end recording tests that run RecordService and inspect the written MP4 through a muxer
 * shadow. Muxer replaces Robolectric's MediaMuxer shadow: it copies each added track's format and
 * each written sample's track, time and size into static lists and counts stops, then delegates to
 * ShadowMediaMuxer. setUp clears those lists, the toasts and the stop count, so each test, and
 * each loop pass that calls setUp again, sees only its own recording. The tests drive the service
 * through the floating window, notification buttons or intents; finish then waits for the encoders
 * and the single scan before the track, sample, file and notification checks.
 */
package com.ixlalor.screenrecord.core;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaMuxer;
import android.net.Uri;
import android.os.storage.StorageManager;
import android.provider.Settings.System;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlalor.screenrecord.Device;
import com.ixlalor.screenrecord.R;
import com.ixlalor.screenrecord.RecorderApplication;
import com.ixlalor.screenrecord.entity.RecorderConfig;
import com.ixlalor.screenrecord.persist.Settings;
import com.ixlalor.screenrecord.utils.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowMediaMuxer;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingTest.Muxer.class)
public class RecordingTest {
    /**
     * The fake media provider's URI, which the preview's play and share intents must carry.
     */
    private static final Uri URI = Device.MediaProvider.URI;
    private static final List<String> sScanned = Device.MediaProvider.sScanned;
    /** Per sample: track, time, size. */
    private static final List<long[]> sSamples = Collections.synchronizedList(new ArrayList<>());
    private static final List<Map<String, Object>> sTracks = Collections.synchronizedList(new ArrayList<>());
    private static volatile int sStops;

    /** Robolectric's muxer, showing the test the tracks and samples. */
    @Implements(MediaMuxer.class)
    public static class Muxer extends ShadowMediaMuxer {
        @Implementation
        protected static int nativeAddTrack(long muxer, String[] keys, Object[] values) {
            // The parallel key and value arrays become one map; for example keys {"mime", "width"}
            // with values {"video/avc", 720} give mime=video/avc, width=720, which track later
            // searches.
            Map<String, Object> format = new HashMap<>();
            for (int i = 0; i < keys.length; i++) {
                format.put(keys[i], values[i]);
            }
            sTracks.add(format);
            // Delegating keeps the track index the recording expects.
            return ShadowMediaMuxer.nativeAddTrack(muxer, keys, values);
        }

        @Implementation
        protected static void nativeWriteSampleData(long muxer, int track, ByteBuffer data, int offset, int size,
                long timeUs, int flags) {
            // Each sample is stored as {track, timeUs, size}, and the sizes are summed later to
            // match the file length.
            sSamples.add(new long[]{track, timeUs, size});
            ShadowMediaMuxer.nativeWriteSampleData(muxer, track, data, offset, size, timeUs, flags);
        }

        @Implementation
        protected static void nativeStop(long muxer) {
            // Every recording must stop the muxer exactly once.
            sStops++;
            ShadowMediaMuxer.nativeStop(muxer);
        }
    }

    private final Application mApp = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Device.freshApp();
        Device.grantAll();
        Device.codecsAndMicrophone();
        Device.mediaScanner();
        // The lists are static, so without clearing them samples from an earlier test would be
        // counted.
        sSamples.clear();
        sTracks.clear();
        ShadowToast.reset();
        sStops = 0;
    }

    @Test
    public void recordPauseResumeStop() throws Exception {
        RecorderConfig config = RecorderApplication.getConfig();
        // Sound source 2 is the microphone, so this recording has an audio track besides the
        // video.
        config.setSoundResource(2);
        ServiceController<RecordService> c = Device.startRecordService(Device.consentIntent());
        RecordService s = c.get();
        windows().get(0).findViewById(R.id.iv_start).performClick();
        Device.idle();
        assertEquals(1, s.getState());
        // Touch display is switched on while recording and off again after stop.
        assertEquals(1, System.getInt(mApp.getContentResolver(), System.SHOW_TOUCHES));
        assertEquals(mApp.getString(R.string.recording), title(bar()));
        List<Integer> pauses = new ArrayList<>();
        // Two pause and resume rounds: after 300 ms of recording the notification's pause button
        // must give state 2, a pause toast, a "paused" title and the resume icon.
        for (int i = 0; i < 2; i++) {
            Thread.sleep(300);
            send(c, bar(), R.id.ib_pause_in_notification);
            assertEquals(2, s.getState());
            assertEquals(mApp.getString(R.string.pause_screen_record), ShadowToast.getTextOfLatestToast());
            View bar = bar();
            assertEquals(mApp.getString(R.string.paused), title(bar));
            assertEquals(R.drawable.ic_resume_small, shadowOf(((ImageView) bar.findViewById(
                    R.id.ib_pause_in_notification)).getDrawable()).getCreatedFromResId());
            // The short sleep lets samples already in flight land before the count is taken; 600
            // ms later the count must be unchanged, so nothing is written while paused.
            Thread.sleep(100);
            pauses.add(sSamples.size());
            Thread.sleep(600);
            assertEquals(pauses.get(i).intValue(), sSamples.size());
            send(c, bar, R.id.ib_pause_in_notification);
            assertEquals(1, s.getState());
        }
        // Stopping from the notification returns to state 0 and removes notification 1001.
        Thread.sleep(300);
        send(c, bar(), R.id.ib_stop_in_notification);
        assertEquals(0, s.getState());
        assertNull(notifications().getNotification(1001));
        assertEquals(0, System.getInt(mApp.getContentResolver(), System.SHOW_TOUCHES));
        finish();

        // The preview notification 1002 plays the URI through ACTION_PLAY, shares the URI with its
        // first action, and names the file path in its delete action.
        Notification preview = notifications().getNotification(1002);
        assertEquals(mApp.getString(R.string.stop_notification), shadowOf(preview).getContentTitle());
        assertEquals(mApp.getString(R.string.click_to_see_the_video), shadowOf(preview).getContentText());
        Intent play = shadowOf(preview.contentIntent).getSavedIntent();
        assertEquals("com.ixlalor.screenrecord.ACTION_PLAY", play.getAction());
        assertEquals(URI, play.getParcelableExtra("result_file_uri"));
        assertEquals(mApp.getString(R.string.share), preview.actions[0].title);
        assertEquals(URI, shadowOf(preview.actions[0].actionIntent).getSavedIntent()
                .getParcelableExtra("result_file_uri"));
        assertEquals(mApp.getString(R.string.delete), preview.actions[1].title);
        File file = new File(shadowOf(preview.actions[1].actionIntent).getSavedIntent()
                .getStringExtra("result_file"));
        // one scan, of the finished file
        assertEquals(Collections.singletonList(file.getCanonicalPath()), sScanned);
        // Adding the separator to the parent means RECORDER_SAVED_PATH must end with one.
        assertEquals(FileUtils.RECORDER_SAVED_PATH, file.getParent() + File.separator);
        assertTrue(file.getName().endsWith(".mp4"));

        // The video format must match the config, with the bit rate in megabits, so 24 becomes
        // 24000000.
        Map<String, Object> video = track("video/avc");
        assertEquals(config.getWidth(), video.get("width"));
        assertEquals(config.getHeight(), video.get("height"));
        assertEquals(config.getBitRate() * 1000000, video.get("bitrate"));
        assertEquals(config.getFrameRate(), video.get("frame-rate"));
        // Two tracks, video and audio.
        assertEquals(2, sTracks.size());
        long size = 0;
        // Timestamps never go backwards, and the first sample after each pause, at an index kept
        // in pauses, must follow the previous one by less than 0.3 s, although more than 0.7 s
        // passed; the paused time is therefore left out of the timestamps.
        for (int i = 0; i < sSamples.size(); i++) {
            size += sSamples.get(i)[2];
            long gap = i == 0 ? 0 : sSamples.get(i)[1] - sSamples.get(i - 1)[1];
            assertTrue("gap " + gap, gap >= 0 && (gap < 300000 || !pauses.contains(i)));
        }
        // Each stretch of recording, before, between and after the pauses, produced more than five
        // samples.
        assertTrue(pauses.get(0) > 5 && pauses.get(1) > pauses.get(0) + 5 && sSamples.size() > pauses.get(1) + 5);
        // The file is exactly the sum of the sample sizes, and the provider saw one scan of that
        // length.
        assertEquals(size, file.length());
        assertEquals(Collections.singletonList(size), Device.MediaProvider.sScannedLengths);
        assertEquals(1, sStops);
    }

    @Test
    public void noSoundCallOrAacCodecRecordsVideoAlone() throws Exception {
        // Three passes each record video only: no sound source in landscape, the microphone during
        // a ringing call, and the microphone with the codec list cut down to its first entry.
        for (int i = 0; i < 3; i++) {
            setUp();
            RecorderConfig config = RecorderApplication.getConfig();
            config.setSoundResource(i == 0 ? 0 : 2);
            config.setOrientation(i == 0 ? RecordService.SCREEN_ORIENTATION_LANDSCAPE : 2);
            if (i == 2) {
                MediaCodecInfo[] codecs = new MediaCodecList(MediaCodecList.ALL_CODECS).getCodecInfos();
                ShadowMediaCodecList.reset();
                ShadowMediaCodecList.addCodec(codecs[0]);
            }
            ServiceController<RecordService> c = Device.startRecordService(Device.consentIntent());
            shadowOf(c.get().getSystemService(TelephonyManager.class)).setCallState(
                    i == 1 ? TelephonyManager.CALL_STATE_RINGING : TelephonyManager.CALL_STATE_IDLE);
            send(c, new Intent("com.ixlalor.screenrecord.START_RECORDING"));
            // A call toast appears only in the pass where the phone rings.
            assertEquals(i == 1, mApp.getString(R.string.op_in_calling).equals(ShadowToast.getTextOfLatestToast()));
            send(c, new Intent("com.ixlalor.screenrecord.STOP_RECORDING"));
            finish();
            assertEquals(1, sTracks.size());
            assertEquals(1, sStops);
            // In landscape the track's width is the config height, so a 720x1280 config records
            // 1280 wide; the other passes keep the config width.
            assertEquals(i == 0 ? config.getHeight() : config.getWidth(), track("video/avc").get("width"));
        }
    }

    @Test
    public void removeFloatingWindowHidesItWhileRecording() throws Exception {
        // With REMOVE_FLOATING_WINDOW on, the floating window is gone while recording and returns
        // after stop.
        Settings.putInt("REMOVE_FLOATING_WINDOW", 1);
        RecorderApplication.getConfig().setSoundResource(0);
        ServiceController<RecordService> c = Device.startRecordService(Device.consentIntent());
        send(c, new Intent("com.ixlalor.screenrecord.START_RECORDING"));
        assertEquals(1, c.get().getState());
        assertTrue(windows().isEmpty());
        send(c, new Intent("com.ixlalor.screenrecord.STOP_RECORDING"));
        assertEquals(1, windows().size());
        finish();
    }

    @Test
    public void fullStorageOffersStorageScreenOrCancels() throws Exception {
        // External storage points at a directory that does not exist, so every start ends in the
        // out-of-storage dialog.
        ShadowEnvironment.setExternalStorageDirectory(new File(mApp.getCacheDir(), "gone").toPath());
        ServiceController<RecordService> c = Device.startRecordService(Device.consentIntent());
        // Button -1 (positive) is tapped on the first start and -2 (negative) on the second;
        // afterwards the storage screen was opened and the service ended itself at -1.
        for (int button = -1; button >= -2; button--) {
            send(c, new Intent("com.ixlalor.screenrecord.START_RECORDING"));
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(mApp.getString(R.string.out_of_storage_dialog_title), shadowOf(dialog).getMessage());
            dialog.getButton(button).performClick();
            Device.idle();
        }
        assertEquals(StorageManager.ACTION_MANAGE_STORAGE, shadowOf(mApp).getNextStartedActivity().getAction());
        assertEquals(-1, c.get().getState());
        assertTrue(shadowOf(c.get()).isStoppedBySelf());
    }

    private void send(ServiceController<RecordService> c, Intent intent) {
        // Flags 0 and start id 2, then idling so the command is handled before the next check.
        c.withIntent(intent).startCommand(0, 2);
        Device.idle();
    }

    /** Taps a button of the recording notification; the system passes its intent on. */
    private void send(ServiceController<RecordService> c, View bar, int button) {
        bar.findViewById(button).performClick();
        // The intent the click recorded as a started service is handed to the controller, so the
        // service then handles it as a command.
        send(c, shadowOf(mApp).getNextStartedService());
    }

    /** Waits until the encoders have ended and the recording's scan was answered. */
    private static void finish() throws Exception {
        Device.awaitEncoders();
        // Exactly one scan, and FILENAME emptied, mark the recording as fully finished.
        Device.await(() -> sScanned.size() == 1 && Settings.getString("FILENAME", null).isEmpty());
    }

    private View bar() {
        // The notification's content view is built fresh on each call so its buttons can be found
        // and clicked in their current state.
        return notifications().getNotification(1001).contentView.apply(mApp, new FrameLayout(mApp));
    }

    private static String title(View bar) {
        return ((TextView) bar.findViewById(R.id.id_title)).getText().toString();
    }

    private ShadowNotificationManager notifications() {
        return shadowOf(mApp.getSystemService(NotificationManager.class));
    }

    private List<View> windows() {
        return ((ShadowWindowManagerImpl) Shadow.extract(mApp.getSystemService(WindowManager.class))).getViews();
    }

    /**
     * Returns the first recorded format with the given mime type, or null when there is none.
     */
    private static Map<String, Object> track(String mime) {
        for (Map<String, Object> format : sTracks) {
            if (mime.equals(format.get("mime"))) {
                return format;
            }
        }
        return null;
    }
}
