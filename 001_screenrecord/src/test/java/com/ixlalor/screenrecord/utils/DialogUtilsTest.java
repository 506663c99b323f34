/*
 * Checks the two DialogUtils dialogs against the persist.sys.theme.status system property. For
 * each dialog it checks the theme, the title and message text, the text colours of the title, the
 * message and both buttons, and that each button reaches the listener passed in. check shows one
 * dialog, asserts on the latest dialog Robolectric recorded, clicks both buttons and then clears
 * the recorded clicks, so several calls can run in a row on the same app.
 */
package com.ixlalor.screenrecord.utils;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.SystemProperties;
import android.util.TypedValue;
import android.widget.TextView;

import com.ixlalor.screenrecord.Device;
import com.ixlalor.screenrecord.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogUtilsTest {
    /**
     * Records the button ids in click order; one listener fills both slots, so only the order
     * shows which button fired.
     */
    private final List<Integer> mClicks = new ArrayList<>();
    private final DialogInterface.OnClickListener mListener = (dialog, which) -> mClicks.add(which);

    private void check(Application app, String theme, boolean dark, int title, int message) {
        SystemProperties.set("persist.sys.theme.status", theme);
        // A title of 0 selects the out-of-storage dialog, checked with an empty title; any other
        // id selects the permission dialog.
        if (title == 0) {
            DialogUtils.showOutOfStorageDialog(app, mListener, mListener);
        } else {
            DialogUtils.serviceShowPermissionDialog(app, mListener, mListener);
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        TypedValue light = new TypedValue();
        dialog.getContext().getTheme().resolveAttribute(android.R.attr.isLightTheme, light, true);
        // An isLightTheme value of 0 marks a dark theme, and that must match the expected flag.
        assertEquals(dark, light.data == 0);
        TextView titleView = dialog.findViewById(R.id.alertTitle);
        TextView messageView = dialog.findViewById(android.R.id.message);
        assertEquals(app.getString(message), messageView.getText().toString());
        assertEquals(title == 0 ? "" : app.getString(title), titleView.getText().toString());
        assertEquals(app.getColor(dark ? R.color.oneplus_contorl_text_color_primary_dark
                : R.color.oneplus_contorl_text_color_primary_light), titleView.getCurrentTextColor());
        assertEquals(app.getColor(dark ? R.color.oneplus_contorl_text_color_secondary_dark
                : R.color.oneplus_contorl_text_color_secondary_light), messageView.getCurrentTextColor());
        for (int which : new int[]{BUTTON_POSITIVE, BUTTON_NEGATIVE}) {
            assertEquals(app.getColor(R.color.op_primary_color), dialog.getButton(which).getCurrentTextColor());
            dialog.getButton(which).performClick();
        }
        Device.idle();
        assertEquals(List.of(BUTTON_POSITIVE, BUTTON_NEGATIVE), mClicks);
        mClicks.clear();
    }

    @Test
    public void darkAndLightDialogs() throws Exception {
        Application app = Device.freshApp();
        // Property "1" must give the dark style and "0" or "2" the light one; each dialog is
        // checked in both styles.
        check(app, "1", true, R.string.permissions_title, R.string.permissions);
        check(app, "0", false, 0, R.string.out_of_storage_dialog_title);
        check(app, "1", true, 0, R.string.out_of_storage_dialog_title);
        check(app, "2", false, R.string.permissions_title, R.string.permissions);
    }
}
