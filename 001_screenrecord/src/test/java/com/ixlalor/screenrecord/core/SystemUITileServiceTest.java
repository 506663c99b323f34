/*
 * Checks SystemUITileService's quick settings tile across a start and a stop. When idle, a click
 * shows a permissions dialog and starts nothing; the positive button starts RecordService with a
 * result code and data that MediaProjectionManager accepts, and the tile becomes active. With the
 * outgoing state set to recording or paused, onStartListening keeps the tile active, and a click
 * sends STOP_RECORDING and makes it inactive.
 */
package com.ixlalor.screenrecord.core;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.service.quicksettings.Tile;

import com.ixlalor.screenrecord.Device;
import com.ixlalor.screenrecord.R;
import com.ixlalor.screenrecord.RecorderApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SystemUITileServiceTest {
    @Test
    public void clickStartsWithGrantWhenIdleAndStopsWhenRecording() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Device.freshApp();
        // The projection service is installed so the data passed on after the grant can be turned
        // into a projection.
        Device.installProjectionService();
        SystemUITileService service = Robolectric.buildService(SystemUITileService.class).create().get();
        Tile tile = service.getQsTile();
        service.onClick();
        assertNull(shadowOf(app).getNextStartedService());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.permissions), shadowOf(dialog).getMessage());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.idle();
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(RecordService.class.getName(), start.getComponent().getClassName());
        // The extras "code" and "data" must together yield a media projection.
        assertEquals(Activity.RESULT_OK, start.getIntExtra("code", 0));
        assertNotNull(app.getSystemService(MediaProjectionManager.class)
                .getMediaProjection(Activity.RESULT_OK, start.getParcelableExtra("data")));
        assertEquals(Tile.STATE_ACTIVE, tile.getState());
        assertEquals(app.getString(R.string.app_name), tile.getLabel());
        // States 1 and 2 are written straight into RecorderApplication.sOutGoingState, which
        // onStartListening reads.
        for (int state = 1; state <= 2; state++) {
            RecorderApplication.sOutGoingState = state;
            service.onStartListening();
            assertEquals(Tile.STATE_ACTIVE, tile.getState());
            service.onClick();
            assertEquals("com.ixlalor.screenrecord.STOP_RECORDING", shadowOf(app).getNextStartedService().getAction());
            assertEquals(Tile.STATE_INACTIVE, tile.getState());
        }
    }
}
