package com.ixlalor.screenrecord.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Where recordings are saved, and whether there is room for another one.
 */
public class FileUtils {

    private static final String TAG = "FileUtils";

    /**
     * Below this much free space on external storage no recording is started.
     */
    private static final long MIN_FREE_SPACE_BYTES = 100L * 1024 * 1024;

    /**
     * The recordings folder, Movies/ScreenRecord on external storage, ending with the separator.
     */
    public static final String RECORDER_SAVED_PATH = Environment.getExternalStorageDirectory()
            + File.separator + Environment.DIRECTORY_MOVIES + File.separator + "ScreenRecord" + File.separator;

    public static void makeRecorderDir() {
        File dir = new File(RECORDER_SAVED_PATH);
        if (!dir.exists() && !dir.mkdirs()) {
            SLog.e(TAG, "makeRecorderDir failed: " + RECORDER_SAVED_PATH);
        }
    }

    /**
     * True when external storage has less than MIN_FREE_SPACE_BYTES free.
     */
    public static boolean storageOverflow(Context context) {
        long free = Environment.getExternalStorageDirectory().getUsableSpace();
        SLog.i(TAG, "storageOverflow free: " + free);
        return free < MIN_FREE_SPACE_BYTES;
    }
}
