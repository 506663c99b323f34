package com.ixlalor.screenrecord;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.ImageView;

import com.ixlalor.screenrecord.core.RecordService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void launch() throws Exception {
        Device.freshApp();
        Device.grantAll();
        Robolectric.buildActivity(MainActivity.class).setup();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(d);
        System.out.println("DIALOG " + shadowOf(d).getTitle() + " / " + shadowOf(d).getMessage());
        RecordService s = Device.startRecordService(Device.consentIntent()).get();
        assertEquals(0, s.getState());
    }
}
