/*
 * Drives VoiceManagerReceiver directly with broadcast intents and uses Robolectric's shadows to
 * read which service starts it queues and which dialog it shows. The first test covers the media
 * projection grant for START_RECORDING: the first broadcast only shows a dialog, and once that is
 * accepted no further dialog appears. The second test sends every other command in each recording
 * state and checks which ones reach RecordService.
 */
package com.ixlalor.screenrecord.receiver;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;

import com.ixlalor.screenrecord.Device;
import com.ixlalor.screenrecord.RecorderApplication;
import com.ixlalor.screenrecord.core.RecordService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class VoiceManagerReceiverTest {
    private static final String START = "com.ixlalor.screenrecord.START_RECORDING";
    private final Application mApp = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Device.freshApp();
    }

    @Test
    public void startAsksPermissionOnceThenStartsWithGrant() {
        Device.installProjectionService();
        new VoiceManagerReceiver().onReceive(mApp, new Intent(START));
        // Before any grant exists, the broadcast must queue no service start and only raise the
        // dialog read below.
        assertNull(shadowOf(mApp).getNextStartedService());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.idle();
        new VoiceManagerReceiver().onReceive(mApp, new Intent(START));
        // Two starts must be queued by now, and each must carry RESULT_OK and a data intent
        // holding the projection binder.
        for (int i = 0; i < 2; i++) {
            Intent start = shadowOf(mApp).getNextStartedService();
            assertEquals(START, start.getAction());
            assertEquals(Activity.RESULT_OK, start.getIntExtra("code", 0));
            assertNotNull(start.<Intent>getParcelableExtra("data").getExtras()
                    .getBinder("android.media.projection.extra.EXTRA_MEDIA_PROJECTION"));
        }
        // The second broadcast must not raise a new dialog, so the latest dialog is still the
        // first one.
        assertEquals(dialog, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void commandsPassOnlyInTheirStates() {
        String[] actions = {"PAUSE_RECORDING", "RESUME_RECORDING", "STOP_RECORDING", "CANCEL_RECORDING", "SETTINGS"};
        // Each string lists the state digits in which its action is forwarded. For example,
        // STOP_RECORDING with "12" passes only in states 1 and 2. No string contains "-1", so
        // state -1 blocks every action.
        String[] allowed = {"1", "2", "12", "0", "0"};
        for (int i = 0; i < actions.length; i++) {
            String action = "com.ixlalor.screenrecord." + actions[i];
            for (int state = -1; state <= 2; state++) {
                RecorderApplication.sOutGoingState = state;
                new VoiceManagerReceiver().onReceive(mApp, new Intent(action));
                // getNextStartedService removes the start it returns, so each pass sees only what
                // this broadcast queued.
                Intent sent = shadowOf(mApp).getNextStartedService();
                if (allowed[i].contains(String.valueOf(state))) {
                    assertEquals(action, sent.getAction());
                    assertEquals(RecordService.class.getName(), sent.getComponent().getClassName());
                } else {
                    assertNull(action + " " + state, sent);
                }
            }
        }
    }
}
