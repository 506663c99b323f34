/*
 * Lazily created single instance holding the application context; checkUpdate and exit have empty
 * bodies and do nothing.
 */
package com.ixlalor.screenrecord.update;

import android.content.Context;

public class UpdateMainlandUtil
{
    private static final String TAG = "UpdateMainLandUtil";
    private static UpdateMainlandUtil mInstance;
    private Context mContext;

    private UpdateMainlandUtil(Context context)
    {
        // The static instance keeps the application context rather than the caller's, so it never
        // holds on to an activity.
        this.mContext = context.getApplicationContext();
    }

    public static UpdateMainlandUtil getInstance(Context context)
    {
        // Only the first call's context is used; later calls ignore their argument.
        if (mInstance == null) {
            mInstance = new UpdateMainlandUtil(context);
        }
        return mInstance;
    }

    public void checkUpdate() {}

    public void exit() {}
}
