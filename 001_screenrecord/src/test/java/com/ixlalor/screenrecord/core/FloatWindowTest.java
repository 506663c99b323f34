/*
 * Tests the floating window that RecordService adds when it starts with consent and the overlay
 * permission, and the path where that permission is missing. Touches are sent straight to the
 * FloatView. The window's position is read from its WindowManager.LayoutParams, and the added
 * windows from the WindowManager shadow. Recording state is checked through service.getState and
 * RecorderApplication.sOutGoingState.
 */
package com.ixlalor.screenrecord.core;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.ixlalor.screenrecord.Device;
import com.ixlalor.screenrecord.R;
import com.ixlalor.screenrecord.RecorderApplication;
import com.ixlalor.screenrecord.persist.SettingActivity;
import com.ixlalor.screenrecord.view.FloatView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FloatWindowTest {
    private Application mApp;

    @Before
    public void setUp() throws Exception {
        // Resets the app's statics, including RecordService's muxer, so each test starts from an
        // idle service.
        mApp = Device.freshApp();
    }

    private List<View> windows() {
        return ((ShadowWindowManagerImpl) Shadow.extract(mApp.getSystemService(WindowManager.class))).getViews();
    }

    /**
     * Sends a single event with down and event times 0, then returns the window's layout params,
     * which the FloatView updates as it moves.
     */
    private static WindowManager.LayoutParams touch(View view, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        return (WindowManager.LayoutParams) view.getLayoutParams();
    }

    @Test
    public void windowTapsDragsAndCloses() throws Exception {
        Device.grantAll();
        // grantAll also allows the overlay, so the service goes foreground and adds exactly one
        // window.
        RecordService service = Device.startRecordService(Device.consentIntent()).get();
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        FloatView window = (FloatView) windows().get(0);
        View settings = window.findViewById(R.id.iv_setting);
        assertTrue(window.findViewById(R.id.iv_start).isShown() && settings.isShown()
                && window.findViewById(R.id.iv_cancel).isShown());

        // A down and an up at the same point, the centre x of the settings icon, count as a tap
        // and open SettingActivity.
        float x = (settings.getLeft() + settings.getRight()) / 2f;
        touch(window, MotionEvent.ACTION_DOWN, x, 20);
        touch(window, MotionEvent.ACTION_UP, x, 20);
        Device.idle();
        assertEquals(SettingActivity.class.getName(),
                shadowOf(mApp).getNextStartedActivity().getComponent().getClassName());

        // A drag that starts on the start icon moves the window and starts nothing.
        WindowManager.LayoutParams params = touch(window, MotionEvent.ACTION_DOWN, 10, 20);
        // The starting position is recorded at the down event, so the move can be checked as a
        // delta.
        int startX = params.x;
        int startY = params.y;
        // A finger moved from (10, 20) to (-150, -100) moves the window by -160 and -120: it
        // follows the raw touch delta, with no density scaling.
        params = touch(window, MotionEvent.ACTION_MOVE, -150, -100);
        assertEquals(startX - 160, params.x);
        assertEquals(startY - 120, params.y);
        touch(window, MotionEvent.ACTION_UP, -150, -100);
        Device.idle();
        // On release, x snaps to 4 dp (4 × density px) while y stays where the drag left it.
        assertEquals((int) (4 * window.density), params.x);
        assertEquals(startY - 120, params.y);
        // State 0 shows that a drag starting on the start icon did not start recording.
        assertEquals(0, service.getState());

        window.findViewById(R.id.iv_cancel).performClick();
        Device.idle();
        assertEquals(mApp.getString(R.string.cancel_screen_record), ShadowToast.getTextOfLatestToast());
        assertTrue(windows().isEmpty());
        // Cancel removes the window, sets both the service state and sOutGoingState to -1, and
        // makes the service stop itself.
        assertEquals(-1, service.getState());
        assertEquals(-1, RecorderApplication.sOutGoingState);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void noOverlayPermissionOpensOnlyItsSettings() {
        // The first command is the plain consent start without grantAll; a second command with the
        // START_RECORDING action and start id 2 follows it.
        RecordService service = Device.startRecordService(Device.consentIntent())
                .withIntent(Device.consentIntent().setAction("com.ixlalor.screenrecord.START_RECORDING"))
                .startCommand(0, 2).get();
        Intent intent = shadowOf(mApp).getNextStartedActivity();
        assertEquals("android.settings.action.MANAGE_OVERLAY_PERMISSION", intent.getAction());
        assertEquals("package:" + mApp.getPackageName(), intent.getDataString());
        // Exactly one activity is started, the overlay settings page for this package, and no
        // window is added.
        assertNull(shadowOf(mApp).getNextStartedActivity());
        assertTrue(windows().isEmpty());
        // Neither the home-key close broadcast nor the low-storage broadcast changes the state,
        // which stays 0 because nothing is recording.
        mApp.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        mApp.sendBroadcast(new Intent(Intent.ACTION_DEVICE_STORAGE_LOW));
        Device.idle();
        assertEquals(0, service.getState());
    }
}
