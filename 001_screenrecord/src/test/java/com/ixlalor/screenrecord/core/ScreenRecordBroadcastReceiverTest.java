/*
 * Tests for what ScreenRecordBroadcastReceiver does with the preview notification's play, share
 * and delete actions, and for playing when the gallery app is missing. installViewer registers a
 * viewer for video/mp4 with the package manager and turns on checked activity starts, so a play
 * intent starts only if some registered activity matches it. The first test posts the preview
 * through NotificationUtils and fires its pending intents in turn.
 */
package com.ixlalor.screenrecord.core;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.ixlalor.screenrecord.Device;
import com.ixlalor.screenrecord.utils.NotificationUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ScreenRecordBroadcastReceiverTest {
    private static final Uri URI = Device.MediaProvider.URI;
    private final Application mApp = RuntimeEnvironment.getApplication();
    private final ShadowApplication mShadowApp = shadowOf(mApp);

    @Before
    public void setUp() throws Exception {
        Device.freshApp();
    }

    @Test
    public void previewActionsPlayShareDelete() throws Exception {
        // The scanner is needed here because deleting must scan the removed file's path.
        Device.mediaScanner();
        File file = new File(mApp.getFilesDir(), "a.mp4");
        assertTrue(file.createNewFile());
        ComponentName gallery = new ComponentName("com.ixlalor.gallery", "com.ixlalor.gallery2.PhotoViewerActivity");
        installViewer(gallery);
        NotificationManager nm = mApp.getSystemService(NotificationManager.class);
        new NotificationUtils(mApp).showPreviewNotification(mApp, URI, file.getPath());
        Notification preview = shadowOf(nm).getNotification(1002);

        // Play opens the gallery component with the URI and type video/mp4, and dismisses the
        // preview.
        preview.contentIntent.send();
        Device.idle();
        Intent play = mShadowApp.getNextStartedActivity();
        assertEquals(gallery, play.getComponent());
        assertEquals(URI, play.getData());
        assertEquals("video/mp4", play.getType());
        assertNull(shadowOf(nm).getNotification(1002));

        // Checks are turned off because no registered activity takes the chooser; its wrapped
        // EXTRA_INTENT must be an ACTION_SEND with the URI as stream.
        mShadowApp.checkActivities(false);
        preview.actions[0].actionIntent.send();
        Device.idle();
        Intent share = mShadowApp.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(URI, share.getParcelableExtra(Intent.EXTRA_STREAM));

        preview.actions[1].actionIntent.send();
        Device.idle();
        // Deletion is awaited: the file must be gone and its canonical path scanned.
        Device.await(() -> !file.exists() && Device.MediaProvider.sScanned.contains(file.getCanonicalPath()));
    }

    @Test
    public void playWithoutGalleryOpensAViewer() throws Exception {
        // With only an unrelated viewer installed, the receiver is called directly and must still
        // open the URI with a plain ACTION_VIEW.
        installViewer(new ComponentName("viewer", "Viewer"));
        new ScreenRecordBroadcastReceiver().onReceive(mApp,
                new Intent("com.ixlalor.screenrecord.ACTION_PLAY").putExtra("result_file_uri", URI));
        Intent play = mShadowApp.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals(URI, play.getData());
    }

    /** A video viewer on the device; starting an activity no app has fails as on a device. */
    private void installViewer(ComponentName viewer) throws Exception {
        // The filter has the action, default category and type that a play intent needs in order
        // to resolve.
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("video/mp4");
        shadowOf(mApp.getPackageManager()).addActivityIfNotPresent(viewer);
        shadowOf(mApp.getPackageManager()).addIntentFilterForActivity(viewer, filter);
        mShadowApp.checkActivities(true);
    }
}
