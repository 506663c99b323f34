/*
 * Runs the app's launch flow in Robolectric and prints what a user would see at each step, instead
 * of asserting. The flow goes: launch from the launcher, tap the dialog's positive button, grant
 * every permission, answer the consent screen, then start the RecordService the activity asked
 * for. After each step, report idles the main looper and prints any new dialog, toast, started
 * activity, notification or floating window. Only the device's answers come from Device. Unlike
 * the tests, it does not call Device.freshApp, and it passes request codes 1002 and 1000 directly
 * instead of reading them from the shadow.
 */
package com.ixlalor.screenrecord;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixlalor.screenrecord.core.RecordService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.HashSet;
import java.util.Set;

/**
 * The README's start: runs the app in Robolectric as the launcher starts it, playing only the
 * device's parts, and prints what the user would see. Not part of the test run (no Test suffix).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    /**
     * Holds items that have already been printed; report prints an item only when add returns
     * true, so something still on screen at a later step is not printed twice.
     */
    private final Set<Object> mShown = new HashSet<>();

    @Test
    public void start() {
        // The device: the user allows the overlay before the first launch.
        org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true);
        ActivityController<MainActivity> launch = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        System.out.println("started activity: " + MainActivity.class.getName());
        MainActivity activity = launch.setup().get();
        report();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("user taps: " + dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        report();
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        System.out.println("permissions asked: " + String.join(", ", asked));
        // The device: the user allows every runtime permission.
        Device.grantAll();
        int[] granted = new int[asked.length];
        // An all-zero result array grants every permission asked for.
        activity.onRequestPermissionsResult(1002, asked, granted);
        report();

        // The device: the capture-consent screen is answered with a projection.
        activity.onActivityResult(1000, Activity.RESULT_OK, Device.consent());
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        System.out.println("started service: " + service.getComponent().getClassName()
                + " (finishing " + activity.isFinishing() + ")");
        // Builds and starts the service from the exact Intent the activity sent, with flags 0 and
        // start id 1, because Robolectric records a started service without running it.
        Robolectric.buildService(RecordService.class, service).create().startCommand(0, 1);
        Device.idle();
        report();
    }

    /** Prints what appeared since the last call. */
    private void report() {
        // Idles first, so dialogs, windows and notifications posted by the last step exist before
        // they are read.
        Device.idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // isShowing skips a dialog that was dismissed earlier but is still the latest one
        // recorded.
        if (dialog != null && dialog.isShowing() && mShown.add(dialog)) {
            TextView title = dialog.findViewById(R.id.alertTitle);
            TextView message = dialog.findViewById(android.R.id.message);
            System.out.println("dialog: " + title.getText() + " | " + message.getText() + " ["
                    + dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText() + "] ["
                    + dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText() + "]");
        }
        if (ShadowToast.getLatestToast() != null && mShown.add(ShadowToast.getLatestToast())) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        Intent started;
        // Each call removes one Intent from the shadow's queue, so this loop drains it, and those
        // Intents need no entry in mShown.
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            System.out.println("started activity: " + started);
        }
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            if (mShown.add(notification)) {
                System.out.println("notification: " + notification.extras.getCharSequence(Notification.EXTRA_TITLE)
                        + " | " + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
            }
        }
        WindowManager windowManager = RuntimeEnvironment.getApplication().getSystemService(WindowManager.class);
        for (View window : ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews()) {
            // Only the FloatView is printed; any other overlay views are ignored.
            if (window instanceof com.ixlalor.screenrecord.view.FloatView && mShown.add(window)) {
                System.out.println("floating window, visible icons: " + visibleIcons(window));
            }
        }
    }

    /**
     * A ViewGroup yields its children's icons only when the group itself is VISIBLE; a leaf counts
     * only if it is an ImageView and isShown, which also requires its ancestors to be visible.
     * Each icon is written as its id's resource entry name followed by a space.
     */
    private static String visibleIcons(View view) {
        if (view instanceof ViewGroup) {
            StringBuilder icons = new StringBuilder();
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                icons.append(visibleIcons(((ViewGroup) view).getChildAt(i)));
            }
            return view.getVisibility() == View.VISIBLE ? icons.toString() : "";
        }
        return view instanceof android.widget.ImageView && view.isShown()
                ? view.getResources().getResourceEntryName(view.getId()) + " " : "";
    }
}
