/*
 * Runs aapt on the built black overlay APK and checks its resource table against this module's R.
 * Every R field must appear with the same id, type and name, the APK must hold no extra resources,
 * and the manifest must declare an overlay that targets com.ixlalor.screenrecord. aapt is looked
 * up on PATH, and target/ resolves against the working directory.
 */
package com.ixlalor.screenrecord.black.overlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;

/** Reads the built overlay package with aapt and compares it with R. */
public class BlackOverlayTest {
    private static final String APK = "target/overlay-black.apk";

    private static String aapt(String... args) throws Exception {
        // Standard error is merged into the returned text, so an aapt failure message makes the
        // checks below fail.
        return new String(new ProcessBuilder(args).redirectErrorStream(true).start().getInputStream().readAllBytes());
    }

    @Test
    public void overlayHoldsRAndTargetsApp() throws Exception {
        String res = aapt("aapt", "dump", "resources", APK);
        int count = 0;
        for (Class<?> type : R.class.getClasses()) {
            for (Field f : type.getFields()) {
                // R's underscores stand for the dots of style names
                String name = type == R.style.class ? f.getName().replace('_', '.') : f.getName();
                assertTrue(name, res.contains(String.format("spec resource 0x%08x %s:%s/%s:",
                        f.getInt(null), R.class.getPackageName(), type.getSimpleName(), name)));
                count++;
            }
        }
        assertEquals(count, res.split("spec resource").length - 1);
        assertTrue(aapt("aapt", "dump", "xmltree", APK, "AndroidManifest.xml").matches(
                "(?s).*E: overlay.*targetPackage\\(0x\\w+\\)=\"com\\.ixlalor\\.screenrecord\".*"));
    }
}
