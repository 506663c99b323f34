/*
 * Checks AboutActivity's version line and its two links: terms of service opens
 * TermsOfServiceActivity, which must also build, and privacy policy sends the legal-notices action
 * with its extras.
 */
package com.ixlalor.screenrecord.about;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.ixlalor.screenrecord.Device;
import com.ixlalor.screenrecord.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {
    @Test
    public void versionAndLinks() throws Exception {
        Application app = Device.freshApp();
        // A versionName of "2.3.4.190101" must show as the app_version text followed by "2.3.4",
        // with the trailing ".190101" dropped.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "2.3.4.190101";
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals(app.getString(R.string.app_version) + "2.3.4",
                ((TextView) about.findViewById(R.id.tv_version)).getText().toString());

        about.findViewById(R.id.terms_of_service).performClick();
        Intent terms = shadowOf(about).getNextStartedActivity();
        assertEquals(TermsOfServiceActivity.class.getName(), terms.getComponent().getClassName());
        assertNotNull(Robolectric.buildActivity(TermsOfServiceActivity.class, terms).setup().get());

        about.findViewById(R.id.privacy_policy).performClick();
        Intent legal = shadowOf(about).getNextStartedActivity();
        assertEquals("android.oem.intent.action.OP_LEGAL", legal.getAction());
        // The legal Intent must carry notices type 3 and key_from_settings set to true.
        assertEquals(3, legal.getIntExtra("op_legal_notices_type", 0));
        assertTrue(legal.getBooleanExtra("key_from_settings", false));
    }
}
