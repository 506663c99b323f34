/*
 * Tests MainActivity's first-launch flow: the permissions dialog, the runtime permission request,
 * the overlay settings page and the screen-capture consent result that starts RecordService. Each
 * test drives the activity the way the system would, through dialog button clicks,
 * onRequestPermissionsResult and receiveResult. It then reads back from Robolectric's shadows what
 * the activity stored, requested or started. Both tests also launch a second time, to check what a
 * later launch skips once the first answer has been stored.
 */
package com.ixlalor.screenrecord;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.util.DisplayMetrics;
import android.widget.TextView;

import com.ixlalor.screenrecord.core.RecordService;
import com.ixlalor.screenrecord.persist.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity mActivity;

    @Before
    public void setUp() throws Exception {
        // Clears the app's static state and reruns onCreate, so a setting stored by an earlier
        // test, such as GET_PERMISSION, cannot make this test's launch skip the dialog.
        Device.freshApp();
        // The overlay is allowed by default, so a launch opens no overlay settings page;
        // refuseDeniedPermissionAndNoOverlay turns this off before its first launch.
        ShadowSettings.setCanDrawOverlays(true);
    }

    /**
     * Resets the dialog shadow before building, so the result is null when this launch shows no
     * dialog, rather than a dialog left over from an earlier launch; setup runs create, start and
     * resume.
     */
    private AlertDialog launch() {
        ShadowAlertDialog.reset();
        mActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Idles the main looper after the click, so the work the button's handler posts has run before
     * the test asserts on it.
     */
    private void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        Device.idle();
    }

    private String text(int id) {
        return mActivity.getString(id);
    }

    /**
     * filterEquals compares action, data, type, component and categories but ignores extras; the
     * request is returned so the test can deliver a result to it.
     */
    private ShadowActivity.IntentForResult consentRequest() {
        ShadowActivity.IntentForResult request = shadowOf(mActivity).getNextStartedActivityForResult();
        Intent expected = mActivity.getSystemService(MediaProjectionManager.class).createScreenCaptureIntent();
        assertTrue(expected.filterEquals(request.intent));
        return request;
    }

    @Test
    public void agreeGrantAndConsentStartRecordService() {
        AlertDialog dialog = launch();
        assertEquals(text(R.string.permissions_title),
                ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        assertEquals(text(R.string.permissions), shadowOf(dialog).getMessage().toString());
        assertEquals(text(R.string.always_agree), dialog.getButton(BUTTON_POSITIVE).getText().toString());
        assertEquals(text(R.string.refuse), dialog.getButton(BUTTON_NEGATIVE).getText().toString());
        // Agreeing must store GET_PERMISSION as true and ask for exactly three runtime
        // permissions, which the next lines check.
        click(dialog, BUTTON_POSITIVE);
        assertTrue(Settings.getBoolean("GET_PERMISSION", false));
        ShadowActivity.PermissionsRequest asked = shadowOf(mActivity).getLastRequestedPermission();
        assertEquals(3, asked.requestedPermissions.length);
        // A zero-filled int array means PERMISSION_GRANTED for all three, so the flow moves on to
        // the capture consent request.
        mActivity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[3]);

        Intent data = Device.consent();
        shadowOf(mActivity).receiveResult(consentRequest().intent, Activity.RESULT_OK, data);
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        DisplayMetrics real = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getRealMetrics(real);
        assertEquals(RecordService.class.getName(), service.getComponent().getClassName());
        assertEquals(Activity.RESULT_OK, service.getIntExtra("code", 0));
        // assertSame shows the consent Intent is passed on unchanged as "data"; width, height and
        // density must come from the display's real metrics.
        assertSame(data, service.getParcelableExtra("data"));
        assertEquals(real.widthPixels, service.getIntExtra("width", 0));
        assertEquals(real.heightPixels, service.getIntExtra("height", 0));
        assertEquals(real.densityDpi, service.getIntExtra("density", 0));
        assertTrue(mActivity.isFinishing());

        // a later launch skips the dialog; a refused consent only finishes
        Device.grantAll();
        // With GET_PERMISSION stored and every permission granted, the second launch shows no
        // dialog and goes straight to the consent request.
        assertNull(launch());
        shadowOf(mActivity).receiveResult(consentRequest().intent, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        assertTrue(mActivity.isFinishing());
    }

    @Test
    public void refuseDeniedPermissionAndNoOverlay() {
        ShadowSettings.setCanDrawOverlays(false);
        AlertDialog dialog = launch();
        // Without the overlay permission, the launch opens the overlay settings page for the app's
        // own package and still shows the dialog.
        Intent overlay = shadowOf(mActivity).getNextStartedActivity();
        assertEquals("android.settings.action.MANAGE_OVERLAY_PERMISSION", overlay.getAction());
        assertEquals("package:com.ixlalor.screenrecord", overlay.getDataString());
        click(dialog, BUTTON_NEGATIVE);
        // The default of true passed here proves that refusing wrote false.
        assertFalse(Settings.getBoolean("GET_PERMISSION", true));
        assertTrue(mActivity.isFinishing());

        ShadowSettings.setCanDrawOverlays(true);
        click(launch(), BUTTON_POSITIVE);
        ShadowActivity.PermissionsRequest asked = shadowOf(mActivity).getLastRequestedPermission();
        int[] results = new int[asked.requestedPermissions.length];
        // -1 is PERMISSION_DENIED, so only the second of the requested permissions is refused.
        results[1] = -1;
        mActivity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
        assertEquals("No Permission!", ShadowToast.getTextOfLatestToast());
        // One denial is enough for the toast, yet the activity still starts an activity for result
        // under the same request code as the permission request.
        assertEquals(asked.requestCode, shadowOf(mActivity).getNextStartedActivityForResult().requestCode);
        assertTrue(mActivity.isFinishing());

        // the next launch skips the dialog but asks again for what is still denied
        assertNull(launch());
        // The dialog is skipped because the answer is stored, but the launch still asks for all
        // three permissions.
        assertEquals(3, shadowOf(mActivity).getLastRequestedPermission().requestedPermissions.length);
    }
}
