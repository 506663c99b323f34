/*
 * Receives the start notice and the final content Uri from LoadUriTask.
 */
package com.ixlalor.screenrecord.loader;

import android.net.Uri;

public interface LoadUriCallback {
    void onPreload();
    void onPostResult(Uri uri);
}
